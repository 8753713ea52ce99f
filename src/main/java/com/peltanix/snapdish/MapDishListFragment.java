/*
 * Dish list for a single place, topped by a map in a WebView centred on that place. newInstance
 * packs the results type, filters, the place's Foursquare id, the user id and the place as Gson
 * JSON into the arguments; onCreate rebuilds the place and user id from them. dispatchRequest
 * fetches dishes for the place, narrowed to one user when a user id was given.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.FilterConfiguration;
import com.peltanix.snapdish.api.UrlFilter;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Place;

public class MapDishListFragment extends DishListFragment {
    public static final String TAG3 = MapDishListFragment.class.getSimpleName();
    private Place place;
    private String userId;

    static MapDishListFragment newInstance(ApiClient.DishResultsType resultsType, FilterConfiguration filters, String userId, Place place) {
        MapDishListFragment f = new MapDishListFragment();

        Bundle args = new Bundle();
        args.putSerializable("type", resultsType);
        args.putParcelable("filters", filters);
        // place must be non-null here; its Foursquare id becomes the parent object id for the dish
        // query.
        args.putString("parentObjectId", place.getFoursquareId());
        args.putString("userId", userId);
        args.putString("place", App.storageManager.gson.toJson(place));

        f.setArguments(args);

        return f;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        place = App.storageManager.gson.fromJson(getArguments().getString("place"), Place.class);
        userId = getArguments().getString("userId");
    }

    @Override
    protected View createHeaderView(ListView listView) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.zzz_expandable_mapview, null);
        FrameLayout webViewWrapper = (FrameLayout) rootView.findViewById(R.id.web_view_wrapper);
        setupMap(webViewWrapper);
        // The map takes a third of the screen height, for example 640 px on a 1920 px screen; the
        // expand toggle is hidden.
        webViewWrapper.getLayoutParams().height = App.getScreenHeight() / 3;
        rootView.findViewById(R.id.toggle_expand).setVisibility(View.GONE);
        errorView = rootView.findViewById(R.id.error);
        return rootView;
    }

    private void setupMap(ViewGroup rootView) {
        WebView mapView = (WebView) rootView.findViewById(R.id.map_legacy);
        // escape the title for the JavaScript string literal
        String title = String.valueOf(place.getTitle()).replace("\\", "\\\\").replace("\"", "\\\"");
        // Each location value is an integer divided by a million, so 35681236 becomes 35.681236.
        String js = "javascript:centerAt(" + (place.getLocation()[0].intValue() / 1E6) + ","
                + (place.getLocation()[1].intValue() / 1E6) + ",\"" + title + "\")";

        // Exposes MapDishListHelper to the page's JavaScript under the name Android; the centerAt
        // call is handed to MapWebViewClient together with the page URL.
        mapView.addJavascriptInterface(new MapDishListHelper(this, getActivity()), "Android");
        Utils.setupWebView(mapView, "file:///android_asset/webmaps.html", new MapWebViewClient(this, mapView, js));
    }
    
    
    @Override
    public void dispatchRequest(int reset, String query) {
        // reset 0 marks the first page; the argument getMinPageSize() * reset is 40 with a page
        // size of 20 and reset 2. Without a user id, no filter array is sent.
        ApiClient.INSTANCE.getDishes(getRequestTag(), createSuccessListener(), createErrorListener(), reset == 0, resultsType, parentObjectId,
                userId != null ? new UrlFilter[]{new UrlFilter("userId", userId, UrlFilter.Type.URL_MODIFIER)} : null, getMinPageSize(), getMinPageSize() * reset, null);

    }
}
