/*
 * Common base for the app's screens: it ties each lifecycle step to tracking, A/B testing, an
 * optional GL animation view and request cancellation, and supplies shared menu, refresh and
 * navigation behaviour. Subclasses steer it through small hooks such as isTrackedScreen,
 * shouldShowTitle, hasCustomUpAction, isBackAllowed, onRefreshRequested and onMultiButtonSelected,
 * each with a default answer here. The refresh indicator has two faces, a progress action view on
 * the refresh menu item and an optional PullToRefreshLayout, and showRefreshing and hideRefreshing
 * drive both together. The static screenName is shared by every instance and names whichever
 * activity last ran onCreate or onResume.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.peltanix.snapdish.animation.AnimationGLSurfaceView;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.libs.ABTesting;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.libs.WebPageListener;
import com.peltanix.snapdish.model.Dish;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class BaseActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Static, so there is one value for the whole process; onResume rewrites it so log lines name
     * the screen currently in front.
     */
    public static String screenName;

    /**
     * Looked up again in every onStart and dropped in onStop, so it is non-null only while the
     * activity is started and its layout contains R.id.animation.
     */
    private AnimationGLSurfaceView animationView;
    protected Menu menu;
    protected PullToRefreshLayout pullRefreshLayout;
    /**
     * Becomes true in onDestroy and is never reset; code holding a reference to this activity can
     * read it to skip work on a destroyed screen.
     */
    public boolean destroyed;

    // Marker value meaning "no menu resource"
    protected static int menuResource = -1;

    @Override
    public void onLowMemory() {
        // Clear the ImageLoader memory cache
        Logger2.logInfo(screenName, "Device runs low on memory. Pruning the image memory cache.");
        Utils.freeMemory();
    }

    /**
     * App.displayMetrics is filled right after super.onCreate, before any subclass code that
     * follows its super call. An activity whose canonical class name contains "Zoom" is left free
     * to rotate; every other one is locked to portrait.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save the Display Metrics
        getWindowManager().getDefaultDisplay().getMetrics(App.displayMetrics);

        // Store the current screen name
        screenName = getSimpleScreenName();

        //Forcing to Portrait Mode
        if(!getClass().getCanonicalName().contains("Zoom"))
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The animation view is resolved here rather than in onCreate because onStop clears it; a
     * screen without R.id.animation just gets null and the animation calls are skipped.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Set whether the title bar is displayed
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar returns null for themes without an action bar, hence the check.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(this.shouldShowTitle());
        }

        animationView = (AnimationGLSurfaceView) findViewById(R.id.animation);

        // Track the app is running
        Tracking.trackActivityStart(this);

        // AB Testing
        ABTesting.INSTANCE.onStart(this);
    }

    /**
     * App.getInstance().loadLocale() runs on every resume, not just at creation. Screen tracking
     * is skipped for subclasses whose isTrackedScreen returns false.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Track that this screen was accessed
        screenName = getSimpleScreenName();
        Tracking.trackIntentEvent(this);
        App.logMemoryUsage(getClass().getSimpleName());
        App.getInstance().loadLocale();

        if(isTrackedScreen()) {
            Tracking.trackActivityScreen(this);
        }

        // AB Testing
        ABTesting.INSTANCE.onResume(this);

        // animationView receives onResume and onPause calls matched to the activity's own, and
        // only when onStart found one.
        if (this.animationView != null) {
            animationView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // AB Testing
        ABTesting.INSTANCE.onPause(this);

        if (this.animationView != null) {
            animationView.onPause();
        }
    }

    /**
     * Tracking and A/B testing get the stop event, the animation view reference is dropped until
     * onStart finds it again, and RequestManager is asked to cancel everything under this
     * activity's request tag.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Track the app is stopping (including user navigating to other apps)
        Tracking.trackActivityStop(this);

        // AB Testing
        ABTesting.INSTANCE.onStop(this);

        // Reset the Animation
        this.animationView = null;

        // getRequestTag can be overridden; a null tag skips cancellation entirely.
        if (this.getRequestTag() != null) {
            RequestManager.cancelAll(this.getRequestTag());
        }
    }

    /**
     * destroyed flips after super.onDestroy and stays true; the view release then walks from the
     * content root.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;

        // Clear the remaining Drawable Callbacks
        Utils.releaseViewById(this, android.R.id.content);
    }

    /**
     * With the default menuResource of -1, inflateMenu adds nothing, so items appear here only for
     * subclasses that change the static field or call inflateMenu themselves with a real resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return inflateMenu(menu, menuResource);
    }

    public void sendDishAction(Dish.Action action, Dish dish) {
        if (this.animationView != null) {
          App.getInstance().updateAnimation(this.animationView, action, dish);
        }
    }

    /**
     * Stores the menu for later progress updates in setMenuItemProgress, then inflates nothing
     * when given the -1 marker. Otherwise, in limited mode or when no user is signed in,
     * R.menu.refresh is inflated instead of the requested resource. Example: a call with
     * R.menu.camera while signed out inflates R.menu.refresh.
     */
    public boolean inflateMenu(Menu menu, int menuResource) {
        this.menu = menu;

        if (menuResource != BaseActivity.menuResource) {
            if (App.limitedMode || !ApiClient.INSTANCE.isSignedIn()) {
                getMenuInflater().inflate(R.menu.refresh, menu);
            }
            else {
                getMenuInflater().inflate(menuResource, menu);
            }
        }

        // Returns the framework's answer, which decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    public MenuItem addDoneItem(Menu menu) {
        return addMultiItemWithIcon(menu, R.string.done, R.drawable.ic_action_accept);
    }

    /**
     * Passes -1, so no icon is set.
     */
    public MenuItem addMultiItem(Menu menu, int titleResource) {
        return addMultiItemWithIcon(menu, titleResource, -1);
    }

    public MenuItem addMultiItemWithIcon(Menu menu, int titleResource, int iconResource) {
        return this.addMultiItemWithTitle(menu, this.getString(titleResource), iconResource);
    }

    /**
     * Selecting the returned item reaches onOptionsItemSelected as R.id.menu_multi and is passed
     * to onMultiButtonSelected. An iconResource of -1 keeps whatever icon the menu resource
     * declares.
     */
    public MenuItem addMultiItemWithTitle(Menu menu, String title, int iconResource) {
        getMenuInflater().inflate(R.menu.multibutton, menu);

        MenuItem item = menu.findItem(R.id.menu_multi);
        if (item != null) {
            item.setTitle(title);

            if (iconResource != -1) {
                item.setIcon(iconResource);
            }
        }

        return item;
    }

    /**
     * The photo-collection upload entry stays visible only when App.simOperatorName equals one
     * specific operator name, ignoring case; on every other SIM it is hidden. Returns the parent
     * upload item, whose selection clears the pending hand-over values in onOptionsItemSelected.
     */
    public MenuItem inflateCameraMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.camera, menu);

        if (!App.simOperatorName.equalsIgnoreCase("ntt docomo")) {
            MenuItem uploadPhotocollectionItem = menu.findItem(R.id.menu_upload_photocollection);
            if (uploadPhotocollectionItem != null) {
                uploadPhotocollectionItem.setVisible(false);
            }
        }

        return menu.findItem(R.id.menu_upload);
    }

    protected boolean isTrackedScreen() {
        return true;
    }

    protected void setupDefaultPullToRefresh() {
        setupPullToRefresh(R.id.ptr_layout);
    }

    /**
     * Overwrites pullRefreshLayout even when the lookup fails, so a missing id leaves
     * showRefreshing and hideRefreshing driving only the menu item.
     */
    protected void setupPullToRefresh(int id) {
        pullRefreshLayout = (PullToRefreshLayout) findViewById(id);
        if (pullRefreshLayout != null) {

            Logger2.logDebug(screenName, "Enabled PullToRefresh for " + (screenName));

            // Set up the PullToRefresh functionality
            uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(this)
               // Mark All Children as pullable
               .allChildrenArePullable()
               // Set the pull-to-refresh options
               .options(App.createPullToRefreshOptions().build())
               // Set the OnRefreshListener
               .listener(new ActionBarRefreshListener(this))
               // Finally commit the setup to our PullToRefreshLayout
               .setup(pullRefreshLayout);
        }
    }

    public void setMenuRefreshing(boolean state) {
        setMenuItemProgress(R.id.menu_refresh, state);
    }

    /**
     * Swaps the item's action view for an indeterminate progress layout and back. Before
     * inflateMenu has stored a menu, or when the menu lacks the id, the call is silently ignored.
     */
    public void setMenuItemProgress(final int id, final boolean state) {
        if (menu != null) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                if (state) {
                    // If it's set to refreshing start the animation
                    android.support.v4.view.MenuItemCompat.setActionView(item, R.layout.action_indeterminate_progress);
                }
                else {
                    // If it's set to not refreshing stop the animation
                    android.support.v4.view.MenuItemCompat.setActionView(item, (View) null);
                }
            }
        }
    }

    public void showRefreshing() {
        setMenuRefreshing(true);
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Goes through hideRefreshingDelayed with zero delay, so the menu item is reset on a later
     * pass of the calling thread's looper, after the pull layout has already been told the refresh
     * is complete.
     */
    public void hideRefreshing() {
        hideRefreshingDelayed(0);
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setRefreshComplete();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, normally the UI thread; delay is in milliseconds.
     */
    public void hideRefreshingDelayed(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMenuRefreshing(false);
            }
        }, delay);
    }

    public WebPageListener createRefreshListener() {
        return new PageLoadListener(this);
    }

    protected String getSimpleScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * Defaults to the simple class name; the help screen receives it as its TAG extra.
     */
    protected String getTrackingTag() {
        return getSimpleScreenName();
    }

    /**
     * Handles the shared menu ids and returns false for anything else, so subclasses can check
     * super's result and deal with their own ids. Camera, gallery and photo-collection entries all
     * start Cooking, each with a different CAPTURE_MODE extra; SINGLE_TOP with REORDER_TO_FRONT
     * reuses a running Cooking instance instead of stacking a new one.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // The home button goes through navigateUp only for subclasses that opt in through
            // hasCustomUpAction; otherwise it acts like Back, which honours isBackAllowed.
            case android.R.id.home:
                // Handle up navigation
                if (hasCustomUpAction()) {
                    navigateUp();
                }
                else {
                    onBackPressed();
                }
                handled = true;
                break;

            // Reset the pending upload data
            case R.id.menu_upload:
                App.handedOverCuisines = "";
                App.handOverKind = "";
                App.handOverValue = "";
                App.handedOverRecipe = "";
                handled = true;
                break;

            // Menu item handlers
            case R.id.menu_upload_camera:
                Intent intentCamera = new Intent(this, Cooking.class);
                intentCamera.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "SNAP");
                intentCamera.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentCamera);
                handled = true;
                break;

            case R.id.menu_upload_gallery:
                Intent intentGallery = new Intent(this, Cooking.class);
                intentGallery.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "GALLERY");
                intentGallery.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentGallery);
                handled = true;
                break;

            case R.id.menu_upload_photocollection:
                Intent intentPhotoCollection = new Intent(this, Cooking.class);
                intentPhotoCollection.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "DOCOMO");
                intentPhotoCollection.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentPhotoCollection);
                handled = true;
                break;

            case R.id.menu_upload_edit:
                startActivity(new Intent(this, Upload.class));
                handled = true;
                break;

            // Open the Help screen
            case R.id.menu_help:
                // Use the locale to decide if Japanese or English link is opened
                final Resources system = getResources();
                // Reads the device-wide configuration through Resources.getSystem(), not
                // getResources(), so the check follows the device locale. Only an exact ja_JP
                // match adds the "/ja" suffix; plain ja, or ja_JP with a variant, gets the default
                // page.
                final android.content.res.Configuration configuration = Resources.getSystem().getConfiguration();
                final String japaneseHelpLink = "/ja";
                final String extra = "ja_JP".equals(configuration.locale.toString()) ? japaneseHelpLink : "";

                final Intent intent = new Intent(this, Browser.class);
                intent.putExtra("com.peltanix.snapdish.TITLE", getString(R.string.menu_help));
                intent.putExtra("com.peltanix.snapdish.TAG", getTrackingTag());
                intent.putExtra("com.peltanix.snapdish.OPEN_LINKS_INTERNALLY", true);
                intent.setData(Uri.parse("https://helpdesk.example/hc" + extra));
                startActivity(intent);
                handled = true;
                break;

            // Navigate to the Root activity
            case R.id.menu_home:
                // CLEAR_TOP with SINGLE_TOP returns to an existing Root instance, finishing the
                // activities above it, and delivers the intent to that instance.
                Intent intentHomepage = new Intent(this, Root.class);
                intentHomepage.putExtra("com.peltanix.snapdish.OPTION", 0);
                intentHomepage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentHomepage);
                handled = true;
                break;

            // Start a manual refresh
            case R.id.menu_refresh:
                // The subclass hook's result becomes the return value, so the default false leaves
                // the event to fragments, whose own onOptionsItemSelected handle
                // R.id.menu_refresh.
                handled = this.onRefreshRequested();
                break;

            // Open the settings screen
            case R.id.menu_settings:
                Intent intentSettings = new Intent(this, Settings.class);
                // CLEAR_TOP without SINGLE_TOP finishes an existing Settings instance and creates
                // a new one.
                intentSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentSettings);
                handled = true;
                break;

            // Custom Multi Button
            case R.id.menu_multi:
                handled = this.onMultiButtonSelected();
                break;

            default:
                break;
        }

        return handled;
    }

    public boolean onRefreshRequested() { return false; }

    public boolean onMultiButtonSelected() { return false; }

    /**
     * Back finishes the activity only when isBackAllowed permits; otherwise the press is
     * swallowed, because the platform's default handling is never called.
     */
    @Override
    public void onBackPressed() {
        if (isBackAllowed()) {
            finish();
        }
    }

    /**
     * Does nothing by default; subclasses that set this activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }

    public boolean isBackAllowed() {
        return true;
    }

    protected boolean hasCustomUpAction() {
        return false;
    }

    /**
     * Also gated by isBackAllowed. If this activity runs in another app's task, a fresh task is
     * built with the parent chain as its back stack; otherwise NavUtils returns to the parent
     * within the current task.
     */
    public void navigateUp() {
        if (isBackAllowed()) {
            Intent upIntent = getParentIntent();
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                NavUtils.navigateUpTo(this, upIntent);
            }
        }
    }

    /**
     * Overridable; the default reads the parent activity declared in the manifest.
     */
    protected Intent getParentIntent() {
        return NavUtils.getParentActivityIntent(this);
    }

    public Object getRequestTag() {
        return Utils.getRequestTag(this);
    }

    /**
     * Routes resource titles through setActionBarTitle, so the support action bar's title and icon
     * are updated together.
     */
    @Override
    public void setTitle(int titleId) {
        setActionBarTitle(getString(titleId));
    }

    /**
     * A non-null title pairs with the camera logo, while null shows the plain logo with an empty
     * title. Example: setActionBarTitle("") gives the camera logo and a blank title, unlike
     * setActionBarTitle(null).
     */
    public void setActionBarTitle(String title) {
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            if (title != null) {
                actionBar.setIcon(R.drawable.logo_camera);
                actionBar.setTitle(title);
            }
            else {
                actionBar.setIcon(R.drawable.logo);
                actionBar.setTitle("");
            }
        }
    }

    /**
     * Callers should return right after a redirect, since finish() only schedules the close and
     * the rest of their code keeps running.
     */
    public void redirectIfNotSignedIn() {
        if (!ApiClient.INSTANCE.isSignedIn()) {
            // Send user to the welcome activity
            startActivity(new Intent(this, Welcome.class));
            // Show a warning to the user in form of a Toast
            Toast.makeText(this, getString(R.string.error_login_first), Toast.LENGTH_LONG).show();
            // Close the current activity
            finish();
        }
    }

    public boolean shouldShowTitle() {
        return true;
    }

    /**
     * Reports the missing intent extra through the stack trace and Tracking, then finishes with
     * RESULT_CANCELED so a caller waiting in onActivityResult sees a cancel. Like
     * redirectIfNotSignedIn, the caller should stop its own setup after calling it.
     */
    protected void failMissingParameter(String paramName) {
        Throwable e = new Throwable("Parameter [" + paramName + "] was not passed via intent.");
        e.printStackTrace();
        Tracking.logException(e);
        Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
