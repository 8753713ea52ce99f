/*
 * Renders each Promotion as a genre row that shows its title and dish count. Rows are recycled,
 * with a GenreViewHolder stored in each row's tag. Every bind attaches a fresh GenreClickListener
 * that holds this adapter and the row's current promotion, so a recycled row opens the promotion
 * it is now showing.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltanix.snapdish.model.Promotion;

import java.util.List;

/**
 * Adapter for list of genre
 */
class GenreAdapter extends ArrayAdapter<Promotion> {

    /**
     * Inflater to get the view
     */
    private LayoutInflater inflater;

    /**
     * Instance for this activity to launch an intent
     */
    final CuisineList cuisineList;

    /**
     * Constructor
     * @param cuisineList - CuisineList
     * @param context - {@link Context}
     * @param response - list of promotions
     */
    public GenreAdapter(final CuisineList cuisineList, final Context context, List response) {
        // Resource id 0 is passed because getView inflates its own layout and does not use
        // ArrayAdapter's default row view.
        super(context, 0, response);
        this.cuisineList = cuisineList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Promotion promotion = getItem(position);
        GenreViewHolder holder;
        // A null convertView means there is no row to reuse, so the layout is inflated and its two
        // text views are cached once. Later binds take them back from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.zzz_genre_list, parent, false);
            holder = new GenreViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.text_cuisine_name);
            holder.countView = (TextView) convertView.findViewById(R.id.text_cuisine_count);
            convertView.setTag(holder);
        } else {
            holder = (GenreViewHolder) convertView.getTag();
        }
        holder.nameView.setText(promotion.getTitle());
        // The format %1$,3d groups digits with the locale's separator and pads to at least three
        // characters. For example, 5 shows as "  5" and 12345 as "12,345" in an English locale.
        holder.countView.setText(String.format("%1$,3d", promotion.getDishCount()));

        convertView.setOnClickListener(new GenreClickListener(this, promotion));
        return convertView;
    }
}
