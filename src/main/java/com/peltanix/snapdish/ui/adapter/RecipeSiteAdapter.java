/*
 * Renders a list of RecipeSite entries, each row showing a title, a host name and a thumbnail, and
 * reuses inflated rows through a holder kept in the row's tag.
 */
package com.peltanix.snapdish.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.RecipeSite;

import java.util.List;

public class RecipeSiteAdapter extends ArrayAdapter<RecipeSite> {
	
	// Tag
	@SuppressWarnings("unused")
	private static final String TAG = RecipeSiteAdapter.class.getSimpleName();

	private LayoutInflater inflater;	
	
	public RecipeSiteAdapter(Activity context, List<RecipeSite> objects) {
		// The -1 layout id is never used because getView inflates its own row layout.
		super(context, -1, objects);
		inflater = LayoutInflater.from(context);		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecipeSite r = getItem(position);
		
		TitleViewHolder holder;
		
		// A fresh row is inflated only when the list passes no recycled view; the holder stored in
		// its tag saves repeated view lookups.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.zzz_recipe_site_list, parent, false);
			
			holder = new TitleViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TitleViewHolder) convertView.getTag();
		}
		
		holder.titleView.setText(r.getTitle());
		holder.subtitleView.setText(r.getHostName());
		// The image is requested at 60 dp converted to pixels.
		ImageManager.load(ApiClient.UrlType.URL, r.getImg(), holder.imageView, App.dpToPx(60), false);
		
		return convertView;
	}
}
