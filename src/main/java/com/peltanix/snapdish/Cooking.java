/*
 * Lets the user take or pick one photo, apply a "cooking" colour filter and an optional focus
 * blur, and then hand the result to the upload screen. The photo comes from a camera, gallery,
 * remote-browser or share intent; onActivityResult resolves it to a Uri, and loadPickedUri and
 * loadScaledImage decode it at a capped size. The image loader's listener passes the bitmap to
 * applyBlurPreview, which builds a blurred copy for the CookingFilter and resets the controls.
 * Button clicks and touch gestures then change the filter settings, the blur mask and the rotation
 * on the shared imageFilter and mPreview. The done action starts a CookingTask at the stored
 * output size. captureMode, mOriginalUri and mTimestamp are kept across recreation so the same
 * source and file names are used again.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peltanix.snapdish.cooking.BlurOverlayView;
import com.peltanix.snapdish.cooking.BlurType;
import com.peltanix.snapdish.cooking.ColorTriple;
import com.peltanix.snapdish.cooking.CookingFilter;
import com.peltanix.snapdish.cooking.CookingType;
import com.peltanix.snapdish.cooking.FilterSettings;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.TooltipHelper;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.ui.VerticalSeekBar;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Screen that owns the editing state: the chosen cooking and blur types, the rotation, the loaded
 * bitmap and the touch-tracking fields. These are read by the CookingTask and the image-load
 * listener through the package-level accessors.
 */
public class Cooking extends BaseActivity
        implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Decode limit for the picture: 80% of the longer screen side, clamped to the range 640 to
     * 960. For a 1920x1080 screen, 0.8*1920=1536 is capped to 960; for 800x480, 640 stays 640; for
     * 480x320, 384 is raised to 640.
     */
    private static int maxImageSize = Math.max(Math.min((int) (0.8f
            * (float) Math.max(App.getScreenWidth(), App.getScreenHeight())), 960), 640);
    /**
     * Filter presets for each cooking type, filled once in the static block below and shared by
     * every instance; callers copy() an entry before changing it.
     */
    private static final HashMap<CookingType, FilterSettings> cookingSettings = new HashMap<>();

    static {
        cookingSettings.put(CookingType.NONE, FilterSettings.defaults());
        cookingSettings.put(CookingType.RARE, new FilterSettings(
                new ColorTriple(1.0f, 1.0f, 1.0f),
                1.2f, 1.4f, new ColorTriple(0.01f, 0.01f, 0.01f),
                new ColorTriple(0.98f, 0.98f, 0.98f), new ColorTriple(1.07f, 1.07f, 1.07f)));
        cookingSettings.put(CookingType.MEDIUM, new FilterSettings(
                new ColorTriple(1.0f, 1.0f, 1.0f),
                1.38f, 1.5f, new ColorTriple(0.025f, 0.025f, 0.025f),
                new ColorTriple(0.98f, 0.98f, 0.98f), new ColorTriple(1.3f, 1.3f, 1.3f)));
        cookingSettings.put(CookingType.WELL_DONE, new FilterSettings(
                new ColorTriple(1.0f, 1.0f, 1.0f),
                1.55f, 1.5f, new ColorTriple(0.07f, 0.07f, 0.024f),
                new ColorTriple(0.96f, 1.0f, 1.0f), new ColorTriple(1.7f, 1.7f, 1.6f)));
        // Extra offset that is added on top of the WELL_DONE minus NONE difference to form the
        // MANUAL entry.
        FilterSettings tmpG = new FilterSettings(
                new ColorTriple(0.07f, 0.03f, 0.03f),
                0.17f, 0.2f, new ColorTriple(0.02f, 0.02f, 0.02f),
                new ColorTriple(0.3f, 0.2f, 0.2f), new ColorTriple(0.1f, 0.1f, 0.1f));
        // Works on the result of copy() rather than on the stored WELL_DONE entry, then subtract
        // and add are called on it. MANUAL therefore holds a delta relative to NONE, which
        // onProgressChanged scales and adds back onto NONE.
        FilterSettings tmpS = cookingSettings.get(CookingType.WELL_DONE).copy();
        tmpS.subtract(cookingSettings.get(CookingType.NONE));
        tmpS.add(tmpG);
        cookingSettings.put(CookingType.MANUAL, tmpS);
    }

    private Uri mOriginalUri;
    /**
     * Pixel size of the loaded picture. It is null until applyBlurPreview runs, and both
     * submitting and applyBlurOverlay check for that.
     */
    private com.nostra13.universalimageloader.core.assist.ImageSize mOutputImageSize;
    /**
     * Source of the picture: "SNAP…", "GALLERY…", "DOCOMO", "SHARE" or "". startCapture,
     * onBackPressed and restartActivity branch on it.
     */
    private String captureMode;
    /**
     * Shared base name for the backup and timed files. It is saved in the instance state so that a
     * recreated screen reuses the same names.
     */
    private String mTimestamp;
    /**
     * Lazily created by getBackupFile and cached, so repeated backups write to one file.
     */
    private File mBackupFile;
    private File mTimedFile;
    View mWait;
    private RadioGroup mMenuButtons;
    private View mManualSeekWrapper;
    /**
     * Knob layer of the manual button's checked drawable. onProgressChanged sets its level to turn
     * it with the seek bar.
     */
    private RotateDrawable mManualKnob;
    /**
     * The loaded, decoded picture. onResume can rebuild the preview from it, and resetPreview only
     * deletes the GPU image when it is set.
     */
    private Bitmap mBitmap;
    private CookingFilter imageFilter;
    /**
     * Current preview rotation in degrees, one of 0, 90, 180 or 270, advanced by the rotate
     * button.
     */
    private int rotation;
    GPUImageView mPreview;
    private BlurOverlayView mBlur;
    private AlphaAnimation mFadeInAnimation, mFadeOutAnimation, mPulseAnimation, mHoldAnimation;
    /**
     * Midpoint that remains when one finger of a pinch lifts. The next touch event turns it into
     * the touchX/touchY offset so the blur centre does not jump.
     */
    private PointF pendingTouch;
    /**
     * Offset added to every later touch point after a pinch ends; it is reset to 0 on ACTION_UP.
     */
    private float touchX;
    private float touchY;
    /**
     * 0 while one finger drags the blur centre, 1 while two fingers pinch to resize it.
     */
    private int touchMode;
    private CookingType cookingType;
    private BlurType blurType;
    /**
     * When set, onResume re-finds the preview view and rebuilds the blurred preview from mBitmap.
     */
    boolean previewNeedsRestore;
    private AsyncTask<Integer, Void, Boolean> submitTask;
    /**
     * True after the hand-blur button is pressed and until the first stroke ends or another button
     * is clicked; it decides whether those clicks fade the overlay out.
     */
    private boolean handBlurArmed;
    /**
     * Reset to 0 at the start of each picture load; it is package-level so the load listener can
     * use it.
     */
    int imageLoadCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before any layout work, so a user who is not signed in is redirected first.
        redirectIfNotSignedIn();

        // Inflating the layout can fail on some devices. The screen then reports that it is
        // unsupported and finishes, and the rest of onCreate is skipped.
        try {
            setContentView(R.layout.cooking);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Tracking.logException(e);
            Toast.makeText(this, R.string.error_unsupported, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setActionBarTitle(getString(R.string.cooking));
        previewNeedsRestore = false;
        mWait = findViewById(R.id.wait);
        mMenuButtons = (RadioGroup) findViewById(R.id.buttons_menu);

        findViewById(R.id.button_cooking).setOnClickListener(this);
        findViewById(R.id.button_blur).setOnClickListener(this);
        findViewById(R.id.button_rotate).setOnClickListener(this);
        findViewById(R.id.button_original).setOnClickListener(this);
        findViewById(R.id.button_rare).setOnClickListener(this);
        findViewById(R.id.button_medium).setOnClickListener(this);
        findViewById(R.id.button_welldone).setOnClickListener(this);
        findViewById(R.id.button_noblur).setOnClickListener(this);
        findViewById(R.id.button_circle).setOnClickListener(this);
        findViewById(R.id.button_box).setOnClickListener(this);
        findViewById(R.id.button_hand).setOnClickListener(this);
        RadioButton button = (RadioButton) findViewById(R.id.button_manual);
        button.setOnClickListener(this);
        // The manual button's top compound drawable is a state list. Forcing the checked state
        // makes getCurrent() return the layered drawable that holds the knob, so the knob can be
        // found by layer id and rotated later.
        StateListDrawable stateListDrawable = (StateListDrawable) button.getCompoundDrawables()[1];
        stateListDrawable.setState(new int[] { android.R.attr.state_checked });
        mManualKnob = (RotateDrawable) ((LayerDrawable) stateListDrawable.getCurrent())
                .findDrawableByLayerId(R.id.d_manual_knob_layer);
        mManualKnob.setLevel(820);
        mManualSeekWrapper = findViewById(R.id.manual_seek_wrapper);

        imageFilter = new CookingFilter(this);
        mPreview = (GPUImageView) findViewById(R.id.preview);
        mPreview.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        mBlur = (BlurOverlayView) findViewById(R.id.blur_overlay);

        findViewById(R.id.touch_area).setOnTouchListener(this);

        // Overlay alpha animations. Fade in goes from 0 to 0.4 and fade out from 0.4 to 0. Hold
        // jumps straight to 0.4 in 1 ms. Pulse fades in and then reverses once back to 0. All of
        // them keep their end alpha.
        mFadeInAnimation = new AlphaAnimation(0.0F, 0.4f);
        mFadeInAnimation.setDuration(200L);
        mFadeInAnimation.setFillAfter(true);

        mHoldAnimation = new AlphaAnimation(0.4f, 0.4f);
        mHoldAnimation.setDuration(1L);
        mHoldAnimation.setFillAfter(true);

        mFadeOutAnimation = new AlphaAnimation(0.4f, 0.0F);
        mFadeOutAnimation.setDuration(200L);
        mFadeOutAnimation.setFillAfter(true);

        mPulseAnimation = new AlphaAnimation(0.0F, 0.4f);
        mPulseAnimation.setDuration(200L);
        mPulseAnimation.setFillAfter(true);
        mPulseAnimation.setRepeatMode(Animation.REVERSE);
        mPulseAnimation.setRepeatCount(1);

        previewNeedsRestore = false;

        captureMode = "";

        // After recreation the picture is reloaded from the saved Uri. With no saved Uri the
        // picker is launched again; an empty saved mode falls back to gallery picking.
        if (savedInstanceState != null) {
            Logger2.logDebug(screenName, "... recreated from savedInstanceState");

            captureMode = savedInstanceState.getString("captureMode");
            if (captureMode == null || "".equals(captureMode)) {
                captureMode = "GALLERY";
            }
            mTimestamp = savedInstanceState.getString("timedFileName");
            String uri = savedInstanceState.getString("originalUri");
            if (uri == null || "".equals(uri)) {
                startCapture();
            } else {
                mOriginalUri = Uri.parse(uri);
                loadPickedUri(mOriginalUri);
            }
        } else {
            // On a first start the intent decides whether to launch a picker or take a shared
            // image.
            Intent i = getIntent();
            handleIntent(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPreview.onResume();
        // Only on Honeycomb and later, and only when previewNeedsRestore is set, is the GPU
        // preview rebuilt from the retained bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && previewNeedsRestore) {
            mPreview = (GPUImageView) findViewById(R.id.preview);
            mPreview.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            applyBlurPreview(mBitmap);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPreview.onPause();
        // A running CookingTask is cancelled whenever the screen leaves the foreground.
        cancelSubmit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelSubmit();
        // resetPreview releases the filter and deletes the GPU image; mPreview is null if onCreate
        // stopped before the layout was set.
        if (mPreview != null) {
            resetPreview();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        // Only the source, the mode and the timestamp are saved. The bitmap and the filter choices
        // are rebuilt by reloading the Uri, so any edits start over.
        outstate.putString("originalUri", mOriginalUri != null ? mOriginalUri.toString() : null);
        outstate.putString("captureMode", captureMode);
        outstate.putString("timedFileName", mTimestamp);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addDoneItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        if (mOutputImageSize == null) {
            Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG)
                    .show();
            Tracking.logException(new Throwable("mOutputImageSize was null when tried to submit dish."));
        } else {
            // Any earlier submit still running is cancelled so that only one CookingTask works at
            // a time.
            cancelSubmit();
            submitTask = new CookingTask(this);
            submitTask.execute(mOutputImageSize.getWidth(), mOutputImageSize.getHeight());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With no picker mode, or for a shared image, back leaves the screen; when launched with
        // RESTART it goes to Root instead. In a picker mode, back reopens the picker so another
        // photo can be chosen.
        if (captureMode.equals("")
                || captureMode.equals("SHARE")) {
            if (getIntent().getBooleanExtra("com.peltanix.snapdish.RESTART", false)) {
                startActivity(new Intent(this, Root.class));
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            startCapture();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one so that later getIntent() calls, such as in
        // onBackPressed, see its extras.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Routes a launch intent. A CAPTURE_MODE extra opens the matching picker. An ACTION_SEND image
     * is treated as an already returned share result (code 703). A non-image send closes the
     * screen. Any other intent starts nothing.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        // RESTART marks a relaunch after an earlier load failure, so the error is shown. A shared
        // image cannot be re-picked, so that case just finishes.
        if (intent.getBooleanExtra("com.peltanix.snapdish.RESTART", false)) {
            Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG)
                    .show();
            if ("SHARE".equals(intent.getStringExtra("com.peltanix.snapdish.CAPTURE_MODE"))) {
                finish();
                return;
            }
        }
        if (intent.hasExtra("com.peltanix.snapdish.CAPTURE_MODE")) {
            captureMode = intent.getStringExtra("com.peltanix.snapdish.CAPTURE_MODE");
            startCapture();
            return;
        } else if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                captureMode = "SHARE";
                onActivityResult(703, RESULT_OK, intent);
            } else {
                Toast.makeText(this, R.string.error_wrong_filetype, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Request code 1 is the upload screen. Codes 700 to 703 are picture sources (camera, gallery,
     * remote browser, share). Each source's result sets mOriginalUri and then goes through
     * loadPickedUri.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1: // upload screen
                if (resultCode == RESULT_OK) {
                    // The upload screen can ask this screen to close too; a cancelled upload
                    // reloads the same picture so that editing can go on.
                    if(intent != null && intent.getBooleanExtra("com.peltanix.snapdish.EXIT", false)) {
                        finish();
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    loadPickedUri(mOriginalUri);
                }
                break;
            case 700:
            case 701:
            case 702:
            case 703:
                if (resultCode == RESULT_OK) {
                    ((TextView) mWait.findViewById(R.id.text_cmn_wait)).setText(R.string.loading);
                    mWait.setVisibility(View.VISIBLE);
                    switch (requestCode) {
                        case 700: // camera
                            // The camera result is copied to the camera folder only when saving
                            // originals is on and the camera app did not already save its own copy
                            // within the last few seconds (see wasAutoSaved).
                            if (App.saveOriginal && !wasAutoSaved()) {
                                try {
                                    File backup = getBackupFile();
                                    // Checked before the copy: if the backup already existed, the
                                    // media-store service is told to update the entry rather than
                                    // add a new one. The EXIF rotation of the temp file goes with
                                    // it.
                                    boolean fileExists = backup.exists();
                                    Logger2.logDebug(screenName, "Backing up original picture to " + backup.getAbsolutePath());
                                    FileUtils.copyFile(getTempFile(), backup);
                                    Toast.makeText(this, R.string.original_saved, Toast.LENGTH_SHORT)
                                            .show();
                                    Intent serviceIntent = new Intent(this, UpdateMediaStore.class);
                                    serviceIntent.setData(Uri.fromFile(backup));
                                    serviceIntent.putExtra("com.peltanix.snapdish.ORIENTATION", Utils.getExifRotation(getTempFile()));
                                    serviceIntent.putExtra("com.peltanix.snapdish.UPDATE_ONLY", fileExists);
                                    startService(serviceIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Tracking.logException(e);
                                }
                            }
                            // The camera wrote into the temp file given in startCapture, so that
                            // file is the source.
                            mOriginalUri = Uri.fromFile(getTempFile());
                            break;
                        case 703: // share
                            mOriginalUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                            break;
                        default: // gallery or docomo
                            // On KitKat and later the document Uri is used as returned. Only
                            // gallery picks (701) take a persistable read grant, keeping just the
                            // read bit of the returned flags. Older versions normalise the Uri
                            // through FileUtils.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                mOriginalUri = (intent != null ? intent.getData() : null);
                                int flags = intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION;
                                if (requestCode == 701) {
                                    getContentResolver().takePersistableUriPermission(mOriginalUri, flags);
                                }
                            } else {
                                mOriginalUri = (intent != null ? FileUtils.normalizeUri(intent.getData()) : null);
                            }
                            break;
                    }
                    loadPickedUri(mOriginalUri);
                } else { // canceled
                    // A cancelled picker returns either to a reordered Upload screen, when the
                    // BACK extra says UPLOAD, or clears captureMode so that onBackPressed leaves
                    // the screen instead of reopening the picker.
                    if (getIntent().hasExtra("com.peltanix.snapdish.BACK")) {
                        String action = getIntent().getStringExtra("com.peltanix.snapdish.BACK");
                        if ("UPLOAD".equalsIgnoreCase(action)) {
                            Intent i = new Intent(this, Upload.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                        }
                        finish();
                    } else {
                        captureMode = "";
                        onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The manual strength slider stays visible only while the manual button is the one
        // clicked.
        if (v.getId() != R.id.button_manual) {
            mManualSeekWrapper.setVisibility(View.GONE);
        }
        // Any click ends an armed but unused hand-blur state and hides its overlay.
        if (handBlurArmed) {
            handBlurArmed = false;
            mBlur.startAnimation(mFadeOutAnimation);
        }

        switch (v.getId()) {
            case R.id.button_original:
                cookingType = CookingType.NONE;
                // Each preset click swaps the filter settings and redraws; the blur mask is left
                // as it is.
                imageFilter.setSettings(cookingSettings.get(CookingType.NONE));
                mPreview.requestRender();
                break;
            case R.id.button_rare:
                cookingType = CookingType.RARE;
                imageFilter.setSettings(cookingSettings.get(CookingType.RARE));
                mPreview.requestRender();
                break;
            case R.id.button_medium:
                cookingType = CookingType.MEDIUM;
                imageFilter.setSettings(cookingSettings.get(CookingType.MEDIUM));
                mPreview.requestRender();
                break;
            case R.id.button_welldone:
                cookingType = CookingType.WELL_DONE;
                imageFilter.setSettings(cookingSettings.get(CookingType.WELL_DONE));
                mPreview.requestRender();
                break;
            case R.id.button_manual:
                cookingType = CookingType.MANUAL;

                // Clicking manual again toggles the slider. On opening, the filter is reapplied
                // from the slider's current position so the preview matches the knob.
                if (mManualSeekWrapper.isShown()) {
                    mManualSeekWrapper.setVisibility(View.GONE);
                } else {
                    mManualSeekWrapper.setVisibility(View.VISIBLE);
                    VerticalSeekBar seekBar = (VerticalSeekBar) mManualSeekWrapper.findViewById(R.id.manual_seek);
                    onProgressChanged(seekBar, seekBar.getProgress(), false);
                    seekBar.refreshLayout();
                }
                break;

            case R.id.button_noblur:
                blurType = BlurType.NONE;
                refreshPreview();
                break;
            case R.id.button_circle:
                blurType = BlurType.CIRCLE;
                mBlur.setType(BlurType.CIRCLE);
                // The circle starts centred with a radius of half the shorter side. For a 600x400
                // overlay that gives centre (300,200) and radius 200. The centre uses integer
                // halves before the float conversion, so odd sizes round down.
                float defaultRadius = Math.min(mBlur.getWidth(), mBlur.getHeight()) / 2f; // max central
                PointF centerPoint = new PointF(mBlur.getWidth() / 2, mBlur.getHeight() / 2);
                mBlur.setCircle(centerPoint, defaultRadius);
                applyBlurOverlay(mBlur);
                animateBlurOverlay();
                TooltipHelper.showTooltipIfNeeded(this, 500);
                break;
            case R.id.button_box:
                blurType = BlurType.BOX;
                mBlur.setType(BlurType.BOX);
                // The box starts centred, with the radius set to the overlay height divided by
                // 3.5; a height of 400 gives about 114.
                mBlur.setCircle(new PointF(mBlur.getWidth() / 2, mBlur.getHeight() / 2), mBlur.getHeight() / 3.5f);
                applyBlurOverlay(mBlur);
                animateBlurOverlay();
                TooltipHelper.showTooltipIfNeeded(this, 500);
                break;
            case R.id.button_hand:
                blurType = BlurType.MANUAL;
                mBlur.setType(BlurType.MANUAL);
                // Hand mode shows the picture unblurred until a stroke is drawn; the stroke's
                // ACTION_UP then applies the mask.
                refreshPreview();
                handBlurArmed = true;
                animateBlurOverlay();
                TooltipHelper.showTooltipIfNeeded(this, 600);
                break;

            case R.id.button_rotate:
                // Steps through 0, 90, 180 and 270 degrees and then back to 0 (270+90=360, and
                // 360%360=0).
                int newRotation = (rotation + 90) % 360;
                rotatePreview(newRotation);
                break;

            case R.id.button_cooking:
                findViewById(R.id.buttons_cooking).setVisibility(View.VISIBLE);
                findViewById(R.id.buttons_blur).setVisibility(View.GONE);
                // When the cooking tab comes back, the manual slider is shown again if manual was
                // the last cooking choice.
                if(getCookingType() == CookingType.MANUAL) mManualSeekWrapper.setVisibility(View.VISIBLE);
                break;
            case R.id.button_blur:
                findViewById(R.id.buttons_cooking).setVisibility(View.GONE);
                findViewById(R.id.buttons_blur).setVisibility(View.VISIBLE);
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Opens the upload screen for the rendered file, falling back to the temp file when no Uri is
     * given. It passes whether any effect was used and which ones. Request code 1 brings the
     * result back to onActivityResult.
     */
    public void openUploadScreen(Uri data) {
        Intent intent = new Intent(this, Upload.class);
        if(data == null) data = Uri.fromFile(getTempFile());
        intent.setData(data);
        intent.putExtra("com.peltanix.snapdish.EFFECT", getBlurType() != BlurType.NONE || getCookingType() != CookingType.NONE);
        intent.putExtra("com.peltanix.snapdish.EFFECT_BLUR_TYPE", getBlurType());
        intent.putExtra("com.peltanix.snapdish.EFFECT_COOKING_TYPE", getCookingType());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean consumed;

        // Gestures only drive the overlay while the blur tab is checked and a blur type is chosen;
        // otherwise the event is returned unconsumed so that other handlers get it.
        if (mMenuButtons.getCheckedRadioButtonId() == R.id.button_blur
                && getBlurType() != BlurType.NONE) {

            // The first pointer's position is truncated to whole pixels, shifted by any offset
            // left from an ended pinch, and moved into the overlay's own coordinates by
            // subtracting its left and top.
            PointF point = new PointF((int) event.getX(0), (int) event.getY(0));
            // For the first event after one finger of a pinch lifts, the offset is the gap between
            // the old midpoint and the remaining finger. For example, midpoint (300,200) and
            // finger (260,180) give an offset of (40,20), so the centre stays in place.
            if (pendingTouch != null) {
                touchX = pendingTouch.x - point.x;
                touchY = pendingTouch.y - point.y;
                pendingTouch = null;
            }
            point.offset(touchX - mBlur.getLeft(), touchY - mBlur.getTop());

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = 0;
                    // A first hand stroke jumps the overlay straight to full alpha; other touches
                    // fade it in.
                    if (mBlur.getType() == BlurType.MANUAL && mBlur.getPaths().isEmpty()) {
                        mBlur.startAnimation(mHoldAnimation);
                    } else {
                        mBlur.startAnimation(mFadeInAnimation);
                    }
                    mBlur.startPath(point);
                    if (getBlurType() == BlurType.MANUAL) {
                        refreshPreview();
                    }
                    // falls through to move handling
                case MotionEvent.ACTION_MOVE:
                    // With one finger the centre follows the point. In hand mode the stroke
                    // pressure is updated only when it changes by more than 0.1, so small jitter
                    // does not alter the stroke.
                    if (touchMode == 0) {
                        mBlur.setCenter(point);
                        if (mBlur.getType() == BlurType.MANUAL) {
                            float p = event.getPressure();
                            if (Math.abs(p - mBlur.getPressure()) > 0.1f) { // sensitivity
                                mBlur.setPressure(event.getPressure());
                            }
                        }
                    } else if (touchMode == 1 && mBlur.getType() != BlurType.MANUAL) {
                        PointF zoomPoint = Utils.getMidpoint(event);
                        zoomPoint.offset(-mBlur.getLeft(), -mBlur.getTop());
                        mBlur.setCenter(zoomPoint);

                        float dist;
                        // A box is sized by the vertical gap between two fingers only, giving 0 if
                        // there is no second pointer; a circle uses the full pointer spacing. The
                        // radius becomes half the distance, and gaps of 5 px or less are ignored.
                        if (mBlur.getType() == BlurType.BOX) {
                            dist = (event.findPointerIndex(1) == -1 ? 0 : Math.abs(event
                                    .getY(0) - event.getY(1)));
                        } else {
                            dist = Utils.getPointerSpacing(event);
                        }
                        if (dist > 5f) {
                            mBlur.setRadius(dist / 2);
                        }
                    }
                    mBlur.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Ending a gesture clears the pinch offset, closes the path, fades the overlay
                    // out and rebuilds the mask so the filter shows the new blur area.
                    pendingTouch = null;
                    touchX = 0f;
                    touchY = 0f;
                    mBlur.extendPath();
                    mBlur.startAnimation(mFadeOutAnimation);
                    handBlurArmed = false;
                    applyBlurOverlay(mBlur);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only a second finger more than 5 px away from the first starts a pinch,
                    // which recentres on the midpoint.
                    if (Utils.getPointerSpacing(event) > 5f) {
                        touchMode = 1;
                        PointF zoomPoint = Utils.getMidpoint(event);
                        zoomPoint.offset(-mBlur.getLeft(), -mBlur.getTop());
                        mBlur.setCenter(zoomPoint);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The midpoint is kept so that the next event can compute the offset that
                    // prevents a jump; leaving a pinch returns to drag mode.
                    pendingTouch = Utils.getMidpoint(event);
                    if (touchMode == 1) {
                        touchMode = 0;
                    }
                    break;
            }

            consumed = true;
        } else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mManualKnob.setLevel(progress * 100);
        } else {
            mManualKnob.setLevel(820);
        }

        // Divisor that falls as the slider rises: progress 100 gives 1 (the full MANUAL delta), 50
        // gives 2.5 and 0 gives 4 (a quarter of it).
        float p = 4f - 3.0f * progress / 100.0f;

        FilterSettings tmpB;
        // The result is NONE plus MANUAL divided by p, built on copies so that the shared presets
        // are not changed.
        tmpB = cookingSettings.get(CookingType.NONE).copy();
        FilterSettings tmpS = cookingSettings.get(CookingType.MANUAL).copy();
        tmpS.divide(p);
        tmpB.add(tmpS);
        imageFilter.setSettings(tmpB);
        mPreview.requestRender();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

    /**
     * A null Uri means the source gave nothing usable, so the error is shown and the screen backs
     * out.
     */
    private void loadPickedUri(Uri uri) {
        if (uri == null) {
            Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
            onBackPressed();
        } else {
            imageLoadCount = 0;
            // Low-memory devices decode at 16 bits per pixel. applyBlurPreview then skips
            // RenderScript for such bitmaps, because it only takes that path for ARGB_8888.
            Bitmap.Config config = App.isLowMemoryDevice() ? Bitmap.Config.RGB_565
                    : Bitmap.Config.ARGB_8888;
            loadScaledImage(uri, config);
        }
    }

    /**
     * Memory is freed before each decode. The image loader then decodes the Uri into a
     * maxImageSize square bound, honours EXIF orientation and caches on disc;
     * CookingImageLoadListener gets the result with the same config and Uri.
     */
    void loadScaledImage(Uri uri, Bitmap.Config config) {
        Utils.freeMemory();
        String msg = "Loading image at max " + maxImageSize;
        Logger2.logInfo(screenName, msg);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(uri.toString(),
                new com.nostra13.universalimageloader.core.assist.ImageSize(maxImageSize, maxImageSize),
                new DisplayImageOptions.Builder().cacheOnDisc(true).considerExifParams(true).bitmapConfig(config)
                        .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).build(),
                new CookingImageLoadListener(this, config, uri));
    }

    /**
     * Prepares the editor for a freshly loaded picture. It makes a blurred copy for the filter to
     * mix in, records the output size, fits the preview and overlay to the touch area, and resets
     * all controls. On Honeycomb and later with ARGB_8888 it blurs with RenderScript at radius 8;
     * otherwise, or if RenderScript fails, it renders through a GPUImage blur filter. Running out
     * of memory schedules a restart of the screen.
     */
    void applyBlurPreview(Bitmap transformedImage) {
        if (transformedImage != null && !transformedImage.isRecycled()) {
            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && Bitmap.Config.ARGB_8888.equals(transformedImage.getConfig())) {
                try {
                    // The blur writes into a mutable copy, so transformedImage stays sharp and
                    // becomes the preview image.
                    bitmap = transformedImage.copy(transformedImage.getConfig(), true);
                    RenderScript rs = RenderScript.create(this);

                    Allocation overlayAllocation = Allocation.createFromBitmap(rs, bitmap);

                    ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
                            overlayAllocation.getElement());
                    theIntrinsic.setInput(overlayAllocation);
                    theIntrinsic.setRadius(8.f);
                    theIntrinsic.forEach(overlayAllocation);
                    overlayAllocation.copyTo(bitmap);

                    rs.finish();

                    // A plain pass-through filter is set first, so that setImage does not render
                    // through a leftover filter.
                    mPreview.setFilter(new jp.co.cyberagent.android.gpuimage.GPUImageFilter());
                    mPreview.setImage(transformedImage);
                } catch (RSRuntimeException e) {
                    e.printStackTrace();
                    Tracking.logException(e);
                    try {
                        bitmap = createUnsharpBitmap(transformedImage);
                    } catch (OutOfMemoryError e2) {
                        Tracking.logException(new Throwable(
                                "OOM on loading unsharp mask for picture. Restarting app :(", e2));
                        restartActivity();
                        return;
                    }
                } catch (OutOfMemoryError e) {
                    Tracking.logException(new Throwable(
                            "OOM on loading unsharp mask for picture. Restarting app :(", e));
                    restartActivity();
                    return;
                }
            } else {
                try {
                    bitmap = createUnsharpBitmap(transformedImage);
                } catch (OutOfMemoryError e) {
                    Tracking.logException(new Throwable(
                            "OOM on loading unsharp mask for picture. Restarting app :(", e));
                    restartActivity();
                    return;
                }
            }

            // imageFilter gets the blurred copy, and the preview's own image stays sharp.
            imageFilter.setBitmap(bitmap);
            mPreview.setFilter(imageFilter);

            mOutputImageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(transformedImage.getWidth(),
                    transformedImage.getHeight());

            mBitmap = transformedImage;
            View tA = findViewById(R.id.touch_area);
            if (tA != null) {
                float ratio;
                // The image is fitted to the touch area by its longer side. For a 960x720 picture
                // in a 1080-wide area the ratio is 1.125, giving 1080x810. The overlay gets the
                // same size, so mask coordinates line up with the preview.
                if (mOutputImageSize.getWidth() / (float) mOutputImageSize.getHeight() >= 1.0f) {
                    // landscape ratio
                    ratio = tA.getWidth() / (float) mOutputImageSize.getWidth();
                } else {
                    // portrait ratio
                    ratio = tA.getHeight() / (float) mOutputImageSize.getHeight();
                }
                com.nostra13.universalimageloader.core.assist.ImageSize is = new com.nostra13.universalimageloader.core.assist.ImageSize(Math.round(mOutputImageSize.getWidth()
                        * ratio), Math.round(mOutputImageSize.getHeight() * ratio));

                mBlur.getLayoutParams().height = mPreview.getLayoutParams().height = is.getHeight();
                mBlur.getLayoutParams().width = mPreview.getLayoutParams().width = is.getWidth();

                TooltipHelper.showTooltipIfNeeded(this, 100);

                VerticalSeekBar verticalSeekBar = (VerticalSeekBar) findViewById(R.id.manual_seek);
                // The listener is detached while the slider is moved to its maximum, so the reset
                // does not call onProgressChanged before the preset clicks below.
                verticalSeekBar.setOnSeekBarChangeListener(null);
                verticalSeekBar.setProgress(verticalSeekBar.getMax());
                verticalSeekBar.setOnSeekBarChangeListener(this);

                ((RadioGroup) findViewById(R.id.buttons_cooking)).check(R.id.button_original);
                ((RadioGroup) findViewById(R.id.buttons_blur)).check(R.id.button_noblur);
                // Clicking the cooking tab, no blur and original runs the normal click handlers,
                // so the filter, mask and visible panels start from a known state.
                findViewById(R.id.button_cooking).performClick();
                findViewById(R.id.button_noblur).performClick();
                findViewById(R.id.button_original).performClick();

                // The wait overlay is hidden only when the touch area exists; otherwise the layout
                // step above is skipped as well.
                mWait.setVisibility(View.GONE);
            }
        } else {
            // Without a usable bitmap nothing can be edited, so the screen reports the error and
            // closes.
            Tracking.logException(new Throwable("Bitmap was null or recycled."));
            Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Fallback blur: Gaussian on Honeycomb and later, box blur before that, both at radius 8. The
     * preview keeps this filter and image until applyBlurPreview replaces the filter.
     */
    private Bitmap createUnsharpBitmap(final Bitmap transformedImage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPreview.setFilter(new jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter(8.f));
        } else {
            mPreview.setFilter(new jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter(8.f));
        }
        mPreview.setImage(transformedImage);
        return mPreview.getGPUImage().getBitmapWithFilterApplied();
    }

    private void cancelSubmit() {
        // Only a task that is still running is cancelled.
        if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
            submitTask.cancel(true);
        }
    }

    /**
     * Turns the overlay's shape into the filter's mask. The mask is taken at the negative of the
     * preview rotation and stretched to the full output size, so it lines up with the unrotated
     * source pixels. It does nothing before a picture is loaded.
     */
    private void applyBlurOverlay(BlurOverlayView blurOverlayView) {
        if (mOutputImageSize != null) {
            try {
                imageFilter.setBlurred(true);
                Bitmap overlay = blurOverlayView.getMask(-rotation);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(overlay,
                        mOutputImageSize.getWidth(), mOutputImageSize.getHeight(), true);
                // createScaledBitmap can return its input when the size already matches, so the
                // source is recycled only if a new bitmap was made.
                if(overlay != scaledBitmap) overlay.recycle();
                // The old mask is cleared before the new one is set, and a collection is requested
                // to reclaim it.
                imageFilter.clearMaskBitmap();
                imageFilter.setMaskBitmap(scaledBitmap);
                System.gc();
                mPreview.requestRender();
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
    }

    /**
     * Draws the picture without the blur mix, as used for no blur and for an empty hand mask.
     */
    private void refreshPreview() {
        imageFilter.setBlurred(false);
        mPreview.requestRender();
    }

    /**
     * Stores the angle, clears any drawn hand paths, and rotates both the filter's texture
     * coordinates and the preview, then redraws.
     */
    private void rotatePreview(int rotation) {
        this.rotation = rotation;
        Rotation gpuRotation = Rotation.fromInt(this.rotation);
        mBlur.clearPaths();
        mBlur.invalidate();
        imageFilter.updateTextureCoords(gpuRotation, false, false);
        mPreview.setRotation(gpuRotation);
        mPreview.requestRender();
    }

    /**
     * Frees the current preview and deletes the previous camera temp file, then starts the picker
     * that matches captureMode's prefix. Camera output goes to the temp file under code 700,
     * gallery uses 701 and the remote browser 702. Modes that match none of these, such as "" or
     * "SHARE", start nothing.
     */
    private void startCapture() {
        Logger2.logDebug(screenName, "CAPTURE  MODE: " + captureMode);
        Intent intent;
        resetPreview();
        deleteTempFile();

        // The camera writes to a fixed temp path; the result returns without data and is read from
        // that file in onActivityResult.
        if (captureMode.startsWith("SNAP")) { // camera
            Uri imageUri = Uri.fromFile(getTempFile());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 700);
        } else if (captureMode.startsWith("GALLERY")) { // gallery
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
        } else if (captureMode.equals("DOCOMO")) { // docomo
            intent = new Intent(this, DocomoRemoteFileBrowser.class);
            startActivityForResult(intent, 702);
        }

    }

    private void resetPreview() {
        mPreview.onPause();
        // imageFilter is null if onCreate stopped at the layout error.
        if (imageFilter != null) {
            imageFilter.release();
        }
        if (mBitmap != null) {
            mPreview.getGPUImage().deleteImage();
        }
    }

    final File getTempFile() {
        return FileUtils.getStorageFile("SnapDish/cooking.temp.jpg");
    }

    /**
     * Backup name is the shared timestamp plus ".jpg" in the camera folder, created once per
     * screen.
     */
    private File getBackupFile() {
        if (mBackupFile == null) {
            mBackupFile = FileUtils.getChildFile(FileUtils.getCameraDirectory(), getTimestamp() + ".jpg");
        }
        return mBackupFile;
    }

    /**
     * Created on first use as "yyyyMMdd_HHmmss" of the current time and then reused. Because it is
     * restored from the saved state, the backup and timed files keep one name across recreation.
     */
    private String getTimestamp() {
        if (mTimestamp == null || "".equals(mTimestamp)) {
            DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
            mTimestamp = df.format(new Date());
        }
        return mTimestamp;
    }

    /**
     * Timed file in the app's storage folder, named from the same timestamp and cached after the
     * first call.
     */
    final File getTimedFile() {
        if (mTimedFile == null) {
            mTimedFile = FileUtils.getStorageFile("SnapDish" + File.separator + getTimestamp() + ".jpg");
        }
        return mTimedFile;
    }

    /**
     * The cache entry for the temp Uri is removed as well, because the next photo reuses the same
     * path and the old image would otherwise be served again.
     */
    private void deleteTempFile() {
        getTempFile().delete();
        ImageManager.removeFromCache(Uri.fromFile(getTempFile()).toString());
    }

    final CookingType getCookingType() {
        return cookingType;
    }

    final BlurType getBlurType() {
        return blurType;
    }

    /**
     * A restarted animation clears the old one first. Circle and box pulse once to show the area;
     * hand mode fades in and stays visible for drawing.
     */
    private void animateBlurOverlay() {
        mBlur.clearAnimation();
        mBlur.startAnimation((getBlurType() != BlurType.MANUAL) ?
                mPulseAnimation : mFadeInAnimation);
    }

    /**
     * Decides whether the camera app stored its own copy. It looks for any media-store image taken
     * within the last 20 seconds whose name does not start with the shared timestamp, so this
     * screen's own backup is not counted. Any match counts as auto-saved. A query failure or a
     * null cursor gives false.
     */
    private boolean wasAutoSaved() {
        boolean autoSaved = false;
        try {
            String[] projection = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DISPLAY_NAME
            };
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Images.Media.DATE_TAKEN + " > ? AND " + MediaStore.Images.Media.DISPLAY_NAME + " NOT LIKE ?",
                    new String[]{ String.valueOf(System.currentTimeMillis() - 20000), getTimestamp() + "%" },
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            if (cursor != null) {
                autoSaved = cursor.moveToFirst();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
        Tracking.trackEvent(this, Tracking.TrackEventType.SYSTEM, "autosaved snapshot", String.valueOf(autoSaved));
        return autoSaved;
    }

    /**
     * Schedules a fresh copy of this screen via App.scheduleRestart with a delay of 0. Camera
     * modes become gallery, so the restart lets the user pick the saved photo instead of shooting
     * again.
     */
    final void restartActivity() {
        Intent i = new Intent();
        i.setClassName("com.peltanix.snapdish", Cooking.class.getName());
        String newCaptureMode = captureMode;
        if (captureMode.startsWith("SNAP")) { // camera mode restarts in gallery mode
            newCaptureMode = "GALLERY";
        }
        i.putExtra("com.peltanix.snapdish.CAPTURE_MODE", newCaptureMode);

        App.scheduleRestart(this, i, 0);
    }
}
