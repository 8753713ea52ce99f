/*
 * Drives the search screen and link handling end to end against the backend the test support
 * provides. Each test signs a member up, posts dishes through the real upload path, then builds
 * activities with Robolectric and waits on the main looper for answers. postDish, openLink and
 * started chain together: a dish is posted and its id read back, a link goes through Main to
 * Scheme, and started drains the application's record of started screens so the next check sees
 * only what came after. SearchActivity's fragments are read by position: 0 recipes, 1 dishes, 2
 * users.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.model.SearchResultUser;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Search (dishes, recipes and users tabs) and the links Main hands to Scheme. */
public class SearchAndLinksTest extends AppTestSupport {

	/** Posts a dish as UploadTask stages it (the fields used here) and AsynchronousUpload sends it; answers its id. */
	private static String postDish(String title, String description) throws Exception {
		// The upload needs a real image file; a 16x16 bitmap compressed to JPEG gives one that is
		// small and quick to send.
		File photo = File.createTempFile("dish", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The owner is the signed-in member, written as an object id wrapper and reused for any
		// comment below.
		JSONObject me = new JSONObject().put("$oid", App.userId);
		JSONObject data = new JSONObject().put("n", title).put("hm", "1").put("sn", App.screenName).put("u", me).put("hasTemporary", false);
		// A description is posted as the dish's first comment by the same member, so a null
		// description gives a dish with no comments.
		if (description != null) {
			data.put("cmts", new JSONArray().put(new JSONObject().put("t", description).put("sn", App.screenName).put("u", me)));
		}
		// nanoTime makes the staging key differ per call, so two dishes posted in one test never
		// share a staged upload.
		String key = "Upload_" + System.nanoTime();
		// Staging must succeed before startUpload, which sends whatever was staged under this key.
		assertTrue(AsynchronousUpload.stageUpload(key, Uri.fromFile(photo), data));
		AsynchronousUpload.startUpload(key);
		// The feed is read back only to learn the id the backend gave the dish; the newest dish is
		// expected first, and the title check confirms that.
		AtomicReference<List<Dish>> feed = new AtomicReference<>();
		// The error callback throws, so a failed feed read raises an AssertionError instead of
		// leaving the reference null.
		ApiClient.INSTANCE.getDishStream(null, feed::set, error -> { throw new AssertionError(error); }, true, 10, 0, null);
		waitFor("the feed", () -> feed.get() != null);
		assertEquals(title, feed.get().get(0).getTitle());
		return feed.get().get(0).getId();
	}

	/** The intent the search box sends: ACTION_SEARCH to SearchActivity with the typed query. */
	private static Intent searchIntent(String query) {
		return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
	}

	/** Opens a link as the platform does: ACTION_VIEW with the URI to Main, which hands it to Scheme. */
	private static void openLink(String uri) {
		openLink(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/**
	 * Checks that Main forwards the link's data unchanged to Scheme, then creates Scheme with that
	 * same intent so whatever Scheme starts is recorded on the application.
	 */
	private static void openLink(Intent view) {
		Robolectric.buildActivity(Main.class, view).create();
		// Reading the next started activity also removes it, so the hop to Scheme never shows up
		// in a later started() list.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Scheme.class.getName(), next.getComponent().getClassName());
		assertEquals(view.getData(), next.getData());
		// Both finish in onCreate, so the platform takes them no further.
		Robolectric.buildActivity(Scheme.class, next).create();
	}

	/** The activities started since the last look, bottom of the back stack first. */
	private static List<Intent> started() {
		// The shadow hands out the most recently started intent first, so the list is reversed; a
		// link that starts Root and then DetailActivity answers Root, DetailActivity. The loop
		// drains the record completely.
		List<Intent> intents = new ArrayList<>();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			intents.add(next);
		}
		Collections.reverse(intents);
		return intents;
	}

	/** Waits for a link the backend has to decode first, then answers the started activities. */
	private static List<Intent> startedAfterDecoding() {
		// Peeking does not consume the intent, so started() still collects everything once the
		// first screen appears after the backend answers.
		waitFor("the decoded link", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return started();
	}

	/**
	 * Short class names come back with a leading dot, such as ".Root"; substring(1) drops it and
	 * names are joined by single spaces, giving "Root DetailActivity".
	 */
	private static String classes(List<Intent> intents) {
		StringBuilder names = new StringBuilder();
		for (Intent intent : intents) {
			names.append(names.length() == 0 ? "" : " ").append(intent.getComponent().getShortClassName().substring(1));
		}
		return names.toString();
	}

	/**
	 * Finds the clickable span over the first occurrence of the word; exactly one span must cover
	 * it, and its onClick runs as a tap on the view would.
	 */
	private static void tapLink(TextView text, String word) {
		Spanned spanned = (Spanned) text.getText();
		int at = spanned.toString().indexOf(word);
		ClickableSpan[] spans = spanned.getSpans(at, at + word.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(text);
	}

	/**
	 * Two dishes are posted, yet the query must match only one; the thumbnail tap, a second query
	 * and the stored suggestions are then checked on the same screen.
	 */
	@Test
	public void searchingAWordOfAPostedDishShowsItUnderDishesAndOpensIt() throws Exception {
		signUpAndSignIn("hanako");
		String soupId = postDish("Miso soup", null);
		String sandoId = postDish("Katsu sando", null);

		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, searchIntent("miso")).setup();
		SearchActivity screen = controller.get();
		SearchDishesFragment recipes = (SearchDishesFragment) screen.fragments[0];
		SearchDishesFragment dishes = (SearchDishesFragment) screen.fragments[1];
		// The recipes tab has nothing to show for this query, so the wait also covers its empty
		// view appearing, not only the dishes tab filling.
		waitFor("the results", () -> !dishes.getItems().isEmpty() && recipes.emptyView.getVisibility() == View.VISIBLE);
		assertEquals(1, dishes.getItems().size());
		assertEquals(soupId, dishes.getItems().get(0).getOid());
		// The action bar's search box is filled from the intent's query.
		SearchView box = (SearchView) MenuItemCompat.getActionView(screen.menu.findItem(R.id.menu_search));
		assertEquals("miso", box.getQuery().toString());

		// The first child of the first list row is the dish thumbnail.
		View thumbnail = ((ViewGroup) dishes.getListView().getChildAt(0)).getChildAt(0);
		assertTrue(thumbnail.performClick());
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(soupId, opened.getStringExtra("com.peltanix.snapdish.DISHID"));

		// A new query from the search box comes back to this screen and replaces the results.
		controller.newIntent(searchIntent("katsu"));
		waitFor("the new results", () -> !dishes.getItems().isEmpty() && sandoId.equals(dishes.getItems().get(0).getOid()));
		assertEquals(1, dishes.getItems().size());

		// Each query is kept for the search box's recent suggestions; column 2 is what a tap fills in.
		Cursor suggestions = screen.getContentResolver().query(Uri.parse("content://com.peltanix.snapdish.SuggestionProvider/search_suggest_query"),
				null, null, new String[] {"mi"}, null);
		// Only "miso" begins with "mi"; "katsu" was stored too but does not match, hence a count
		// of 1.
		assertTrue(suggestions.moveToFirst());
		assertEquals("miso", suggestions.getString(2));
		assertEquals(1, suggestions.getCount());

		// A tapped suggestion fills in its own text, wherever the list last left the cursor.
		Cursor recent = screen.getContentResolver().query(Uri.parse("content://com.peltanix.snapdish.SuggestionProvider/search_suggest_query"),
				null, null, new String[] {""}, null);
		// An empty prefix matches both stored queries.
		assertEquals(2, recent.getCount());
		// Empty from and to arrays bind no views; the adapter is only there so the box's item
		// listener reads rows from this cursor.
		box.setSuggestionsAdapter(new SimpleCursorAdapter(screen, android.R.layout.simple_list_item_1, recent, new String[0], new int[0], 0));
		recent.moveToFirst();
		String first = recent.getString(2);
		// Row 0 is tapped while the cursor sits on the last row, so the query equals the first
		// row's text only if the listener moves the cursor to the tapped position before reading
		// it.
		recent.moveToLast();
		((SearchView.SearchAutoComplete) box.findViewById(R.id.search_src_text)).getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals(first, box.getQuery().toString());
	}

	/**
	 * Both dishes match the query; only the older one gets a yummy, so the two sort orders give
	 * different first dishes.
	 */
	@Test
	public void popularitySortPutsTheMostYummiedDishFirst() throws Exception {
		signUpAndSignIn("kenji");
		String older = postDish("Corn chowder", null);
		String newer = postDish("Clam chowder", null);
		AtomicReference<JSONObject> yummied = new AtomicReference<>();
		// The signed-in member yummies the older dish directly through the client.
		ApiClient.INSTANCE.addDishYummy(null, yummied::set, error -> { throw new AssertionError(error); }, older);
		waitFor("the yummy", () -> yummied.get() != null);

		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, searchIntent("chowder")).setup().get();
		SearchDishesFragment dishes = (SearchDishesFragment) screen.fragments[1];
		waitFor("the results", () -> dishes.getItems().size() == 2);
		// The default order puts the dish posted last first.
		assertEquals(newer, dishes.getItems().get(0).getOid());

		// The popularity filter sits in the dishes tab's own layout and makes it search again.
		assertTrue(dishes.getView().findViewById(R.id.filter_popularity).performClick());
		waitFor("the sorted results", () -> dishes.getItems().size() == 2 && older.equals(dishes.getItems().get(0).getOid()));
	}

	/**
	 * The activity is recreated between the two queries, so the new intent must reach the fragment
	 * attached after recreation.
	 */
	@Test
	public void aNewQueryAfterTurningThePhoneReplacesTheShownResults() throws Exception {
		signUpAndSignIn("taichi");
		postDish("Udon bowl", null);
		String tempuraId = postDish("Tempura plate", null);

		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, searchIntent("udon")).setup();
		waitFor("the results", () -> !((SearchDishesFragment) controller.get().fragments[1]).getItems().isEmpty());
		controller.recreate();
		controller.newIntent(searchIntent("tempura"));
		// The dishes tab the pager shows (FragmentPagerAdapter's tag for page 1).
		SearchDishesFragment dishes = (SearchDishesFragment) controller.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		// The tab has to be resumed so the new query lands on the fragment the pager is showing.
		assertTrue(dishes.isResumed());
		waitFor("the new results", () -> !dishes.getItems().isEmpty() && tempuraId.equals(dishes.getItems().get(0).getOid()));
	}

	@Test
	public void aFailedSearchCanBeRetriedFromTheFooter() throws Exception {
		signUpAndSignIn("goro");
		String dishId = postDish("Soba noodles", null);

		// Kept so it can be put back before the retry.
		String backend = ApiClient.CUSTOM_DEV_URL;
		// Pointing the client at port 1 on the loopback address makes the request fail, which the
		// connection-error toast below confirms.
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:1";
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, searchIntent("soba")).setup().get();
		SearchDishesFragment dishes = (SearchDishesFragment) screen.fragments[1];
		View wait = dishes.getView().findViewById(R.id.wait);
		// The wait indicator is hidden once the failure has been handled.
		waitFor("the error", () -> wait.getVisibility() == View.GONE);
		assertEquals(screen.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());

		// Restored before the tap so the retry reaches the backend.
		ApiClient.CUSTOM_DEV_URL = backend;
		// The retry is the list footer's load-more button; its parent must be visible after a
		// failure.
		View retry = dishes.getListView().findViewById(R.id.button_load_more);
		assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
		assertTrue(retry.performClick());
		waitFor("the results", () -> !dishes.getItems().isEmpty());
		assertEquals(dishId, dishes.getItems().get(0).getOid());
	}

	@Test
	public void usersTabFindsMembersLoadsMoreAtTheEndAndFollows() {
		for (int i = 1; i <= 11; i++) {
			signUpAndSignIn("cook" + i);
		}
		signUpAndSignIn("mei");

		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, searchIntent("cook")).setup().get();
		((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
		SearchUsersFragment tab = (SearchUsersFragment) screen.fragments[2];
		// The client asks for pages of 10, so the first page holds at least 10 matches.
		waitFor("the first page", () -> tab.getItems().size() >= 10);

		ListView list = tab.getListView();
		// Selecting the last row scrolls to the end, which loads the next page; with 11 matches it
		// brings exactly one more.
		list.setSelection(list.getCount() - 1);
		waitFor("the next page", () -> tab.getItems().size() == 11);

		list.setSelection(0);
		// Idling lets the list lay its top rows out again before child 0 is read.
		shadowOf(Looper.getMainLooper()).idle();
		SearchResultUser first = tab.getItems().get(0);
		View row = list.getChildAt(0);
		// A row tap opens that member's profile by id.
		assertTrue(row.performClick());
		assertEquals(first.getId(), shadowOf(screen).getNextStartedActivity().getStringExtra("com.peltanix.snapdish.USERID"));

		// The follow button updates the followType of the same item object held in the tab's list.
		assertTrue(row.findViewById(R.id.button_follow).performClick());
		waitFor("the follow", () -> first.getFollowType() == Followable.FOLLOW_TYPE_FOLLOWING);
		AtomicReference<List<SearchResultUser>> again = new AtomicReference<>();
		// A fresh search by account name shows the follow was stored on the backend and not only
		// in the shown item; that member is expected as the first result.
		ApiClient.INSTANCE.getUserSearchResults(null, again::set, error -> { throw new AssertionError(error); }, true, first.getAccountName(), null, 10, 0);
		waitFor("the second search", () -> again.get() != null);
		assertEquals(Followable.FOLLOW_TYPE_FOLLOWING, again.get().get(0).getFollowType());
	}

	@Test
	public void aSearchLinkWithoutAWordAsksForOneAndSearchesNothing() {
		signUpAndSignIn("aki");
		openLink("snapdish://search");
		List<Intent> stack = started();
		assertEquals("Root SearchActivity", classes(stack));

		// Index 1 is SearchActivity; index 0 is Root beneath it.
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, stack.get(1)).setup().get();
		assertEquals(screen.getString(R.string.error_please_input_searchword), ShadowToast.getTextOfLatestToast());
		SearchDishesFragment dishes = (SearchDishesFragment) screen.fragments[1];
		// The hidden wait indicator and empty list show that no request was made.
		assertEquals(View.GONE, dishes.getView().findViewById(R.id.wait).getVisibility());
		assertTrue(dishes.getItems().isEmpty());
	}

	@Test
	public void hashtagAndNameLinksInADishOpenTheSearchAndTheProfile() throws Exception {
		String owner = signUpAndSignIn("ren").getId();
		String dishId = postDish("Green curry #spicy", "Thanks @ren");
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("com.peltanix.snapdish.DISHID", dishId)).setup().get();
		// The scroll parts become visible only once the dish has loaded.
		waitFor("the dish", () -> page.findViewById(R.id.layout_scroll_parts).getVisibility() == View.VISIBLE);

		tapLink((TextView) page.findViewById(R.id.text_dish), "#spicy");
		// The span starts a view intent, which is handed through Main and Scheme like a link from
		// outside.
		openLink(shadowOf(page).getNextStartedActivity());
		List<Intent> stack = started();
		// A hashtag link starts only the search, with no Root below it.
		assertEquals("SearchActivity", classes(stack));
		SearchActivity results = Robolectric.buildActivity(SearchActivity.class, stack.get(0)).setup().get();
		SearchDishesFragment dishes = (SearchDishesFragment) results.fragments[1];
		waitFor("the results", () -> !dishes.getItems().isEmpty());
		assertEquals(dishId, dishes.getItems().get(0).getOid());

		tapLink((TextView) page.findViewById(R.id.layout_comment_parent).findViewById(R.id.text_comment), "@ren");
		openLink(shadowOf(page).getNextStartedActivity());
		// The name link has to be turned into a member id by the backend, so the wait covers that
		// lookup.
		stack = startedAfterDecoding();
		assertEquals("ProfileActivity", classes(stack));
		assertEquals(owner, stack.get(0).getStringExtra("com.peltanix.snapdish.USERID"));
	}

	@Test
	public void dishLinksOpenTheDishPageAboveTheStartScreen() throws Exception {
		signUpAndSignIn("sora");
		String dishId = postDish("Onigiri", null);

		for (String link : Arrays.asList("snapdish://dish?id=" + dishId, "https://food-photos.example/dish/" + dishId, "https://food-short.example/d/" + dishId)) {
			openLink(link);
			List<Intent> stack = link.contains("/d/") ? startedAfterDecoding() : started();
			assertEquals(link, "Root DetailActivity", classes(stack));
			// Index 1 is the dish page; index 0 is Root.
			DetailActivity page = Robolectric.buildActivity(DetailActivity.class, stack.get(1)).setup().get();
			waitFor("the dish", () -> page.findViewById(R.id.layout_scroll_parts).getVisibility() == View.VISIBLE);
			assertEquals("Onigiri", ((TextView) page.findViewById(R.id.text_dish)).getText().toString());
		}
	}

	@Test
	public void everyHostOpensItsScreenWithItsBackStack() throws Exception {
		String me = signUpAndSignIn("mika").getId();
		String d = "0123456789abcdef01234567";
		// Link, the started screens from the bottom of the back stack, and an extra of the top one.
		String[][] links = {
				{"snapdish://main", "Main", null},
				{"snapdish://help", "Browser", null},
				{"snapdish://detail?dish=" + d, "Root DetailActivity", "DISHID=" + d},
				{"snapdish://recipe?id=" + d + "&cookedit=1", "Root DetailActivity ViewRecipe", "SHOW_ACTIONS_MENU=true"},
				{"snapdish://product?id=6f0000000000000000000001", "ProductDetail", "PRODUCT_ID=6f0000000000000000000001"},
				{"snapdish://tutorial", "Tutorial", null},
				{"snapdish://howto", "Tutorial", null},
				{"snapdish://official_accounts", "Root OfficialAccount", null},
				{"snapdish://recommended_accounts", "Root FeaturedUserActivity", null},
				{"snapdish://popular_dishes", "Root CommonGrid", "TYPE=POPULAR"},
				{"snapdish://popular_recipes", "Root CommonGrid", "TYPE=POPULAR_RECIPES"},
				{"snapdish://popular_cookedit", "Root CommonGrid", "TYPE=POPULAR_COOKEDIT"},
				{"snapdish://recent_dishes", "Root CommonGrid", "TYPE=RECENT"},
				{"snapdish://settings", "Root Settings", null},
				{"snapdish://profile_account_settings", "EditProfile", null},
				{"snapdish://profile_connections_settings", "Connection", null},
				{"snapdish://profile_notifications_settings", "SetNotice", null},
				{"snapdish://search?keyword=soup", "Root SearchActivity", null},
				{"snapdish://serial?tag=Bread%20at%20Home", "Root PromotionActivity", "TYPE=SERIAL_STORY"},
				{"snapdish://theme?id=Soup", "Root PromotionActivity", "TYPE=THEME"},
				{"snapdish://campaign?id=8f0000000000000000000001", "Root PromotionActivity", "TYPE=CAMPAIGN"},
				{"snapdish://cuisine?tag=Japanese", "Root PromotionActivity", "TYPE=CUISINE"},
				{"snapdish://books?id=1", "Root Books", "ID=1"},
				{"snapdish://profile?id=" + me, "Root ProfileActivity", "USERID=" + me},
				{"snapdish://notice?act=profile&prm=" + me, "Root ProfileActivity", "USERID=" + me},
				{"snapdish://notice?act=resnap&prm=" + d + "&cnt=3", "Root DetailActivity ResnappedUserListActivity", "COUNT=3"},
				{"snapdish://notice?act=yummied&prm=" + d + "&cnt=2", "Root DetailActivity YummiedUserListActivity", "COUNT=2"},
				{"snapdish://notice?act=recipe&prm=" + d, "Root DetailActivity ViewRecipe", "DISHID=" + d},
				{"snapdish://notice?act=followed&prm=" + me, "Root ProfileActivity FollowUserListActivity", "USERID=" + me},
				{"snapdish://notice?act=with&prm=" + me, "Root ProfileActivity ProfileWith", "USERID=" + me},
				{"snapdish://notice?act=comment&prm=" + d, "Root DetailActivity", "DISHID=" + d},
				{"snapdish://notice", "Root", "OPTION=2"},
				{"snapdish://feed", "Root", "OPTION=0"},
				{"snapdish://discover", "Root", "OPTION=1"},
				{"snapdish://account", "Root", "OPTION=3"},
		};
		// Screens from one link are drained with started() before the next link is opened, so
		// stacks never mix.
		for (String[] link : links) {
			openLink(link[0]);
			List<Intent> stack = started();
			assertEquals(link[0], link[1], classes(stack));
			Intent top = stack.get(stack.size() - 1);
			if (link[2] != null) {
				// The limit of 2 keeps any further "=" inside the value.
				String[] extra = link[2].split("=", 2);
				// String.valueOf compares extras of any type as text: a boolean extra gives "true"
				// and an int COUNT of 3 gives "3".
				assertEquals(link[0], extra[1], String.valueOf(top.getExtras().get("com.peltanix.snapdish." + extra[0])));
			}
			// Only the top of a started stack is created; it opens without failing.
			Robolectric.buildActivity(Class.forName(top.getComponent().getClassName()).asSubclass(Activity.class), top).setup();
			// Drains whatever the top screen started while opening, so the next link starts from
			// an empty record.
			started();
		}
	}

	@Test
	public void brokenLinksFallBackToTheStartOrOpenNothing() throws Exception {
		signUpAndSignIn("yuto");

		openLink("snapdish://nowhere?id=1");
		assertEquals("Main", classes(started()));

		openLink("snapdish://dish");
		List<Intent> stack = started();
		assertEquals("Root DetailActivity", classes(stack));
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class, stack.get(1)).setup().get();
		// The page finishes in its own setup because the link carried no id.
		assertTrue(page.isFinishing());
		assertEquals(page.getString(R.string.error_unknown), ShadowToast.getTextOfLatestToast());

		openLink("snapdish://profile?name=nobody");
		// Idles the main looper every 20 ms for about a second, giving the backend's name lookup
		// time to answer, before checking that nothing was started.
		for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A page of the web site that has no screen here goes on to whatever else views it; when
		// that is the app again, Scheme lets it be.
		openLink("https://food-photos.example/about");
		stack = started();
		// Exactly one screen is started for the page: a plain view intent passed onward.
		assertEquals(1, stack.size());
		Intent onward = stack.get(0);
		assertEquals(Intent.ACTION_VIEW, onward.getAction());
		// The onward intent resolves to Main again, which is the case the next step exercises.
		assertEquals(Main.class.getName(), page.getPackageManager().resolveActivity(onward, 0).activityInfo.name);
		openLink(onward);
		assertTrue(started().isEmpty());
	}
}
