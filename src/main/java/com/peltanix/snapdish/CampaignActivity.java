/*
 * Shows a single campaign screen driven by an entry in the locally stored campaign.json, chosen by
 * the name passed in the launching intent. The campaign's "info" value picks the layout: 0 gives a
 * list of updates with an optional collapsible web header and a post button, while 1 and 2 show
 * only the full web page with an invite button. The header button opens a terms dialog, starts a
 * post, or opens a contact picker, depending on the type. A background request fills in the follow
 * state, which the dialog reads later.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ImageType;
import com.peltanix.snapdish.libs.ExternalWebClient;
import com.peltanix.snapdish.libs.Tracker;
import com.peltanix.snapdish.model.Campaign;
import com.peltanix.snapdish.model.FollowEvent;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meta fields read in onCreate are shared by onClick and createWebView, so onCreate must run its
 * parsing before either of them builds views.
 */
public class CampaignActivity extends BaseActivity {
	
	private String term;
	private String termTitle;
	private String campaignUrl;
	private String spName;
	private String description;
	private String userId;
	/**
	 * With no parsed metadata this stays 0, so the list layout is used.
	 */
	private int campaignType;
	private String campaignName;
	String title;
	private int imageSize;
	boolean dataLoaded;
	
	User user;
	private int followType;
	
	ListView listView;
	CampaignAdapter adapter;
	TextView emptyText;
	/**
	 * Static, so it is shared by every instance and the last onCreate value wins; for a 1080-wide
	 * screen where 10dp is 30px it is (1080 - 30) / 3 = 350.
	 */
	static int thumbWidth;
	
	LinearLayout waitLayout;
	TextView waitText;
	
	/**
	 * Backs every CampaignAdapter created here; it outlives adapter recreation in onResume and is
	 * cleared only in onDestroy.
	 */
	List<String[]> updates = new ArrayList<String[]>();
	List<String[]> entries = new ArrayList<String[]>();
	LayoutInflater inflater;
	/**
	 * Reset and refilled by each loadDishes call.
	 */
	String promotionUid = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campaign);
		
	    initHeader();
	    
	    inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		campaignName = getIntent().getStringExtra("com.peltanix.snapdish.CAMPAIGNNM");
		if (campaignName == null) finish();
		
		try {
			// An empty JSON object skips all parsing, leaving the fields null and campaignType at
			// 0.
			JSONObject data = new JSONObject(App.readFile("campaign.json"));
			if (data.length() > 0) {
				data = data.getJSONObject(campaignName);
				userId = data.getJSONObject("meta").getString("uid");
				// The profile request starts before the remaining meta keys are read, so it runs
				// even if a later getString throws.
				ApiClient.INSTANCE.loadUser(this, new CampaignLoadListener(this), new CampaignLoadErrorListener(this), false, userId);

				spName = data.getJSONObject("meta").getString("sp_name");
				description = data.getJSONObject("meta").getString("desc");
				followType = 0;
				campaignType = data.getJSONObject("meta").getInt("info");
				campaignUrl = data.getJSONObject("meta").getString("url");
				title = data.getJSONObject("meta").optString("title", campaignName);
				term = data.getJSONObject("meta").getString("term");
				termTitle = data.getJSONObject("meta").getString("term_title");
				
				((TextView)findViewById(R.id.text_header_title)).setText(title);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tracker.reportException(e);
			
			// Falls back so the header title and the viewed-campaign preference key below still
			// have a value when parsing fails.
			title = campaignName;
		}
		
		SharedPreferences settings = App.getContext().getSharedPreferences("viewedCampaigns", Context.MODE_PRIVATE);
		// Marks the campaign as seen, keyed by its display title, and writes only the first time.
		if (!settings.getBoolean(title, false)) {
			Editor edit = settings.edit();
			edit.putBoolean(title, true);
			edit.commit();
		}
		
		thumbWidth = (Math.min(App.getScreenWidth(), App.getScreenHeight()) - App.dpToPx(10)) / 3;
		imageSize = App.dpToPx(40);
		
		((ImageView)findViewById(R.id.image_header_logo)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.text_header_title)).setText(title);
		((Button)findViewById(R.id.button_header_multi)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.button_header_snap)).setVisibility(View.GONE);
	    
		Button selectFriends = (Button)findViewById(R.id.button_header_multi);
		// Without an API key the header button is hidden, so onClick's post and invite paths
		// cannot be reached.
		if (App.apiKey == null || App.apiKey.equals("")) selectFriends.setVisibility(View.GONE);
		else {
			selectFriends.setBackgroundResource(R.drawable.sf_btn_blue);
			selectFriends.getLayoutParams().width = App.dpToPx(60);
			selectFriends.setOnClickListener(this);
			selectFriends.setText(R.string.post);
		}
		
		listView = (ListView)findViewById(R.id.list_view);
		
		switch (campaignType) {
		case 0:
			adapter = new CampaignAdapter(this, this, 0, updates);
	
			emptyText = (TextView)findViewById(R.id.text_empty);
			emptyText.setText(R.string.no_updates_yet);
			emptyText.setVisibility(View.GONE);
			
			// The header is added before setAdapter, because older ListView versions reject
			// addHeaderView once an adapter is set.
			View header = createWebView();
			if (header != null) {
				listView.addHeaderView(header);
				((TextView)header.findViewById(R.id.text_more)).setText(R.string.view_entry_details);
			}
			
			listView.setAdapter(adapter);
			// Pauses image loading only while flinging, not during a normal scroll.
			PauseOnScrollListener pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
			listView.setOnScrollListener(pauseListener);
			
			waitLayout = (LinearLayout)findViewById(R.id.layout_campaign_wait);
			waitText = (TextView)findViewById(R.id.text_cmn_wait);
			waitLayout.setVisibility(View.GONE);
			
			loadTask = new LoadCampaignTask(this);
			loadTask.execute();
			
			break;
		// Type 1 hides the header button and then falls through to share type 2's web-only layout.
		case 1: 
			selectFriends.setVisibility(View.GONE);
		case 2:
			listView.setVisibility(View.GONE);
			
			selectFriends.setText(R.string.invite);
			View web = createWebView();
			if (web != null) {
				((ViewGroup)findViewById(R.id.layout_group)).addView(web);
				// The expand toggle is hidden because the page fills the screen here instead of
				// sitting in a list header.
				web.findViewById(R.id.toggle_expand).setVisibility(View.GONE);
			}
			
			break;
		}
		
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("api_key", App.apiKey));
		params.add(new BasicNameValuePair("api_secret", App.apiSecret));

		final String userUrl = "https://api.foodshare.example/profile/" + userId + ".json";
		// The follow state is fetched off the main thread; the dialog reads it when it opens.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = App.httpGet(userUrl, params);
				try {
					followType = new JSONObject(result).getInt("fl");
				} catch (Exception e) {
					e.printStackTrace();
					Tracker.reportException(e);
				}
			}
		}).start();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// onStop detaches and discards the adapter, so a list campaign rebuilds it here from the
		// retained updates list.
		if (campaignType == 0) {
			adapter = new CampaignAdapter(this, this, 0, updates);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_refresh_settings, menu);
		return true;
	}
	
	@Override
	public void refresh() {
		// List campaigns reload their data with a new task. Web campaigns reload the page, and a
		// failure is only reported, for example when no web view was added while offline.
		if (campaignType == 0) {
			loadTask = new LoadCampaignTask(this);
			loadTask.execute();
			
		} else {
			try {
				WebView web = (WebView)((ViewGroup)findViewById(R.id.layout_group)).findViewById(R.id.web_view);
				web.reload();
			} catch (Exception e) {
				e.printStackTrace();
				Tracker.reportException(e);
			}
		}
	}
	
	private LoadCampaignTask loadTask;
	
	@Override
	public void onStop() {
		super.onStop();
		// Detaching the adapter here pairs with the rebuild in onResume.
		listView.setAdapter(null);
		adapter = null;
		// only list campaigns start a load task
		if (loadTask != null) loadTask.cancel(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		updates.clear();
		updates = null;
		listView = null;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The header button's action depends on type: list campaigns with terms show an
		// agree/disagree dialog, list campaigns without terms start a post directly, and web
		// campaigns open the contact picker.
		case R.id.button_header_multi:
			if (campaignType == 0) {
				if (term != null && !term.equals("")) {
					View layout = inflater.inflate(R.layout.zzz_campaign_dialog, null);
					// The loaded terms text uses <br> for breaks, converted to newlines for the
					// TextView.
					String formatted = App.loadText(term);
					((TextView)layout.findViewById(R.id.text_title)).setText(termTitle);
					((TextView)layout.findViewById(R.id.text_term)).setText(formatted.replaceAll("<br>", "\n"));
					
					if (userId != null && !userId.equals("")) {
						ImageView userImage = (ImageView)layout.findViewById(R.id.image_user);
						App.loadImage(ImageType.USER_IMAGE, userId, userImage, imageSize, true);
						
						// A loaded profile fills the account block; otherwise it falls back to the
						// campaign's sp_name, name and desc metadata.
						if (user != null) {
							((TextView)layout.findViewById(R.id.text_screen)).setText(user.getAccountName());
							((TextView)layout.findViewById(R.id.text_name)).setText(user.getFullName());
							((TextView)layout.findViewById(R.id.text_description)).setText(user.getBio());
							layout.findViewById(R.id.image_ribbon).setVisibility(user.hasRibbon() ? View.VISIBLE : View.GONE);
							layout.findViewById(R.id.image_official).setVisibility(user.isOfficial() ? View.VISIBLE : View.GONE);
							layout.findViewById(R.id.image_chef).setVisibility(user.isChef() ? View.VISIBLE : View.GONE);
							
							FollowButton followBtn = (FollowButton)layout.findViewById(R.id.button_follow);
							// A follow type of 1 hides the follow button; any other value binds
							// the button to the user.
							if (user.getFollowType() == 1) followBtn.setVisibility(View.GONE);
							else {
								followBtn.setTarget(user);
								followBtn.updateState();
								followBtn.setOnFollowStatusChangeListener(new UserFollowListener(this, followBtn));
							}
							
						} else {
							((TextView)layout.findViewById(R.id.text_screen)).setText(spName);
							((TextView)layout.findViewById(R.id.text_name)).setText(campaignName);
							((TextView)layout.findViewById(R.id.text_description)).setText(description);
							
							FollowButton followBtn = (FollowButton)layout.findViewById(R.id.button_follow);
							// A stored follow event for this campaign id takes precedence over the
							// value fetched in the background.
							FollowEvent existing = App.db.getFollowEvent(userId, Campaign.class.getSimpleName());
							if (existing != null) followType = existing.getFollowType();
							if (followType == 1) followBtn.setVisibility(View.GONE);
							else {
								Campaign target = new Campaign();
								target.setId(userId);
								target.setFollowType(followType);
								
								followBtn.setTarget(target);
								followBtn.setOnFollowStatusChangeListener(new CampaignFollowListener(this, followBtn));
							}
						}
						
					} else {
						layout.findViewById(R.id.layout_account).setVisibility(View.GONE);
					}
					
					AlertDialog.Builder builder = new AlertDialog.Builder(CampaignActivity.this);
					builder.setView(layout);
					// Only the positive button proceeds, and it receives the clicked header view;
					// the negative button just closes the dialog.
					builder.setPositiveButton(R.string.agree, new AgreeClickListener(this, v));
					builder.setNegativeButton(R.string.disagree, null);
					builder.show();
					
				} else {
					App.startPost(this, v, PostCategory.CUISINE, title);
				}
				
			} else {
				Intent select = new Intent(this, SelectContactUserList.class);
				// The button id doubles as the request code, so the activity result can be matched
				// to this launch.
				startActivityForResult(select, R.id.button_header_multi);
			}
			
			break;
		}
	}
	
	private View createWebView() {
		// Returns null when there is no URL or the device is offline, showing a toast in the
		// latter case; both callers check for null before adding the view.
		if (campaignUrl == null || campaignUrl.equals("")) return null;
		
		View expandableWeb = null;
		if (App.isOnline()) {
			expandableWeb = inflater.inflate(R.layout.zzz_expandable_webview, null);
			
			FrameLayout webWrapper = (FrameLayout)expandableWeb.findViewById(R.id.web_view_wrapper);
			WebView webView = (WebView)expandableWeb.findViewById(R.id.web_view);
			
			webView.setWebViewClient(new ExternalWebClient());
			webView.setVerticalScrollbarOverlay(true);
			
			// A scale of 1 together with overview mode and a wide viewport makes the page fit the
			// screen width.
			webView.setInitialScale(1);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			// Caching is off and history, form data and cache are cleared, so each load fetches
			// the page fresh.
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setSavePassword(false);
			webView.getSettings().setSaveFormData(false);
			webView.getSettings().setSupportZoom(false);
			webView.clearHistory();
			webView.clearFormData();
			webView.clearCache(true);
			// The API key and secret are appended as query parameters, so the page receives the
			// same credentials as the profile request.
			webView.loadUrl(campaignUrl + "?api_key=" + App.apiKey + "&api_secret=" + App.apiSecret);
			
			// The collapsed wrapper takes half the screen height, and the toggle listener switches
			// its size.
			webWrapper.getLayoutParams().height = App.getScreenHeight() / 2;

			((RelativeLayout)expandableWeb.findViewById(R.id.toggle_expand)).setOnClickListener(new ExpandToggleListener(this, webView, webWrapper));
		} else {
			Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
		}
		
		return expandableWeb;
	}
	
	/**
	 * Looks up cuisine.json for a promotion whose "nm" equals the display title and returns its
	 * dish ids. If several promotions match, the last one with dishes or a uid wins for that
	 * field. If none match or the file is missing, the result is an empty array.
	 */
	final String[] loadDishes() {
		String[] dishes = new String[]{};
		// Cleared first so a previous campaign's uid cannot survive a lookup that finds no match.
		promotionUid = "";
		
		String cuisineJson = App.readFile("cuisine.json");
		if (cuisineJson != null && cuisineJson.length() > 0) {
			try {
				JSONObject object = new JSONObject(cuisineJson);
				if (object.has("promotions")) {
					JSONArray promotions = object.getJSONArray("promotions");
					for (int i = 0; i < promotions.length(); i++) {
						if (promotions.getJSONObject(i).getString("nm").equals(title)) {
							if (promotions.getJSONObject(i).has("dishes")) {
								JSONArray ids = promotions.getJSONObject(i).getJSONArray("dishes");
								dishes = new String[ids.length()];
								for (int j = 0; j < ids.length(); j++) {
									dishes[j] = ids.getString(j);
								}
							}
	
							if (promotions.getJSONObject(i).has("uid")) {
								promotionUid = promotions.getJSONObject(i).getString("uid");
							}
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Tracker.reportException(e);
			}
		}
		
		return dishes;
	}

}
