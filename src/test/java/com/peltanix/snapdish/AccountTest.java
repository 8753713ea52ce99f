/*
 * Robolectric tests that drive the account, profile, grid, place, history, explore and follower
 * screens against a running test backend reached through server.baseUrl(). Each test signs members
 * up with inherited helpers, seeds data by posting straight to the backend, and builds activities
 * with Robolectric. It then waits with waitFor until asynchronous loads land and checks views and
 * the intent of the next started activity. The helpers below cover the raw multipart upload,
 * fragment lookup, location values and small API round trips that block until their callback runs.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.api.UrlFilter;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestSupport {

	/**
	 * Common prefix of every intent extra key used below, e.g. EXTRA + "USERID".
	 */
	private static final String EXTRA = "com.peltanix.snapdish.";

	/** Posts a dish for the member straight to the backend, as the upload service would; returns its id. */
	static String postDish(AppUser owner, String... fields) {
		try {
			// fields come in name/value pairs, so "name", "Ramen" becomes one form field; the new
			// dish's id is read from the "id" key of the JSON reply.
			return post(owner, "/upload.json", fields).getString("id");
		} catch (org.json.JSONException e) {
			// Checked JSON errors become AssertionError, so the calling test fails with the cause
			// attached.
			throw new AssertionError(e);
		}
	}

	/** Sends the fields and a photo to the backend as the member, as the app's uploads do. */
	private static org.json.JSONObject post(AppUser owner, String path, String... fields) {
		// The member's key and secret travel as query parameters on the URL; the body is
		// hand-built multipart with the fixed boundary XyZ.
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path + "?api_key="
					+ owner.getApiCredentials().getKey() + "&api_secret=" + owner.getApiCredentials().getSecret()).openConnection();
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			StringBuilder body = new StringBuilder();
			// Fields are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException
			// when the last value is read.
			for (int i = 0; i < fields.length; i += 2) {
				body.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
			}
			// Every request ends with a stub photo part whose content is the literal text jpeg,
			// then the closing boundary.
			body.append("--XyZ\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"d.jpg\"\r\n\r\njpeg\r\n--XyZ--\r\n");
			// The body is fully written and the stream closed before the reply is read;
			// getInputStream throws IOException for an error status, which fails the test.
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = http.getInputStream()) {
				in.transferTo(answer);
			}
			// The whole reply is parsed as one JSON object; an empty or non-JSON reply ends the
			// test with AssertionError.
			return new org.json.JSONObject(answer.toString("UTF-8"));
		} catch (IOException | org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns the first attached fragment of the type, in the fragment manager's list order, and
	 * fails instead of returning null when there is none.
	 */
	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in " + activity);
	}

	/**
	 * Reads a bundled asset whole as UTF-8; used to check that the map page defines the function
	 * the app calls.
	 */
	private static String asset(String name) {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Builds a GPS-provider location with the given coordinates, stamped with the current time.
	 */
	private static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** The signed-in member follows the user, as a follow button does. */
	private static void follow(String userId) {
		// The target User carries only its id. The counter reaches 1 on the success callback and
		// the error callback fails the test, so this returns only after the follow went through.
		User target = new User();
		target.setId(userId);
		AtomicInteger done = new AtomicInteger();
		ApiClient.INSTANCE.addFollow(null, json -> done.incrementAndGet(), error -> fail(String.valueOf(error)), target);
		waitFor("the follow", () -> done.get() == 1);
	}

	/**
	 * Asks the backend for the photo by kind and user id; status 200 gives true, any other status
	 * gives false, and a connection error fails the test.
	 */
	static boolean photoExists(String kind, String userId) {
		try {
			return ((HttpURLConnection) new URL(server.baseUrl() + "/photo/" + kind + "/" + userId).openConnection()).getResponseCode() == 200;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Pops the next intent the application recorded as started, or null when none is left, so each
	 * call consumes one.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Starts ProfileActivity for the id and waits until its fragment has loaded the user, so
	 * callers can read its views at once.
	 */
	private static ProfileFragment openProfile(String userId) {
		ProfileActivity screen = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra(EXTRA + "USERID", userId)).setup().get();
		ProfileFragment profile = fragment(screen, ProfileFragment.class);
		waitFor("the profile", () -> profile.user != null);
		return profile;
	}

	/**
	 * Starts at -1 so waitFor can tell no answer yet from the 0 or 1 the backend reports in its
	 * mute field.
	 */
	private static int muteStatus(String userId) {
		AtomicInteger mute = new AtomicInteger(-1);
		ApiClient.INSTANCE.getUserMuteResnapStatus(null, json -> mute.set(json.optInt("mute")), error -> fail(String.valueOf(error)), userId);
		waitFor("the mute status", () -> mute.get() >= 0);
		return mute.get();
	}

	/**
	 * The menu click's tab switch runs on the main looper, so the looper is idled before the
	 * fragment is looked up.
	 */
	private static FragmentAccount openAccountTab() {
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		root.findViewById(R.id.layout_menu_account).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return fragment(root, FragmentAccount.class);
	}

	@Test
	public void accountTabShowsOwnCountersAndOpensOwnDishes() {
		// Both dishes are posted before the tab opens, so its dish counter should read 2 once
		// loaded.
		AppUser me = signUpAndSignIn("kenji");
		postDish(me, "name", "Ramen");
		postDish(me, "name", "Gyoza");

		FragmentAccount tab = openAccountTab();
		waitFor("the counters", () -> "2".equals(text(tab.getView(), R.id.text_count_dishes)));
		assertEquals("kenji", text(tab.getView(), R.id.text_user_fullname));
		// A new member has no followers, and the tab shows "-" for that count.
		assertEquals("-", text(tab.getView(), R.id.text_count_followers));

		tab.getView().findViewById(R.id.layout_dishes).performClick();
		CommonGrid grid = startedActivity(CommonGrid.class);
		DishListFragment list = fragment(grid, DishListFragment.class);
		waitFor("the dishes", () -> list.getItems().size() == 2);
		// The newest dish comes first, so Gyoza, posted second, heads the list.
		assertEquals("Gyoza", list.getItems().get(0).getTitle());

		ListView rows = list.getListView();
		// The first row after the headers is a ViewGroup of thumbnails; its child at index 1 is
		// the second dish, whose id the started intent must carry.
		shadowOf(rows).populateItems();
		((ViewGroup) rows.getChildAt(rows.getHeaderViewsCount())).getChildAt(1).performClick();
		Intent dish = nextStarted();
		assertEquals(DetailActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals(list.getItems().get(1).getId(), dish.getStringExtra(EXTRA + "DISHID"));
	}

	@Test
	public void accountLinksOpenTheirScreensAndLogOutSignsOut() {
		signUpAndSignIn("emi");
		FragmentAccount tab = openAccountTab();
		waitFor("the account", () -> tab.user != null);
		View view = tab.getView();

		// A counter at zero opens nothing.
		view.findViewById(R.id.layout_following).performClick();
		// Each call consumes one intent, so null here shows the zero following counter started
		// nothing.
		assertNull(nextStarted());
		// links and screens run in parallel: the i-th view is clicked and the i-th activity must
		// be the next one started.
		int[] links = { R.id.account_places, R.id.account_cuisines, R.id.account_starred, R.id.account_history, R.id.account_nearby, R.id.account_settings };
		Class<?>[] screens = { PlaceList.class, CuisineList.class, CommonGrid.class, History.class, Explore.class, Settings.class };
		for (int i = 0; i < links.length; i++) {
			view.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		view.findViewById(R.id.account_share).performClick();
		// Item 1 of the share dialog starts an intent whose data is the link from
		// R.string.external_twitter.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.external_twitter), nextStarted().getDataString());

		view.findViewById(R.id.account_logout).performClick();
		// Confirming the dialog starts the log-out; waitFor watches the tab's loggingOut flag
		// until it drops.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the log-out", () -> !tab.loggingOut);
		assertFalse(ApiClient.INSTANCE.isSignedIn());
		assertEquals(Welcome.class.getName(), nextStarted().getComponent().getClassName());
		// After signing out, the tab starts Welcome and finishes its own activity.
		assertTrue(tab.getActivity().isFinishing());
	}

	@Test
	public void followingFromAProfileShowsInTheirFollowersAndCounters() {
		// aiko gets a dish and ben signs in last, so ben is the member viewing her profile and the
		// follower found below.
		AppUser aiko = signUpAndSignIn("aiko");
		postDish(aiko, "name", "Onigiri");
		AppUser ben = signUpAndSignIn("ben");

		ProfileFragment profile = openProfile(aiko.getId());
		assertEquals("aiko", text(profile.getView(), R.id.fullname));
		waitFor("her dishes", () -> profile.getItems().size() == 1);
		FollowButton follow = (FollowButton) profile.getView().findViewById(R.id.button_follow);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		// Both conditions are awaited, so the next step starts only once the button reports
		// following and accepts clicks again.
		waitFor("the follow", () -> follow.isFollowing() && follow.isEnabled());

		// Her profile is kept from the first visit; a refresh brings the new follower count.
		ProfileFragment again = openProfile(aiko.getId());
		assertTrue(shadowOf(again.getActivity()).clickMenuItem(R.id.menu_refresh));
		// The stat text starts with the count followed by a newline, so "1\n" matches a count of
		// one but not 10.
		waitFor("the new count", () -> text(again.getView(), R.id.stat_followers).startsWith("1\n"));
		again.getView().findViewById(R.id.stat_followers).performClick();
		FollowUserListActivity followers = startedActivity(FollowUserListActivity.class);
		UserListFragment list = fragment(followers, UserListFragment.class);
		waitFor("the followers", () -> list.getItems().size() == 1);
		assertEquals(ben.getId(), list.getItems().get(0).getId());

		ListView rows = list.getListView();
		shadowOf(rows).populateItems();
		View own = rows.getChildAt(rows.getHeaderViewsCount());
		// ben's own row in the list hides its follow button.
		assertEquals(View.GONE, own.findViewById(R.id.button_follow).getVisibility());
		own.performClick();
		assertEquals(ben.getId(), nextStarted().getStringExtra(EXTRA + "USERID"));

		// Unfollowing from her profile empties the list once it is refreshed.
		FollowButton unfollow = (FollowButton) again.getView().findViewById(R.id.button_follow);
		unfollow.performClick();
		waitFor("the unfollow", () -> !unfollow.isFollowing() && unfollow.isEnabled());
		assertTrue(shadowOf(followers).clickMenuItem(R.id.menu_refresh));
		// Requiring !isLoading means an empty list seen while the refresh is still running does
		// not count as the result.
		waitFor("the empty list", () -> !list.isLoading() && list.getItems().isEmpty());
	}

	@Test
	public void profileMenuMutesAndUnmutesTheirResnaps() {
		AppUser chika = signUpAndSignIn("chika");
		// daiki, signed in last, is the member who switches the mute on chika's profile.
		signUpAndSignIn("daiki");
		ProfileFragment profile = openProfile(chika.getId());
		ProfileActivity screen = (ProfileActivity) profile.getActivity();

		Menu menu = shadowOf(screen).getOptionsMenu();
		// The same menu item toggles: the first action turns mute on, the second turns it off, and
		// muteStatus reads the backend's 1 or 0 after each.
		assertTrue(menu.performIdentifierAction(R.id.menu_mute, 0));
		waitFor("the mute", () -> profile.muted);
		assertEquals(screen.getString(R.string.menu_mute_on), menu.findItem(R.id.menu_mute).getTitle().toString());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.resnap_mute_is_on), ShadowToast.getTextOfLatestToast());
		assertEquals(1, muteStatus(chika.getId()));

		assertTrue(menu.performIdentifierAction(R.id.menu_mute, 0));
		waitFor("the unmute", () -> !profile.muted);
		assertEquals(0, muteStatus(chika.getId()));
	}

	@Test
	public void dishGridFiltersAUsersDishesByGenre() {
		AppUser fumi = signUpAndSignIn("fumi");
		postDish(fumi, "name", "Toast");
		// The four dishes cover each filter: "hm" 1 gives the homemade dish, a type 1 recipe makes
		// Curry the recipe dish, and a type 2 recipe naming Curry's id under "did" makes Curry
		// again the cooked-it dish.
		postDish(fumi, "name", "Miso soup", "hm", "1");
		String curry = postDish(fumi, "name", "Curry", "recipe", "{\"type\":1,\"t\":\"Simmer slowly\"}");
		postDish(fumi, "name", "Curry again", "recipe", "{\"type\":2,\"c\":{\"did\":\"" + curry + "\"}}");

		// RECIPE 1 preselects the recipe filter, so only Curry loads and the recipe radio button
		// starts checked.
		CommonGrid grid = Robolectric.buildActivity(CommonGrid.class, new Intent().putExtra(EXTRA + "USERID", fumi.getId())
				.putExtra(EXTRA + "TYPE", DishResultsType.DISH).putExtra(EXTRA + "RECIPE", 1)).setup().get();
		DishListFragment list = fragment(grid, DishListFragment.class);
		waitFor("the recipes", () -> !list.isLoading() && list.getItems().size() == 1);
		assertEquals("Curry", list.getItems().get(0).getTitle());
		// The filter radio buttons use string resource ids as their view ids, hence
		// findViewById(R.string.recipe).
		assertTrue(((RadioButton) list.getView().findViewById(R.string.recipe)).isChecked());

		list.getView().findViewById(R.string.homemade).performClick();
		waitFor("the homemade dishes", () -> !list.isLoading() && list.getItems().size() == 1 && "Miso soup".equals(list.getItems().get(0).getTitle()));
		list.getView().findViewById(R.string.all).performClick();
		// The all filter brings back all four dishes, the cooked-it one included.
		waitFor("all dishes", () -> !list.isLoading() && list.getItems().size() == 4);

		// The cooked-it grid has its filter built in and shows no filter bar.
		CommonGrid cooked = Robolectric.buildActivity(CommonGrid.class, new Intent().putExtra(EXTRA + "USERID", fumi.getId())
				.putExtra(EXTRA + "TYPE", DishResultsType.COOKED_IT)).setup().get();
		assertEquals(cooked.getString(R.string.cooked_it), cooked.getSupportActionBar().getTitle().toString());
		DishListFragment cookedList = fragment(cooked, DishListFragment.class);
		waitFor("the cooked-it dishes", () -> !cookedList.isLoading() && cookedList.getItems().size() == 1);
		assertEquals("Curry again", cookedList.getItems().get(0).getTitle());
		assertEquals(0, ((ViewGroup) cookedList.getView().findViewById(R.id.filters)).getChildCount());
	}

	@Test
	public void starredAndPopularGridsListTheirDishes() {
		AppUser gen = signUpAndSignIn("gen");
		String plain = postDish(gen, "name", "Plain rice");
		String liked = postDish(gen, "name", "Tempura");
		AppUser hana = signUpAndSignIn("hana");
		// hana stars the plain dish and marks the other yummy; the counter waits for both
		// callbacks before the grids open.
		AtomicInteger done = new AtomicInteger();
		ApiClient.INSTANCE.addDishStar(null, json -> done.incrementAndGet(), error -> fail(String.valueOf(error)), plain);
		ApiClient.INSTANCE.addDishYummy(null, json -> done.incrementAndGet(), error -> fail(String.valueOf(error)), liked);
		waitFor("the star and the yummy", () -> done.get() == 2);

		FragmentAccount tab = openAccountTab();
		tab.getView().findViewById(R.id.account_starred).performClick();
		DishListFragment starred = fragment(startedActivity(CommonGrid.class), DishListFragment.class);
		waitFor("the starred dish", () -> !starred.isLoading() && starred.getItems().size() == 1);
		// The starred grid lists only the starred dish, not the yummy one.
		assertEquals(plain, starred.getItems().get(0).getId());

		CommonGrid popular = Robolectric.buildActivity(CommonGrid.class, new Intent().putExtra(EXTRA + "TYPE", DishResultsType.POPULAR)).setup().get();
		DishListFragment top = fragment(popular, DishListFragment.class);
		waitFor("today's popular dishes", () -> !top.isLoading() && top.getItems().size() == 2);
		// Both of gen's dishes count as popular today, with the yummy dish first.
		assertEquals(liked, top.getItems().get(0).getId());
		top.getView().findViewById(R.string.days_7).performClick();
		// Clicking the 7 days button sets selectedFilter to WEEKLY at once, before the reload
		// finishes.
		assertEquals(UrlFilter.WEEKLY, top.selectedFilter);
		waitFor("this week's popular dishes", () -> !top.isLoading() && top.getItems().size() == 2);
	}

	@Test
	public void placeListOpensAPlacesDishesAndTheHomeGrid() {
		AppUser iori = signUpAndSignIn("iori");
		// Latte names place cafe1 with a name and coordinates, Scone reuses cafe1 by id only, and
		// Stew is marked "h" 1, which the list shows under the home entry.
		postDish(iori, "name", "Latte", "fid", "cafe1", "fname", "Cafe Mori", "lat", "35.681236", "lng", "139.767125");
		postDish(iori, "name", "Scone", "fid", "cafe1");
		postDish(iori, "name", "Stew", "h", "1");

		FragmentAccount tab = openAccountTab();
		tab.getView().findViewById(R.id.account_places).performClick();
		PlaceList places = startedActivity(PlaceList.class);
		waitFor("the places", () -> places.places.size() == 2);
		ListView rows = (ListView) places.findViewById(R.id.list_data);
		shadowOf(rows).populateItems();
		assertEquals("Cafe Mori", text(rows.getChildAt(0), R.id.text_cuisine_name));
		// The place count is shown padded, e.g. "  2" for cafe1's two dishes.
		assertEquals("  2", text(rows.getChildAt(0), R.id.text_cuisine_count));
		assertEquals(places.getString(R.string.home), text(rows.getChildAt(1), R.id.text_cuisine_name));

		rows.getChildAt(1).performClick();
		DishListFragment home = fragment(startedActivity(CommonGrid.class), DishListFragment.class);
		// The home row opens CommonGrid in HOME mode, which lists only Stew.
		assertEquals(DishResultsType.HOME, home.resultsType);
		waitFor("the home dishes", () -> !home.isLoading() && home.getItems().size() == 1);
		assertEquals("Stew", home.getItems().get(0).getTitle());

		rows.getChildAt(0).performClick();
		PlaceDishList cafe = startedActivity(PlaceDishList.class);
		assertEquals("Cafe Mori", cafe.getSupportActionBar().getTitle().toString());
		MapDishListFragment list = fragment(cafe, MapDishListFragment.class);
		waitFor("the dishes there", () -> !list.isLoading() && list.getItems().size() == 2);
		WebView map = (WebView) list.getListView().findViewById(R.id.map_legacy);
		// The map loads the bundled webmaps.html first; only after onPageFinished does it load the
		// centerAt call with the place's coordinates and quoted name.
		assertEquals("file:///android_asset/webmaps.html", shadowOf(map).getLastLoadedUrl());
		shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/webmaps.html");
		assertEquals("javascript:centerAt(35.681236,139.767125,\"Cafe Mori\")", shadowOf(map).getLastLoadedUrl());
		// The asset check ties that javascript call to a function the page actually defines.
		assertTrue(asset("webmaps.html").contains("function centerAt(lat, lng, title)"));

		// A place given by name only has no coordinates.
		postDish(iori, "name", "Taco", "fid", "truck1", "fname", "Taco truck");
		// Clearing the request cache makes the new place list come from the backend rather than
		// from the earlier cached reply.
		RequestManager.getRequestQueue().getCache().clear();
		tab.getView().findViewById(R.id.account_places).performClick();
		PlaceList again = startedActivity(PlaceList.class);
		waitFor("the places", () -> again.places.size() == 3);
		ListView placeRows = (ListView) again.findViewById(R.id.list_data);
		shadowOf(placeRows).populateItems();
		// Rows are matched by name because the test does not fix the order of the three places.
		for (int i = 0; i < placeRows.getChildCount(); i++) {
			if ("Taco truck".equals(text(placeRows.getChildAt(i), R.id.text_cuisine_name))) placeRows.getChildAt(i).performClick();
		}
		MapDishListFragment truck = fragment(startedActivity(PlaceDishList.class), MapDishListFragment.class);
		waitFor("the dishes there", () -> !truck.isLoading() && truck.getItems().size() == 1);
		assertEquals("Taco", truck.getItems().get(0).getTitle());
	}

	@Test
	public void aGridWhoseFirstPageFailedLoadsItFromTheFooter() {
		AppUser kyo = signUpAndSignIn("kyo");
		postDish(kyo, "name", "Curry", "h", "1");

		String backend = ApiClient.CUSTOM_DEV_URL;
		// The client is pointed at a local address nothing answers on, so the first page fails to
		// load.
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:1";
		CommonGrid grid = Robolectric.buildActivity(CommonGrid.class, new Intent()
				.putExtra(EXTRA + "TYPE", DishResultsType.HOME).putExtra(EXTRA + "USERID", kyo.getId())).setup().get();
		DishListFragment home = fragment(grid, DishListFragment.class);
		waitFor("the error", () -> !home.isLoading());
		assertTrue(home.getItems().isEmpty());

		// The real backend is restored before the footer's load-more click, which then fetches the
		// first page.
		ApiClient.CUSTOM_DEV_URL = backend;
		// performClick returns true only when the button has a click listener.
		assertTrue(home.getListView().findViewById(R.id.button_load_more).performClick());
		waitFor("the home dishes", () -> !home.isLoading() && home.getItems().size() == 1);
		assertEquals("Curry", home.getItems().get(0).getTitle());
	}

	@Test
	public void profileDetailsListTheirCuisinesAndWhoTheyAteWith() {
		AppUser jun = signUpAndSignIn("jun");
		AppUser kai = signUpAndSignIn("kai");
		// Sushi lists jun in its "ww" JSON, making jun the one friend kai ate with; Udon adds a
		// second Japanese dish, and jun's Ramen must not count for kai.
		postDish(kai, "name", "Sushi", "tg", "Japanese", "ww", "[{\"uid\":\"" + jun.getId() + "\",\"sn\":\"jun\",\"nm\":\"Jun\",\"type\":\"snpd\"}]");
		postDish(kai, "name", "Udon", "tg", "Japanese");
		postDish(jun, "name", "Ramen", "tg", "Japanese");

		ProfileFragment profile = openProfile(kai.getId());
		profile.getView().findViewById(R.id.button_details).performClick();
		ProfileDetails details = startedActivity(ProfileDetails.class);
		ProfileDetailFragment panel = fragment(details, ProfileDetailFragment.class);
		waitFor("the details", () -> panel.user != null);
		// Each counter is found inside a view whose id is a string resource id, then by its own
		// counter id.
		assertEquals("1", text(panel.getView().findViewById(R.string.with_friends), R.id.counter));
		assertEquals("0", text(panel.getView().findViewById(R.string.homemade), R.id.counter));

		panel.getView().findViewById(R.string.cuisines).performClick();
		CuisineList cuisines = startedActivity(CuisineList.class);
		// promotions holds one entry for the single cuisine kai posted.
		waitFor("the cuisines", () -> cuisines.promotions.size() == 1);
		// Another user's cuisine list opened meanwhile leaves this one on its own user.
		Robolectric.buildActivity(CuisineList.class, new Intent().putExtra(EXTRA + "USERID", jun.getId())).setup();
		ListView cuisineRows = (ListView) cuisines.findViewById(R.id.list_data);
		shadowOf(cuisineRows).populateItems();
		assertEquals("Japanese", text(cuisineRows.getChildAt(0), R.id.text_cuisine_name));
		// The count "  2" is Sushi and Udon; jun's Ramen is not in kai's list.
		assertEquals("  2", text(cuisineRows.getChildAt(0), R.id.text_cuisine_count));
		cuisineRows.getChildAt(0).performClick();
		Intent cuisine = nextStarted();
		assertEquals(PromotionActivity.class.getName(), cuisine.getComponent().getClassName());
		// The cuisine intent carries kai's id, which shows the list kept its own user after jun's
		// list was built.
		assertEquals(kai.getId(), cuisine.getStringExtra(EXTRA + "USERID"));

		panel.getView().findViewById(R.string.with_friends).performClick();
		ProfileWith with = startedActivity(ProfileWith.class);
		waitFor("the friends", () -> with.friends.size() == 1);
		ListView friendRows = (ListView) with.findViewById(R.id.list_data);
		shadowOf(friendRows).populateItems();
		assertEquals("Jun", text(friendRows.getChildAt(0), R.id.text_cuisine_name));
		friendRows.getChildAt(0).performClick();
		GourmetFriendDishList together = startedActivity(GourmetFriendDishList.class);
		DishListFragment list = fragment(together, DishListFragment.class);
		waitFor("the dishes together", () -> !list.isLoading() && list.getItems().size() == 1);
		assertEquals("Sushi", list.getItems().get(0).getTitle());
		// text_with_count is found in the list view, where it reads "  1" for the one dish
		// together.
		assertEquals("  1", text(list.getListView(), R.id.text_with_count));
	}

	@Test
	public void historyGroupsOwnDishesByDayWithTotals() {
		AppUser mio = signUpAndSignIn("mio");
		// Prices 3.5 and 9 and kcal 300 and 450 add up to the day totals checked below: $ 12.5 and
		// 750 kcal.
		postDish(mio, "name", "Bagel", "price", "3.5", "kcal", "300");
		String lunch = postDish(mio, "name", "Pho", "price", "9", "kcal", "450", "fid", "pho1", "fname", "Pho House");

		FragmentAccount tab = openAccountTab();
		tab.getView().findViewById(R.id.account_history).performClick();
		History history = startedActivity(History.class);
		waitFor("the history", () -> history.dishes.size() == 2);
		ListView rows = (ListView) history.findViewById(R.id.list_history);
		shadowOf(rows).populateItems();
		View first = rows.getChildAt(0), second = rows.getChildAt(1);
		// Both dishes fall on the same day, so only the first row shows the day header with the
		// totals and the second hides it.
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_history_header).getVisibility());
		// %td formats the day of the month as two digits, matching the header's day text.
		assertEquals(String.format("%td", history.dishes.get(0).dish.getCreatedAt().getDate()), text(first, R.id.text_history_day));
		assertEquals("$ 12.5", text(first, R.id.text_history_total_price));
		assertEquals("750 kcal", text(first, R.id.text_history_total_kcal));
		// The newer Pho comes first and carries its place name.
		assertEquals("Pho House", text(first, R.id.text_place));
		assertEquals(View.GONE, second.findViewById(R.id.layout_history_header).getVisibility());
		assertEquals("$ 3.5", text(second, R.id.text_price));

		first.findViewById(R.id.layout_history_body).performClick();
		assertEquals(lunch, nextStarted().getStringExtra(EXTRA + "DISHID"));
	}

	@Test
	public void exploreListsDishesNearTheFixAndWidensWithTheDistance() {
		AppUser nao = signUpAndSignIn("nao");
		postDish(nao, "name", "Yakitori", "fid", "tky", "fname", "Tokyo stand", "lat", "35.68", "lng", "139.76");
		// The Tokyo stand is near the simulated position and the Kawasaki shop farther away, so
		// the default 3 km finds one dish and 20 km finds both.
		postDish(nao, "name", "Soup curry", "fid", "kwsk", "fname", "Kawasaki shop", "lat", "35.60", "lng", "139.70");
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// GPS is enabled before the activity starts; otherwise it shows the no-GPS dialog instead.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		Explore explore = Robolectric.buildActivity(Explore.class).setup().get();
		assertEquals("3 km", text(explore.getWindow().getDecorView(), R.id.explore_distance));
		shadowOf(locations).simulateLocation(fix(35.681, 139.767));
		waitFor("the dishes nearby", () -> explore.dishes.size() == 1);
		assertEquals("Yakitori", explore.dishes.get(0).getTitle());
		// The toast text is built from the number of dishes found, here 1.
		assertEquals("1 dishes found", ShadowToast.getTextOfLatestToast());
		// Once a location has arrived, the timeout timer is cleared.
		assertNull(explore.refreshTimer);
		ListView found = (ListView) explore.findViewById(R.id.list_explore);
		shadowOf(found).populateItems();
		shadowOf(found).performItemClick(0);
		assertEquals(explore.dishes.get(0).getId(), nextStarted().getStringExtra(EXTRA + "DISHID"));

		explore.findViewById(R.id.explore_distance).performClick();
		Intent pick = nextStarted();
		Distance distance = Robolectric.buildActivity(Distance.class, pick).setup().get();
		ListView choices = (ListView) distance.findViewById(R.id.list_selector);
		// Item 8 of the distance list is the 20 km choice, as the label check after the result
		// confirms.
		shadowOf(choices).performItemClick(8);
		assertTrue(distance.isFinishing());
		// The picker runs as a separate activity, so its result is handed back to Explore by hand
		// through receiveResult with the same intent.
		shadowOf(explore).receiveResult(pick, shadowOf(distance).getResultCode(), shadowOf(distance).getResultIntent());
		assertEquals("20 km", text(explore.getWindow().getDecorView(), R.id.explore_distance));
		waitFor("the dishes further away", () -> explore.dishes.size() == 2);
	}

	@Test
	public void exploreWithoutGpsOrWithoutAFixShowsTheEmptyState() {
		signUpAndSignIn("oto");
		LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Only the network provider is on, and Explore answers with the error_no_gps dialog.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Explore noGps = Robolectric.buildActivity(Explore.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(noGps.getString(R.string.error_no_gps), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog close and the empty state show before they are
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, noGps.findViewById(R.id.layout_no_update).getVisibility());

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Explore waiting = Robolectric.buildActivity(Explore.class).setup().get();
		// With GPS on but no location simulated, Explore waits with a refresh timer.
		assertNotNull(waiting.refreshTimer);
		// The minute-long timer's task, run now: no fix came.
		new ExploreTimeoutTask(waiting).run();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.layout_no_update).getVisibility());
		assertEquals(waiting.getString(R.string.error_location), ShadowToast.getTextOfLatestToast());
		// The timeout task shows the no-update layout, toasts error_location and clears the timer.
		assertNull(waiting.refreshTimer);
	}

	@Test
	public void followerListSearchesTheLoadedFollowersByName() {
		AppUser pia = signUpAndSignIn("pia");
		// Each name signs up and, as the signed-in member, follows pia, giving her three
		// followers.
		for (String name : new String[] { "Rina", "Marius", "Tom" }) {
			signUpAndSignIn(name);
			follow(pia.getId());
		}
		FollowUserListActivity followers = Robolectric.buildActivity(FollowUserListActivity.class, new Intent()
				.putExtra(EXTRA + "USERID", pia.getId()).putExtra(EXTRA + "DATATYPE", "FOLLOWER").putExtra(EXTRA + "COUNT", 3)).setup().get();
		// The COUNT extra ends up in the title as " (3)".
		assertEquals(followers.getString(R.string.followers) + " (3)", followers.getSupportActionBar().getTitle().toString());
		UserListFragment list = fragment(followers, UserListFragment.class);
		waitFor("the followers", () -> !list.isLoading() && list.getItems().size() == 3);

		// The search matches "RI" in full names regardless of case: Rina and Marius contain it,
		// Tom does not.
		list.searchView.setQuery("RI", true);
		waitFor("the matches", () -> list.getItems().size() == 2);
		assertEquals(Arrays.asList("Rina", "Marius"), Arrays.asList(list.getItems().get(0).getFullName(), list.getItems().get(1).getFullName()));
		// Clearing the query brings back all three loaded followers.
		list.searchView.setQuery("", false);
		waitFor("all again", () -> list.getItems().size() == 3);
	}

	@Test
	public void screensWithoutTheirExtraCloseAndAnUnknownProfileShowsTheError() {
		signUpAndSignIn("quinn");
		// Each screen started with an empty intent must finish at once with RESULT_CANCELED and
		// the error_unknown toast.
		Class<?>[] screens = { ProfileActivity.class, CommonGrid.class, PlaceList.class };
		for (Class<?> type : screens) {
			@SuppressWarnings("unchecked")
			BaseActivity screen = Robolectric.buildActivity((Class<BaseActivity>) type, new Intent()).setup().get();
			assertTrue(type.getSimpleName(), screen.isFinishing());
			assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
			assertEquals(screen.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());
		}

		// An id the backend does not know makes the profile load fail: the connection error toast
		// appears, the progress view hides and user stays null.
		ProfileActivity nobody = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra(EXTRA + "USERID", "0000000000000000deadbeef")).setup().get();
		ProfileFragment profile = fragment(nobody, ProfileFragment.class);
		waitFor("the error", () -> nobody.getString(R.string.error_connection).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, profile.progressView.getVisibility());
		assertNull(profile.user);
	}

	@Test
	public void ownProfileOffersEditMenusButNoFollowNorMute() {
		AppUser rei = signUpAndSignIn("rei");
		// Posting to the photo endpoint gives rei a user photo, so the remove entry later has
		// something to delete.
		post(rei, "/account/photo/add.json");
		ProfileFragment own = openProfile(rei.getId());
		assertEquals(View.GONE, own.getView().findViewById(R.id.button_follow).getVisibility());
		assertEquals(View.VISIBLE, own.getView().findViewById(R.id.image_change_cover).getVisibility());
		Menu menu = shadowOf(own.getActivity()).getOptionsMenu();
		assertNull(menu.findItem(R.id.menu_mute));
		assertNotNull(menu.findItem(R.id.menu_refresh));

		own.getView().findViewById(R.id.image_cover).performClick();
		PopupMenu coverMenu = ShadowPopupMenu.getLatestPopupMenu();
		// With no cover uploaded, the cover menu hides its remove entry.
		assertFalse(coverMenu.getMenu().findItem(R.id.menu_remove).isVisible());
		coverMenu.getMenu().performIdentifierAction(R.id.menu_upload_gallery, 0);
		Intent cover = nextStarted();
		assertEquals(EditCoverPicture.class.getName(), cover.getComponent().getClassName());
		assertEquals("GALLERY", cover.getStringExtra(EXTRA + "CAPTURE_MODE"));

		// The photo is checked on the backend before and after, so the removal is proved by the
		// server and not by the view.
		assertTrue(photoExists("user", rei.getId()));
		own.getView().findViewById(R.id.image_user_photo).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_remove, 0);
		waitFor("the removal", () -> !photoExists("user", rei.getId()));
	}

	@Test
	public void othersAvatarAndCoverOpenInTheZoom() {
		AppUser sora = signUpAndSignIn("sora");
		// Only sora gets a cover; taku signs in last and views her profile.
		post(sora, "/account/cover/add.json");
		signUpAndSignIn("taku");

		ProfileFragment withCover = openProfile(sora.getId());
		withCover.getView().findViewById(R.id.image_cover).performClick();
		Intent zoom = nextStarted();
		assertEquals(Zoom.class.getName(), zoom.getComponent().getClassName());
		assertEquals(withCover.user.getCover().getUrl(), zoom.getDataString());
		// The zoom URL is the backend's cover photo URL for sora, possibly with more after it,
		// hence startsWith.
		assertTrue(zoom.getDataString().startsWith(server.baseUrl() + "/photo/cover/" + sora.getId()));
		withCover.getView().findViewById(R.id.image_user_photo).performClick();
		assertEquals(ApiClient.generateUrl(UrlType.USER_IMAGE, sora.getId()), nextStarted().getDataString());

		// Without a cover the zoom shows the app's default cover.
		ProfileFragment plain = openProfile("5f0000000000000000000002");
		plain.getView().findViewById(R.id.image_cover).performClick();
		assertEquals("drawable://" + R.drawable.coverphoto, nextStarted().getDataString());
	}

	@Test
	public void anOfficialProfileSwitchesToItsProducts() {
		signUpAndSignIn("umi");
		// The test relies on the backend serving this id as an account with one product,
		// Stone-Ground Flour.
		ProfileFragment shop = openProfile("5f0000000000000000000003");
		View tab = shop.getView().findViewById(R.id.filtertab_products);
		assertEquals(View.VISIBLE, tab.getVisibility());
		tab.performClick();
		waitFor("the products", () -> !shop.isLoading() && shop.products.size() == 1);
		assertEquals("Stone-Ground Flour", shop.products.get(0).getTitle());
		// Switching to products swaps the list adapter to productAdapter and leaves the dish items
		// empty.
		assertEquals(shop.productAdapter, shop.getListAdapter());
		assertTrue(shop.getItems().isEmpty());

		shop.getView().findViewById(R.id.filtertab_dishes).performClick();
		waitFor("the dishes again", () -> !shop.isLoading());
		// Back on the dishes tab, the product list is emptied.
		assertTrue(shop.products.isEmpty());
		assertEquals(View.GONE, openProfile("5f0000000000000000000002").getView().findViewById(R.id.filtertab_products).getVisibility());
	}
}
