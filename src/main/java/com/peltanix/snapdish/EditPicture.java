/*
 * Runs the picture editor. onCreate reads the title, maximum size and capture mode; startCapture
 * launches the camera or a document picker, or loads the Facebook picture directly;
 * onActivityResult turns the returned file or URI into a picture load; and PictureLoadListener
 * then shows or saves the bitmap. Saving scales the bitmap so its longest side is at most maxSize,
 * then either writes the intent's file and finishes, or writes a temporary file and uploads it.
 * The capture, temp and output files, the crop shape and the upload are protected methods, so a
 * subclass can change them.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.io.File;
import java.io.IOException;

/**
 * Takes the user's picture from the camera, the gallery or Facebook, lets the user crop it and
 * uploads it as the profile picture. When the intent carries a file (data), as during sign-up,
 * the picture is only saved there, as PNG, without an upload. EditCoverPicture reuses the flow
 * through the protected hooks.
 */
public class EditPicture extends BaseActivity {

    /** Longest side of the saved picture unless EDIT_MAX_SIZE says otherwise. */
    protected static final int DEFAULT_MAX_SIZE = 512;

    /**
     * Progress overlay: hidden at start, then shown with the uploading text while the saved
     * picture is uploaded.
     */
    View waitLayout;
    /**
     * Gates the Done button. loadPicture resets it to false, and only a true value lets
     * onMultiButtonSelected save the crop.
     */
    boolean cropEnabled = false;
    private CropImageView imageCrop;
    /**
     * Limit in pixels on the longest side of the saved bitmap, read once in onCreate.
     */
    private int maxSize;

    /**
     * @param captureMode "SNAP" (camera), "GALLERY" or "FACEBOOK" (the Facebook profile picture).
     */
    public static Intent createIntent(Context context, String captureMode) {
        Intent intent = new Intent(context, EditPicture.class);
        intent.putExtra("com.peltanix.snapdish.CAPTURE_MODE", captureMode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_picture);

        // An EXTRA_TITLE from the caller replaces the default edit title.
        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        setActionBarTitle(title != null ? title : getString(R.string.edit));

        waitLayout = findViewById(R.id.layout_editphoto_wait);
        waitLayout.setVisibility(View.GONE);
        ((TextView) waitLayout.findViewById(R.id.text_cmn_wait)).setText(R.string.loading);

        imageCrop = (CropImageView) findViewById(R.id.image_crop);
        // configureCrop runs before any picture is shown, so a subclass's crop shape applies from
        // the first bitmap.
        configureCrop(imageCrop);

        // An absent extra falls back to DEFAULT_MAX_SIZE, 512.
        maxSize = getIntent().getIntExtra("com.peltanix.snapdish.EDIT_MAX_SIZE", DEFAULT_MAX_SIZE);

        // A recreated screen keeps waiting for the result of the capture it started.
        if (savedInstanceState == null) {
            startCapture(getIntent().getStringExtra("com.peltanix.snapdish.CAPTURE_MODE"));
        }
    }

    /**
     * Gets the source picture for the given mode: each branch either waits for an activity result
     * under request code 700 or 701, loads the picture at once, or finishes the screen.
     */
    private void startCapture(String captureMode) {
        Logger2.logDebug(screenName, "CAPTURE  MODE: " + captureMode);
        Intent intent;
        if ("SNAP".equals(captureMode)) { // camera
            File capture = captureFile();
            // The parent folder is created and any leftover capture deleted first, so a stale file
            // from an earlier run is not read as the new photo when the camera returns.
            capture.getParentFile().mkdirs();
            capture.delete();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capture));
            startActivityForResult(intent, 700);
        } else if ("GALLERY".equals(captureMode)) { // gallery
            // From KitKat on, the system document picker is used; older versions go to any app
            // that answers GET_CONTENT for images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
            } else {
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
            }
            startActivityForResult(intent, 701);
        } else if ("FACEBOOK".equals(captureMode)) {
            // The Facebook profile picture is taken as it is, without cropping.
            String facebookId = new SocialAccount(SocialService.FACEBOOK).load().getId();
            // With no stored Facebook account id there is nothing to load, so the screen ends
            // cancelled after a toast.
            if (facebookId == null) {
                Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            loadPicture("https://graph.facebook.com/" + facebookId + "/picture?type=large", false);
        } else {
            // Any other or missing mode ends through failMissingParameter.
            failMissingParameter("capture mode");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 700 and 701 match those used in startCapture; any other code goes to the
        // base class.
        switch (requestCode) {
            case 700: // camera
            case 701: // gallery
                if (resultCode == RESULT_OK) {
                    // The camera wrote to the file named in EXTRA_OUTPUT; the gallery returns a URI.
                    Uri picked = (requestCode == 700) ? Uri.fromFile(captureFile()) : (data != null ? data.getData() : null);
                    // A gallery result without data or without a URI shows a toast and falls
                    // through to the cancel below; a result that is not OK cancels without a
                    // toast.
                    if (picked != null) {
                        // The break skips the cancel, so the screen stays open while the picture
                        // loads.
                        loadPicture(picked.toString(), true);
                        break;
                    }
                    Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
                }
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Loads the picture; PictureLoadListener then shows a new picture for cropping and saves any
     * other one at once.
     */
    private void loadPicture(String uri, boolean isNewPicture) {
        // Cleared before the asynchronous load, so Done cannot save a crop of the previous picture
        // while the new one loads.
        cropEnabled = false;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().loadImage(uri, options, new PictureLoadListener(this, isNewPicture));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Done item's press arrives in onMultiButtonSelected.
        addDoneItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        // Done does nothing until a picture has loaded.
        if (cropEnabled) {
            saveBitmap(imageCrop.getCroppedImage());
        }
        // Returning true marks the press as handled even when nothing was saved.
        return true;
    }

    final void showEditedBitmap(Bitmap bitmap) {
        imageCrop.setImageBitmap(bitmap);
    }

    /**
     * Scales the picture down to the maximum size and saves it: into the intent's file when there
     * is one, otherwise into editTempFile() for the upload.
     */
    final void saveBitmap(Bitmap bitmap) {
        // A null bitmap only shows a toast and leaves the screen open, so the user can try again
        // or go back.
        if (bitmap == null) {
            Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
            return;
        }
        Bitmap scaled = scaleToMaxSize(bitmap);

        if (getIntent().getData() != null) {
            // getPath() reads the data URI as a file path, so the caller must pass a file URI.
            File target = new File(getIntent().getData().getPath());
            FileUtils.saveBitmap(target, scaled, Bitmap.CompressFormat.PNG, 100);
            finishWithResult();
        } else {
            File compressed = editTempFile();
            compressed.getParentFile().mkdirs();
            // This two-argument saveBitmap uses FileUtils' own default format, unlike the PNG
            // branch above.
            FileUtils.saveBitmap(compressed, scaled);
            ((TextView) waitLayout.findViewById(R.id.text_cmn_wait)).setText(R.string.uploading);
            // The overlay is shown before the upload starts, so progress is visible at once.
            waitLayout.setVisibility(View.VISIBLE);
            uploadPicture(compressed);
        }
    }

    /**
     * Keeps the aspect ratio by scaling both sides by maxSize over the longest side: 2000x1500
     * with maxSize 512 gives scale 0.256 and 512x384, while a 400x300 bitmap is returned as it is.
     */
    private Bitmap scaleToMaxSize(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longest;
        // The last argument turns on filtering for a smoother downscale.
        return Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Keeps the uploaded picture as the local copy (getOutputFile()) and returns RESULT_OK.
     */
    final void finishWithResult() {
        // Only the upload path copies the temp file to the output file and calls
        // FileUtils.scanFile on it; a failed copy is logged and reported, and the screen still
        // returns RESULT_OK.
        if (getIntent().getData() == null) {
            try {
                FileUtils.copyFile(editTempFile(), getOutputFile());
                FileUtils.scanFile(this, getOutputFile());
            } catch (IOException e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    /** Where the finished picture is kept on the device. */
    protected File getOutputFile() {
        return ImageManager.getUserProfilePicture();
    }

    /** File the camera writes the new photo to. */
    protected File captureFile() {
        return FileUtils.getStorageFile("/SnapDish/ProfilePicture.jpg.tmp.jpg");
    }

    /** File the cropped picture is compressed to before the upload. */
    protected File editTempFile() {
        return FileUtils.getCacheFile("/SnapDish/ProfilePicture.jpg.tmp.jpg");
    }

    /** Profile pictures are cropped square. */
    protected void configureCrop(CropImageView imageCrop) {
        imageCrop.setFixedAspectRatio(true);
        imageCrop.setAspectRatio(1, 1);
    }

    /**
     * Posts the compressed file as the user picture; PictureDeleteListener receives the success
     * and PictureUploadErrorListener the failure, each given this activity.
     */
    protected void uploadPicture(File compressedImage) {
        ApiClient.INSTANCE.postUserPicture(
                getRequestTag(),
                new PictureDeleteListener(this),
                new PictureUploadErrorListener(this),
                compressedImage);
    }
}
