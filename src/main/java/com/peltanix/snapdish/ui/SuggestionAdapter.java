/*
 * Adapter for a tag input's drop-down. Its SuggestionFilter fetches suggestions and refills the
 * adapter, and getView turns each Suggestion into a row with a name, an optional detail line and
 * an optional avatar.
 */
package com.peltanix.snapdish.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;

import java.util.ArrayList;

/**
 * Drop-down suggestions for a tag input: hashtags for a token starting with '#', users for one
 * starting with '@'. The lookups run on the filter's worker thread.
 */
public class SuggestionAdapter extends ArrayAdapter<Suggestion> implements Filterable {

    private LayoutInflater inflater;
    private Filter filter;

    public SuggestionAdapter(Context context) {
        super(context, 0, new ArrayList<Suggestion>());
        this.inflater = LayoutInflater.from(context);
        // One filter serves the adapter for its whole life and is returned by every getFilter
        // call.
        this.filter = new SuggestionFilter(this);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A recycled row is reused, but its views are looked up again on each bind.
        if (v == null) {
            v = inflater.inflate(R.layout.zzz_suggestion, parent, false);
        }
        Suggestion suggestion = getItem(position);

        ((TextView) v.findViewById(R.id.text_user_screen)).setText(suggestion.name);

        TextView detailView = (TextView) v.findViewById(R.id.text_user_name);
        detailView.setText(suggestion.detail);
        // Hashtag suggestions carry no detail, so the second line is hidden for them; the
        // visibility is set on every bind because rows are recycled.
        detailView.setVisibility(suggestion.detail != null ? View.VISIBLE : View.GONE);

        // Hashtags have no image.
        ImageView imageView = (ImageView) v.findViewById(R.id.image_user);
        if (suggestion.imageUrl != null) {
            imageView.setVisibility(View.VISIBLE);
            // The avatar is loaded from its plain URL at the small icon size.
            ImageManager.load(ApiClient.UrlType.URL, suggestion.imageUrl, imageView, ImageManager.SIZE_ICON_SMALL, true);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return v;
    }
}
