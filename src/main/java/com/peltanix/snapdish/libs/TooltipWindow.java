package com.peltanix.snapdish.libs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltanix.snapdish.R;

import java.util.List;

/**
 * TooltipWindow creates a tooltip (much like a pop-up window) which
 * can display a list of items. These items can highlight specific
 * features of the app.
 *
 */
public class TooltipWindow extends PopupWindow {

    /** Context */
    private Context context;

    /** An explanation shown with the item list (optional) */
    private String explanation;

	/** Style of the tooltip items */
    private int style = 0;

    /**
	 * Constructor of {@link TooltipWindow} with style
	 * 
	 * @param context Context
	 * @param style Style
	 */
	public TooltipWindow(Context context, int style) {
        // Context is kept for the later inflation in populateItems.
        this.context = context;
        this.style = style;

		// Set touchable
		setTouchable(true);
	    // Focusable plus outside-touchable lets a tap outside the tooltip or the back key dismiss
	    // it, in addition to the "got it" button.
	    setFocusable(true);
	    setOutsideTouchable(true);

        // Actual transparent background
        setBackgroundDrawable(new ColorDrawable());

		// Pop-up animation
		setAnimationStyle(R.style.Animations_PopUpMenu_Center);

        // Set the inflated layout as the content view
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.tooltip, null);
        // The content view must be set before anything else looks up child views through
        // getContentView().
        setContentView(contentView);

        // Set the listener for the button which should dismiss the tooltip
        contentView.findViewById(R.id.button_got_it).setOnClickListener(new TooltipDismissListener(this));

        // Set width/height
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // Width is 80% of the default display width at construction time, e.g. a 1080 px wide
        // display gives 864 px; it is not recomputed on rotation.
        setWidth((int) (wm.getDefaultDisplay().getWidth() * 0.8));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Constructor of {@link TooltipWindow}
	 * 
	 * @param context Context
	 */
	public TooltipWindow(Context context) {
		this(context, 0);
	}

    /**
     * Inflates the passed list of {@link TooltipItem} into the content view
     *
     * @param items List of {@link TooltipItem}, to be displayed in the order of the list
     */
    protected void populateItems(List<TooltipItem> items) {

        // Inflating the layout we need here
        LayoutInflater inflater = LayoutInflater.from(context);
        // Items are appended to whatever this container already holds, so calling populateItems
        // twice shows the list twice.
        LinearLayout itemList = (LinearLayout)getContentView().findViewById(R.id.items);
        int resId = R.layout.tooltip_item;
        // Style 1 selects the big-header item layout; every other value, including the default 0,
        // uses the plain item layout.
        switch(style) {
            case 1:
                resId = R.layout.tooltip_item_big_headers;
                break;
        }

        // Set the explanation - either hide it or show it if text was specified
        TextView explanationView = (TextView) getContentView().findViewById(R.id.explanation);
        // The explanation must be set before populateItems runs; a later setExplanation has no
        // effect on views already filled.
        if(explanation != null) {
            explanationView.setText(explanation);
        } else {
            explanationView.setVisibility(View.GONE);
        }

        // Populate the item list
        for(TooltipItem item : items) {

            // Inflate the item view
            RelativeLayout branch = (RelativeLayout) inflater.inflate(resId, itemList, false);

            // Icon
            ImageView icon = (ImageView) branch.findViewById(R.id.icon);
            // Items built with no icon resource have a null icon, and the icon view is then
            // removed from the layout instead of left empty.
            if(item.icon != null) {
                icon.setImageDrawable(item.icon);
            } else {
                icon.setVisibility(View.GONE);
            }

            // Title, description
            ((TextView) branch.findViewById(R.id.title)).setText(item.title);
            ((TextView) branch.findViewById(R.id.desc)).setText(item.description);

            // Adding the inflated views
            itemList.addView(branch);
        }
    }

	/**
	 * Shows the tooltip centered in the window of the passed view
	 * 
	 * @param anchor Childview of the window
	 */
    public void show(View anchor) {
		// The anchor only supplies the window token; the offsets are zero, so the tooltip sits
		// centered regardless of where the anchor is.
		showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Set the style
     *
     * @param style Style
     */
    public void setStyle(int style) {
        // Read only by populateItems, so it has to be set before items are populated to change the
        // item layout.
        this.style = style;
    }

    /**
     * Set the explanation text
     *
     * @param explanation Explanation text
     */
    public void setExplanation(String explanation) {
        this.explanation =  explanation;
    }
}
