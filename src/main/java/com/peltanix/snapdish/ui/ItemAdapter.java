/*
 * Treats a flat list of Guid items as a grid. getCount reports rows, and getView maps row position
 * p to items 3p to 3p+2. A row of three square ImageViews is built once and reused through
 * convertView, with the ImageView array kept as the row's tag so a recycled row needs no view
 * lookups.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Guid;

import java.util.List;

/**
 * Dish thumbnails keyed by dish id, three to a ListView row. Each thumbnail holds its dish id
 * (a String) as its tag and calls the click listener on a tap.
 */
public class ItemAdapter extends ArrayAdapter<Guid> {

	/**
	 * Used for the row count, the item index math and the cell width.
	 */
	private static final int columnCount = 3;

	private final int itemSize;
	private final View.OnClickListener clickListener;

	public ItemAdapter(Context context, int textViewResourceId, List<Guid> items, View.OnClickListener clickListener) {
		// The list is shared with the caller, which adds the loaded pages to it.
		super(context, textViewResourceId, items);
		this.clickListener = clickListener;
		// Three columns share the width minus a 10dp margin.
		this.itemSize = (App.getScreenWidth() - App.dpToPx(10)) / columnCount;
	}

	/**
	 * The number of rows: 7 dishes give 3 rows.
	 */
	@Override
	public int getCount() {
		return (super.getCount() + columnCount - 1) / columnCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			ImageView[] images = new ImageView[columnCount];
			for (int i = 0; i < columnCount; i++) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(image, new LinearLayout.LayoutParams(itemSize, itemSize));
				images[i] = image;
			}
			row.setTag(images);
			view = row;
		}

		ImageView[] images = (ImageView[]) view.getTag();
		for (int i = 0; i < columnCount; i++) {
			// For example, row 2 covers items 6, 7 and 8; with 7 items only index 6 is filled, and
			// cells 7 and 8 are hidden.
			int index = position * columnCount + i;
			ImageView image = images[i];
			// Empty cells of the last row are hidden and drop their id, so a recycled row cannot
			// open a dish of an earlier row.
			if (index < super.getCount()) {
				String id = super.getItem(index).getOid();
				image.setVisibility(View.VISIBLE);
				image.setTag(id);
				image.setOnClickListener(clickListener);
				// Loaded at itemSize so the image matches the square cell.
				ImageManager.load(ApiClient.UrlType.DISH_IMAGE, id, image, itemSize);
			} else {
				// INVISIBLE, not GONE, keeps the cell's width so the filled images stay in their
				// columns.
				image.setVisibility(View.INVISIBLE);
				image.setTag(null);
				image.setOnClickListener(null);
			}
		}
		return view;
	}
}
