/*
 * Builds card sections by inflating one row per model into a target view group. The group is
 * cleared first and the outer container is hidden when there is nothing to show, so calling a
 * populate method again replaces earlier rows instead of appending to them. Promotion rows pass
 * taps to the caller's listener, with the Promotion as the view tag. Dish rows share one
 * PromotedDishClickListener, which reads the Dish back from the tag and sends it to openDishLink
 * or to the detail screen. Images are loaded through ImageManager, and dish images are sized from
 * the screen width.
 */
package com.peltanix.snapdish.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.Browser;
import com.peltanix.snapdish.DetailActivity;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Promotion;

import java.util.List;

/**
 * Static helpers that fill shared card sections: lists of promotions (campaigns, themes, serial
 * stories, cuisines), rows of promoted dishes, and the link behind a promoted dish.
 */
public final class DishCardRenderer {

    /**
     * The private constructor keeps the class from being instantiated, since it holds only static
     * helpers.
     */
    private DishCardRenderer() {
    }

    /**
     * Fills the list inside container (the child with id sectionId, or container itself when
     * sectionId is -1) with one R.layout.zzz_promotion_row per promotion; the container is hidden
     * when there is nothing to show. Each row's clickable part (R.id.layout_promotion) carries its
     * Promotion as tag and gets clickListener; R.id.layout_children beside it is left empty for
     * child promotions. The icon is the promotion's image, else defaultIconRes (0 hides it); the
     * arrow shows only when showArrow is set. binder, when given, customises each row last.
     */
    public static void populatePromotions(Activity activity, ViewGroup container, int sectionId, int defaultIconRes,
            List<Promotion> promotions, boolean showArrow, View.OnClickListener clickListener, PromotionBinder binder) {
        // Delegates with the default row layout and passes defaultIconRes on as the fallback icon.
        populatePromotionsWithFallbackIcon(activity, container, sectionId, R.layout.zzz_promotion_row, defaultIconRes,
                promotions, showArrow, clickListener, binder);
    }

    /**
     * Same as populatePromotions with rows inflated from rowLayoutRes; a row layout without
     * R.id.layout_promotion is clickable as a whole. fallbackIconRes is shown for promotions
     * without an image (0 hides the icon).
     */
    public static void populatePromotionsWithFallbackIcon(Activity activity, ViewGroup container, int sectionId,
            int rowLayoutRes, int fallbackIconRes, List<Promotion> promotions, boolean showArrow,
            View.OnClickListener clickListener, PromotionBinder binder) {
        // A missing activity or container leaves everything untouched, including visibility.
        if (activity == null || container == null) {
            return;
        }
        // A sectionId of -1 selects the container itself. A sectionId that is not found under
        // container also falls back to the container below, so the rows then go straight into it.
        ViewGroup list = sectionId == -1 ? container : (ViewGroup) container.findViewById(sectionId);
        if (list == null) {
            list = container;
        }
        // Old rows are removed before the empty check, so a null or empty list both clears earlier
        // rows and hides the container.
        list.removeAllViews();
        if (promotions == null || promotions.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Promotion promotion : promotions) {
            // The row is inflated with list as parent but attachToRoot false, so it gets its
            // layout params from list while the adding waits for addView after binding.
            View item = inflater.inflate(rowLayoutRes, list, false);
            // When the inner R.id.layout_promotion exists, the tag and listener go on it, so only
            // that part is clickable. The icon, name and arrow below are then looked up inside it
            // and not in the rest of item.
            View row = item.findViewById(R.id.layout_promotion);
            if (row == null) {
                row = item;
            }
            row.setTag(promotion);
            row.setOnClickListener(clickListener);

            ImageView icon = (ImageView) row.findViewById(R.id.image_icon);
            if (icon != null) {
                if (promotion.getImageUrl() != null && promotion.getImageUrl().length() > 0) {
                    icon.setVisibility(View.VISIBLE);
                    // An image URL wins over the fallback, but the fallback is still set as the
                    // icon's content before the load call is made.
                    if (fallbackIconRes != 0) {
                        icon.setImageResource(fallbackIconRes);
                    }
                    ImageManager.load(UrlType.URL, promotion.getImageUrl(), icon);
                } else if (fallbackIconRes != 0) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(fallbackIconRes);
                } else {
                    icon.setVisibility(View.GONE);
                }
            }
            TextView name = (TextView) row.findViewById(R.id.text_name);
            if (name != null) {
                name.setText(promotion.getTitle());
            }
            View arrow = row.findViewById(R.id.arrow);
            if (arrow != null) {
                arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
            }
            // binder runs after all default binding, so it can override the icon, title or arrow
            // set above.
            if (binder != null) {
                binder.bind(row, promotion);
            }
            list.addView(item);
        }
    }

    /**
     * Fills the child of container with id contentId (or container itself) with one
     * R.layout.zzz_promoted_dish per dish, side by side; the container is hidden when dishes is
     * null or empty. A tap opens the dish's link when it is a promoted dish with one, else the
     * dish page.
     */
    public static void populateDishes(Activity activity, LinearLayout container, int contentId, List<Dish> dishes) {
        if (activity == null || container == null) {
            return;
        }
        // A contentId that is not found under container makes the container itself the target.
        ViewGroup content = (ViewGroup) container.findViewById(contentId);
        if (content == null) {
            content = container;
        }
        content.removeAllViews();
        if (dishes == null || dishes.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each image edge is the screen width divided evenly by the dish count; for example, a
        // 1080 px screen with 3 dishes gives 360 px. The empty check above keeps the divisor
        // non-zero.
        int imageSize = App.getScreenWidth() / dishes.size();
        // One listener serves all rows and tells the dishes apart by the row tag set below.
        View.OnClickListener clickListener = new PromotedDishClickListener(activity);
        for (Dish dish : dishes) {
            View row = inflater.inflate(R.layout.zzz_promoted_dish, content, false);
            ImageManager.load(UrlType.DISH_IMAGE, dish.getId(), (ImageView) row.findViewById(R.id.image_dish), imageSize);
            ((TextView) row.findViewById(R.id.text_dishname)).setText(dish.getTitle());
            TextView user = (TextView) row.findViewById(R.id.text_user);
            // A dish without a user shows an empty name instead of failing.
            user.setText(dish.getUser() != null ? dish.getUser().getFullName() : "");
            row.setTag(dish);
            row.setOnClickListener(clickListener);
            content.addView(row);
        }
    }

    /**
     * Opens the dish's link (a promoted dish's landing page) in the in-app browser, which shows a
     * banner back to the dish. Does nothing for a dish without a link.
     */
    public static void openDishLink(Activity activity, Dish dish) {
        // A dish without a URL returns before tracking, so no promo click is recorded for it.
        if (activity == null || dish == null || dish.getUrl() == null) {
            return;
        }
        Tracking.trackEvent(activity, Tracking.TrackEventType.PROMO, "ad click", dish.getId());

        Intent intent = new Intent(activity, Browser.class);
        // As for ads, links tapped inside the landing page are not kept inside this browser.
        intent.putExtra("com.peltanix.snapdish.OPEN_LINKS_INTERNALLY", false);
        // The URL label is preferred as the browser title; a null label falls back to the dish
        // title.
        String title = dish.getUrlLabel() != null ? dish.getUrlLabel() : dish.getTitle();
        intent.putExtra("com.peltanix.snapdish.TITLE", title);
        intent.putExtra("com.peltanix.snapdish.URL", dish.getUrl());
        intent.putExtra("com.peltanix.snapdish.DISHID", dish.getId());
        activity.startActivity(intent);
    }

    /**
     * Click handler for dish rows. It requires each row's tag to be the Dish that populateDishes
     * set.
     */
    private static class PromotedDishClickListener implements View.OnClickListener {
        final Activity activity;

        PromotedDishClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            Dish dish = (Dish) view.getTag();
            // Only a promoted dish with a URL goes to its link. A promoted dish without one, or
            // any other dish, opens DetailActivity with the dish id.
            if (dish.isPromoted() && dish.getUrl() != null) {
                openDishLink(activity, dish);
            } else {
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("com.peltanix.snapdish.DISHID", dish.getId());
                activity.startActivity(intent);
            }
        }
    }
}
