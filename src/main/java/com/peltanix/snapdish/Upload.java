/*
 * Collects and edits a dish post before it is sent: the photo from the launching intent, name and
 * comment, cuisines, recipe, place, tagged users, rating, price and calories, privacy, and the
 * social services to post to. onCreate restores the last draft from the upload_backup preferences,
 * then applies values handed over through static App fields, then builds the social controls, and
 * finally reads the photo and effect settings from the intent. Most edits open another activity
 * and come back through onActivityResult, which updates the fields and redraws the matching
 * button. Every onPause writes the whole form back as the draft, or wipes it when draftDiscarded
 * is set. Social selection has two layouts chosen by an A/B variant, and setSocialSelected,
 * refreshSocialStates and trackSocialPosts pass each call on to the one in use.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.cooking.BlurType;
import com.peltanix.snapdish.cooking.CookingType;
import com.peltanix.snapdish.libs.ABTesting;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.RecipeInfo;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.OverScrollView;
import com.peltanix.snapdish.ui.OverflowMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Most fields are package-private rather than private, so helper classes in this package that are
 * constructed with this activity can reach the form state.
 */
public class Upload extends BaseActivity {
	/**
	 * Picture to upload.
	 */
	Uri photoUri;
	/**
	 * Whether the legacy social button layout is used instead of the list (A/B test).
	 */
	private boolean legacyLayout;
	/**
	 * Scrolling panel which contains {@link #previewLayout}.
	 */
	OverScrollView slidingLayout;
	/**
	 * Container of {@link #previewImage}.
	 */
	FrameLayout previewLayout;
	/**
	 * View that showPreview loads the photo into, with memory and disk caching turned off.
	 */
	private ImageView previewImage;
	/**
	 * Layout shown while the post is being sent.
	 */
	LinearLayout uploadWaitLayout;
	
	/**
	 * Read by onPause: true wipes the stored draft and the in-memory lists through clearDraft, and
	 * false saves the whole form with saveDraft.
	 */
	boolean draftDiscarded = false;

	/**
	 * Effect settings come from the intent extras in handleIntent and are replaced by each new
	 * intent; a missing serializable extra yields null, which replaces the NONE defaults below.
	 */
	boolean effectEnabled = false;
	BlurType blurType = BlurType.NONE;
	CookingType cookingType = CookingType.NONE;

	/**
	 * Whether the post is private.
	 */
	boolean locked = false;

	/**
	 * Set by updateRecipeButton when the recipe JSON has a "c" object and cleared when it has
	 * neither "c" nor "recipe_url". While true, the recipe button asks for confirmation to
	 * unselect instead of opening the recipe menu.
	 */
	boolean cookedIt = false;
	/**
	 * Latitude of the chosen place.
	 */
	float latitude = 0;
	/**
	 * Longitude of the chosen place.
	 */
	float longitude = 0;
	/**
	 * Foursquare venue id of the chosen place, empty if none.
	 */
	String foursquareId = "";
	/**
	 * Product and campaign come back from CuisineActivity under request 1300, and campaignId can
	 * also come from App.handOverValue. A non-null productName counts as one extra cuisine in the
	 * cuisine button label.
	 */
	String productName;
	String productId;
	String campaignId;
	/**
	 * Recipe as a JSON string with a top-level "rcp" object, which updateRecipeButton parses.
	 * hasRecipe treats null or empty as no recipe, and any other text as a recipe, even text that
	 * does not parse.
	 */
	String recipeData = "";

	/**
	 * Price and calories are kept as the strings returned under request 1700. Any non-empty value,
	 * or a rating above 0, makes hasExtraInfo true and highlights the options button.
	 */
	String price = "";

	String kcal = "";

	/**
	 * Title of the chosen place.
	 */
	String place = "";

	/**
	 * Rating from request 1700; 0 means none and is the default when the RATE extra is missing.
	 */
	int rating = 0;

	/**
	 * Flipped by the handmade button. restoreDraft also accepts an int 1 stored under the same key
	 * as true.
	 */
	boolean homemade;

	/**
	 * Info of the recipe this dish was cooked from.
	 */
	RecipeInfo2 cookedItInfo = new RecipeInfo2();

	/**
	 * Param names of the social services to post to.
	 */
	ArrayList<String> selectedSocialParams = new ArrayList<>();

	/**
	 * Selected cuisine names. Both restoreDraft and restoreFromApp add to this list; a
	 * CuisineActivity result replaces it and clearDraft empties it.
	 */
	ArrayList<String> cuisines = new ArrayList<>();

	/**
	 * Tagged users, one tab-separated entry each.
	 */
	ArrayList<String> withWhom = new ArrayList<>();

	/**
	 * Mail addresses to send the post to.
	 */
	ArrayList<String> mailAddresses = new ArrayList<>();

	/**
	 * Parsed form of withWhom, rebuilt from scratch on each tagging result. restoreDraft refills
	 * only withWhom, so after a restart this list stays empty until tagging returns again.
	 */
	ArrayList<TaggedUser> withWhomEntries = new ArrayList<>();

	// Social
	/**
	 * Rows of the social service list, by service.
	 */
	private HashMap<SocialService, View> socialViews = new HashMap<>();

	/**
	 * Legacy social buttons by param name.
	 */
	private HashMap<String, ConnectionTag> socialItemsByParam = new HashMap<>();

	/**
	 * Legacy social buttons in display order.
	 */
	private ArrayList<ConnectionTag> socialItems = new ArrayList<>();

	/**
	 * Cleared by uploadTemporaryPicture before it posts a temporary picture.
	 */
	boolean uploading = false;

	/**
	 * Set once the preview image has loaded.
	 */
	boolean imageLoaded = false;

	/**
	 * The order of steps matters. The content view must be set before any findViewById, and
	 * restoreDraft must run before restoreFromApp so handed-over cuisines are added to the draft's
	 * cuisines instead of being overwritten. setupSocialServices then sees the restored selection,
	 * and handleIntent runs last so the launching intent decides the photo.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A/B TESTING
		ABTesting.INSTANCE.trackEvent("multipost_design", null);
		ABTesting.INSTANCE.trackEvent("multipost_remember_buttons", null);

		// Assign legacy layout flag by A/B testing
		this.legacyLayout = (ABTesting.INSTANCE.multipostDesignVariant == 1);
		Logger2.logInfo(this.screenName, "Lets A/B test: " +
		                                  "We got variable " +
		                                  ABTesting.INSTANCE.multipostDesignVariant +
		                                  " as multipostDesignVariant.");
		Logger2.logInfo(this.screenName, "... is " + (this.legacyLayout ? "legacy" : "new") + " layout.");


		// Asks for a garbage collection before the layout is inflated and the preview bitmap is
		// decoded.
		System.gc();
		// Keeps the soft keyboard hidden when the form opens; the dish name and comment are edited
		// in InputForm instead of in place.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.upload);
		setTitle(R.string.post);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_action_cancel);

		// setupViews
		findViewById(R.id.button_handmade).setOnClickListener(this);
		findViewById(R.id.button_cuisines).setOnClickListener(this);
		findViewById(R.id.button_recipe).setOnClickListener(this);
		findViewById(R.id.button_options).setOnClickListener(this);
		findViewById(R.id.text_dishname).setOnClickListener(this);
		findViewById(R.id.text_comment).setOnClickListener(this);
		findViewById(R.id.button_private).setOnClickListener(this);
		findViewById(R.id.image_retry).setOnClickListener(this);
		findViewById(R.id.layout_add_photo).setOnClickListener(this);

		setupSlidingLayout();

		previewLayout = (FrameLayout) findViewById(R.id.layout_preview);
		previewLayout.setOnClickListener(new DishZoomClickListener(this));
		previewImage = (ImageView) findViewById(R.id.image_preview);
		// The dimension resource is converted to pixels and then truncated to an int.
		previewHeight = (int) getResources().getDimension(R.dimen.upload_preview_height);

		ImageManager.load(UrlType.USER_IMAGE, App.userId, (ImageView) findViewById(R.id.image_user),
		                  ImageManager.SIZE_ICON_SMALL, true);

		// restoreDraft can replace legacyLayout with the flag saved with the draft, so a draft
		// reopens in the layout it was made with. Its call to refreshSocialStates finds no social
		// rows or legacy buttons yet, because setupSocialServices has not built them.
		restoreDraft();
		restoreFromApp();
		setupSocialServices();

		// The wait layout starts hidden and is only looked up here, so any code that runs earlier
		// in onCreate must not touch uploadWaitLayout.
		uploadWaitLayout = (LinearLayout) findViewById(R.id.layout_upload_wait);
		uploadWaitLayout.setVisibility(View.GONE);
		((TextView)findViewById(R.id.text_cmn_wait)).setText(R.string.progress_post_form);

		// Runs last so the photo and effect values from the launching intent take priority. An
		// intent without data also clears photoUri and shows the add-photo prompt.
		handleIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the single send action with an accept icon.
		addMultiItemWithIcon(menu, R.string.send, R.drawable.ic_action_accept);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMultiButtonSelected() {
		// Sending needs a photo. Without photoUri only a non-cancelable alert is shown and no task
		// starts. The method returns true in both cases, marking the selection as handled.
		if (photoUri != null) {
			new UploadTask(this).execute();
		} else {
			new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
					.setMessage(R.string.no_dish_list).setCancelable(false)
					.setPositiveButton(R.string.yes, null).create().show();
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshLegacyBlogLabel();
	}

	@Override
	public void onPause() {
		// Because saving happens on every pause, opening InputForm, CuisineActivity or any other
		// started activity also rewrites the stored draft.
		super.onPause();

		if (!draftDiscarded) {
			saveDraft();
		} else {
			// clearDraft resets the product fields and the four lists in memory as well as the
			// stored preferences.
			clearDraft();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * A new intent for an existing instance replaces only the photo and effect settings; the rest
	 * of the form is kept.
	 */
	@Override public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	/**
	 * Shows either the preview or the add-photo prompt, depending on whether the intent carries
	 * data, then copies the effect extras. The destroyed check stops it from touching the views of
	 * a finished activity, including when showPreview calls it again.
	 */
	private void handleIntent(Intent i) {
		if (destroyed) return;

		Logger2.logDebug(screenName,
		                 "Does this intent comes with a path? " +i.toUri(Intent.URI_INTENT_SCHEME)
		                 + " / " +i.getDataString());

		// Retrieve photo Uri
		if (i.getData() != null) {
			this.photoUri = i.getData();
			this.findViewById(R.id.layout_add_photo).setVisibility(View.GONE);
			this.findViewById(R.id.layout_preview).setVisibility(View.VISIBLE);
			this.findViewById(R.id.image_retry).setVisibility(View.VISIBLE);
			this.showPreview(this.photoUri);
		} else {
			this.photoUri = null;
			this.findViewById(R.id.layout_add_photo).setVisibility(View.VISIBLE);
			this.findViewById(R.id.layout_preview).setVisibility(View.GONE);
			this.findViewById(R.id.image_retry).setVisibility(View.INVISIBLE);
			setGripVisible(false);
		}

		// Retrieve effect status
		this.effectEnabled = i.getBooleanExtra("com.peltanix.snapdish.EFFECT", false);
		this.blurType = (BlurType) i.getSerializableExtra("com.peltanix.snapdish.EFFECT_BLUR_TYPE");
		this.cookingType = (CookingType) i.getSerializableExtra("com.peltanix.snapdish.EFFECT_COOKING_TYPE");
	}

	@Override
	public boolean shouldShowTitle() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back never leaves the screen directly. It asks for confirmation first, and only the yes
		// button's ExitConfirmListener acts; no closes the dialog.
		new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.ic_launcher)
				.setMessage(R.string.do_you_really_want_to_cancel).setCancelable(false)
				.setPositiveButton(R.string.yes, new ExitConfirmListener(this))
				.setNegativeButton(R.string.no, null).create().show();
	}

	@Override
	public void onClick(final View v) {
		// The request codes started here (1500 dish name, 1300 cuisines, 1600 comment) are the
		// ones matched in onActivityResult.
		switch (v.getId()) {

			case R.id.button_handmade:
				toggleHomemade();
				break;
			case R.id.image_retry:
				// Reuses the photo menu but turns its remove item into a retry entry with a
				// refresh icon; UploadSourceMenuListener handles the chosen item.
				OverflowMenu popup = new OverflowMenu(this, v);
				Menu menu = popup.getMenu();
				MenuInflater t = popup.getMenuInflater();
				t.inflate(R.menu.update_photo, menu);
				menu.findItem(R.id.menu_remove).setTitle(R.string.retry_cooking);
				menu.findItem(R.id.menu_remove).setIcon(R.drawable.ic_action_refresh);
				popup.setItemSelectListener(new UploadSourceMenuListener(this));
				popup.show();
				break;
			case R.id.text_dishname:
				Intent i = new Intent(this, InputForm.class);
				i.putExtra("com.peltanix.snapdish.TITLE", getString(R.string.what_kind_of_dish));
				i.putExtra("com.peltanix.snapdish.TEXT", ((TextView) findViewById(R.id.text_dishname)).getText().toString());
				// The returned text is written back into the dish name view under request 1500.
				startActivityForResult(i, 1500);
				break;
			case R.id.button_cuisines:
				Intent in = new Intent(this, CuisineActivity.class);
				in.putStringArrayListExtra("com.peltanix.snapdish.CUISINE", cuisines);
				in.putExtra("com.peltanix.snapdish.PRODUCT_ID", productId);
				in.putExtra("com.peltanix.snapdish.PRODUCT_NAME", productName);
				// Sends the current cuisines and product, plus a count of 5, to CuisineActivity.
				// Its result under request 1300 replaces the cuisines, product and campaign
				// together.
				in.putExtra("com.peltanix.snapdish.COUNT", 5);
				startActivityForResult(in, 1300);
				break;
			case R.id.button_recipe:
				// A cooked-it recipe or a recipe URL must be unselected through a confirmation
				// dialog first; only when neither is set does the recipe source menu open. The URL
				// case is found by searching recipeData for the "recipe_url" text, without parsing
				// it.
				if (cookedIt) {
					new AlertDialog.Builder(this).setMessage(R.string.are_you_sure_to_unselect_cooked_it)
							.setPositiveButton(getString(R.string.yes), new ClearRecipeListener(this))
							.setNegativeButton(getString(R.string.no), null).setCancelable(true).create().show();
				} else if (recipeData != null && recipeData.contains("recipe_url")) {
					new AlertDialog.Builder(this).setMessage(R.string.are_you_sure_to_unselect_recipe_url)
							.setPositiveButton(R.string.yes, new DiscardPhotoListener(this, v)).setNegativeButton(R.string.no, null)
							.setCancelable(true).create().show();
				} else {
					showRecipeMenu(v);
				}
				break;
			case R.id.button_options:
				OverflowMenu popup2 = new OverflowMenu(this, v);
				Menu menu2 = popup2.getMenu();
				MenuInflater t2 = popup2.getMenuInflater();
				t2.inflate(R.menu.upload_options, menu2);
				// An accept icon marks each option group that already has a value, using the same
				// tests that updateOptionsButton combines.
				if (hasPlace()) {
					menu2.findItem(R.id.menu_place).setIcon(R.drawable.ic_action_accept);
				}
				if (hasWithWhom()) {
					menu2.findItem(R.id.menu_friend).setIcon(R.drawable.ic_action_accept);
				}
				if (hasExtraInfo()) {
					menu2.findItem(R.id.menu_other).setIcon(R.drawable.ic_action_accept);
				}
				popup2.setItemSelectListener(new UploadOptionsMenuListener(this));
				popup2.show();
				break;
			case R.id.text_comment:
				Intent i3 = new Intent(this, InputForm.class);
				i3.putExtra("com.peltanix.snapdish.TITLE", getString(R.string.comment));
				i3.putExtra("com.peltanix.snapdish.TEXT", ((TextView) findViewById(R.id.text_comment)).getText().toString());
				startActivityForResult(i3, 1600);
				break;
			case R.id.button_private:
				togglePrivate();
				break;
			case R.id.layout_add_photo:
				// The popup is anchored to the inner add_photo view instead of the clicked layout,
				// and the remove item is hidden because there is no photo yet.
				View anchor = findViewById(R.id.add_photo);
				OverflowMenu popup1 = new OverflowMenu(this, anchor);
				Menu menu1 = popup1.getMenu();
				MenuInflater t1 = popup1.getMenuInflater();
				t1.inflate(R.menu.update_photo, menu1);
				menu1.findItem(R.id.menu_remove).setVisible(false);
				popup1.setItemSelectListener(new UploadCaptureMenuListener(this));
				popup1.show();
				break;

			default:
				// Ids not listed above are handled by the base activity.
				super.onClick(v);
				break;

		}
	}

	/**
	 * Opens the recipe source menu anchored to v; RecipeSourceMenuListener handles the chosen
	 * item.
	 */
	void showRecipeMenu(final View v) {
		OverflowMenu popup = new OverflowMenu(this, v);
		Menu menu = popup.getMenu();
		MenuInflater t = popup.getMenuInflater();
		t.inflate(R.menu.upload_recipe, menu);
		popup.setItemSelectListener(new RecipeSourceMenuListener(this));
		popup.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		boolean ok = resultCode == RESULT_OK;

		switch (requestCode) {
			// Social accounts
			case 900:
			case 901:
			case 902:
			case 903:
			case 904:
			case 905:
			case 906:
			case 907:
			case 908:
			case 909:
			case 910:
			case 911:
				Logger2.logInfo(screenName, "Service " +
				                            SocialService.fromRequestCode(requestCode).getSlug() +
				                            " connected. Result was ok? " + ok);
				setSocialSelected(SocialService.fromRequestCode(requestCode), ok);
				break;

			case 912: // Mail
				// A cancelled result keeps the previous addresses. Email stays selected only while
				// the returned list has at least one address.
				if (resultCode == RESULT_OK && i != null) {
					mailAddresses = i.getStringArrayListExtra("com.peltanix.snapdish.SETMAIL");
					setSocialSelected(SocialService.EMAIL, mailAddresses != null && !mailAddresses.isEmpty());
				}
				break;

			case 1200: // Place
				if (resultCode == RESULT_OK && i != null) {
					// place is assigned before setPlace because setPlace reads it to decide
					// whether to keep the coordinates. LAT and LNG arrive as strings scaled up by
					// a million, for example "35681236" becomes about 35.681236. Without a venue
					// id the coordinates are reset to 0.
					place = i.getStringExtra("com.peltanix.snapdish.PLACE");
					String fsid = i.getStringExtra("com.peltanix.snapdish.FSID");
					if (fsid != null && !fsid.equals("")) {
						float lat = (float) (Float.parseFloat(i.getStringExtra("com.peltanix.snapdish.LAT")) / 1E6);
						float lng = (float) (Float.parseFloat(i.getStringExtra("com.peltanix.snapdish.LNG")) / 1E6);
						setPlace(fsid, lat, lng);
					} else {
						setPlace("", 0f, 0f);
					}
					updateOptionsButton();
				}
				break;
			case 1300: // CuisineActivity
				if (resultCode == RESULT_OK && i != null) {
					cuisines = i.getStringArrayListExtra("com.peltanix.snapdish.CUISINE");
					// ArrayList.remove removes only the first empty entry, so a second empty name
					// would stay in the list.
					cuisines.remove("");
					productName = i.getStringExtra("com.peltanix.snapdish.PRODUCT_NAME");
					productId = i.getStringExtra("com.peltanix.snapdish.PRODUCT_ID");
					campaignId = i.getStringExtra("com.peltanix.snapdish.CAMPAIGN_ID");
					updateCuisineButton();
				}
				break;
			case 1400: // Recipe
				if (resultCode == RESULT_OK && i != null) {
					// A URL result is turned into a type 3 RecipeInfo and wrapped under an
					// unquoted rcp key; org.json accepts that key when updateRecipeButton parses
					// the string. Any other result carries the recipe JSON directly in the RECIPE
					// extra.
					if (i.hasExtra("com.peltanix.snapdish.URL")) {
						String title = i.getStringExtra("com.peltanix.snapdish.TITLE");
						String url = i.getStringExtra("com.peltanix.snapdish.URL");
						RecipeInfo recipe = new RecipeInfo();
						recipe.setType(3);
						recipe.setUrl(url);
						recipe.setUrlTitle(title);
						recipeData = "{rcp: " + App.storageManager.gson.toJson(recipe) + "}";
					} else {
						recipeData = i.getStringExtra("com.peltanix.snapdish.RECIPE");
					}
					updateRecipeButton();
				}
				// Runs even when the result was cancelled, so the recipe-blog service cannot stay
				// selected while no recipe is set.
				if (!hasRecipe()) {
					setSocialSelected(SocialService.RECIPEBLOG, false);
				}
				break;
			case 1500: // InputForm - DishName
				// There is no RESULT_OK check here: any returned intent overwrites the text, and a
				// missing TEXT extra clears the view.
				if (i != null) {
					String text = i.getStringExtra("com.peltanix.snapdish.TEXT");
					((TextView) findViewById(R.id.text_dishname)).setText((text == null ? "" : text));
				}
				break;
			case 1600: // InputForm - Comment
				if (i != null) {
					String text = i.getStringExtra("com.peltanix.snapdish.TEXT");
					((TextView) findViewById(R.id.text_comment)).setText((text == null ? "" : text));
				}
				break;
			case 1700: // User tagging or rating, price and kcal
				// One request code serves two screens, and the WITHWHOM extra tells the tagging
				// result apart from the rating, price and calories result. updateOptionsButton
				// runs even when the result was cancelled.
				if (resultCode == RESULT_OK && i != null) {
					if (i.hasExtra("com.peltanix.snapdish.WITHWHOM")) {
						withWhom = i.getStringArrayListExtra("com.peltanix.snapdish.WITHWHOM");
						withWhomEntries.clear();

						for (String userTagEntry: withWhom) {
							// Fields in GourmetFriend.toLegacyString order. The limit of 5 keeps
							// any further tabs inside the image url field. An entry with fewer
							// than five tab-separated fields makes the index lookups below throw.
							String[] s = userTagEntry.split("\t", 5);
							TaggedUser entry = new TaggedUser();
							entry.type = s[0];
							entry.userId = s[1];
							entry.name = s[2];
							entry.screenName = s[3];
							entry.imageUrl = s[4];
							withWhomEntries.add(entry);
						}
					} else {
						// A missing PRICE or KCAL extra sets the field to null; hasExtraInfo
						// treats null the same as empty.
						rating = i.getIntExtra("com.peltanix.snapdish.RATE", 0);
						price = i.getStringExtra("com.peltanix.snapdish.PRICE");
						kcal = i.getStringExtra("com.peltanix.snapdish.KCAL");
					}
				}

				updateOptionsButton();
				break;
			default:
				break;
		}
	}
	
	// Restore cuisine, location and recipe handed over through App
	private void restoreFromApp() {
		// Cuisines arrive as one comma-separated string, and empty pieces are skipped, so "a,,b"
		// adds only a and b. Each name is appended even if the draft already restored it.
		if (App.handedOverCuisines != null && App.handedOverCuisines.length() > 0) {
			String[] s = App.handedOverCuisines.split(",");
			for (String c : s) {
				if (!c.equals("")) {
					cuisines.add(c);
				}
			}
			cuisines.remove("");
			cuisines.remove(null);
			updateCuisineButton();
			// The handover value becomes the campaign only when cuisines were handed over as well.
			if (App.handOverValue != null && !"".equals(App.handOverValue)) {
				campaignId = App.handOverValue;
			}
			// These App fields are cleared once consumed, so a later onCreate does not add the
			// same cuisines again. The Location branch below reads App.handOverValue, so it only sees
			// the value when the cuisine branch did not run.
			App.handedOverCuisines = null;
			App.handOverValue = null;
		}
		if ("Location".equals(App.handOverKind) && App.handOverValue != null) {
			// fsid, lat, lng, title
			try {
				// The handover format is "fsid:-:lat:-:lng:-:title". A short or non-numeric value
				// is caught below, and then App.handOverKind and App.handOverValue are left as they were.
				String[] s = App.handOverValue.split(":-:");
				place = (s[3] != null ? s[3] : "");
				// The handover coordinates are parsed as they are, with no division by a million
				// as in the place picker result.
				setPlace(s[0], Float.valueOf(s[1]), Float.valueOf(s[2]));
				updateOptionsButton();
				App.handOverKind = "";
				App.handOverValue = null;
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
		}
		// App.handedOverRecipe is cleared once consumed, so the handed-over recipe is applied only once.
		if (App.handedOverRecipe != null && !App.handedOverRecipe.equals("")) {
			recipeData = App.handedOverRecipe;
			updateRecipeButton();
			App.handedOverRecipe = null;
		}
	}

	/**
	 * Loads the picture with memory and disk caching off and with EXIF orientation applied;
	 * ImageLoadListener receives the outcome of the load. Null or an already destroyed activity
	 * returns immediately.
	 */
	void showPreview(Uri uri) {
		if (uri == null || destroyed) return; // Nothing to do

		// When the temporary cooking picture no longer exists, an empty intent resets the form to
		// the no-photo state and clears the effect settings. The code then continues below with
		// the same uri.
		if (uri.getPath() != null
				&& !(new File(uri.getPath())).exists()
				&& uri.getPath().contains("SnapDish/cooking.temp.jpg")) {
			// The temporary cooking picture is gone, so reset the form
			handleIntent(new Intent());
		}

		Utils.freeMemory();

		// Clears any tag left on the preview container from an earlier picture before the new load
		// starts.
		previewLayout.setTag(null);

		final String imageUri = uri.toString();
		// Dropping the cached copy by its uri string means a changed file at the same uri is
		// decoded again instead of reused.
		ImageManager.removeFromCache(imageUri); // Force load image

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(ImageManager.sDefaultImageOptions)
				.cacheOnDisc(false).cacheInMemory(false).considerExifParams(true)
				.build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri, previewImage, options, new ImageLoadListener(this));
	}

	/**
	 * Posts the file behind uri under the request tag temp_upload, the same tag that cancelUpload
	 * cancels. UploadSuccessListener receives the response and ErrorLogListener receives the
	 * failure.
	 */
	void uploadTemporaryPicture(Uri uri) {
		uploading = false;
		File file = new File(Utils.getFilePathFromUri(this, uri));
		ApiClient.INSTANCE.postTemporaryDishPicture("temp_upload", new UploadSuccessListener(this),
		                                            new ErrorLogListener(), file);
	}

	final void cancelUpload() {
		// Cancels every queued or running request with the temp_upload tag; other requests in the
		// queue are left alone.
		RequestManager.getRequestQueue().cancelAll("temp_upload");
	}

	/**
	 * Preview sizes in pixels; of the three, only previewHeight is assigned in this class, in
	 * onCreate.
	 */
	int previewHeight;

	int previewMargin;

	int previewWidth;

	private void setupSlidingLayout() {
		slidingLayout = (OverScrollView) findViewById(R.id.layout_sliding);
		// UploadResizeListener is given this activity so it can react to over-scrolling of the
		// panel.
		slidingLayout.setOverScrollListener(new UploadResizeListener(this));
	}

	private void setGripVisible(boolean b) {
		// INVISIBLE rather than GONE, so the grip keeps its space in the layout while hidden.
		this.findViewById(R.id.sliding_grip).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Returns the same value as hasRecipe; when that is false it also shows a non-cancelable
	 * alert, so a caller can warn and branch with a single call.
	 */
	final boolean checkRecipeFilled() {
		boolean b = hasRecipe();

		if (!b) {
			AlertDialog.Builder alb = new AlertDialog.Builder(this);
			alb.setTitle(getString(R.string.app_name));
			alb.setIcon(R.drawable.ic_launcher);
			alb.setMessage(getString(R.string.oops) + getString(R.string.please_input_recipe_first));
			alb.setPositiveButton(getString(R.string.ok), null);
			alb.setCancelable(false);
			alb.create().show();
		}
		return b;
	}

	/**
	 * Any non-empty string counts as a recipe, including one that updateRecipeButton cannot parse.
	 */
	private boolean hasRecipe() {
		return recipeData != null && !recipeData.equals("");
	}

	private void toggleHomemade() {
		homemade = !homemade;
		updateHomemadeButton();
	}

	/**
	 * Swaps the left drawable of the button between the on and off icons.
	 */
	private void updateHomemadeButton() {
		((Button) findViewById(R.id.button_handmade)).setCompoundDrawablesWithIntrinsicBounds(
				homemade ? R.drawable.ic_homemade : R.drawable.ic_homemade_off, 0, 0, 0);
	}

	/**
	 * One cuisine shows its name, even when a product is also set. A product with no cuisines
	 * shows the product name. Otherwise a count is shown, for example two cuisines plus a product
	 * give 3 followed by the cuisine string. A null list, or no cuisines and no product, resets
	 * the button.
	 */
	private void updateCuisineButton() {
		if (cuisines != null && (cuisines.size() != 0 || productName != null)) {
			if (cuisines.size() == 1 || (cuisines.isEmpty() && productName != null)) {
				((TextView) findViewById(R.id.button_cuisines)).setText((cuisines.isEmpty() ? productName : cuisines.get(0)));
				findViewById(R.id.button_cuisines).setBackgroundResource(R.drawable.btn_selected);
			} else {
				((TextView) findViewById(R.id.button_cuisines)).setText(""
						+ (cuisines.size() + (productName == null ? 0 : 1)) + getString(R.string.cuisine));
				findViewById(R.id.button_cuisines).setBackgroundResource(R.drawable.btn_selected);
			}
		} else {
			((TextView) findViewById(R.id.button_cuisines)).setText("");
			findViewById(R.id.button_cuisines).setBackgroundResource(R.drawable.btn_default);
		}
	}

	/**
	 * Builds the button label from the keys present in rcp. Each part ends with a ・ separator, and
	 * the final replaceAll removes it when it ends the label: ingredients and directions without
	 * tips become the ingredients label, ・, then the directions label.
	 */
	final void updateRecipeButton() {
		if (recipeData != null && !recipeData.equals("")) {
			try {
				JSONObject rcp = new JSONObject(recipeData).getJSONObject("rcp");
				String text = "";
				if (rcp.has("recipe_url")) {
					text = getString(R.string.recipe_url);
				} else if (rcp.has("c")) {
					cookedIt = true;
					text = getString(R.string.post_cooked_it) + "・";
					JSONObject j = rcp.getJSONObject("c");
					String s = getString(R.string.cooked_it_title, j.getString("nm"),
							j.optString("n", getString(R.string.recipe)));
					((TextView) findViewById(R.id.text_dishname)).setText(s);
					cookedItInfo.deviceId = j.getString("did");
					cookedItInfo.recipeId = j.getString("did");
					cookedItInfo.socialName = j.getString("sn");
					cookedItInfo.name = j.optString("n", "");
				} else {
					cookedIt = false;
					// Ingredients count when the "i" array is non-empty or the "s" number is above
					// 0.
					if ((rcp.has("i") && rcp.getJSONArray("i").length() > 0)
							|| (rcp.has("s") && rcp.getInt("s") > 0)) {
						text = getString(R.string.ingredients) + "・";
					}
					if (rcp.has("d") && rcp.getJSONArray("d").length() > 0) {
						text += getString(R.string.directions) + "・";
					}
					if (rcp.has("t") && !"".equals(rcp.getString("t"))) {
						text += getString(R.string.tips_and_tricks);
					}
				}
				if (text.equals("")) {
					((Button) findViewById(R.id.button_recipe)).setText("");
					findViewById(R.id.button_recipe).setBackgroundResource(R.drawable.btn_default);
				} else {
					((Button) findViewById(R.id.button_recipe)).setText(text.replaceAll("・$", ""));
					findViewById(R.id.button_recipe).setBackgroundResource(R.drawable.btn_selected);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
				((Button) findViewById(R.id.button_recipe)).setText("");
				findViewById(R.id.button_recipe).setBackgroundResource(R.drawable.btn_default);
			}
		} else {
			((Button) findViewById(R.id.button_recipe)).setText("");
			findViewById(R.id.button_recipe).setBackgroundResource(R.drawable.btn_default);
		}
	}

	/**
	 * Coordinates are kept only for a real place. A null or empty place leaves all three fields
	 * unchanged, while the no_place and home labels set both coordinates to 0 and clear the id.
	 * Callers must assign place before calling.
	 */
	private void setPlace(String f, float lat, float lng) {
		if (place != null && !"".equals(place)) {
			if (getString(R.string.no_place).equals(place)) {
				latitude = (float) 0.0;
				longitude = (float) 0.0;
				foursquareId = "";
			} else if (getString(R.string.home).equals(place)) {
				latitude = (float) 0.0;
				longitude = (float) 0.0;
				foursquareId = "";
			} else {
				latitude = lat;
				longitude = lng;
				foursquareId = f;
			}
		}
	}

	/**
	 * The home label counts as a place here; only checkPlaceSelected excludes it.
	 */
	private boolean hasPlace() {
		return place != null && !"".equals(place) && !place.equals(getString(R.string.no_place));
	}

	/**
	 * Returns false and shows a non-cancelable alert unless a real place is chosen, where home and
	 * no_place do not count.
	 */
	final boolean checkPlaceSelected() {
		boolean b = hasPlace() && !place.equals(getString(R.string.home));

		if (!b) {
			AlertDialog.Builder alb = new AlertDialog.Builder(this);
			alb.setTitle(getString(R.string.app_name));
			alb.setIcon(R.drawable.ic_launcher);
			alb.setMessage(getString(R.string.oops) + getString(R.string.please_choose_place_first));
			alb.setPositiveButton(getString(R.string.ok), null);
			alb.setCancelable(false);
			alb.create().show();
		}
		return b;
	}

	/**
	 * True when any of rating, price or calories is set; null strings count as unset.
	 */
	private boolean hasExtraInfo() {
		return rating > 0 || (price != null && !price.equals("")) || (kcal != null && !kcal.equals(""));
	}

	private boolean hasWithWhom() {
		return withWhom != null && withWhom.size() > 0;
	}

	/**
	 * The button is highlighted when tagged users, extra info or a place (home included) is set,
	 * and its hint color is switched to match.
	 */
	private void updateOptionsButton() {
		boolean hasSetting = hasWithWhom() || hasExtraInfo() || hasPlace();
		Button btn = (Button) findViewById(R.id.button_options);
		btn.setBackgroundResource(hasSetting ? R.drawable.btn_selected : R.drawable.btn_default);
		btn.setHintTextColor(getResources().getColor(hasSetting ? R.color.link : R.color.text));
	}

	/**
	 * Flips privacy and redraws the control and the lock indicator.
	 */
	private void togglePrivate() {
		locked = !locked;
		updatePrivateView();
	}

	private void updatePrivateView() {
		View vw = findViewById(R.id.button_private);
		((ImageView) vw.findViewById(R.id.image_check)).setImageResource(
				locked ? R.drawable.ic_lock_act : R.drawable.ic_lock);
		((TextView) vw.findViewById(R.id.text_private)).setText(locked ? R.string.private_ : R.string.public_);
		((TextView) vw.findViewById(R.id.status_desc)).setText(locked ? R.string.private_desc : R.string.public_desc);
		// The separate lock indicator is shown only while the post is private.
		findViewById(R.id.locked).setVisibility(locked ? View.VISIBLE : View.GONE);
	}

	/**
	 * In the list layout, one row is built for each service named in R.array.social_services. The
	 * row is cached in socialViews before its state is set, because updateSocialRow and
	 * setSocialSelected ignore services without a cached row.
	 */
	private void setupSocialServices() {
		// A/B TESTING: Social button switch
		if (legacyLayout) {
			this.setupLegacySocialButtons();
		} else {
			// List of used social services
			ArrayList<SocialService> usableSocialServices = new ArrayList<>();

			// Set social services
			for (String serviceKey: getResources().getStringArray(R.array.social_services)) {
				// valueOf throws for an array entry that does not name a SocialService constant.
				// The AU and DOCOMO services are kept only when the SIM operator name matches,
				// compared without regard to case.
				SocialService service = SocialService.valueOf(serviceKey);
				if (!(SocialService.AU.equals(service)
				      && !App.simOperatorName.equalsIgnoreCase("kddi"))
				    && !(SocialService.DOCOMO.equals(service)
						 && !App.simOperatorName.equalsIgnoreCase("ntt docomo"))) {
					usableSocialServices.add(service);
				}
			}

			// Set views
			LayoutInflater inflater = LayoutInflater.from(this);
			ViewGroup container = (ViewGroup) findViewById(R.id.layout_sns_parent);
			// Clears existing children so the rows can be rebuilt without duplicates.
			container.removeAllViews();
			for (SocialService service: usableSocialServices) {
				// Inflated with the container for layout parameters but not attached; the row is
				// added at the end, after its state has been set.
				ViewGroup socialRow = (ViewGroup) inflater.inflate(R.layout.zzz_connection, container, false);
				if (socialRow != null) {
					// Cache
					this.socialViews.put(service, socialRow);

					// getIdentifier returns 0 when no ic_social_ drawable matches the slug, and
					// the icon is then cleared.
					int iconId = getResources()
							.getIdentifier("drawable/ic_social_" + service.getSlug(), null, getPackageName());
					((ImageView) socialRow.findViewById(R.id.image_connection)).setImageResource(iconId);
					((TextView) socialRow.findViewById(R.id.text_connection)).setText(service.getTitle());
					socialRow.findViewById(R.id.wait).setVisibility(View.GONE);

					if (SocialService.EMAIL.equals(service)
					    || SocialService.BLOG.equals(service)){
						// Special button titles
						((Button) socialRow.findViewById(R.id.button_connect)).setText(R.string.choose);
					}
					// The blog button's original width is stored as its tag before updateSocialRow
					// runs, because that method casts the tag to int and subtracts 32dp from it
					// whenever a blog name is shown.
					if (SocialService.BLOG.equals(service)) {
						// Keep the original button width to resize it later
						View resizeToggle = socialRow.findViewById(R.id.button_connect);
						resizeToggle.setTag(resizeToggle.getLayoutParams().width);
						resizeToggle.setClickable(true);
						resizeToggle.setOnClickListener(new BlogsClickListener(this));
					}

					//Let's set them according to their state
					this.updateSocialRow(service);

					//Set row tag service type
					socialRow.setTag(service);
					socialRow.setOnClickListener(new SocialButtonClickListener(this));

					// Set selected by preference
					boolean socialPreferenceActive =
							App.getInstance()
									.getSharedPreferences("multipost_selected", Context.MODE_PRIVATE)
									.getBoolean(service.getParamName(), false);

					// Preference for other services except FS RecipeBlog / EMAIL
					if (socialPreferenceActive
							&& !(SocialService.FOURSQARE.equals(service))
							&& !(SocialService.RECIPEBLOG.equals(service))
							&& !(SocialService.EMAIL.equals(service))) {
						// Select social item based on the authorization.
						boolean isJustSelected =
								new SocialAccount(service).load().isUsable();

						// This works before the row is added to the container because socialViews
						// already holds it.
						setSocialSelected(service, isJustSelected);
					}
					container.addView(socialRow);
				}
			}
		}
	}

	@Deprecated
	private void refreshLegacyBlogLabel() {
		if (this.legacyLayout) {
			this.updateBlogLabel();
		}
	}

	/**
	 * Refresh social button states on the UI for the current layout.
	 *
	 * @see #updateLegacySocialIcons()
	 * @see #updateSocialRow(SocialService)
	 */
	private void refreshSocialStates() {
		// In the list layout every cached row is redrawn; the legacy layout only updates the icons
		// of selected buttons.
		if (this.legacyLayout) {
			this.updateLegacySocialIcons();
		} else {
			for (SocialService service: this.socialViews.keySet()) {
				updateSocialRow(service);
			}
		}
	}

	/**
	 * In the list layout, a service without a row is ignored entirely, including its stored
	 * preference. Otherwise the param name is added at most once or removed, the choice is
	 * committed to multipost_selected, and the row is redrawn. Writing false too means the next
	 * form starts with that service unselected.
	 */
	void setSocialSelected(SocialService service, boolean ok) {
		if (this.legacyLayout) {
			this.setSocialSelectedByParam(service.getParamName(), ok);
		} else {
			if (this.socialViews.get(service) != null) {
				// Switch social item selection status
				if (!ok) {
					this.selectedSocialParams.remove(service.getParamName());
				} else if (!this.selectedSocialParams.contains(service.getParamName())) {
					this.selectedSocialParams.add(service.getParamName());
				}

				App.getInstance()
						.getSharedPreferences("multipost_selected", Context.MODE_PRIVATE)
						.edit()
						.putBoolean(service.getParamName(), ok)
						.commit();

				this.updateSocialRow(service);
			}
		}
	}

	/**
	 * Update social row state on the basis of account information and selection.
	 */
	private void updateSocialRow(SocialService service) {
		// Recomputes one row from the stored account, the mail addresses, the blog preference and
		// the current selection; a service without a cached row is skipped.
		View team = this.socialViews.get(service);

		if (this.socialViews.get(service) != null) {
			SocialAccount account = new SocialAccount(service).load();

			// Get default connected flag value from social account service
			boolean isConnected = account.isUsable();
			String label = null;

			// Set service specific configuration
			if (SocialService.EMAIL.equals(service)) {
				if (mailAddresses != null && !mailAddresses.isEmpty()) {
					// First address, plus the number of the others
					label = mailAddresses.get(0).split("\t")[0];
					if (mailAddresses.size() > 1) {
						label = label + " + " + getString(R.string.others, mailAddresses.size() - 1);
						isConnected = true;
					} else {
						isConnected = true;
					}
				}
			} else if (SocialService.BLOG.equals(service)) {
				// The blog counts as connected only when a blog name resolves and the blog is also
				// selected.
				label = getBlogUserName(service);

				if (label != null
						&& this.selectedSocialParams.contains(service.getParamName())) {
					isConnected = true;
				}
			} else {
				// Get label from the account
				label = account.getName();
			}

			//Show label for connection
			TextView serviceLabel = ((TextView) this.socialViews.get(service).findViewById(R.id.text_connection_user));
			if (label != null && label.length() > 0) {
				serviceLabel.setVisibility(View.VISIBLE);
				serviceLabel.setText(label);
			} else {
				serviceLabel.setVisibility(View.GONE);
			}

			//Set the check indicator state
			((ImageView) this.socialViews.get(service).findViewById(R.id.image_check))
					.setImageResource(this.selectedSocialParams.contains(service.getParamName())
							  ? R.drawable.check_on
							  : R.drawable.check_off);


			// Show connection status
			if (SocialService.BLOG.equals(service)) {
				team.findViewById(R.id.image_check)
						.setVisibility(label != null
						                       ? View.VISIBLE
						                       : View.GONE);

				View resizeToggle = team.findViewById(R.id.button_connect);
				resizeToggle.getLayoutParams().width = (int) resizeToggle.getTag()
				                                               - (label != null
						                                                  ? App.dpToPx(32)
						                                                  : 0);
				resizeToggle.setVisibility(View.VISIBLE);
			} else {
				// For other services, the check and the connect button swap: a connected service
				// shows the check and hides the button.
				team.findViewById(R.id.image_check)
						.setVisibility(isConnected
						                       ? View.VISIBLE
						                       : View.GONE);
				team.findViewById(R.id.button_connect)
						.setVisibility(isConnected
						               ? View.GONE
						               : View.VISIBLE);
			}

			//Set the wait circle invisible
			team.findViewById(R.id.wait).setVisibility(View.GONE);
		}
	}

	/**
	 * Matches the blogshare tag against the key of each JSON entry in R.array.blog and returns
	 * that entry's name. Returns null when no tag is stored or no entry matches; an entry that
	 * fails to parse is logged and skipped.
	 */
	String getBlogUserName(SocialService service) {
		// Get blog name from shared preferences
		String fcacher = getSharedPreferences("blogshare", Context.MODE_PRIVATE).getString("tag", null);
		if (fcacher != null && fcacher.length() > 0) {
			for (String json: getResources().getStringArray(R.array.blog)) {
				try {
					JSONObject team = new JSONObject(json);
					if (team.getString("key").equals(fcacher)) {
						return team.getString("name");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tracking.logException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Sends one multipost event for each selected param, labelled with the service slug from
	 * fromParamName.
	 */
	final void trackSocialPosts() {
		if (this.legacyLayout) {
			this.trackLegacySocialPosts();
		} else if (this.selectedSocialParams != null) {
			for (String socialParamName: this.selectedSocialParams) {
				Tracking.trackEvent(this,
				                    TrackEventType.SOCIAL,
				                    "multipost",
				                    SocialService.fromParamName(socialParamName).getSlug());
			}
		}
	}

	/**
	 * Builds the legacy grid of social buttons, five per row, padding the last
	 * row with invisible items.
	 */
	private void setupLegacySocialButtons() {
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<String> availableServices = new ArrayList<>();
		// Entries for the AU and DOCOMO keys are dropped unless the SIM operator matches. An entry
		// whose JSON fails to parse is logged and still added, because the catch falls through to
		// the add.
		for (String json : getResources().getStringArray(R.array.social)) {
			try {
				JSONObject localJSONObject = new JSONObject(json);
				if ((!App.simOperatorName.equalsIgnoreCase("kddi")
						&& localJSONObject.getString("key").equalsIgnoreCase("au"))
						|| (!App.simOperatorName.equalsIgnoreCase("ntt docomo")
								&& localJSONObject.getString("key").equalsIgnoreCase("docomo"))) {
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
			availableServices.add(json);
		}
		String[] services = availableServices.toArray(new String[availableServices.size()]);
		if (services.length > 0) {
			socialItems.clear();

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					App.dpToPx(55), ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
			SharedPreferences prefs = getSharedPreferences("blogshare", Context.MODE_PRIVATE);
			// Buttons fill up to three rows: indices 0 to 4 go to row 1, 5 to 9 to row 2, and 10
			// or more to row 3, which is made visible. For example, 12 services give rows of 5, 5
			// and 2.
			for (int i = 0; i < services.length; ++i) {
				LinearLayout target;
				if (i < 5) {
					target = (LinearLayout) findViewById(R.id.layout_sns_parent_1);
				}
				else if (i < 10){
					target = (LinearLayout) findViewById(R.id.layout_sns_parent_2);
				}
				else {
					target = (LinearLayout) findViewById(R.id.layout_sns_parent_3);
					target.setVisibility(View.VISIBLE);
				}
				try {
					JSONObject blogJson = new JSONObject(services[i]);
					ConnectionTag blog = new ConnectionTag();

					// With no blog tag stored the generic blog string is shown, otherwise the
					// array entry's own name; updateBlogLabel later replaces it with the chosen
					// blog's name.
					if (blogJson.getString("key").equals("blog")) {
						blog.name = "".equals(prefs.getString("tag", "")) ? getString(R.string.blog)
								: blogJson.getString("name");
					} else {
						blog.name = blogJson.getString("name");
					}

					blog.key = blogJson.getString("key");
					blog.param = blogJson.getString("param");
					blog.iconOff = getResources().getIdentifier(
							"drawable/" + blogJson.getString("icon_off"), null, getPackageName());
					blog.iconOn = getResources().getIdentifier(
							"drawable/" + blogJson.getString("icon_on"), null, getPackageName());
					blog.selected = false;

					// Inflated without attaching; all buttons share the single LayoutParams
					// instance llp.
					ViewGroup ctr = (ViewGroup) inflater.inflate(R.layout.zzz_social_child, target, false);
					ctr.setLayoutParams(llp);

					((ImageView) ctr.findViewById(R.id.image_sns)).setImageResource(blog.iconOff);
					((TextView) ctr.findViewById(R.id.text_sns)).setText(blog.name);

					// The view's tag and the view field link the button and its data both ways.
					ctr.setTag(blog);
					blog.view = ctr;

					// Use this two data containers while tagging
					socialItems.add(blog);
					// Registered in both containers before preselection, so
					// setSocialSelectedByParam can find the entry by its param.
					socialItemsByParam.put(blog.param, blog);
					ctr.setOnClickListener(new SocialTagClickListener(this));

					boolean social_can_preselect = App.getInstance()
							.getSharedPreferences("multipost_selected", Context.MODE_PRIVATE).getBoolean(blog.param, false);

					// Preselection mirrors the list layout, but here connection is checked through
					// isSocialConnected, which uses isValid rather than isUsable.
					if (social_can_preselect) {
						if (!(blog.key.equals(SocialService.FOURSQARE.getSlug()) || blog.key.equals(SocialService.RECIPEBLOG.getSlug())
								|| blog.key.equals(SocialService.EMAIL.getSlug()))) {
							boolean connected = isSocialConnected(blog);

							setSocialSelected(SocialService.fromParamName(blog.param), connected);
						}
					}

					target.addView(ctr);
				}
				catch (Exception e) {
					e.printStackTrace();
					Tracking.logException(e);
				}
			}
			// Picks the last row in use and pads it to five children with invisible buttons, so
			// the items keep equal widths. For example, 7 services leave 2 buttons in row 2, so 3
			// placeholders are added; exactly 10 leave row 2 full and add none.
			LinearLayout target;
			if (services.length <= 5){
				target = (LinearLayout) findViewById(R.id.layout_sns_parent_1);
			}
			else if (services.length <= 10){
				target = (LinearLayout) findViewById(R.id.layout_sns_parent_2);
			}
			else {
				target = (LinearLayout) findViewById(R.id.layout_sns_parent_3);
				target.setVisibility(View.VISIBLE);
			}

			int c = target.getChildCount();
			for (; c < 5; ++c) {
				// Inflated with no parent, so the shared layout parameters are set explicitly.
				ViewGroup dummy = (ViewGroup) inflater.inflate(R.layout.zzz_social_child, null);
				dummy.setLayoutParams(llp);

				((ImageView) dummy.findViewById(R.id.image_sns)).setVisibility(View.INVISIBLE);
				((TextView) dummy.findViewById(R.id.text_sns)).setVisibility(View.INVISIBLE);
				target.addView(dummy);
			}
		}
	}

	/**
	 * Looks up the name for the stored blog tag, relabels the legacy blog button with it, or with
	 * the generic blog string if there is none, and deselects the foursquare button when no real
	 * place is set (empty, home or no_place).
	 */
	private void updateBlogLabel() {
		SharedPreferences prefs = getSharedPreferences("blogshare", Context.MODE_PRIVATE);

		String blogName = "";
		for (String json : getResources().getStringArray(R.array.blog)) {
			try {
				JSONObject blogJson = new JSONObject(json);
				if (blogJson.getString("key").equals(prefs.getString("tag", ""))) {
					blogName = blogJson.getString("name");
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
			}
		}
		for (int i = 0; i < socialItems.size(); i++) {
			ConnectionTag blog = socialItems.get(i);
			if (blog.key.equalsIgnoreCase(SocialService.BLOG.getSlug())) {
				blog.name = !blogName.equals("") ? blogName : getString(R.string.blog);
				((TextView) blog.view.findViewById(R.id.text_sns)).setText(blog.name);
				socialItems.set(i, blog);
			}

			if (blog.key.equalsIgnoreCase(SocialService.FOURSQARE.getSlug())
					&& (place == null || "".equals(place) || getString(R.string.home).equals(place) || getString(
							R.string.no_place).equals(place))) {
				setSocialSelected(SocialService.FOURSQARE, false);
			}
		}
	}

	/**
	 * Switches selected buttons to their on icon and label. It returns early when nothing is
	 * selected; deselected icons are reset by setSocialSelectedByParam instead.
	 */
	private void updateLegacySocialIcons() {
		if (selectedSocialParams == null || selectedSocialParams.size() == 0)
			return;

		LinearLayout ctr1 = ((LinearLayout) findViewById(R.id.layout_sns_parent_1));
		LinearLayout ctr2 = ((LinearLayout) findViewById(R.id.layout_sns_parent_2));
		LinearLayout ctr3 = ((LinearLayout) findViewById(R.id.layout_sns_parent_3));

		for (int i = 0; i < socialItems.size(); i++) {
			final ConnectionTag blog = socialItems.get(i);
			if (!selectedSocialParams.contains(blog.param)) {
				continue;
			}

			ViewGroup child;
			if (i < ctr1.getChildCount())
				child = ((ViewGroup) ctr1.getChildAt(i));
			else if (i < ctr1.getChildCount() + ctr2.getChildCount()) {
				child = ((ViewGroup) ctr2.getChildAt(i));
			} else {
				child = ((ViewGroup) ctr3.getChildAt(i - ctr1.getChildCount()));
			}
			((ImageView) child.findViewById(R.id.image_sns)).setImageResource(blog.iconOn);
			((TextView) child.findViewById(R.id.text_sns)).setText(blog.name);
		}
	}

	/**
	 * A selected param without a legacy button makes blog null; the resulting exception is caught,
	 * which also stops the events for the remaining params.
	 */
	private void trackLegacySocialPosts() {
		try {
			if (selectedSocialParams != null && selectedSocialParams.size() > 0) {
				for (String k: selectedSocialParams) {
					ConnectionTag blog = socialItemsByParam.get(k);
					Tracking.trackEvent(this,
					                    TrackEventType.SOCIAL,
					                    "multipost",
					                    blog.key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}
	}

	/**
	 *
	 * @param param {@link ConnectionTag#param}
	 */
	private void setSocialSelectedByParam(String param, boolean ok) {
		// Get entry and check if found
		ConnectionTag blog = socialItemsByParam.get(param);
		// Placeholder buttons are not in socialItemsByParam, so only real buttons can change. The
		// selection is kept free of duplicates, the icon follows ok, and the choice is committed
		// to multipost_selected for the next post.
		if (blog != null
				&& blog.view.findViewById(R.id.image_sns) != null) {
			blog.selected = ok;

			if (ok) {
				if (!selectedSocialParams.contains(blog.param))
					selectedSocialParams.add(blog.param);
			} else {
				selectedSocialParams.remove(blog.param);
			}

			blog.view.findViewById(R.id.wait).setVisibility(View.GONE);
			((ImageView) blog.view.findViewById(R.id.image_sns)).setImageResource((ok ? blog.iconOn : blog.iconOff));

			// Also store in shared preferences, whether user has selected it the last
			// time.
			App.getInstance()
					.getSharedPreferences("multipost_selected", Context.MODE_PRIVATE)
					.edit()
					.putBoolean(param, ok)
					.commit();
		}
	}

	/**
	 * The blog counts as connected when a blog tag is stored, and as a side effect its name is set
	 * from the matching array entry. Other keys are resolved through fromSlug and checked with
	 * isValid. Any exception leaves the result false.
	 */
	boolean isSocialConnected(ConnectionTag blog) {
		boolean isConnected = false;
		try {
			if (blog.key.equals("blog")) {

				SharedPreferences prefs = getSharedPreferences("blogshare", Context.MODE_PRIVATE);
				String blogKey = "";

				if (!prefs.getString("tag", "").equals("")) {
					blogKey = prefs.getString("tag", "");

					// Look for blog name from array.
					for (String json : getResources().getStringArray(R.array.blog)) {
						JSONObject blogJson = new JSONObject(json);
						if (blogJson.getString("key").equals(blogKey)) {
							blog.name = blogJson.getString("name");
							break;
						}
					}
					isConnected = true;
				}
			} else {
				SocialService socialService = SocialService.fromSlug(blog.key);
				isConnected = new SocialAccount(socialService).load().isValid();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}
		return isConnected;
	}

	/**
	 * Lists are stored as comma-joined strings and split on commas by restoreDraft, so an entry
	 * must not contain a comma to survive the round trip. The replaceAll removes only a trailing
	 * comma, which appears when the last element is empty: ["a", ""] joins to "a," and is stored
	 * as "a".
	 */
	private void saveDraft() {
		String scuisines = TextUtils.join(",", cuisines);
		String swithWhom = TextUtils.join(",", withWhom);
		String sselectedSocialParams = TextUtils.join(",", selectedSocialParams);
		String smailAddresses = TextUtils.join(",", mailAddresses);

		SharedPreferences.Editor ed = getSharedPreferences("upload_backup", MODE_PRIVATE).edit();
		ed.putBoolean("IS_LEGACY_LAYOUT", this.legacyLayout);
		ed.putBoolean("HOMEMADE", homemade);
		ed.putString("DISHNAME", ((TextView) findViewById(R.id.text_dishname)).getText().toString());
		ed.putString("CUISINE", scuisines.replaceAll(",$", ""));
		ed.putString("RECIPE", recipeData);
		ed.putString("PLACE", place);
		ed.putFloat("LAT", latitude);
		ed.putFloat("LNG", longitude);
		ed.putString("FSID", foursquareId);
		ed.putString("WITHWHOM", swithWhom.replaceAll(",$", ""));
		ed.putInt("RATINGS", rating);
		ed.putString("PRICE", price);
		ed.putString("KCAL", kcal);
		ed.putBoolean("IS_LOCKED", locked);
		ed.putString("PRODUCT_NAME", productName);
		ed.putString("PRODUCT_ID", productId);
		ed.putString("CAMPAIGN_ID", campaignId);
		ed.putString("COMMENT", ((TextView) findViewById(R.id.text_comment)).getText().toString());
		ed.putString("SOCIAL", sselectedSocialParams.replaceAll(",$", ""));
		ed.putString("MAIL", smailAddresses.replaceAll(",$", ""));
		ed.commit();
	}

	/**
	 * Runs on a fresh instance, so the lists start empty. Cuisines skip names that are already
	 * present, while the other lists are appended as they are. A missing or empty key clears the
	 * matching list.
	 */
	private void restoreDraft() {
		SharedPreferences sp = getSharedPreferences("upload_backup", MODE_PRIVATE);

		String scuisines = sp.getString("CUISINE", null);
		if (scuisines != null && !scuisines.equals("")) {
			String[] parts = scuisines.split(",");
			for (String c : parts) {
				if (!cuisines.contains(c))
					cuisines.add(c);
			}
			cuisines.remove("");
		} else {
			cuisines.clear();
		}

		String swithWhom = sp.getString("WITHWHOM", null);
		if (swithWhom != null && !swithWhom.equals("")) {
			String[] parts = swithWhom.split(",");
			Collections.addAll(withWhom, parts);
			withWhom.remove("");
		} else {
			withWhom.clear();
		}

		String sselectedSocialParams = sp.getString("SOCIAL", null);
		if (sselectedSocialParams != null && !sselectedSocialParams.equals("")) {
			String[] parts = sselectedSocialParams.split(",");
			Collections.addAll(selectedSocialParams, parts);
			selectedSocialParams.remove("");
		} else {
			selectedSocialParams.clear();
		}

		String smailAddresses = sp.getString("MAIL", null);
		if (smailAddresses != null && !smailAddresses.equals("")) {
			String[] parts = smailAddresses.split(",");
			Collections.addAll(mailAddresses, parts);
			mailAddresses.remove("");
		} else {
			mailAddresses.clear();
		}

		// Keeps the layout flag from the A/B assignment when no draft has stored one.
		this.legacyLayout = sp.getBoolean("IS_LEGACY_LAYOUT", this.legacyLayout);
		try {
			homemade = sp.getBoolean("HOMEMADE", false);
		} catch (ClassCastException c) { // The flag may be stored as an int
			int old = sp.getInt("HOMEMADE", 0);
			homemade = old == 1;
		}
		((TextView) findViewById(R.id.text_dishname)).setText(sp.getString("DISHNAME", ""));
		recipeData = sp.getString("RECIPE", null);
		place = sp.getString("PLACE", null);
		latitude = sp.getFloat("LAT", 0);
		longitude = sp.getFloat("LNG", 0);
		// foursquareId becomes null when no draft stored it, unlike the empty default of the
		// field.
		foursquareId = sp.getString("FSID", null);
		rating = sp.getInt("RATINGS", 0);
		price = sp.getString("PRICE", "");
		kcal = sp.getString("KCAL", "");
		productName = sp.getString("PRODUCT_NAME", null);
		productId = sp.getString("PRODUCT_ID", null);
		campaignId = sp.getString("CAMPAIGN_ID", null);
		locked = sp.getBoolean("IS_LOCKED", false);
		((TextView) findViewById(R.id.text_comment)).setText(sp.getString("COMMENT", ""));

		updateHomemadeButton();
		updateCuisineButton();
		updateRecipeButton();
		// Reapplies the rules of setPlace to the restored values, so a restored home or no_place
		// label zeroes the coordinates again.
		setPlace(foursquareId, latitude, longitude);
		updateOptionsButton();
		// Called to redraw social state, but in onCreate this runs before any social row or legacy
		// button exists.
		refreshSocialStates();
		updatePrivateView();
	}

	/**
	 * Resets the product fields and the four lists in memory and wipes every key in upload_backup.
	 * Place, recipe, rating and the text views keep their values in memory.
	 */
	final void clearDraft() {
		productName = null;
		productId = null;
		campaignId = null;
		cuisines.clear();
		withWhom.clear();
		selectedSocialParams.clear();
		mailAddresses.clear();
		getSharedPreferences("upload_backup", MODE_PRIVATE).edit().clear().commit();
	}
}
