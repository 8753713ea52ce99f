/*
 * Shows a named place on a map drawn by a local HTML page in a WebView, with a list of places
 * below it. onCreate reads the dish id, coordinates, name, Foursquare id and user id from the
 * intent, then builds the list with a load-more footer and an empty view. It loads the map page
 * with a MapPageClient, which is given a javascript: call that centres the map, and exposes a
 * MapBridge to the page as "Android". A PlaceLoader is started at the end of onCreate and again on
 * every refresh.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.peltanix.snapdish.libs.Tracker;

/**
 * Shows a place on a map together with a list for that place.
 */
public class Gmap extends BaseActivity {

  /** Id of the dish we came from */
  private String dishId = "";

  /** Name shown as the title and on the map marker */
  private String dishName = "";

  /** ID of the Foursquare place we are looking up */
  String foursquareId = "";

  /** ID of the user passed in with the intent */
  String userId = "";

  /** Latitude of this place (in microdegrees) */
  private int latitude;

  /** Longitude of this place (in microdegrees) */
  private int longitude;

  /** Inflater used to load the layouts */
  LayoutInflater inflater;

  /** List view below the map */
  ListView placeList;
  LinearLayout emptyView;
  RelativeLayout footerView;
  /** WebView displaying the map */
  WebView mapView;
  LinearLayout waitLayout;
  TextView waitText;

  /** List adapter of the place list */
  PlaceAdapter placeAdapter;

  /** Items shown in the place list */
  List<String[]> placeItems = new ArrayList<String[]>();
  List<String[]> placeCache = new ArrayList<String[]>();
  /**
   * Static, so every Gmap instance shares the value. It is a third of the shorter screen side
   * after a 10dp margin, minus another 5dp.
   */
  static int itemWidth;
  
  
  /** {@inheritDoc} */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gmap);
    initHeader();

    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");
    // When the intent has no coordinates, these default values are used.
    latitude = getIntent().getIntExtra("com.peltanix.snapdish.LAT", 35672332);
    longitude = getIntent().getIntExtra("com.peltanix.snapdish.LNG", 139736459);
    dishName = getIntent().getStringExtra("com.peltanix.snapdish.NAME");
    foursquareId = getIntent().getStringExtra("com.peltanix.snapdish.FID");
    userId = getIntent().getStringExtra("com.peltanix.snapdish.USERID");
    // A missing user id becomes an empty string.
    if (userId == null) {
      userId = "";
    }

    Tracker.log(this, "Place Foursquare: " + foursquareId);
    Tracker.log(this, "Place for dish " + dishId);
    ((ImageView) findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
    ((TextView) findViewById(R.id.text_header_title)).setText(dishName);
    ((Button) findViewById(R.id.button_header_multi)).setVisibility(View.GONE);
    ((Button) findViewById(R.id.button_header_snap)).setVisibility(View.GONE);
    
    ((FrameLayout) findViewById(R.id.layout_back_arrow)).setOnClickListener(this);

    // ウィンドウ幅
    int window_width = App.getWindowWidth();
    // ウィンドウ高さ
    int window_height = App.getWindowHeight();
    // 小さい方がウィンドウの幅
    int min_length = Math.min(window_width, window_height);
    // ウィンドウの幅から余白を引く
    itemWidth = (min_length - App.dpToPx(10)) / 3 - App.dpToPx(5);

    // The footer holds the load-more button, whose LoadMoreListener is given this activity.
    footerView = (RelativeLayout) inflater.inflate(R.layout.zzz_more, null);
    Button loadMore = (Button) footerView.findViewById(R.id.button_load_more);
    loadMore.setOnClickListener(new LoadMoreListener(this));

    placeAdapter = new PlaceAdapter(this, this, 0, placeItems);

    emptyView = (LinearLayout) findViewById(R.id.empty);
    placeList = (ListView) findViewById(R.id.list_view);
    // The ListView shows this view instead of its rows while the adapter is empty.
    placeList.setEmptyView(emptyView);
    // As with headers, the footer is added before setAdapter for older ListView versions.
    placeList.addFooterView(footerView);

    placeList.setAdapter(placeAdapter);
    waitLayout = (LinearLayout) findViewById(R.id.layout_gmap_wait);
    waitLayout.setVisibility(View.GONE);
    waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);

    // The name is passed as an escaped JavaScript string literal
    String map = "javascript:centerAt(" + latitude / 1E06 + "," + longitude / 1E06 + ","
        + JSONObject.quote(dishName) + ")";
    MapBridge line = new MapBridge(this, this);
    mapView = (WebView) findViewById(R.id.web_maps);
    mapView.getSettings().setJavaScriptEnabled(true);
    // MapPageClient receives the javascript: URL built above. Dividing by 1E06 turns microdegrees
    // into degrees, so 12345678 becomes 12.345678. JSONObject.quote keeps any quotes in the name
    // inside the JavaScript string literal.
    mapView.setWebViewClient(new MapPageClient(this, map));
    // Scripts in the page can reach the MapBridge as the object named Android. It is registered
    // before loadUrl because an added interface takes effect on the next page load.
    mapView.addJavascriptInterface(line, "Android");
    mapView.loadUrl("file:///android_asset/webmaps.html");

    // A new loader is created for each load, here and in refresh.
    new PlaceLoader(this).execute();

  }

  /** Called when the options menu is first created. */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    // Unlike CuisineDish, the same menu is shown whether or not the user is a guest.
    getMenuInflater().inflate(R.menu.home_refresh_settings, menu);
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public void refresh() {
    new PlaceLoader(this).execute();
  }

}
