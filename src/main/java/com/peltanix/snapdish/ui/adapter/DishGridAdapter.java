/*
 * Shows a flat dish list as a grid inside a ListView. getCount reports rows rather than dishes,
 * getPageDishes cuts the list into rows of numColumns, and getView builds or reuses a row of
 * square ImageViews and binds the row's dishes to them. Subclasses may override createRowView,
 * createRowHolder and bindRow. Whatever holder is stored as the row's tag must match what bindRow
 * reads, which in this class is an ImageView[].
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.EndReachedListener;

import java.util.List;

/**
 * Dish grid for a ListView: each row ("page") shows numColumns square thumbnails, and binding the
 * last row asks the listener for the next page. A thumbnail holds its dish as its tag and opens it
 * on a tap, unless another click listener was set.
 */
public class DishGridAdapter extends ArrayAdapter<Dish> {

	// Tag
	static final String TAG = DishGridAdapter.class.getSimpleName();

	private final LayoutInflater inflater;
	private final int numColumns;
	private final int thumbSize;
	private final EndReachedListener endReachedListener;

	private View.OnClickListener clickListener;
	private View.OnClickListener defaultClickListener;
	/**
	 * Receives the dish actions of the grid's rows.
	 */
	protected Dish.ActionListener actionListener;

	// Constructor
	public DishGridAdapter(Context context, List<Dish> dishes, int numColumns, EndReachedListener endReachedListener) {
		// The list is shared with the caller, which adds the loaded pages to it.
		super(context, 0, dishes);
		this.inflater = LayoutInflater.from(context);
		this.numColumns = numColumns;
		this.endReachedListener = endReachedListener;
		// The thumbnails fill the screen width, e.g. 1080 px in 2 columns gives 540 px.
		this.thumbSize = App.getScreenWidth() / numColumns;
	}

	public void setActionListener(Dish.ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * The number of rows: 7 dishes in 3 columns give 3 rows.
	 */
	@Override
	public int getCount() {
		return (super.getCount() + numColumns - 1) / numColumns;
	}

	/**
	 * The dishes of one row, numColumns long; the last row of an uneven list is padded with null.
	 */
	public Dish[] getPageDishes(int position) {
		Dish[] pageDishes = new Dish[numColumns];
		int start = position * numColumns;
		// Stops at the end of the list: with 7 dishes in 3 columns, row 2 holds the 7th dish
		// followed by two nulls.
		for (int i = 0; i < numColumns && start + i < super.getCount(); i++) {
			pageDishes[i] = super.getItem(start + i);
		}
		return pageDishes;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Compared with the row count, not the dish count, so paging fires when the last row is
		// bound rather than the last dish.
		boolean isPaging = position == getCount() - 1;

		View view = convertView;
		if (view == null) {
			// A recycled row keeps the thumbnails it was built with; only the dishes change.
			view = createRowView(position, parent, isPaging);
		}
		bindRow(view, getPageDishes(position));

		// Binding the last row drives paging; the listener ignores it while a page is loading.
		if (isPaging && endReachedListener != null) {
			endReachedListener.onEndReached();
		}
		return view;
	}

	/**
	 * A plain row: a horizontal strip holding the thumbnails. Its tag is the row holder.
	 */
	protected View createRowView(int position, ViewGroup parent, boolean isPaging) {
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.HORIZONTAL);
		// The holder is made while the strip is still empty, so its thumbnails are the strip's
		// only children.
		view.setTag(createRowHolder(view));
		return view;
	}

	/**
	 * Adds numColumns thumbnails to the group and returns them as the row holder (an ImageView[]).
	 */
	protected Object createRowHolder(ViewGroup viewGroup) {
		// Every cell is thumbSize square; in 7 columns, 1080 px gives 154 px cells and leaves 2 px
		// unfilled.
		ImageView[] images = new ImageView[numColumns];
		for (int i = 0; i < numColumns; i++) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			viewGroup.addView(image, new ViewGroup.LayoutParams(thumbSize, thumbSize));
			images[i] = image;
		}
		return images;
	}

	protected void bindRow(View view, Dish[] pageDishes) {
		// Reads the holder stored by createRowView; a subclass that stores another kind of holder
		// must override this method too.
		ImageView[] images = (ImageView[]) view.getTag();
		for (int i = 0; i < images.length; i++) {
			ImageView image = images[i];
			// Guards a holder that has more cells than the page has dishes; such cells are treated
			// as empty.
			Dish dish = i < pageDishes.length ? pageDishes[i] : null;
			// Empty cells of a recycled row are hidden and drop their dish, so a tap cannot open a
			// dish of an earlier row.
			if (dish != null) {
				image.setVisibility(View.VISIBLE);
				image.setTag(dish);
				// A listener given through setClickListener takes precedence; it receives the
				// thumbnail, whose tag is the dish.
				image.setOnClickListener(clickListener != null ? clickListener : getDefaultClickListener());
				ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dish.getId(), image, thumbSize);
			} else {
				// INVISIBLE, not GONE, keeps the cell's width, so the other thumbnails stay in
				// their columns.
				image.setVisibility(View.INVISIBLE);
				image.setTag(null);
				image.setOnClickListener(null);
			}
		}
	}

	/**
	 * Opens the tapped dish; created once on first use.
	 */
	protected View.OnClickListener getDefaultClickListener() {
		if (defaultClickListener == null) {
			defaultClickListener = new GridDishClickListener();
		}
		return defaultClickListener;
	}

	protected View inflate(int layout, ViewGroup parent, boolean attachToRoot) {
		return inflater.inflate(layout, parent, attachToRoot);
	}
}
