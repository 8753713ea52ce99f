/*
 * Shows the dishes of one cuisine, named by an intent extra, with an optional web page header and
 * a three-way filter. onCreate reads the cuisine name and user id and sets up the header button by
 * guest status and cuisine. It then parses the cuisine JSON, cached or freshly fetched, to find
 * that cuisine's header URL and terms text, so this parsing must run before createHeaderView. The
 * filter buttons, refresh and a successful Country result all go through loadDishes, which stops
 * any running DishLoader before starting a new one. loadPromotions reads the cuisine's promotion
 * dish ids from the same cache and sets promotionUid as a side effect.
 */
package com.peltanix.snapdish;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.peltanix.snapdish.libs.ExternalWebClient;
import com.peltanix.snapdish.libs.Tracker;

/** Displays all the dishes of the specified cuisine */
public class CuisineDish extends BaseActivity {

  ListView listView;
  TextView emptyText;
  DishAdapter dishAdapter;

  /** Dishes shown in the list */
  List<String[]> dishes = new ArrayList<String[]>();
  List<String[]> promotions = new ArrayList<String[]>();
  /**
   * Filter mode set by the three buttons: 0 is all, 1 homemade, 2 recipe. It starts at 0 unless
   * the country is jp or world, which start at 1.
   */
  int genreMode = 0;

  TextView waitText;
  LayoutInflater inflater;

  LinearLayout waitLayout;

  boolean ready;

  /**
   * Most recent loader, replaced on each loadDishes call; null until the first load.
   */
  private DishLoader dishLoader;

  private int page = 0;

  /** Name of the cuisine we want to display */
  String genre = "";

  /** ID of the user passed in with the intent */
  String userId = "";

  /** The uid of the matching promotion entry */
  String promotionUid = "";
  
  /**
   * Width of one of three columns: the shorter screen side minus a 10dp margin, divided by 3. For
   * example, a 1080 px short side with 10dp = 30 px gives (1080 - 30) / 3 = 350 px. Using the
   * shorter side keeps the value the same in portrait and landscape.
   */
  int itemWidth;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cuisine_dish);
    initHeader();
    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    // ウィンドウ幅
    int window_width = App.getWindowWidth();
    // ウィンドウ高さ
    int window_height = App.getWindowHeight();
    // 小さい方がウィンドウの幅
    int min_length = Math.min(window_width, window_height);
    // ウィンドウの幅から余白を引く
    itemWidth = (min_length - App.dpToPx(10)) / 3;

    // When an extra is absent, the field keeps its empty default.
    if (getIntent().hasExtra("com.peltanix.snapdish.GENRE")) {
      genre = getIntent().getStringExtra("com.peltanix.snapdish.GENRE");
    }
    if (getIntent().hasExtra("com.peltanix.snapdish.USERID")) {
      userId = getIntent().getStringExtra("com.peltanix.snapdish.USERID");
    }

    ((ImageView) findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
    ((TextView) findViewById(R.id.text_header_title)).setText(genre);
    ((Button) findViewById(R.id.button_header_snap)).setVisibility(View.GONE);
    Button multi = (Button) findViewById(R.id.button_header_multi);
    // Guests and users without an API key get no header action button; onCreateOptionsMenu makes
    // the same test to pick the menu.
    if (App.isGuest || App.apiKey.equals("")) {
      multi.setVisibility(View.GONE);
    } else {
      // For the Recent Dishes cuisine the button becomes a 32dp country icon that opens the
      // Country picker. For any other cuisine it is a 120dp text button for posting to that
      // cuisine.
      if (genre.equals(getString(R.string.recent_dishes))) {
        // Recent Dishesの場合は国
        multi.setVisibility(View.VISIBLE);
        multi.setBackgroundResource(R.drawable.btn_country);
        multi.setText("");
        multi.getLayoutParams().width = App.dpToPx(32);
      } else {
        multi.setVisibility(View.VISIBLE);
        multi.setBackgroundResource(R.drawable.sf_btn_blue);
        multi.setText(R.string.post_to_this_cuisine);
        multi.getLayoutParams().width = App.dpToPx(120);
      }
      multi.setOnClickListener(this);
    }

    // The cached cuisine JSON is used first; only a missing or empty cache triggers a fetch with
    // the stored credentials. A parse failure is logged and leaves the header fields unset, so no
    // header view is built.
    String result = App.readCache("cuisine.json");
    if (result == null || result.equals("")) {
      result = App.fetchCuisine(App.apiKey, App.apiSecret);
    }
    try {
      JSONObject obj = new JSONObject(result);
      if (obj.has("theme")) {
        JSONArray themes = obj.getJSONArray("theme");
        // Only the first theme whose nm equals the cuisine name is used, and keys missing from its
        // meta leave their fields unchanged. An empty theme array sets all three fields to empty
        // strings. If no theme matches they stay null, which createHeaderView and onClick both
        // test for.
        if (themes.length() > 0) {
          for (int i = 0; i < themes.length(); i++) {
            if (themes.getJSONObject(i).getString("nm").equals(genre)) {
              if (themes.getJSONObject(i).has("meta")) {
                JSONObject meta = themes.getJSONObject(i).getJSONObject("meta");
                if (meta.has("url")) {
                  headerUrl = meta.getString("url");
                }
                if (meta.has("term")) {
                  term = meta.getString("term");
                }
                if (meta.has("term_title")) {
                  termTitle = meta.getString("term_title");
                }
              }
              break;
            }
          }
        } else {
          headerUrl = "";
          term = "";
          termTitle = "";
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Tracker.logException(e);
    }

    // The adapter is given the dishes list itself, not a copy, so changes to that list are what
    // the ListView shows.
    dishAdapter = new DishAdapter(this, this, 0, dishes);

    listView = (ListView) findViewById(R.id.list_view);

    emptyText = (TextView) findViewById(R.id.text_empty);
    emptyText.setText(R.string.no_updates_yet);
    emptyText.setVisibility(View.GONE);
    // The header must be added before setAdapter, because ListView on older Android versions
    // rejects addHeaderView after an adapter is set. A null header, whether offline or without a
    // URL, is simply skipped.
    View headerView = createHeaderView();
    if (headerView != null) {
      listView.addHeaderView(headerView);
    }

    listView.setAdapter(dishAdapter);
    // Pause image loading when scrolling
    boolean pauseOnRealScroll = false;
    // Image loading keeps going during touch scrolling (false) but pauses during a fling (true).
    PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnRealScroll, true);
    listView.setOnScrollListener(listener);
    findViewById(R.id.button_genredish_homemade).setOnClickListener(this);
    findViewById(R.id.button_genredish_recipe).setOnClickListener(this);
    findViewById(R.id.button_genredish_all).setOnClickListener(this);

    waitLayout = (LinearLayout) findViewById(R.id.layout_cuisinedish_wait);
    waitLayout.setVisibility(View.GONE);
    waitText = (TextView) findViewById(R.id.text_cmn_wait);    

    // The jp and world countries start in homemade mode, and the buttons are restyled to match.
    // Other countries keep mode 0 with the layout's default button styling.
    if (App.country.equalsIgnoreCase("jp") || App.country.equalsIgnoreCase("world")) {
      genreMode = 1;
      ((Button) findViewById(R.id.button_genredish_homemade)).setBackgroundResource(R.drawable.notice_switch_on);
      ((Button) findViewById(R.id.button_genredish_homemade)).setTextColor(getResources().getColor(R.color.white));
      ((Button) findViewById(R.id.button_genredish_homemade)).setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.filter_on));

      ((Button) findViewById(R.id.button_genredish_recipe)).setBackgroundResource(R.drawable.notice_switch_def);
      ((Button) findViewById(R.id.button_genredish_recipe)).setTextColor(getResources().getColor(R.color.filter_off));
      ((Button) findViewById(R.id.button_genredish_recipe)).setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.white));

      ((Button) findViewById(R.id.button_genredish_all)).setBackgroundResource(R.drawable.notice_switch_def);
      ((Button) findViewById(R.id.button_genredish_all)).setTextColor(getResources().getColor(R.color.filter_off));
      ((Button) findViewById(R.id.button_genredish_all)).setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.white));
    }

    // The first load starts only after the adapter, list and mode are all set.
    loadDishes();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    if (App.isGuest || App.apiKey.equals("")) {
      getMenuInflater().inflate(R.menu.refresh, menu);
    } else {
      getMenuInflater().inflate(R.menu.home_refresh_settings, menu);
    }
    return true;
  }

  /**
   * The loader is cancelled first, with interruption allowed, so that its work is stopped before
   * the list it fills is cleared and released.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    cancelDishLoad();
    listView.setAdapter(null);
    dishAdapter = null;
    dishes.clear();
    dishes = null;
    listView = null;
  }

  @Override
  public void refresh() {
    loadDishes();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {

    case R.id.button_header_multi:
      // Whenever terms text exists, every tap first shows the terms in a dialog. Agree passes the
      // tapped view on to AgreeListener, while Disagree just closes the dialog.
      if (term != null && !term.equals("")) {
        // The terms are converted with App.toHtml and wrapped in a minimal UTF-8 HTML page. That
        // page is loaded as data with no base URL.
        String wvdata = "<html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\"></head><body>" + App.toHtml(term);
        wvdata += "</body></html>";
        WebView wv = new WebView(this);
        wv.loadDataWithBaseURL(null, wvdata, "text/html", "UTF-8", null);
        new AlertDialog.Builder(this)
        .setTitle(termTitle)
        .setView(wv)
        .setPositiveButton(R.string.agree, new AgreeListener(this, v))
        .setNegativeButton(R.string.disagree, null)
        .show();
      } else {
        // Without terms, Recent Dishes opens the Country picker and uses the button id as the
        // request code, which onActivityResult matches. Any other cuisine starts a post to this
        // cuisine.
        if (genre.equals(getString(R.string.recent_dishes))) {
          // Recent Dishesの場合は国
          startActivityForResult(new Intent(this, Country.class), R.id.button_header_multi);
        } else {
          App.startPost(this, v, ContentType.CUISINE, genre);
        }
      }
      break;

    case R.id.button_genredish_homemade:
      // Each filter case restyles all three buttons so that exactly one shows the on state, then
      // reloads with the new genreMode.
      genreMode = 1;
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setBackgroundResource(R.drawable.notice_switch_on);
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setTextColor(getResources().getColor(R.color.white));
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.filter_on));
  
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setBackgroundResource(R.drawable.notice_switch_def);
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setTextColor(getResources().getColor(R.color.filter_off));
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.white));
  
      ((Button) findViewById(R.id.button_genredish_all))
        .setBackgroundResource(R.drawable.notice_switch_def);
      ((Button) findViewById(R.id.button_genredish_all))
        .setTextColor(getResources().getColor(R.color.filter_off));
      ((Button) findViewById(R.id.button_genredish_all))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.white));
      loadDishes();
      break;

    case R.id.button_genredish_recipe:
      genreMode = 2;
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setBackgroundResource(R.drawable.notice_switch_def);
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setTextColor(getResources().getColor(R.color.filter_off));
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.white));
  
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setBackgroundResource(R.drawable.notice_switch_on);
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setTextColor(getResources().getColor(R.color.white));
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.filter_on));
  
      ((Button) findViewById(R.id.button_genredish_all))
        .setBackgroundResource(R.drawable.notice_switch_def);
      ((Button) findViewById(R.id.button_genredish_all))
        .setTextColor(getResources().getColor(R.color.filter_off));
      ((Button) findViewById(R.id.button_genredish_all))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.white));
      loadDishes();
      break;

    case R.id.button_genredish_all:
      genreMode = 0;
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setBackgroundResource(R.drawable.notice_switch_def);
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setTextColor(getResources().getColor(R.color.filter_off));
      ((Button) findViewById(R.id.button_genredish_homemade))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.white));
  
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setBackgroundResource(R.drawable.notice_switch_def);
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setTextColor(getResources().getColor(R.color.filter_off));
      ((Button) findViewById(R.id.button_genredish_recipe))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.white));
  
      ((Button) findViewById(R.id.button_genredish_all))
        .setBackgroundResource(R.drawable.notice_switch_on);
      ((Button) findViewById(R.id.button_genredish_all))
        .setTextColor(getResources().getColor(R.color.white));
      ((Button) findViewById(R.id.button_genredish_all))
        .setShadowLayer(0.5f, 1, 1, getResources().getColor(R.color.filter_on));
      loadDishes();
      break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a Country picker result of RESULT_OK reloads the dishes; results from other request
    // codes go to the superclass.
    switch (requestCode) {
    case R.id.button_header_multi:
      if (resultCode == RESULT_OK)
      refresh();
        break;
    default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void loadDishes() {
    // Cancelling first means only the newest loader is left running, and a new loader instance is
    // created for every load.
    cancelDishLoad();
    dishLoader = new DishLoader(this);
    dishLoader.execute();
  }

  private void cancelDishLoad() {
    if (dishLoader != null) {
      dishLoader.cancel(true);
    }
  }

  /** Header page URL, terms text and terms title from the cuisine's theme meta */
  private String headerUrl;
  private String term;
  private String termTitle;

  @SuppressLint("SetJavaScriptEnabled")
  private View createHeaderView() {
    View webGenericLayout = null;
    // A header is built only when the URL is non-empty and the device is online. Offline, a toast
    // is shown and null is returned, so no header is added.
    if (headerUrl != null && !headerUrl.equals("")) {
      if (App.isOnline()) {
        webGenericLayout = inflater.inflate(R.layout.zzz_expandable_webview, null);
        FrameLayout webViewWrapper = (FrameLayout) webGenericLayout
            .findViewById(R.id.web_view_wrapper);

        WebView wv = (WebView) webGenericLayout.findViewById(R.id.web_view);
        wv.setWebViewClient(new ExternalWebClient());
        wv.setVerticalScrollbarOverlay(true);
        // A 1% initial scale with a wide viewport and the single-column layout lets the page be
        // shown zoomed out to fit the width.
        wv.setInitialScale(1);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setUseWideViewPort(true);
        String siteUrl = headerUrl;
        // uid, lang, country, api_key and api_secret are appended as a query string to the header
        // URL.
        String params = "?uid=" + App.uid + "&lang=" + App.lang +
        "&country=" + App.country;
        params = params + "&api_key=" + App.apiKey + "&api_secret=" + App.apiSecret;
        siteUrl = siteUrl + params;
        wv.loadUrl(siteUrl);

        // The wrapper starts at half the window height; ExpandToggleListener gets both the WebView
        // and the wrapper to change it.
        webViewWrapper.getLayoutParams().height = App.getWindowHeight() / 2;
        RelativeLayout wvToggle = (RelativeLayout) webGenericLayout
            .findViewById(R.id.toggle_expand);
        wvToggle.setOnClickListener(new ExpandToggleListener(this, wv, webViewWrapper));
      } else {
        Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
      }
    }
    return webGenericLayout;
  }

  /**
   * Returns the promotion dish ids listed for this cuisine. For example, the entry {nm: genre,
   * dishes: ["a","b"], uid: "x"} gives ["a","b"] and sets promotionUid to "x". The result is an
   * empty array when there is no cache, no match, no dishes key or a parse error. It reads only
   * the cache and never fetches.
   */
  final String[] loadPromotions() {
    String[] result = new String[0];
    // promotionUid is reset first, so a uid from an earlier call cannot outlive a failed or
    // unmatched lookup.
    promotionUid = "";
    String jsonResult = App.readCache("cuisine.json");
    if (jsonResult != null && jsonResult.length() > 0) {
      try {
        JSONObject obj = new JSONObject(jsonResult);
        if (obj.has("promotions")) {
          JSONArray promotionArray = obj.getJSONArray("promotions");
          for (int i = 0; i < promotionArray.length(); i++) {
            if (genre.equals(promotionArray.getJSONObject(i).getString("nm"))) {
              if (promotionArray.getJSONObject(i).has("dishes")) {
                JSONArray promotionList = promotionArray.getJSONObject(i).getJSONArray("dishes");
                result = new String[promotionList.length()];
                for (int d = 0; d < promotionList.length(); d++) {
                  result[d] = promotionList.getString(d);
                }
              }
              if (promotionArray.getJSONObject(i).has("uid")) {
                promotionUid = promotionArray.getJSONObject(i).getString("uid");
              }
              // Only the first entry whose name matches is used.
              break;
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        Tracker.logException(e);
      }
    }
    return result;
  }

}
