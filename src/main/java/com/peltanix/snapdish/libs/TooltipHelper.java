/*
 * Shows tooltip windows keyed by integer ids and records how often each was shown in the private
 * "tooltips" preferences file. showTooltipIfNeeded checks the stored count for an id, and
 * showTooltip posts a TooltipRunnable to the activity's content view. When the runnable runs, it
 * calls buildTooltip to fill a TooltipWindow with that id's items and increments the count.
 * resetTooltips clears every count so all tooltips can show again.
 */
package com.peltanix.snapdish.libs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.peltanix.snapdish.R;

import java.util.LinkedList;
import java.util.List;

public class TooltipHelper{

    public static final String TAG = TooltipHelper.class.getSimpleName();

    public static void showTooltip(Activity activity, int tooltipId) {
        // Nothing is posted when the activity is null, finishing or has no content view; posting
        // defers the build and show to the view's UI-thread queue.
        if (activity != null && !activity.isFinishing() && activity.findViewById(android.R.id.content) != null) {
            activity.findViewById(android.R.id.content).post(new TooltipRunnable(activity, tooltipId));
        }
    }

    public static boolean showTooltipIfNeeded(Activity activity, int tooltipId) {
        boolean result = false;
        // The shown count is only written when the posted runnable runs, not here.
        if ( !hasShownTooltip(activity, tooltipId)) {
            showTooltip(activity, tooltipId);
            result = true;
        }
        return result;
    }

    public static boolean hasShownTooltip(Activity activity, int tooltipId) {
        boolean result = false;

        // The key is "toolTip#" plus the id, e.g. "toolTip#300"; any count above 0 means already
        // shown.
        int count = getTooltipPreferences(activity).getInt("toolTip#" + tooltipId, 0);
        if (count > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Each known id adds its own title and description items, some with an explanation text or
     * style; ids 100 and 900 pass 0 as the drawable. An id with no case yields a window populated
     * with an empty list.
     */
    static TooltipWindow buildTooltip(Context context, int tooltipId) {
        TooltipWindow ttwindow = new TooltipWindow(context);
        List<TooltipItem> items = new LinkedList<TooltipItem>();

        switch (tooltipId) {
            case 100:
                items.add(new TooltipItem(context,0 , R.string.tt_cooking_title, R.string.tt_cooking_desc));
                items.add(new TooltipItem(context,0 , R.string.tt_cooking_manual_title, R.string.tt_cooking_manual_desc));
                break;
            case 200:
                ttwindow.setStyle(1);
                items.add(new TooltipItem(context,R.drawable.tt_feed_yummy , R.string.tt_feed_yummy_title, R.string.tt_feed_yummy_desc));
                items.add(new TooltipItem(context,R.drawable.tt_feed_comment , R.string.tt_feed_comment_title, R.string.tt_feed_comment_desc));
                break;
            case 300:
                items.add(new TooltipItem(context,R.drawable.tt_detail_yummy , R.string.tt_detail_yummy_title, R.string.tt_detail_yummy_desc));
                items.add(new TooltipItem(context,R.drawable.tt_detail_comment , R.string.tt_detail_comment_title, R.string.tt_detail_comment_desc));
                items.add(new TooltipItem(context,R.drawable.tt_detail_star , R.string.tt_detail_star_title, R.string.tt_detail_star_desc));
                items.add(new TooltipItem(context,R.drawable.tt_detail_resnap , R.string.tt_detail_resnap_title, R.string.tt_detail_resnap_desc));
                break;
            case 400:
                items.add(new TooltipItem(context,R.drawable.ic_action_map , R.string.tt_region_title, R.string.tt_region_desc));
                break;
            case 500:
                ttwindow.setExplanation(context.getString(R.string.tt_blur_exp));
                items.add(new TooltipItem(context,R.drawable.tt_blur_pinchout , R.string.tt_blur_pout_title, R.string.tt_blur_pout_desc));
                items.add(new TooltipItem(context,R.drawable.tt_blur_pinch , R.string.tt_blur_pin_title, R.string.tt_blur_pin_desc));
                break;
            case 600:
                ttwindow.setExplanation(context.getString(R.string.tt_blur_finger_exp));
                items.add(new TooltipItem(context,R.drawable.tt_blur_finger , R.string.tt_blur_finger_title, R.string.tt_blur_finger_desc));
                break;
            case 700:
                items.add(new TooltipItem(context,R.drawable.tt_handmade , R.string.tt_handmade_title, R.string.tt_handmade_desc));
                break;
            case 800:
                items.add(new TooltipItem(context,R.drawable.ic_notice_with , R.string.tt_gourmet_friend_title, R.string.tt_gourmet_friend_desc));
                break;
            case 900:
                items.add(new TooltipItem(context,0 , R.string.tt_promoted_dish_title, R.string.tt_promoted_dish_desc));
                break;
            case 1000:
                items.add(new TooltipItem(context,R.drawable.ic_action_accept , R.string.tt_recipe_browser_title, R.string.tt_recipe_browser_desc));
                break;

        }

        ttwindow.populateItems(items);

        return ttwindow;
    }

    static SharedPreferences getTooltipPreferences(Context context) {
        // The application context is used so every caller reads and writes the same file whatever
        // activity it comes from.
        return context.getApplicationContext().getSharedPreferences("tooltips", Context.MODE_PRIVATE);
    }

    public static void resetTooltips(Context context) {
        // commit writes synchronously, so the cleared counts are in place when this returns.
        getTooltipPreferences(context).edit().clear().commit();
    }
}
