/*
 * Finds the three views by id once, when constructed; an id missing from the row's layout leaves
 * that field null, and later use of it throws.
 */
package com.peltanix.snapdish.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.R;

/**
 * Caches a title row's views (title, subtitle and image) so they are looked up once per inflated
 * row.
 */
public class TitleViewHolder {
	public TextView titleView;
	public TextView subtitleView;
	public ImageView imageView;

	public TitleViewHolder(View row) {
		titleView = (TextView) row.findViewById(R.id.title);
		subtitleView = (TextView) row.findViewById(R.id.subtitle);
		imageView = (ImageView) row.findViewById(R.id.image);
	}
}
