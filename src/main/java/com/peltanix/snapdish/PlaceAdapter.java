/*
 * Array adapter that shows each place as a row with its title, dish count and an icon. Rows are
 * recycled, with a PlaceViewHolder stored under the dish_holder tag. Each bind stores the place
 * under the place tag and attaches a new PlaceListClickListener.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.model.Place;

import java.util.List;

class PlaceAdapter extends ArrayAdapter<Place> {

	private LayoutInflater inflater;
	final PlaceList placeList;
	
	public PlaceAdapter(PlaceList placeList, Context context, List objects) {
		super(context, 0, objects);
		this.placeList = placeList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Place place = getItem(position);
		// On the recycling path this fresh holder is replaced by the one read from the view's tag.
		PlaceViewHolder holder = new PlaceViewHolder();
		View view;
		
		if (convertView == null) {
			view = inflater.inflate(R.layout.zzz_place_list, parent, false);
			holder.nameView = (TextView) view.findViewById(R.id.text_cuisine_name);
			holder.countView = (TextView) view.findViewById(R.id.text_cuisine_count);
			holder.iconView = (ImageView) view.findViewById(R.id.image_icon);
			
			view.setTag(R.id.dish_holder, holder);
		} else {
			view = convertView;
			holder = (PlaceViewHolder) view.getTag(R.id.dish_holder);
		}

		holder.nameView.setText(place.getTitle());
		// Pads the count to at least three characters and adds locale grouping. For example, 5
		// becomes "  5" and 1234 becomes "1,234" in an English locale.
		holder.countView.setText(String.format("%1$,3d", place.getDishes().size()));
		// The place titled with the home string, which PlaceDishesListener builds, gets the home
		// icon; every other place gets the generic place icon.
		holder.iconView.setImageResource(place.getTitle().equals(placeList.getString(R.string.home)) ? R.drawable.icon_athome_gray : R.drawable.ic_cmn_place);

		view.setTag(R.string.place, place);
		view.setOnClickListener(new PlaceListClickListener(this));
		
		return view;
	}

}
