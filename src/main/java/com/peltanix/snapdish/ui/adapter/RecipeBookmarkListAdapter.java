/*
 * Lists bookmarks through a row holder reused across recycled views, and carries a two-state view
 * mode that the hosting screen switches. Switching redraws every row, and each row then shows
 * either the arrow or the remove button depending on the mode.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.model.RecipeBookmark;

import java.util.List;

/**
 * List adapter showing each bookmarked recipe page's title and host name. In DELETE mode every row
 * shows a remove mark instead of the arrow, and a tap on the row deletes it.
 */
public class RecipeBookmarkListAdapter extends ArrayAdapter<RecipeBookmark> {

	// Tag
	@SuppressWarnings("unused")
	private static final String TAG = RecipeBookmarkListAdapter.class.getSimpleName();

	/**
	 * NORMAL is the starting mode; in this adapter the mode decides nothing but which of the two
	 * marks is visible.
	 */
	public enum ViewMode {
		NORMAL, DELETE
	}

	private LayoutInflater inflater;
	private ViewMode viewMode = ViewMode.NORMAL;

	public RecipeBookmarkListAdapter(Context context, List<RecipeBookmark> objects) {
		// The resource id is unused because getView inflates its own layout.
		super(context, -1, objects);
		inflater = LayoutInflater.from(context);
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	public void setViewMode(ViewMode viewMode) {
		this.viewMode = viewMode;
		// notifyDataSetChanged makes every visible row rebind, so the new mode shows at once
		// without scrolling.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecipeBookmark bookmark = getItem(position);

		RowHolder holder;

		// RowHolder is set as the tag only on inflation; reused views are expected to carry one.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zzz_recipe_bookmark_list, parent, false);

			holder = new RowHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		holder.title.setText(bookmark.getTitle());
		holder.subtitle.setText(bookmark.getHostName());

		boolean deleting = viewMode == ViewMode.DELETE;
		// Both visibilities are set on every bind, so a recycled row never keeps the other mode's
		// mark.
		holder.arrow.setVisibility(deleting ? View.GONE : View.VISIBLE);
		holder.removeButton.setVisibility(deleting ? View.VISIBLE : View.GONE);

		return convertView;
	}
}
