package com.peltanix.snapdish.libs;

/** Exception describing a failed image load. */
public class ImageLoadException extends Exception {

    /**
     * Constructor of {@link com.peltanix.snapdish.libs.ImageLoadException},
     * analogous constructor of {@link java.lang.Exception}
     *
     * @param failReason The {@link #getCause()} method will return the
     * {@link com.nostra13.universalimageloader.core.assist.FailReason#getCause() FailReason.getCause()}.
     *
     * @param imageUri URI of the image attempted to be loaded.
     */
    public ImageLoadException(com.nostra13.universalimageloader.core.assist.FailReason failReason, String imageUri) {
        this(failReason, imageUri, "");
    }

    /**
     * Constructor of {@link com.peltanix.snapdish.libs.ImageLoadException},
     * analogous constructor of {@link java.lang.Exception}.
     *
     * @param failReason The {@link #getCause()} method will return the
     * {@link com.nostra13.universalimageloader.core.assist.FailReason#getCause() FailReason.getCause()}.
     *
     * @param imageUri URI of the image attempted to be loaded.
     *
     * @param details Additional information for the message.
     */
    public ImageLoadException(com.nostra13.universalimageloader.core.assist.FailReason failReason, String imageUri, String details) {
        super("Image loading failed. Reason: "
                + (failReason != null && failReason.getType() != null ? failReason.getType().name() : "Unknown")
                + " "
                + details
                + " Path: "
                + (imageUri != null ? (imageUri.contains("/")? imageUri.substring(0, imageUri.lastIndexOf("/")) : imageUri) : "none specified" )
                , failReason != null?failReason.getCause():null);
    }

}
