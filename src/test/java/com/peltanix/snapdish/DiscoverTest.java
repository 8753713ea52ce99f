/*
 * Tests the Discover tab and the pages it leads to: campaign, theme, serial and cuisine
 * promotions, the product picker and product page, and the official and featured account lists. It
 * runs against seeded backend records named by the id constants. Dishes are posted through the
 * app's own AsynchronousUpload, and ApiClient callbacks are bridged into tests with an
 * AtomicReference polled by waitFor. Screens are reached the way a user reaches them, through Main
 * to Root or through links handled by Scheme, and startedActivity builds whichever activity was
 * started. Assertions read texts, visibilities and backgrounds from the view trees, and follow
 * states are checked again on the server.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DiscoverTest extends AppTestSupport {

	/**
	 * Ids of accounts, a campaign and a product that the tests expect to find in the seeded
	 * backend.
	 */
	static final String KITCHEN = "5f0000000000000000000001";
	static final String AKI = "5f0000000000000000000002";
	static final String CAMPAIGN = "8f0000000000000000000001";
	static final String CURRY_PASTE = "6f0000000000000000000001";

	/** Posts a dish as the signed-in user through the app's upload service. */
	private static void postDish(String name, String tag, String campaignId, String productId) throws Exception {
		// The photo file is named after the dish, and so is the upload key. Two posts with the
		// same name therefore share both the file and the key.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
		}
		// The tag, campaign and product fields are added only when they are not null, so passing
		// null for all three gives a plain dish.
		JSONObject data = new JSONObject().put("n", name).put("hm", "1");
		if (tag != null) data.put("tg", new JSONArray().put(tag));
		if (campaignId != null) data.put("cp", campaignId);
		if (productId != null) data.put("product_id", productId);
		String key = "Upload_" + name;
		// stageUpload has to succeed before startUpload. Nothing here waits for the upload to
		// finish, so callers wait for the dish to appear on screen.
		assertTrue(AsynchronousUpload.stageUpload(key, Uri.fromFile(photo), data));
		AsynchronousUpload.startUpload(key);
	}

	private static User fetchUser(String id) {
		AtomicReference<User> user = new AtomicReference<>();
		// The error callback throws an AssertionError so a failed request is reported instead of
		// leaving waitFor to time out.
		ApiClient.INSTANCE.getUser(null, user::set, error -> { throw new AssertionError(error); }, true, id);
		waitFor("user " + id, () -> user.get() != null);
		return user.get();
	}

	/** Launches the app as the platform does; a signed-in user reaches Root, on its Discover tab after a tap. */
	private static org.robolectric.android.controller.ActivityController<Root> rootFromMain() {
		Robolectric.buildActivity(Main.class).setup();
		// The main looper is moved forward one second so that Main's work, posted on it, starts
		// the next screen.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Root.class.getName(), next.getComponent().getClassName());
		// Root is built from the intent Main started, so it gets the same extras; then the
		// Discover menu item is tapped.
		org.robolectric.android.controller.ActivityController<Root> root = Robolectric.buildActivity(Root.class, next).setup();
		root.get().findViewById(R.id.layout_menu_discover).performClick();
		return root;
	}

	private static FragmentDiscover discoverOf(Root root) {
		// Returns the first FragmentDiscover among Root's fragments, and throws if the tab was
		// never added.
		for (Fragment f : root.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentDiscover) {
				return (FragmentDiscover) f;
			}
		}
		throw new AssertionError("no Discover tab");
	}

	private static FragmentDiscover discoverTab() {
		return discoverOf(rootFromMain().get());
	}

	@Test
	public void discoverListsPromotionsAndFollowsAFeaturedUser() {
		signUpAndSignIn("mika");
		FragmentDiscover discover = discoverTab();
		View v = discover.getView();
		ViewGroup featured = (ViewGroup) v.findViewById(R.id.layout_featured_list);
		ViewGroup official = (ViewGroup) v.findViewById(R.id.layout_official_list);
		ViewGroup campaigns = (ViewGroup) v.findViewById(R.id.layout_campaign);
		ViewGroup themes = (ViewGroup) v.findViewById(R.id.layout_theme);
		ViewGroup serials = (ViewGroup) v.findViewById(R.id.layout_serial);
		// All five sections fill in separately, so the test waits until each has at least one row
		// before reading the seeded content.
		waitFor("Discover", () -> featured.getChildCount() > 0 && official.getChildCount() > 0 && campaigns.getChildCount() > 0
				&& themes.getChildCount() > 0 && serials.getChildCount() > 0);

		assertEquals("Spring Picnic", text(campaigns.getChildAt(0), R.id.text_big_name));
		assertEquals("Soup", text(themes.getChildAt(0), R.id.text_name));
		assertEquals("Bread at Home", text(serials.getChildAt(0), R.id.text_name));
		assertEquals("A new lesson every week", text(v, R.id.text_serial_title));
		assertEquals(2, featured.getChildCount());
		assertEquals("Aki Mori", text(featured.getChildAt(0), R.id.text_user_name));

		FollowButton follow = (FollowButton) featured.getChildAt(0).findViewById(R.id.button_follow);
		assertEquals(View.VISIBLE, follow.getVisibility());
		// The follow is checked on the button first and then on the server, through a fresh fetch
		// of the user.
		follow.performClick();
		waitFor("follow", () -> follow.isFollowing());
		assertEquals(Followable.FOLLOW_TYPE_FOLLOWING, fetchUser(AKI).getFollowType());
	}

	@Test
	public void campaignPageListsItsDishesAndPostsToTheCampaign() throws Exception {
		signUpAndSignIn("nao");
		// Only the dish posted with the campaign's tag and id should appear on the campaign page.
		// The plain toast is there to show that other dishes are left out.
		postDish("Picnic rice", "Spring Picnic", CAMPAIGN, null);
		postDish("Plain toast", null, null, null);
		FragmentDiscover discover = discoverTab();
		ViewGroup campaigns = (ViewGroup) discover.getView().findViewById(R.id.layout_campaign);
		waitFor("campaigns", () -> campaigns.getChildCount() > 0);
		View row = campaigns.getChildAt(0).findViewById(R.id.layout_promotion);
		// A featured campaign not seen yet is highlighted.
		assertEquals(R.drawable.box_highlighted, shadowOf(row.getBackground()).getCreatedFromResId());
		row.performClick();

		PromotionActivity page = startedActivity(PromotionActivity.class);
		waitFor("the campaign", () -> page.promotion != null);
		waitFor("the sponsor", () -> page.user != null);
		waitFor("the campaign's dishes", () -> dishesOf(page).size() > 0);
		assertEquals("Spring Picnic", page.getSupportActionBar().getTitle().toString());
		assertEquals(1, dishesOf(page).size());
		assertEquals("Picnic rice", dishesOf(page).get(0).getTitle());
		assertEquals("Test Kitchen", page.user.getFullName());

		// Without terms, the post action goes straight to the upload menu, handing the campaign over.
		page.onMultiButtonSelected();
		assertTrue(page.uploadEnabled);
		assertEquals("Spring Picnic", App.handedOverCuisines);
		assertEquals(CAMPAIGN, App.handOverValue);
		Upload upload = Robolectric.buildActivity(Upload.class).setup().get();
		assertEquals(CAMPAIGN, upload.campaignId);
		assertEquals("Spring Picnic", text(upload.getWindow().getDecorView(), R.id.button_cuisines));
	}

	@Test
	public void linksOpenThemeSerialAndCuisinePagesByTitle() throws Exception {
		signUpAndSignIn("rin");
		postDish("Miso soup", "Soup", null, null);
		postDish("Ramen", "Japanese", null, null);

		// Theme, serial and cuisine links name their page by tag. The serial's tag is URL-encoded
		// and must match the title "Bread at Home".
		PromotionActivity theme = openLink("snapdish://theme?tag=Soup&stack=0");
		waitFor("the theme's dishes", () -> dishesOf(theme).size() > 0);
		assertEquals(com.peltanix.snapdish.model.Promotion.Type.THEME, theme.promotion.getPromoType());
		assertEquals("Miso soup", dishesOf(theme).get(0).getTitle());

		PromotionActivity serial = openLink("snapdish://serial?tag=Bread%20at%20Home&stack=0");
		waitFor("the story's author", () -> serial.user != null);
		assertEquals("aki_bakes", serial.user.getAccountName());

		PromotionActivity cuisine = openLink("snapdish://cuisine?tag=Japanese&stack=0");
		waitFor("the cuisine's dishes", () -> dishesOf(cuisine).size() > 0);
		assertEquals("Ramen", dishesOf(cuisine).get(0).getTitle());

		// A cuisine the discover bundle does not list is still opened by its title.
		PromotionActivity other = openLink("snapdish://cuisine?tag=Thai&stack=0");
		waitFor("the page", () -> other.promotion != null);
		assertEquals("Thai", other.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void unknownCampaignOrMissingTypeClosesThePage() {
		signUpAndSignIn("sora");
		// An id the backend does not know closes the page and shows the unknown-error toast.
		PromotionActivity gone = openLink("snapdish://campaign?id=8f0000000000000000000099&stack=0");
		waitFor("the page to close", gone::isFinishing);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());

		Intent noType = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class).putExtra("com.peltanix.snapdish.ID", CAMPAIGN);
		// Without a TYPE extra, the page finishes during setup, before any loading starts.
		assertTrue(Robolectric.buildActivity(PromotionActivity.class, noType).setup().get().isFinishing());
	}

	@Test
	public void productPickerOffersVerifiedProductsOneAtATime() {
		signUpAndSignIn("yuki");
		ProductsList picker = Robolectric.buildActivity(ProductsList.class).setup().get();
		ViewGroup accounts = (ViewGroup) picker.findViewById(R.id.layout_accounts);
		waitFor("the products", () -> accounts.getChildCount() > 0);
		// Only verified products are offered: the public one of another account is not.
		assertEquals(1, accounts.getChildCount());
		View account = accounts.getChildAt(0);
		assertEquals("Test Kitchen", text(account, R.id.full_name));
		ViewGroup items = (ViewGroup) account.findViewById(R.id.items);
		// An account's items start collapsed, and tapping its info row opens them.
		assertEquals(View.GONE, items.getVisibility());
		account.findViewById(R.id.layout_info).performClick();
		assertEquals(View.VISIBLE, items.getVisibility());
		assertEquals("Green Curry Paste", text(items.getChildAt(0), R.id.title));

		// Tapping an item selects it, and the multi-button returns RESULT_OK with the product's id
		// and name as extras.
		items.getChildAt(0).performClick();
		picker.onMultiButtonSelected();
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(CURRY_PASTE, result.getStringExtra("com.peltanix.snapdish.PRODUCT_ID"));
		assertEquals("Green Curry Paste", result.getStringExtra("com.peltanix.snapdish.PRODUCT_NAME"));

		// The product chosen before opens checked; unchecking it returns none.
		Intent chosen = new Intent(RuntimeEnvironment.getApplication(), ProductsList.class)
				.putExtra("com.peltanix.snapdish.PRODUCT_ID", CURRY_PASTE).putExtra("com.peltanix.snapdish.PRODUCT_NAME", "Green Curry Paste");
		ProductsList again = Robolectric.buildActivity(ProductsList.class, chosen).setup().get();
		ViewGroup accounts2 = (ViewGroup) again.findViewById(R.id.layout_accounts);
		waitFor("the products", () -> accounts2.getChildCount() > 0);
		ViewGroup items2 = (ViewGroup) accounts2.getChildAt(0).findViewById(R.id.items);
		assertEquals(View.VISIBLE, items2.getVisibility());
		CheckBox box = (CheckBox) items2.getChildAt(0).findViewById(R.id.checkbox);
		assertTrue(box.isChecked());
		items2.getChildAt(0).performClick();
		again.onMultiButtonSelected();
		assertNull(shadowOf(again).getResultIntent().getStringExtra("com.peltanix.snapdish.PRODUCT_ID"));
	}

	@Test
	public void productPageShowsItsOwnerAndTheDishesThatUsedIt() throws Exception {
		signUpAndSignIn("kei");
		// Only the first dish uses the product, so the product page should list it and leave out
		// the salad.
		postDish("Green curry", null, null, CURRY_PASTE);
		postDish("Salad", null, null, null);

		Robolectric.buildActivity(Scheme.class, new Intent(Intent.ACTION_VIEW, Uri.parse("snapdish://product?id=" + CURRY_PASTE + "&stack=0"))).setup();
		ProductDetail page = startedActivity(ProductDetail.class);
		View v = page.findViewById(R.id.list);
		waitFor("the product", () -> "Green Curry Paste".equals(text(v, R.id.title)));
		assertEquals("Test Kitchen", text(v, R.id.full_name));
		assertEquals("Mild paste for two servings.", text(v, R.id.desc));
		assertEquals("Shop", text(v, R.id.button_details));
		ListAdapter grid = ((android.widget.ListView) v).getAdapter();
		waitFor("the dishes", () -> grid.getCount() > 1);
		// Because the list wraps a DishGridAdapter behind a header, a count of 2 means the header
		// plus one grid row. getPageDishes(0)[0] is the first dish in that row.
		assertEquals(2, grid.getCount()); // the header and one row of dishes
		assertEquals("Green curry", ((com.peltanix.snapdish.ui.adapter.DishGridAdapter) ((android.widget.HeaderViewListAdapter) grid).getWrappedAdapter()).getPageDishes(0)[0].getTitle());

		FollowButton follow = (FollowButton) v.findViewById(R.id.button_follow);
		assertEquals(View.VISIBLE, follow.getVisibility());
		// A successful follow hides the button and shows the arrow instead, so the test waits for
		// the arrow and not the button.
		follow.performClick();
		waitFor("follow", () -> v.findViewById(R.id.image_arrow).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, follow.getVisibility());
		assertEquals(Followable.FOLLOW_TYPE_FOLLOWING, fetchUser(KITCHEN).getFollowType());

		// The details button opens the product's site, the owner row the owner's profile.
		v.findViewById(R.id.button_details).performClick();
		assertEquals("http://shop.example/curry-paste", startedActivity(Browser.class).getIntent().getDataString());
		v.findViewById(R.id.layout_info_sub).performClick();
		assertEquals(KITCHEN, startedActivity(ProfileActivity.class).getIntent().getStringExtra("com.peltanix.snapdish.USERID"));

		// Without a product id the page does not open.
		assertTrue(Robolectric.buildActivity(ProductDetail.class).setup().get().isFinishing());
	}

	@Test
	public void officialAccountsAreListedByCategoryAndLeadToTheirProducts() {
		signUpAndSignIn("emi");
		FragmentDiscover discover = discoverTab();
		ViewGroup official = (ViewGroup) discover.getView().findViewById(R.id.layout_official_list);
		waitFor("official accounts", () -> official.getChildCount() > 0);
		// The "more" link opens the full list, whose first adapter item is the "Food makers"
		// category holding two account rows.
		discover.getView().findViewById(R.id.layout_official_more).performClick();

		OfficialAccount all = startedActivity(OfficialAccount.class);
		waitFor("categories", () -> all.adapter.getCount() > 0);
		View makers = all.adapter.getView(0, null, all.listView);
		assertEquals("Food makers", text(makers, R.id.title));
		ViewGroup rows = (ViewGroup) makers.findViewById(R.id.items);
		assertEquals(2, rows.getChildCount());
		View market = rows.getChildAt(1);
		assertEquals("Market Foods", text(market, R.id.full_name));
		market.findViewById(R.id.button_follow).performClick();
		// The second row's follow is checked on the button and then on the server, by that
		// account's id.
		waitFor("follow", () -> ((FollowButton) market.findViewById(R.id.button_follow)).isFollowing());
		assertEquals(Followable.FOLLOW_TYPE_FOLLOWING, fetchUser("5f0000000000000000000003").getFollowType());

		// The account's profile lists its public products; a product opens its page.
		market.performClick();
		ProfileActivity profile = startedActivity(ProfileActivity.class);
		// The products tab fills ProfileFragment's productAdapter, and tapping a product opens
		// ProductDetail with that product's id.
		profile.findViewById(R.id.filtertab_products).performClick();
		ProfileFragment tab = (ProfileFragment) profile.getSupportFragmentManager().findFragmentById(R.id.body);
		waitFor("products", () -> tab.productAdapter.getCount() > 0);
		View product = tab.productAdapter.getView(0, null, tab.getListView());
		assertEquals("Stone-Ground Flour", text(product, R.id.title));
		product.performClick();
		ProductDetail page = startedActivity(ProductDetail.class);
		assertEquals("6f0000000000000000000002", page.getIntent().getStringExtra("com.peltanix.snapdish.PRODUCT_ID"));
	}

	@Test
	public void featuredAccountsLeadToRibbonAndChefLists() {
		signUpAndSignIn("ken");
		FragmentDiscover discover = discoverTab();
		// The "more" link of the featured section opens FeaturedUserActivity, whose adapter lists
		// users starting with aki_bakes.
		discover.getView().findViewById(R.id.layout_featured_more).performClick();
		FeaturedUserActivity featured = startedActivity(FeaturedUserActivity.class);
		waitFor("featured users", () -> featured.adapter.getCount() > 0);
		android.widget.ListView list = (android.widget.ListView) featured.findViewById(R.id.list_recommend);
		View aki = featured.adapter.getView(0, null, list);
		assertEquals("aki_bakes", text(aki, R.id.text_user_screen));
		assertEquals("Bread", text(aki, R.id.text_dish_genre));
		aki.findViewById(R.id.button_follow).performClick();
		waitFor("follow", () -> ((FollowButton) aki.findViewById(R.id.button_follow)).isFollowing());

		// The ribbon link heads the list; the ribbon list shows the follow made here.
		list.getAdapter().getView(0, null, list).performClick();
		RibbonUserListActivity ribbon = startedActivity(RibbonUserListActivity.class);
		ListAdapter ribbonUsers = userListOf(ribbon);
		waitFor("ribbon users", () -> ribbonUsers.getCount() > 0);
		View row = ribbonUsers.getView(0, null, null);
		assertEquals("aki_bakes", text(row, R.id.text_user_screen));
		assertTrue(((FollowButton) row.findViewById(R.id.button_follow)).isFollowing());

		// The chef list is opened directly, and its first row is expected to be the same seeded
		// user, shown by full name.
		ChefUserListActivity chefs = Robolectric.buildActivity(ChefUserListActivity.class).setup().get();
		ListAdapter chefUsers = userListOf(chefs);
		waitFor("chefs", () -> chefUsers.getCount() > 0);
		assertEquals("Aki Mori", text(chefUsers.getView(0, null, null), R.id.text_user_name));
	}

	@Test
	public void refreshRedrawsDiscoverWithTheServersFollowStatesAndViewedCampaigns() {
		signUpAndSignIn("hiro");
		org.robolectric.android.controller.ActivityController<Root> controller = rootFromMain();
		FragmentDiscover discover = discoverOf(controller.get());
		View v = discover.getView();
		ViewGroup official = (ViewGroup) v.findViewById(R.id.layout_official_list);
		ViewGroup campaigns = (ViewGroup) v.findViewById(R.id.layout_campaign);
		waitFor("Discover", () -> official.getChildCount() > 0 && campaigns.getChildCount() > 0);
		View kitchen = official.getChildAt(0);
		assertEquals("Test Kitchen", text(kitchen, R.id.full_name));
		assertEquals(View.VISIBLE, kitchen.findViewById(R.id.button_follow).getVisibility());

		// Followed elsewhere and the campaign seen: a pull to refresh shows both.
		AtomicReference<Object> followed = new AtomicReference<>();
		ApiClient.INSTANCE.addFollow(null, followed::set, error -> { throw new AssertionError(error); }, fetchUser(KITCHEN));
		waitFor("follow", () -> followed.get() != null);
		campaigns.getChildAt(0).findViewById(R.id.layout_promotion).performClick();
		PromotionActivity page = startedActivity(PromotionActivity.class);
		waitFor("the campaign", () -> page.promotion != null);

		// The refresh is started directly on a new listener. The wait ends when the official row
		// is a new view object and the campaign row has lost its highlight background.
		new DiscoverPullRefreshListener(discover).onRefreshStarted(v);
		waitFor("the refresh", () -> official.getChildAt(0) != kitchen && campaigns.getChildAt(0).findViewById(R.id.layout_promotion).getBackground() == null);
		assertEquals(View.GONE, official.getChildAt(0).findViewById(R.id.button_follow).getVisibility());
		assertEquals(View.VISIBLE, official.getChildAt(0).findViewById(R.id.image_arrow).getVisibility());
	}

	@Test
	public void followOnAnotherScreenShowsOnDiscoverWhenItResumes() {
		signUpAndSignIn("aoi");
		org.robolectric.android.controller.ActivityController<Root> controller = rootFromMain();
		FragmentDiscover discover = discoverOf(controller.get());
		ViewGroup featured = (ViewGroup) discover.getView().findViewById(R.id.layout_featured_list);
		waitFor("featured users", () -> featured.getChildCount() > 0);
		assertEquals(View.VISIBLE, featured.getChildAt(0).findViewById(R.id.button_follow).getVisibility());

		// Root is paused while another activity follows the user. Only the resume should make
		// Discover redraw that row with the arrow.
		controller.pause();
		FeaturedUserActivity all = Robolectric.buildActivity(FeaturedUserActivity.class).setup().get();
		waitFor("featured users", () -> all.adapter.getCount() > 0);
		View aki = all.adapter.getView(0, null, null);
		aki.findViewById(R.id.button_follow).performClick();
		waitFor("follow", () -> ((FollowButton) aki.findViewById(R.id.button_follow)).isFollowing());

		controller.resume();
		waitFor("the redraw", () -> featured.getChildAt(0).findViewById(R.id.image_arrow).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, featured.getChildAt(0).findViewById(R.id.button_follow).getVisibility());
	}

	@Test
	public void cuisinePageOfOneUserListsOnlyTheirDishes() throws Exception {
		AppUser other = signUpAndSignIn("taku");
		postDish("Udon", "Japanese", null, null);
		// Both users post Japanese dishes. The USERID extra limits the cuisine page to the first
		// user's Udon.
		signUpAndSignIn("mei");
		postDish("Sushi", "Japanese", null, null);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class)
				.putExtra("com.peltanix.snapdish.ID", "Japanese").putExtra("com.peltanix.snapdish.TITLE", "Japanese")
				.putExtra("com.peltanix.snapdish.TYPE", com.peltanix.snapdish.model.Promotion.Type.CUISINE)
				.putExtra("com.peltanix.snapdish.USERID", other.getId());
		PromotionActivity page = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
		waitFor("the dishes", () -> dishesOf(page).size() > 0);
		assertEquals(1, dishesOf(page).size());
		assertEquals("Udon", dishesOf(page).get(0).getTitle());
	}

	@Test
	public void unknownProductShowsTheConnectionError() {
		signUpAndSignIn("jun");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetail.class).putExtra("com.peltanix.snapdish.PRODUCT_ID", "6f0000000000000000000099");
		ProductDetail page = Robolectric.buildActivity(ProductDetail.class, intent).setup().get();
		View wait = page.findViewById(R.id.wait);
		// The wait indicator is hidden when loading ends, even on failure. The title is left empty
		// and the connection-error toast is shown.
		waitFor("the error", () -> wait.getVisibility() == View.GONE);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(page.findViewById(R.id.list), R.id.title));
	}

	@Test
	public void duringSignUpFeaturedUsersComeWithPickedOfficialsAndANextStep() {
		signUpAndSignIn("sana");
		// With signup set, the featured screen adds a list of picked officials, its rows cannot be
		// tapped, and the multi-button moves on to the community guideline.
		App.signup = true;
		FeaturedUserActivity screen = Robolectric.buildActivity(FeaturedUserActivity.class).setup().get();
		ViewGroup officials = (ViewGroup) screen.pickupLayout.findViewById(R.id.list_official);
		waitFor("picked officials", () -> officials.getChildCount() > 0);
		assertEquals("test_kitchen", text(officials.getChildAt(0), R.id.text_user_screen));
		waitFor("featured users", () -> screen.adapter.getCount() > 0);
		assertFalse(screen.adapter.getView(0, null, null).hasOnClickListeners());

		screen.onMultiButtonSelected();
		Documents next = startedActivity(Documents.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.community_guideline), next.getIntent().getStringExtra("com.peltanix.snapdish.TITLE"));
		// Accepting the guideline ends the sign-up and clears the flag.
		next.onMultiButtonSelected();
		assertFalse(App.signup);
	}

	@Test
	public void termsDialogOffersTheSponsorsFollowAndOnlyAgreeingEnablesPosting() {
		signUpAndSignIn("riko");
		PromotionActivity page = openLink("snapdish://campaign?id=" + CAMPAIGN + "&stack=0");
		waitFor("the sponsor", () -> page.user != null);

		// The seed's campaign has no terms to fetch, so the dialog is shown as their answer would show it.
		page.showTosDialog("Post your own photos only.");
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Post your own photos only.", text(dialog.getWindow().getDecorView(), R.id.text_term));
		assertEquals("Test Kitchen", text(dialog.getWindow().getDecorView(), R.id.text_name));
		FollowButton follow = (FollowButton) dialog.findViewById(R.id.button_follow);
		follow.performClick();
		waitFor("follow", () -> follow.getVisibility() == View.GONE);
		assertEquals(Followable.FOLLOW_TYPE_FOLLOWING, fetchUser(KITCHEN).getFollowType());
		dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(page.uploadEnabled);

		// Shown again, the dialog hides follow because the sponsor is already followed. Agreeing
		// enables upload and hands the campaign over.
		page.showTosDialog("Post your own photos only.");
		dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.button_follow).getVisibility());
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(page.uploadEnabled);
		assertEquals(CAMPAIGN, App.handOverValue);
	}

	private static PromotionActivity openLink(String uri) {
		// Scheme parses the link and starts the matching page, which startedActivity then builds.
		Robolectric.buildActivity(Scheme.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup();
		return startedActivity(PromotionActivity.class);
	}

	private static List<com.peltanix.snapdish.model.Dish> dishesOf(PromotionActivity page) {
		// The list fragment is added once the promotion has loaded; until then there are none.
		List<Fragment> fragments = page.getSupportFragmentManager().getFragments();
		// A null fragment list counts as empty, so callers that poll get zero dishes instead of an
		// exception.
		for (Fragment f : fragments == null ? java.util.Collections.<Fragment>emptyList() : fragments) {
			if (f instanceof PromotionDishListFragment) {
				return ((PromotionDishListFragment) f).getItems();
			}
		}
		return java.util.Collections.emptyList();
	}

	private static ListAdapter userListOf(android.support.v4.app.FragmentActivity screen) {
		// Returns the adapter of the first ListFragment on the screen, and throws if the screen
		// has none.
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (f instanceof ListFragment) {
				return ((ListFragment) f).getListAdapter();
			}
		}
		throw new AssertionError("no list");
	}
}
