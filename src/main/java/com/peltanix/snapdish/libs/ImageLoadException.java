package com.peltanix.snapdish.libs;

/** Exception describing a failed image load. */
public class ImageLoadException extends Exception {

    /**
     * Constructor of {@link com.peltanix.snapdish.libs.ImageLoadException},
     * analogous constructor of {@link java.lang.Exception}
     *
     * @param failReason The {@link #getCause()} method will return the
     * {@link com.b.a.b.a.c c.b()}.
     *
     * @param imageUri URI of the image attempted to be loaded.
     */
    public ImageLoadException(com.b.a.b.a.c failReason, String imageUri) {
        this(failReason, imageUri, "");
    }

    /**
     * Constructor of {@link com.peltanix.snapdish.libs.ImageLoadException},
     * analogous constructor of {@link java.lang.Exception}.
     *
     * @param failReason The {@link #getCause()} method will return the
     * {@link com.b.a.b.a.c c.b()}.
     *
     * @param imageUri URI of the image attempted to be loaded.
     *
     * @param details Additional information for the message.
     */
    public ImageLoadException(com.b.a.b.a.c failReason, String imageUri, String details) {
        super("Image loading failed. Reason: "
                + (failReason != null && failReason.a() != null ? failReason.a().name() : "Unknown")
                + " "
                + details
                + " Path: "
                + (imageUri != null ? (imageUri.contains("/")? imageUri.substring(0, imageUri.lastIndexOf("/")) : imageUri) : "none specified" )
                , failReason != null?failReason.b():null);
    }

}
