/*
 * Renders each Dish of the explore list into a reused row showing its image, title, place name,
 * tags, time since publishing and distance from the Explore screen's current location. Each row is
 * inflated once, and its child views are cached in a DishViewHolder stored as the view tag, so
 * recycled rows skip findViewById. The distance reads explore.location at bind time, so that field
 * must be set before rows are drawn.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

class DishListAdapter extends ArrayAdapter<Dish> {

    final Explore explore;

    private LayoutInflater inflater = null;
    private int imageSize;

    public DishListAdapter(Explore explore, Context context, List<Dish> objects) {
        super(context, 0, objects);

        this.explore = explore;

        this.inflater = LayoutInflater.from(context);
        // Thumbnail size in pixels: 60 dp converted once per adapter and passed to ImageManager as
        // the requested size.
        this.imageSize = App.dpToPx(60);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Dish dish = getItem(position);

        DishViewHolder holder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.zzz_explore, parent, false);

            holder = new DishViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_dish);
            holder.name = (TextView) convertView.findViewById(R.id.text_dish_name);
            holder.place = (TextView) convertView.findViewById(R.id.text_place);
            holder.cuisine = (TextView) convertView.findViewById(R.id.text_cuisine);
            holder.term = (TextView) convertView.findViewById(R.id.text_term);
            holder.distance = (TextView) convertView.findViewById(R.id.text_distance);

            convertView.setTag(holder);
        } else {
            holder = (DishViewHolder) convertView.getTag();

            // A recycled row first shows the base color, so the previous dish's picture is
            // replaced before the new image load.
            holder.image.setImageResource(R.color.base);
        }

        ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dish.getId(), holder.image, this.imageSize);
        holder.name.setText(dish.getTitle());
        holder.place.setText(dish.getPlace().getTitle());
        // A null or empty tag list clears the cuisine text; otherwise the tags are joined with
        // spaces, e.g. [ramen, noodle] gives "ramen noodle".
        if (dish.getTags() == null || dish.getTags().isEmpty()) {
            holder.cuisine.setText("");
        } else {
            holder.cuisine.setText(TextUtils.join(" ", dish.getTags()));
        }

        // A failure while formatting the publish time is printed and logged to tracking, and the
        // rest of the row is still bound.
        try {
            holder.term.setText(Utils.formatTimeAgo(getContext(), dish.getPublishedAt().getTimestamp()));
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

        // getLocation() is read as a pair, with index 0 as latitude and index 1 as longitude, in
        // the same order as the explore location arguments.
        String distance = Utils.formatDistance(this.explore.location.getLatitude(), this.explore.location.getLongitude(), dish.getLocation()[0], dish.getLocation()[1]);
        holder.distance.setText(distance);

        return convertView;
    }

}
