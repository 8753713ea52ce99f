/*
 * Runs a dream-service slideshow of dish photos fetched from the API. When attached to the window,
 * it reads the brightness, content and filter preferences, initializes the image loader and wires
 * up the views. When dreaming starts, it queries dishes, and DishesListener stores the list and
 * shows the first one. Each image loads into the hidden child of a ViewSwitcher, and
 * DishImageListener flips to it with a tall or wide in-animation whose end, via
 * ShowNextDishListener, loads the next dish, so the loop continues on its own. Tapping the icon
 * toggles a yummy on the server, and tapping the picture opens the dish detail and ends the dream.
 */
package com.peltanix.snapdish.daydream;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.service.dreams.DreamService;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.animation.AnimationGLSurfaceView;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.UrlFilter;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

public class DeliciousDaydream extends DreamService implements View.OnClickListener {

    private static final String logTag = DeliciousDaydream.class.getSimpleName();

    private AnimationGLSurfaceView animationView;

    /**
     * Pre-incremented by nextDish, so with three dishes the order is 1, 2, 0, 1, and a one-dish
     * list stays on 0.
     */
    private int dishIndex = 0;
    /**
     * Set by DishesListener to a non-empty list; null until the query answers.
     */
    List<Dish> dishes;
    /**
     * Null until the first showNextDish, which is why onClick ignores taps before then.
     */
    private Dish currentDish;

    ImageView icon;
    /**
     * Rebuilt by initImageLoader on each window attach and passed to every displayImage call.
     */
    public static DisplayImageOptions displayOptions;
    ViewSwitcher switcher;

    Animation wideAnimation;
    Animation tallAnimation;

    /**
     * One instance serves both the tall and the wide in-animation.
     */
    private Animation.AnimationListener animationListener = new ShowNextDishListener(this);

    private QueryType queryType;
    private UrlFilter urlFilter;

    /**
     * Counts consecutive image-load failures; DishImageListener increments it on each failure and
     * resets it to zero on success.
     */
    int loadRetries;

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        // onAttachedToWindow has already run by this point in the dream lifecycle, so queryType
        // and urlFilter are already read.
        queryDishes();
    }

    @Override
    public void onDreamingStopped() {
        Log.w(logTag, "stop dreaming");
        super.onDreamingStopped();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Must run before showNextDish calls displayImage.
        initImageLoader();

        setInteractive(true);
        setFullscreen(true);

        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // dim_light defaults to true, which gives a non-bright screen at window brightness 0.3;
        // false gives full brightness 1.
        final Boolean displayMode = pref.getBoolean("dim_light", true);
        setScreenBright(!displayMode);
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.screenBrightness = displayMode ? 0.3f : 1f;
        getWindow().setAttributes(attr);

        // valueOf throws if the stored string is not an exact constant name; when nothing is
        // stored, the default is DISHES.
        queryType = QueryType.valueOf(pref.getString("content", QueryType.DISHES.name().toUpperCase()));
        final FilterType filterType = FilterType.valueOf(pref.getString("filter", FilterType.WEEKLY.name().toUpperCase()));
        // Each FilterType maps to the UrlFilter of the same name, and default shares the WEEKLY
        // branch.
        switch(filterType) {
            case DAILY:
                urlFilter = UrlFilter.DAILY;
                break;
            case MONTHLY:
                urlFilter = UrlFilter.MONTHLY;
                break;
            default:
            case WEEKLY:
                urlFilter = UrlFilter.WEEKLY;
                break;
        }

        setContentView(R.layout.daydream);
        animationView = (AnimationGLSurfaceView) findViewById(R.id.animation);
        // Resumed here and paused in onDetachedFromWindow; the null check covers a layout without
        // this view.
        if (animationView != null) {
            animationView.onResume();
        }

        icon = (ImageView) findViewById(R.id.icon_yummy);
        icon.setOnClickListener(this);
        // Stays hidden until DishesListener receives a non-empty list.
        icon.setVisibility(View.GONE);

        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        switcher.setOnClickListener(this);

        // The layout's in-animation serves tall images and a loaded one serves wide images; both
        // carry the listener whose end triggers the next dish, so the slideshow advances only
        // after an image has animated in.
        tallAnimation = switcher.getInAnimation();
        tallAnimation.setAnimationListener(animationListener);

        wideAnimation = AnimationUtils.loadAnimation(App.getInstance(), R.anim.daydream_show_image_wide);
        wideAnimation.setAnimationListener(animationListener);
    }

    private void initImageLoader() {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .displayer(new FadeInBitmapDisplayer(200))
                .build();

        // Caps the disk cache at 10 * 1024 * 1024 = 10,485,760 bytes.
        final ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .discCacheSize(10 * 1024 * 1024)
                .defaultDisplayImageOptions(displayOptions);
        builder.denyCacheImageMultipleSizesInMemory();

        ImageLoader.getInstance().init(builder.build());
    }

    @Override
    public void onDetachedFromWindow() {
        if (animationView != null) {
            animationView.onPause();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        Log.w(logTag, "Item " + view + " clicked. ID is: " + view.getId());

        if (currentDish == null) {
            return;
        }

        switch(view.getId()) {
            case R.id.icon_yummy:
                // The tag is the dish set by showNextDish, so a tap acts on the dish on screen.
                final Dish dish = (Dish) view.getTag();
                // Flips the local flag before sending the request; only adding a yummy also plays
                // the animation and, through YummyAddListener, tracks the event.
                if (!dish.isYummied()) {
                    dish.setYummied(true);
                    ApiClient.INSTANCE.addDishYummy(null, new YummyAddListener(this, dish), new ErrorLogListener(), dish.getId());
                    App.getInstance().updateAnimation(animationView, Dish.Action.YUMMY, dish);
                }
                else {
                    dish.setYummied(false);
                    ApiClient.INSTANCE.deleteDishYummy(null, new IgnoreResponseListener<>(), new ErrorLogListener(), dish.getId());
                }
                ((ImageView)view).setImageResource(dish.isYummied() ? R.drawable.icon_yummy_act : R.drawable.icon_yummy_def);
                break;
            case R.id.switcher:
                // NEW_TASK is needed because the activity starts from a service context; the dream
                // then finishes so the detail screen shows.
                final Intent viewIntent= new Intent("android.intent.action.VIEW");
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);;
                viewIntent.setData(Uri.parse("snapdish://detail?id=" + currentDish.getId()));
                startActivity(viewIntent);
                finish();
        }
    }

    /**
     * Picks the next dish, updates the icon and starts loading its image; the switch itself waits
     * for DishImageListener.onLoadingComplete.
     */
    final void showNextDish() {
        currentDish = nextDish();
        icon.setTag(currentDish);
        icon.setImageResource(currentDish.isYummied() ? R.drawable.icon_yummy_act : R.drawable.icon_yummy_def);
        String url = ApiClient.generateUrl(ApiClient.UrlType.DISH_IMAGE, currentDish.getId(), "999");

        // load into the view that is currently hidden
        ImageView imageView = (ImageView) switcher.getChildAt(switcher.getDisplayedChild() == 0 ? 1 : 0);

        // With child 0 displayed the image goes into child 1, and the reverse, so the visible
        // picture stays until the new one is ready.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView),
                displayOptions,
                new DishImageListener(this, imageView));
    }

    private Dish nextDish() {
        // Wraps to 0 past the end; relies on dishes being non-empty.
        if (++dishIndex >= dishes.size()) {
            dishIndex = 0;
        }

        return dishes.get(dishIndex);
    }

    private void queryDishes() {

        // Signed-out users always get daily dishes, whatever the content setting.
        if (!ApiClient.INSTANCE.isSignedIn()) {
            ApiClient.INSTANCE.getDailyDishes(this, createDishesCallback(), createErrorCallback(), 10);
            return;
        }

        // FEED ignores urlFilter; TAG has no case and falls to the daily query.
        switch(queryType) {
            case RECIPES:
                ApiClient.INSTANCE.getDishes(this, createDishesCallback(), createErrorCallback(), false, ApiClient.DishResultsType.POPULAR_RECIPES, null, new UrlFilter[] { urlFilter }, null, null, null);
                break;
            case DISHES:
                ApiClient.INSTANCE.getDishes(this, createDishesCallback(), createErrorCallback(), false, ApiClient.DishResultsType.POPULAR, null, new UrlFilter[] { urlFilter }, null, null, null);
                break;
            case FEED:
                ApiClient.INSTANCE.getDishes(this, createDishesCallback(), createErrorCallback(), false, ApiClient.DishResultsType.STREAM, null, null, null, null, null);
                break;
            default:
                ApiClient.INSTANCE.getDailyDishes(this, createDishesCallback(), createErrorCallback(), 10);
        }
    }

    /**
     * Each query gets fresh listeners bound to this dream.
     */
    private Response.Listener<List<Dish>> createDishesCallback() {
        return new DishesListener(this);
    }

    private ErrorLogListener createErrorCallback() {
        return new DishErrorListener(this);
    }

    enum FilterType {
        DAILY,
        WEEKLY,
        MONTHLY
    }

    /**
     * The stored "content" string is matched against these names, so they must equal those
     * preference values.
     */
    enum QueryType {
        DISHES,
        RECIPES,
        TAG,
        FEED
    }
}
