/*
 * Holds process-wide state for the app in static fields (session values, display metrics, local
 * store, cached identifiers) and runs startup in onCreate, which sets the singleton before
 * initialize uses it. Session values move between the static fields and the "SnapDishSessions"
 * preferences file: loadSession reads them, saveSession writes them, signIn fills them from a
 * signed-in user, and signOut wipes the stored copies along with caches, the database and social
 * credentials. Other helpers cover screen and memory checks, launching the per-service connection
 * screens, picking the reaction animation for a dish, and restarting the process through a
 * scheduled alarm.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.peltanix.snapdish.animation.AbstractDrawer;
import com.peltanix.snapdish.animation.AnimationGLSurfaceView;
import com.peltanix.snapdish.animation.ChristmasDrawer;
import com.peltanix.snapdish.animation.ColorfulHeartDrawer;
import com.peltanix.snapdish.animation.DancingHeartDrawer;
import com.peltanix.snapdish.animation.HalloweenDrawer;
import com.peltanix.snapdish.animation.HeartDrawer;
import com.peltanix.snapdish.animation.SakuraDrawer;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.OkHttpStack;
import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.connection.ConnectionAu;
import com.peltanix.snapdish.connection.ConnectionDocomo;
import com.peltanix.snapdish.connection.ConnectionEvernote;
import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.connection.ConnectionFlickr;
import com.peltanix.snapdish.connection.ConnectionFoursquare;
import com.peltanix.snapdish.connection.ConnectionMixi;
import com.peltanix.snapdish.connection.ConnectionRecipeblog;
import com.peltanix.snapdish.connection.ConnectionRenren;
import com.peltanix.snapdish.connection.ConnectionTumblr;
import com.peltanix.snapdish.connection.ConnectionTwitter;
import com.peltanix.snapdish.libs.ABTesting;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.libs.EvernoteConfig;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.LocalStore;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.TooltipHelper;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Dish;

import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.facebook.FacebookOpenGraph;
import com.peltanix.snapdish.ui.SmoothProgressHeaderTransformer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class App extends Application implements EvernoteConfig {

    /**
     * The serial stories' caption, which PromotionsRequest keeps from the discover reply
     * ("serial_caption") for the section title.
     */
    public static String pendingAction = "";

    /**
     * Find out heap memory shortage.
     *
     * @return true if there is a heap memory shortage, false otherwise.
     */
    public static boolean isHeapExhausted() {
        /* current total / max total */
        float heapRatio = (float) Runtime.getRuntime().totalMemory() / (float) Runtime.getRuntime().maxMemory();
        // The ratio compares heap already claimed from the system (totalMemory) with the largest
        // heap allowed (maxMemory), not bytes in use; for example 180 MB of 192 MB gives 0.9375,
        // which is above 0.85, so the method reports exhaustion.
        float threshold = 0.85f;

        /* check for memory shortage */
        Logger2.logInfo(
                logTag,
                "Check for heap exhaustion (" + (heapRatio > threshold) + "). "
                        + "Current heap fill ratio is " + heapRatio
                        + " with threshold being " + threshold
        );

        return (heapRatio > threshold);
    }

    /**
     * Convert dp to pixels that can use in code dynamically.
     *
     * @param dps Length to be converted to pixels.
     * @return Length as pixel.
     */
    public static int dpToPx(int dps) {
        // Rounds down, so with a density of 1.5 a length of 15 dp gives 22.5 and then 22 px.
        return (int) Math.floor(dps * App.displayMetrics.density);
    }

    /**
     * Memory class of this device, read once and cached.
     * Devices with a memory class of 24 or less count as low memory devices.
     */
    public static int memoryClass = -1;

    /**
     * For example a memory class of 24 gives true and 32 gives false.
     */
    public static boolean isLowMemoryDevice() {
        return (getMemoryClass() <= 24);
    }

    /**
     * The value -1 marks "not read yet", so the system service is queried once and later calls
     * return the cached value; this needs getInstance to be set, which happens in onCreate.
     */
    public static int getMemoryClass() {
        if (memoryClass != -1) {
            return memoryClass;
        }
        memoryClass = ((ActivityManager)App.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        return memoryClass;
    }

    /**
     * One listener object is shared by every view that uses it, so it must not hold per-view
     * state.
     */
    public static final View.OnClickListener defaultClickListener = new UserProfileClickListener();

    /**
     * Both badge counters are restored by loadSession and written by saveSession under "badge" and
     * "badge_news".
     */
    public static int badge;
    public static int badgeNews;
    public static String cover;

    /**
     * Set in the static initializer, so it is ready before any static method of this class logs
     * with it.
     */
    public static final String logTag;
    static {
        /*
         * creating log tag from using class name.
         */
        logTag = App.class.getSimpleName();
    }

    /**
     * Each known service name opens its own connection screen with its own request code from 900
     * to 911, which callers match in onActivityResult; an unknown name starts nothing, and a null
     * name throws because equals is called on it.
     */
    public static void startConnectionActivity(Activity parent, String service) {
        if (service.equals("facebook")) {
            Logger2.logInfo(logTag, "If you want to request any permissions other than PUBLIC_PROFILE for facebook, please construct an intent manually.");
            // The Facebook screen is started with a bare intent, so it asks only for the default
            // public profile permission.
            parent.startActivityForResult(new Intent(parent, ConnectionFacebook.class), 903);
        }
        else if (service.equals("twitter"))
            parent.startActivityForResult(new Intent(parent,ConnectionTwitter.class), 910);
        else if (service.equals("foursquare"))
            parent.startActivityForResult(new Intent(parent,ConnectionFoursquare.class), 905);
        else if (service.equals("tumblr"))
            parent.startActivityForResult(new Intent(parent,ConnectionTumblr.class), 911);
        else if (service.equals("flickr"))
            parent.startActivityForResult(new Intent(parent,ConnectionFlickr.class), 904);
        else if (service.equals("au"))
            parent.startActivityForResult(new Intent(parent,ConnectionAu.class), 900);
        else if (service.equals("mixi"))
            parent.startActivityForResult(new Intent(parent,ConnectionMixi.class), 906);
        else if (service.equals("renren"))
            parent.startActivityForResult(new Intent(parent,ConnectionRenren.class), 908);
        else if (service.equals("blog"))
            parent.startActivityForResult(new Intent(parent,Blogs.class), 901);
        else if (service.equals("rcpblg"))
            parent.startActivityForResult(new Intent(parent,ConnectionRecipeblog.class), 907);
        else if (service.equals("docomo"))
            parent.startActivityForResult(new Intent(parent,ConnectionDocomo.class), 902);
        else if (service.equals("evernote"))
            parent.startActivityForResult(new Intent(parent,ConnectionEvernote.class), 909);
    }

    /**
     * Assigned in onCreate; static helpers that call getInstance before then would get null.
     */
    private static App instance;

    /**
     * Get instance of this class for pulling out objects in application context.
     *
     * @return instance of this class.
     */
    public static App getInstance() {
        return instance;
    }

    /**
     * Cached identifier, rebuilt by getGuid whenever it does not match App.userId.
     */
    private static Guid guid;
    public static Guid getGuid() {
        // A Guid is rebuilt when it does not hold the current userId, for example when it was
        // created before userId was known or for a member who has signed out since.
        if (guid == null || guid.getOid() == null || !guid.getOid().equals(App.userId)) {
            guid = new Guid(App.userId);
        }
        return guid;
    }

    /**
     * Get screen specific display metrics.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Read from the actionbar_height dimension during initialize and subtracted in
     * getContentHeight.
     */
    public static int actionBarHeight;

    public static int getScreenWidth() {
        return App.displayMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return App.displayMetrics.heightPixels;
    }

    /**
     * For example a 1920 px screen with a 112 px action bar leaves 1808 px for content.
     */
    public static int getContentHeight() {
        return getScreenHeight() - actionBarHeight;
    }

    /**
     * Each field falls back to a default when its key is absent, so a fresh install gets empty
     * credentials, currency 0, hideSns 1 and both save flags on.
     */
    public static void loadSession() {
        SharedPreferences session = getInstance().getSharedPreferences("SnapDishSessions", Context.MODE_PRIVATE);
        // Takes the raw locale language here; loadLocale later maps variants such as zh with CN to
        // zh-Hans.
        language = Locale.getDefault().getLanguage();
        country  = Locale.getDefault().getCountry();
        userId   = session.getString("user_id", "");
        fullName     = session.getString("full_name", "");
        screenName     = session.getString("screen_name", "");
        currency = session.getInt("currency", 0);
        hideSns = session.getInt("hdsns", 1);
        apiKey   = session.getString("api_key", "");
        apiSecret = session.getString("api_secret", "");
        review = session.getBoolean("review", false);
        // Country must be read above first, because the default region is the country code in
        // upper case, such as "JP".
        region   = session.getString("region", App.country.toUpperCase());
        saveOriginal   = session.getBoolean("save_original", true);
        saveProcessed   = session.getBoolean("save_processed", true);
        signup   = session.getBoolean("signup", false);
        badge    = session.getInt("badge", 0);
        badgeNews    = session.getInt("badge_news", 0);
        cover    = session.getString("cover", "");
    }

    /**
     * Writes the same keys loadSession reads; the Integer and Boolean fields are unboxed here, so
     * loadSession or signIn must have filled them first or a null field throws.
     */
    public static void saveSession() {
        SharedPreferences.Editor editor = getSessionEditor();
        editor.putString("user_id",     App.userId);
        editor.putString("screen_name", App.screenName);
        editor.putString("full_name", App.fullName);
        editor.putInt("currency", App.currency);
        editor.putInt("hdsns", hideSns);
        editor.putString("api_key",     App.apiKey);
        editor.putString("api_secret",  App.apiSecret);
        editor.putBoolean("review",  App.review);
        editor.putString("region",      App.region);
        editor.putBoolean("save_original",      App.saveOriginal);
        editor.putBoolean("save_processed",      App.saveProcessed);
        editor.putBoolean("signup",      App.signup);
        editor.putInt("badge",      App.badge);
        editor.putInt("badge_news",      App.badgeNews);
        editor.putString("cover", App.cover);
        // commit writes synchronously, so the values are on disk before the method returns.
        editor.commit();
    }

    /**
     * Callers must call commit or apply on the returned editor, or their change is lost.
     */
    public static SharedPreferences.Editor getSessionEditor() {
        return App.getInstance().getSharedPreferences("SnapDishSessions", Context.MODE_PRIVATE).edit();
    }

    /**
     * A null active network means no connection at all; any exception from the service lookup is
     * also treated as offline.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // Only the CONNECTED state counts, so a network that is still connecting returns
            // false.
            if (networkInfo == null) {
                return false;
            }
            return (networkInfo.getState() == NetworkInfo.State.CONNECTED);
        } catch (Exception et) {
            return false;
        }
    }

    /* pull to refresh options with the app's refresh header. */
    public static uk.co.senab.actionbarpulltorefresh.library.Options.Builder createPullToRefreshOptions() {
        // Returns the builder rather than built options, so callers can add more settings;
        // scrollDistance 0.3 is the fraction of the view height the user must pull to trigger a
        // refresh.
        return uk.co.senab.actionbarpulltorefresh.library.Options.create()
                .headerTransformer(new SmoothProgressHeaderTransformer())
                .headerLayout(R.layout.refresh_header)
                .scrollDistance(0.3f)
                .minimize(0);
    }

    /**
     * The info argument is used as the log tag, letting callers mark where the sample was taken.
     */
    public static void logMemoryUsage(final String info) {
        Runtime runtime = Runtime.getRuntime();
        // All four values are in KB; used is total minus free, for example 65536 total and 20480
        // free gives 45056 used.
        Logger2.logDebug(
                info,
                String.format(
                        "### MemoryUsage : " +
                        "total/free/used/max = %6d/%6d/%6d/%6d [KB]",
                        (int) (runtime.totalMemory() / 1024),
                        (int) (runtime.freeMemory() / 1024),
                        (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024),
                        (int) (runtime.maxMemory() / 1024)));
    }

    /**
     * Created and opened in initialize and closed in onTerminate.
     */
    public static LocalStore storageManager;
    public static String handedOverCuisines;
    public static String handedOverRecipe;
    /**
     * Restored by loadSession, set by signIn, and compared against the cached guid in getGuid.
     */
    public static String userId;
    public static String fullName;
    public static String screenName;
    /**
     * signIn sets 1 for language "ja", 4 for "ko" and 0 otherwise.
     */
    public static Integer currency;
    public static Integer hideSns;
    public static String apiKey;
    public static String apiSecret;
    public static String language;
    public static String country;
    public static String region;
    public static Boolean review;
    public static Boolean saveOriginal;
    public static Boolean saveProcessed;
    public static Boolean signup;

    public static String simOperatorName;
    public static String simCountry;
    public static String handOverValue;
    public static String handOverKind;

    /**
     * Set only by signIn, so after a cold start with a stored session it stays null while userId
     * is restored.
     */
    public static User currentUser;

    /**
     * In limited mode screens offer only the refresh menu, as they do when signed out. Off unless
     * set.
     */
    public static boolean limitedMode;

    /**
     * Each campaign id is a boolean key in "viewedCampaigns"; the write happens only the first
     * time, so repeat views cost no disk commit.
     */
    public static void markCampaignViewed(String id) {
        Context ctx = App.getInstance();
        SharedPreferences session = ctx.getSharedPreferences("viewedCampaigns", Context.MODE_PRIVATE);
        // Absent ids read as false, which marks them unseen.
        if (session.getBoolean(id, false) == false) {
            session.edit().putBoolean(id, true).commit();
        }
    }

    /**
     * Stops push registration, asks the server to drop the cloud messaging token, then removes
     * cached files, stored dishes, users and follow events, preference files and every social and
     * blog credential. This method resets no static field, so values such as App.userId stay in
     * memory; only their stored copies are cleared. It returns true even when a blog entry fails.
     */
    public static boolean signOut() {
        Context ctx = App.getInstance();

        // Push sync is turned off before the unregister request is sent.
        GCMIntentService.syncRegistration(false);

        /* unregisters cloud messaging system. */
        ApiClient.INSTANCE.unregisterCloudMessaging(
                null,
                new GcmUnregisterListener(),
                new SignOutListener()
        );

        /* clears cache. */
        FileUtils.clearCache();

        /* clears local database */
        App.storageManager.clearDishes();
        App.storageManager.clearUsers();
        App.storageManager.clearFollowEvents();
        ImageManager.cleanUp();

        /* clears preferences */
        SharedPreferences sessions = ctx.getSharedPreferences("SnapDishSessions", Context.MODE_PRIVATE);
        // Clearing the session file removes user id and API keys, so the next loadSession starts
        // signed out.
        sessions.edit().clear().commit();
        ctx.getSharedPreferences("emailHistory", Context.MODE_PRIVATE).edit().clear().commit();
        ctx.getSharedPreferences("withHistory", Context.MODE_PRIVATE).edit().clear().commit();
        ctx.getSharedPreferences("blogshare", Context.MODE_PRIVATE).edit().clear().commit();
        ctx.getSharedPreferences("upload_backup", Context.MODE_PRIVATE).edit().clear().commit();
        ctx.getSharedPreferences("contactLists", Context.MODE_PRIVATE).edit().clear().commit();
        ctx.getSharedPreferences("viewedCampaigns", Context.MODE_PRIVATE).edit().clear().commit();

        /* clears onboarding history. */
        TooltipHelper.resetTooltips(ctx);

        /* clears all social service's credentials. */
        for (SocialService social : SocialService.values()) {
            // Every service's stored account is cleared; Facebook also needs its SDK login manager
            // to log out, since it keeps its own session.
            new SocialAccount(social).clear();
            if (social.equals(SocialService.FACEBOOK)) {
                LoginManager.getInstance().logOut();
            }
        }

        /* clears blog service credentials. */
        final String[] blogs = App.getInstance().getResources().getStringArray(R.array.blog);
        // Each entry of the blog array is a JSON string whose "key" names a preferences file
        // holding that blog's credentials.
        for (String blogStr: blogs) {
            try {
                JSONObject blog = new JSONObject(blogStr);
                App.getInstance().
                        getSharedPreferences(blog.getString("key"), Context.MODE_PRIVATE)
                        .edit().clear().commit();
                Logger2.logDebug(logTag, "clear " + blog.getString("key"));
            } catch (Exception e) {
                // A bad entry is logged and skipped, and the loop goes on to clear the other
                // blogs.
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
        return true;
    }

    /**
     * The negative button has no listener, so choosing it only closes the dialog; the positive
     * button hands the parent activity to ExitDialogListener.
     */
    public static void showExitDialog(final Activity parent) {
        /* shows confirm dialog before exiting awesome application :D */
        new AlertDialog.Builder(parent)
                .setTitle(R.string.app_name)
                .setIcon(R.drawable.ic_launcher)
                .setMessage(R.string.confirm_app_exit)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, new ExitDialogListener(parent))
                .setNegativeButton(R.string.no, null)
                .create()
                .show();
    }

    /**
     * Finishes the parent after starting the next screen, so Back does not return to it.
     */
    public static void navigateToStart(Activity parent) {

        /* send registration to GCM service. */
        if (ApiClient.INSTANCE.isSignedIn())
            GCMIntentService.syncRegistration(true);

        Intent redirect;
        // A user who just signed up goes to the contacts list first instead of the main screen.
        if (App.signup)
            redirect = new Intent(parent, ContactsUserListActivity.class);
        else {
            /* determines whether open graph config should be loaded. */
            if (FacebookOpenGraph.isOpenGraphEnabled()) {
                ApiClient.INSTANCE.getOpenGraphStatus(
                        null,
                        new FacebookOpenGraphListener(),
                        new ErrorLogListener()
                );
            }
            // Option 0 and CLEAR_TOP bring an existing Root to the front and drop activities above
            // it, instead of stacking a second copy.
            redirect = new Intent(parent, Root.class);
            redirect.putExtra("com.peltanix.snapdish.OPTION", 0);
            redirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        parent.startActivity(redirect);
        parent.finish();
    }

    /**
     * Fills the session fields from the user, signs the API client in, chooses a currency by
     * language, saves the session, syncs push registration and stores each social connection. Any
     * exception, such as missing API credentials, is logged and gives false; fields set before the
     * failure keep their new values.
     */
    public static boolean signIn(final AppUser appUser) {

        try {

            /* saves user data. */
            App.currentUser = appUser;
            App.userId = appUser.getId();
            App.screenName = appUser.getAccountName();
            App.fullName   = appUser.getFullName();
            App.apiKey = appUser.getApiCredentials().getKey();
            App.apiSecret = appUser.getApiCredentials().getSecret();

            /* signs in. */
            ApiClient.INSTANCE.signIn(App.apiKey, App.apiSecret);

            /* preference */
            App.hideSns = appUser.isHideSns() ? 1 : 0;
            // The language is compared exactly, so a mapped value such as "zh-Hans" falls through
            // to currency 0.
            if (App.language.equals("ja")) {
                App.currency = 1;
            }
            else if (App.language.equals("ko")) {
                App.currency = 4;
            }
            else {
                App.currency = 0;
            }

            /* saves session. */
            App.saveSession();

            /* sync gcm registration info. */
            GCMIntentService.syncCloudRegistration(true, true);

            /* saves connection info of each social service. */
            for (SocialAccount account : appUser.getConnectionInfos()) {
                account.save();
            }

            /* logs */
            Logger2.logDebug(logTag, "logged in user "+ App.userId +" / "+ App.screenName);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
        // Reached only when the try block threw.
        return false;
    }

    /**
     * Only a YUMMY action with a dish can get a seasonal drawer; the tag lists used here are
     * loaded in initialize, so this must run after startup.
     */
    public void updateAnimation(final AnimationGLSurfaceView animationView, final Dish.Action type, final Dish dish) {
        if (animationView == null)
            return;

        AbstractDrawer drawer = null;

        /* checks for animation drawer. */
        switch (type) {
            // Other action types skip the tag checks and end with the plain heart unless the user
            // check below applies.
            case YUMMY:
            {
                if (dish == null)
                    break;

                // The first tag that matches decides; within one tag sakura wins over halloween,
                // and halloween over christmas.
                for (String tag : dish.getTags()) {
                    if (sakuraTags.contains(tag)) {
                        drawer = new SakuraDrawer();
                        break;
                    }

                    if (halloweenTags.contains(tag)) {
                        drawer = new HalloweenDrawer();
                        break;
                    }

                    if (christmasTags.contains(tag)) {
                        drawer = new ChristmasDrawer();
                        break;
                    }

                    /* random */
                    int random = (int) (Math.random() * 100);
                    // Each tag with no seasonal match has a 1 in 100 chance to pick the colorful
                    // heart, so a dish with three unmatched tags gets about three tries.
                    if (random == 50) {
                        drawer = new ColorfulHeartDrawer();
                        break;
                    }
                }
                break;
            }
        }

        // Marks the user override so the code below always replaces the drawer instead of adding
        // to a running one.
        boolean dancingHeart = false;
        if (dish != null && dish.getUser() != null) {

            /* dancing heart for dishes of one specific user. */
            if ("5111fe1ca060bd6ec157f31f".equals(dish.getUser().getId())) {
                drawer = new DancingHeartDrawer();
                dancingHeart = true;
            }
        }

        /* general animation. */
        if (drawer == null) {
            drawer = new HeartDrawer();
        }

        /* determines wheter the same heart should run. */
        if (dancingHeart == false && animationView.isAnimating()) {
            // While an animation runs, the new one is added to the current drawer so both play.
            animationView.getDrawer().addAnimations(drawer);
        }
        else {
            // Otherwise the new drawer replaces the old one and the view starts over.
            animationView.setDrawer(drawer);
            animationView.start();
        }
    }

    /**
     * Wraps the screen to reopen in an intent for Main with the RESTART action, carrying the delay
     * and the target intent serialized as a URI in its data. The parent is finished after the
     * launch.
     */
    public static void scheduleRestart(Activity parent, Intent restart, int delayMillis) {
        restart.putExtra("com.peltanix.snapdish.RESTART", true);
        Intent invokeRestart = null;
        invokeRestart = new Intent(parent, com.peltanix.snapdish.Main.class);
        invokeRestart.setAction("com.peltanix.snapdish.RESTART");
        invokeRestart.putExtra("com.peltanix.snapdish.RESTART_DELAY", delayMillis);
        // The intent: scheme keeps component, action and extras, including the RESTART flag added
        // above, so restartProcess can rebuild it with Intent.parseUri.
        invokeRestart.setData(Uri.parse(restart.toUri(Intent.URI_INTENT_SCHEME)));
        // CLEAR_TASK with NEW_TASK removes every activity of the task before Main opens.
        invokeRestart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        parent.startActivity(invokeRestart);
        parent.finish();
    }

    /**
     * Expects an intent shaped like scheduleRestart's, with the target in its data and
     * RESTART_DELAY in its extras. It sets a one-shot alarm that reopens the target after the
     * delay and then kills the current process.
     */
    public static void restartProcess(Activity parent, Intent restart) {

        Intent restartIntent = null;
        restartIntent = new Intent(parent, Main.class);
        // Without data, or when parsing fails, the alarm opens Main with no extras.
        if (restart.getDataString() != null) {
            try {
                restartIntent = Intent.parseUri(restart.getDataString(), Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent intent = PendingIntent.getActivity(parent.getBaseContext(), 0, restartIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager)parent.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device; a missing delay extra
        // gives 0, so the alarm is due at once.
        mgr.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + restart.getIntExtra("com.peltanix.snapdish.RESTART_DELAY", 0),
                intent);
        // Killing the process last means the alarm opens the screen in a fresh process with all
        // static state reloaded.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Values are stored as one comma-joined string per list id and split again in getListValue.
     */
    public void putListValue(String listId, String values) {
        if (listValues == null)
            listValues = new ConcurrentHashMap<>();
        listValues.put(listId, values);
    }

    public void removeListValue(String listId) {
        if (listValues == null)
            listValues = new ConcurrentHashMap<>();
        listValues.remove(listId);
    }

    /**
     * Returns null for an unknown id; otherwise a new mutable list, so "a,b,c" gives [a, b, c] and
     * changing it does not touch the stored string.
     */
    public List<String> getListValue(String listId) {
        if (listValues == null || listValues.get(listId) == null)
            return null;

        // TextUtils.split returns an empty array for an empty string, so a stored "" gives an
        // empty list.
        return new ArrayList<>(Arrays.asList(TextUtils.split(listValues.get(listId), ",")));
    }

    /**
     * On any failure the exception is logged and both SIM fields keep their earlier values.
     */
    public static void loadSimInfo() {
        try {
            TelephonyManager manager = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorName = manager.getSimOperatorName();
            simCountry = manager.getSimCountryIso();
            Logger2.logDebug(logTag, "simOperator: "+ simOperatorName);
            Logger2.logDebug(logTag, "simCountry: "+ simCountry);
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton must be set before initialize, because the helpers it calls reach the
        // context through getInstance.
        App.instance = this;
        App.instance.initialize();
    }

    /**
     * Startup order matters: the session is loaded before anything reads App.language, App.apiKey
     * or the user agent, and the request queue is set before the API client signs in.
     */
    protected void initialize() {

        FacebookSdk.sdkInitialize(getApplicationContext());

        /* makes the device report no permanent menu key. */
        try {
            // Setting the private static flag sHasPermanentMenuKey to false makes the device
            // report no hardware menu key, so the overflow menu shows in the action bar; any
            // reflection failure is printed and startup goes on.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Basic metrics for allows all activities to use metrics. */
        App.displayMetrics = new DisplayMetrics();

        // getDimension returns pixels as a float, and the cast drops the fraction.
        App.actionBarHeight = (int) getResources().getDimension(R.dimen.actionbar_height);

        // Must run before loadSimInfo, the user agent and signIn below, which read the fields it
        // fills.
        loadSession();

        /* initialize pinterest authentication. */
        com.pinterest.pinit.PinIt.setPartnerId("YOUR_PINTEREST_APP_ID");
        com.pinterest.pinit.PinIt.setDebugMode(false);

        /* image cache and local storage. */
        ImageManager.initialize();
        // Opened once for the whole process and shared through the static field.
        App.storageManager = new LocalStore(App.getInstance());
        App.storageManager.open();

        /* gets sim info. */
        loadSimInfo();

        /* initialize tracking. */
        Tracking.initialize(this);

        /* A/B testing */
        ABTesting.INSTANCE.initialize();

        /* gets a request queue for image manager and api client. */
        RequestManager.INSTANCE.setRequestQueue(Volley.newRequestQueue(this, new OkHttpStack()));

        /* api client initialization. */
        ApiClient.setUserAgentString(App.getUserAgent());

        /* sign in on post creation. */
        ApiClient.INSTANCE.signIn(App.apiKey, App.apiSecret);

        /* start upload works. */
        startService(new Intent(this, AsynchronousUpload.class));

        /* special tags - similar to special holidays. */
        sakuraTags = Arrays.asList(getResources().getStringArray(R.array.cherry));
        // Each holiday array is kept as a list so updateAnimation can test tags with contains.
        halloweenTags = Arrays.asList(getResources().getStringArray(R.array.halloween));
        christmasTags = Arrays.asList(getResources().getStringArray(R.array.xmas));

        /* gcm registration */
        if (ApiClient.INSTANCE.isSignedIn()) {
            GCMIntentService.syncRegistration(true);
        }
    }

    /**
     * Reads the current locale again and maps some languages to variants: zh with CN gives
     * zh-Hans, other zh gives zh-Hant, pt with PT gives pt-PT, en with GB gives en-GB, and for
     * example pt with BR stays pt. App.region must be non-null, as loadSession leaves it.
     */
    public void loadLocale() {
        App.language = Locale.getDefault().getLanguage();
        App.country  = Locale.getDefault().getCountry();

        /* language variants such as zh-Hans, pt-PT and en-GB. */
        if (App.language.equals("zh")) {
            if (App.country.equals("CN"))
                App.language = "zh-Hans";
            else
                App.language = "zh-Hant";
        } else if (App.language.equals("pt")) {
            if (App.country.equals("PT"))
                App.language = "pt-PT";
        }  else if (App.language.equals("en")) {
            if (App.country.equals("GB"))
                App.language = "en-GB";
        }

        // Entries of the country array are matched by substring against the country code below.
        final String[] countryList = getResources().getStringArray(R.array.country);

        /* edit region if not set. */
        if (App.region.equals("")) {

            // Falls back to "world" when no entry contains the country code; an empty country code
            // matches the first entry, since every string contains "".
            App.region = "world";
            for (String str : Arrays.asList(countryList)) {
                if (str.contains(App.country)) {
                    App.region = str;
                    break;
                }
            }

            // Saved at once so later loadSession calls read the chosen region instead of the
            // default.
            getSessionEditor().putString("region", App.region).commit();
        }
        Logger2.logDebug(logTag, "reading lang/country info: "+App.language+" | "+App.country);
    }

    /**
     * Built once on first use, so later changes to App.language or App.country do not change it.
     */
    private static String userAgent;
    public static String getUserAgent() {
        return buildUserAgent(true);
    }

    /**
     * For example language ja and country JP give "SnapDish/4.0.1 (Android; ja-jp;
     * Build/2015100101; Market/google)"; with systemAgent the system http.agent property is
     * appended after a space.
     */
    public static String buildUserAgent(boolean systemAgent) {

        if (userAgent == null) {
            userAgent = "SnapDish/4.0.1"
                    + " (Android; "+ App.language.toLowerCase() +"-"+ App.country.toLowerCase()
                    + "; Build/2015100101"
                    + "; Market/google)";
        }

        if (systemAgent)
            return userAgent + " " + System.getProperty("http.agent");
        else
            return userAgent;

    }

    /**
     * Filled from the cherry, halloween and xmas arrays in initialize; null before that.
     */
    private List<String> sakuraTags;
    private List<String> halloweenTags;
    private List<String> christmasTags;

    /* listView status */
    private ConcurrentHashMap<String, String> listValues;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installs the secondary dex files before any other code of the app loads, so classes kept
        // there can be found on older Android versions.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so in practice the store stays
        // open until the process dies.
        App.storageManager.close();
        super.onTerminate();
    }

	public enum BridgeType {
	        NONE,
	        CUISINE,
	        RECIPE
	    }
}
