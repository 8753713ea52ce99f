/*
 * Robolectric tests that drive the home screen (Root) and its dish feed (FragmentDishes) against
 * the shared test server. Dishes reach the server in one of two ways: posted directly as multipart
 * HTTP, or staged through AsynchronousUpload the way the upload service does. The feed is then
 * opened, and its ListView is laid out at 720x1280 so individual cards can be read and clicked.
 * The tests share static state in App, ApiClient and ABTesting, and member() switches the
 * signed-in member, so the order of calls within a test decides who posts, follows and views.
 * Several tests point ApiClient.CUSTOM_DEV_URL at a port that refuses connections to force
 * failures, then point it back at server.baseUrl().
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.peltanix.snapdish.ConnectionsTest.member;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.peltanix.snapdish.animation.AnimationGLSurfaceView;
import com.peltanix.snapdish.animation.HeartDrawer;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ABTesting;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test builds its own members and dishes, so assertions on exact feed sizes only count what
 * that test posted or followed.
 */
public class FeedTest extends AppTestSupport {

	/**
	 * Set by every startRoot call, so it always holds the newest Root; the deletion test uses it
	 * to pause, stop and later restart that same activity.
	 */
	private ActivityController<Root> rootController;

	@After
	public void resetVariant() {
		// ABTesting.INSTANCE is shared across tests; the resnap menu test turns the multi-button
		// variant on, and this puts the default back so later tests see the normal card.
		ABTesting.INSTANCE.resnapAsMultiButton = ABTesting.DEFAULT_RESNAP_MULTI;
	}

	/** Posts a dish as the signed-in member to upload.json, with the fields the upload service sends. */
	private static String postDish(String name, String... extra) throws Exception {
		// nanoTime makes each boundary differ between calls; a part value that contained the
		// boundary would split the body in the wrong place.
		String boundary = "b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Fields are flat name/value pairs, and extra must follow the same pattern; an odd count
		// makes fields.get(i + 1) throw. For example, postDish("Secret stew", "hd", "1", "txt",
		// "first") sends seven pairs.
		List<String> fields = new ArrayList<>(List.of("version", "2", "api_key", App.apiKey, "api_secret", App.apiSecret, "name", name, "hm", "0"));
		fields.addAll(List.of(extra));
		for (int i = 0; i < fields.size(); i += 2) {
			// Each form part is a boundary line, its Content-Disposition header, a blank line,
			// then the value and a CRLF.
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields.get(i) + "\"\r\n\r\n" + fields.get(i + 1) + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The photo part comes last and carries a fixed four-byte body instead of a real image.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
		// The boundary followed by "--" closes the multipart body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// The dish is posted straight to the test server rather than through ApiClient, so it
		// exists before any activity starts.
		HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/upload.json").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = http.getOutputStream()) {
			body.writeTo(out);
		}
		// getInputStream throws on an error status, so a rejected post fails the test here instead
		// of returning an id.
		try (InputStream in = http.getInputStream()) {
			String id = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("id");
			// Lists are ordered by posting time, kept in milliseconds.
			Thread.sleep(2);
			return id;
		}
	}

	/** Stages a post for the upload service as UploadTask does: photo, form data, marker file and stored dish. */
	private static String stageUpload(String name) throws Exception {
		// The key names every staged piece: the photo is saved as key + ".src", and the temporary
		// dish id is key + ".pre".
		String key = "Uploadretry_" + System.nanoTime();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), key + ".src");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
		}
		// The temporary dish uses the server's JSON shapes: the owner as {"$oid": ...} and the
		// posting time as {"$date": millis}. Both _id and lid carry the same ".pre" id.
		JSONObject data = new JSONObject().put("_id", key + ".pre").put("lid", key + ".pre").put("n", name).put("hm", 0)
				.put("u", new JSONObject().put("$oid", App.userId)).put("nm", App.fullName).put("sn", App.screenName)
				.put("at", new JSONObject().put("$date", System.currentTimeMillis()));
		// Fails the test right away if staging is refused, before any feed opens.
		assertTrue(AsynchronousUpload.stageUpload(key, Uri.fromFile(photo), data));
		// Stores the dish locally under the same ".pre" id, which is the id the feed and
		// App.handOverValue use to find it.
		App.storageManager.upsertDish(key + ".pre", data.toString());
		return key;
	}

	/** What the upload service's file watcher does when the marker file appears: it sends the post. */
	private static void postStaged(String key) {
		// When CUSTOM_DEV_URL refuses connections at this point, the send fails and the dish stays
		// staged as a failed upload.
		AsynchronousUpload.startUpload(key);
	}

	/**
	 * The success and error listeners both write into one reference, so the wait ends on either
	 * answer. The assertion then fails with the error's text whenever the answer was not a
	 * JSONObject.
	 */
	private static void call(String what, java.util.function.BiConsumer<com.android.volley.Response.Listener<org.json.JSONObject>, com.android.volley.Response.ErrorListener> request) {
		AtomicReference<Object> done = new AtomicReference<>();
		request.accept(done::set, done::set);
		waitFor(what, () -> done.get() != null);
		assertTrue(what + ": " + done.get(), done.get() instanceof JSONObject);
	}

	/**
	 * Only the body is set; that is all postComment is given here.
	 */
	private static com.peltanix.snapdish.model.Comment comment(String text) {
		com.peltanix.snapdish.model.Comment comment = new com.peltanix.snapdish.model.Comment();
		comment.setBody(text);
		return comment;
	}

	private static void follow(User user) {
		// Follows as whoever member() last signed in, so call it after switching to the follower.
		call("follow", (ok, error) -> ApiClient.INSTANCE.addFollow(null, ok, error, user));
	}

	/**
	 * Keeps list order, so comparing against a List checks feed order as well as content.
	 */
	private static List<String> titles(List<Dish> dishes) {
		List<String> titles = new ArrayList<>();
		for (Dish dish : dishes) titles.add(dish.getTitle());
		return titles;
	}

	/**
	 * The error listener throws, so a failed request surfaces as an AssertionError rather than an
	 * endless wait. The result is only the first ten starred dishes.
	 */
	private static List<String> starredTitles() {
		AtomicReference<List<Dish>> dishes = new AtomicReference<>();
		ApiClient.INSTANCE.getDishes(null, dishes::set, error -> { throw new AssertionError(error); }, true,
				ApiClient.DishResultsType.STARRED, null, null, 10, 0, null);
		waitFor("the starred dishes", () -> dishes.get() != null);
		return titles(dishes.get());
	}

	/**
	 * setup() runs the activity through create, start and resume, so the feed fragment exists and
	 * has begun loading when this returns.
	 */
	private Root startRoot() {
		rootController = Robolectric.buildActivity(Root.class).setup();
		return rootController.get();
	}

	/**
	 * Returns the first FragmentDishes in the Root's fragment manager, and throws when there is
	 * none.
	 */
	static FragmentDishes feed(Root root) {
		for (android.support.v4.app.Fragment f : root.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentDishes) return (FragmentDishes) f;
		}
		throw new AssertionError("no feed tab");
	}

	/**
	 * Waits for the exact count with loading finished. With 12 dishes posted, openFeed(10) matches
	 * after the first page of ten; asking for 12 would never match before scrolling.
	 */
	private FragmentDishes openFeed(int dishes) {
		FragmentDishes feed = feed(startRoot());
		waitFor(dishes + " dishes in the feed", () -> feed.dishes.size() == dishes && !feed.loading);
		return feed;
	}

	/**
	 * Returns once the reload has settled, whether it brought dishes or found none.
	 */
	private static void reload(FragmentDishes feed) {
		feed.reloadFeed();
		// An empty feed ends it at once; otherwise the page ends the loading.
		waitFor("the reload", () -> !feed.loading || feed.exhausted);
	}

	/** The card at the position, laid out as the list shows it. */
	private static View card(FragmentDishes feed, int position) {
		ListView list = feed.listDishes;
		// Selecting the position scrolls it into the list's visible range; without a layout pass
		// the ListView has no child views to return.
		list.setSelection(position);
		layOut(list);
		// Children are indexed from the first visible row. For example, position 9 with first
		// visible position 9 gives getChildAt(0).
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void layOut(View view) {
		// A fixed 720x1280 exact size stands in for a screen, so the list creates row views.
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
	}

	private static List<String> names(UserListActivity list) {
		UserListFragment fragment = (UserListFragment) list.getSupportFragmentManager().findFragmentById(R.id.body);
		// Waits until the list is non-empty, so this helper cannot check a list that should stay
		// empty.
		waitFor("the user list", () -> !fragment.getItems().isEmpty());
		List<String> names = new ArrayList<>();
		for (User user : fragment.getItems()) names.add(user.getFullName());
		return names;
	}

	/**
	 * A down and an up 50 ms apart at (10, 10). Two of these 100 ms apart make the double tap the
	 * tests use.
	 */
	private static void tap(View view, long at) {
		view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	// ----- home -----

	@Test
	public void tabBarSwitchesPagesAndBadgeShowsTheNoticeCount() {
		// hana posts nothing and nothing else sets App.badge, so the badge starts hidden.
		member("hana");
		Root root = startRoot();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) root.findViewById(R.id.pager);
		assertEquals(View.GONE, root.findViewById(R.id.text_badge).getVisibility());

		root.findViewById(R.id.layout_menu_notice).performClick();
		// The tab indexes in the pager: notice is 2, account is 3, and the dish list is 0.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(root.getResources().getColor(R.color.menusel), ((TextView) root.findViewById(R.id.text_menu_notice)).getCurrentTextColor());
		assertEquals(root.getResources().getColor(R.color.menudef), ((TextView) root.findViewById(R.id.text_menu_dishlist)).getCurrentTextColor());
		root.findViewById(R.id.layout_menu_account).performClick();
		assertEquals(3, pager.getCurrentItem());
		root.findViewById(R.id.layout_menu_dishlist).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The broadcast does not carry the count; the receiver reads App.badge. The count 1234 is
		// shown with grouping as "1,234".
		App.badge = 1234;
		root.sendBroadcast(new Intent("com.peltanix.snapdish.BADGE_UPDATE").putExtra("com.peltanix.snapdish.FORCE_UPDATE", false));
		// The broadcast is only delivered once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, root.findViewById(R.id.text_badge).getVisibility());
		assertEquals("1,234", ((TextView) root.findViewById(R.id.text_badge)).getText().toString());
		// A zero count hides the badge even when the broadcast has no FORCE_UPDATE extra.
		App.badge = 0;
		root.sendBroadcast(new Intent("com.peltanix.snapdish.BADGE_UPDATE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, root.findViewById(R.id.text_badge).getVisibility());
	}

	/** The platform's search manager reads an activity's searchable metadata; Robolectric's answers none. */
	@org.robolectric.annotation.Implements(android.app.SearchManager.class)
	public static class PlatformSearchManager extends org.robolectric.shadows.ShadowSearchManager {
		/**
		 * Reads the activity's meta-data through the package manager, then calls SearchableInfo's
		 * non-public static getActivityMetaData by reflection to build the info. A missing method
		 * or activity becomes an AssertionError, so the test fails at once.
		 */
		@org.robolectric.annotation.Implementation
		@Override
		protected android.app.SearchableInfo getSearchableInfo(android.content.ComponentName component) {
			try {
				android.content.Context context = RuntimeEnvironment.getApplication();
				android.content.pm.ActivityInfo info = context.getPackageManager().getActivityInfo(component, android.content.pm.PackageManager.GET_META_DATA);
				java.lang.reflect.Method read = android.app.SearchableInfo.class.getDeclaredMethod("getActivityMetaData", android.content.Context.class, android.content.pm.ActivityInfo.class, int.class);
				read.setAccessible(true);
				return (android.app.SearchableInfo) read.invoke(null, context, info, 0);
			} catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	@Test
	@org.robolectric.annotation.Config(shadows = PlatformSearchManager.class)
	public void searchItemOpensSearch() {
		member("ken");
		Root root = startRoot();
		// The options menu is built by hand, since these tests do not lay out an action bar.
		android.support.v7.view.menu.MenuBuilder menu = new android.support.v7.view.menu.MenuBuilder(root);
		root.onCreateOptionsMenu(menu);
		android.view.MenuItem search = menu.findItem(R.id.menu_search);
		android.view.MenuItem camera = menu.findItem(R.id.menu_upload);
		android.support.v4.view.MenuItemCompat.expandActionView(search);
		// The upload item must not require an action button.
		assertFalse(((android.support.v7.view.menu.MenuItemImpl) camera).requiresActionButton());
		android.support.v7.widget.SearchView view = (android.support.v7.widget.SearchView) android.support.v4.view.MenuItemCompat.getActionView(search);
		// Submitting the query (true) is what starts the search activity.
		view.setQuery("curry", true);

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("search started", next);
		assertEquals(Intent.ACTION_SEARCH, next.getAction());
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("curry", next.getStringExtra(android.app.SearchManager.QUERY));
	}

	// ----- feed -----

	@Test
	public void feedShowsOwnAndFriendsDishesNewestFirst() throws Exception {
		// bob posts, then carol, then alice follows bob and posts last. The feed of 2 therefore
		// holds alice's own dish and bob's, without carol's, with alice's newest dish first.
		AppUser bob = member("bob");
		postDish("Bob's curry");
		member("carol");
		postDish("Carol's pie");
		AppUser alice = member("alice");
		follow(bob);
		postDish("Alice's ramen");

		FragmentDishes feed = openFeed(2);

		View first = card(feed, 0);
		assertEquals("Alice's ramen", text(first, R.id.text_dishname));
		assertEquals(alice.getFullName(), text(first, R.id.text_user));
		View second = card(feed, 1);
		assertEquals("Bob's curry", text(second, R.id.text_dishname));
		assertEquals(bob.getFullName(), text(second, R.id.text_user));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheFeedEnds() throws Exception {
		member("dan");
		// Twelve dishes are more than the first page of ten, and they come back newest first, so
		// Dish 12 leads.
		for (int i = 1; i <= 12; i++) postDish("Dish " + i);
		FragmentDishes feed = openFeed(10);
		assertEquals("Dish 12", feed.dishes.get(0).getTitle());

		card(feed, 9);
		// An idle scroll state with the last row (9) in view makes the feed ask for the next page,
		// which holds the remaining two: Dish 2 and Dish 1.
		shadowOf(feed.listDishes).getOnScrollListener().onScrollStateChanged(feed.listDishes, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the second page", () -> feed.dishes.size() == 12 && !feed.loading);
		assertEquals("Dish 1", feed.dishes.get(11).getTitle());
		assertEquals(View.VISIBLE, feed.footerView.findViewById(R.id.layout_footer_button).getVisibility());

		// The load-more button asks for the page after, which is empty: the feed has ended.
		feed.footerView.findViewById(R.id.button_load_more).performClick();
		waitFor("the end of the feed", () -> feed.exhausted);
		assertEquals(View.GONE, feed.footerView.getVisibility());
		assertEquals(12, feed.dishes.size());

		// A reload after the end pages again through the newer, longer feed.
		for (int i = 13; i <= 22; i++) postDish("Dish " + i);
		// After 22 dishes the reload starts again from the newest page of ten. The footer showing
		// after the second page shows that the earlier end of the feed no longer hides it.
		reload(feed);
		assertEquals("Dish 22", feed.dishes.get(0).getTitle());
		card(feed, 9);
		shadowOf(feed.listDishes).getOnScrollListener().onScrollStateChanged(feed.listDishes, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("the second page", () -> feed.dishes.size() == 20 && !feed.loading);
		assertEquals(View.VISIBLE, feed.footerView.getVisibility());
	}

	@Test
	public void pullingTheFeedDownReloadsIt() throws Exception {
		member("eve");
		postDish("Toast");
		FragmentDishes feed = openFeed(1);
		// Omelette is posted after the feed loaded, so only a reload can bring it in.
		postDish("Omelette");

		View layout = feed.getView().findViewById(R.id.ptr_layout);
		// The pull layout needs a size before it can take the touch stream.
		layOut(layout);
		long at = SystemClock.uptimeMillis();
		// Down at y=100, then moves to 160 and 1200, then up: a drag of 1100 pixels down the
		// 1280-pixel layout.
		layout.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 360, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_MOVE, 360, 160, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_MOVE, 360, 1200, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, 360, 1200, 0));

		waitFor("the reloaded feed", () -> feed.dishes.size() == 2 && !feed.loading);
		// The reloaded list is newest first, so Omelette comes before Toast.
		assertEquals(List.of("Omelette", "Toast"), titles(feed.dishes));
	}

	@Test
	public void campaignBannerOpensTheCampaignAndStaysClosedOnceDismissed() {
		member("fumi");
		FragmentDishes feed = feed(startRoot());
		View banner = feed.getView().findViewById(R.id.layout_attention);
		// The banner appears only after the campaigns answer arrives.
		waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
		assertEquals("Spring Picnic", text(banner, R.id.text_caption1));
		assertEquals("Share your picnic dishes", text(banner, R.id.text_caption2));
		assertEquals("Post a dish for the campaign", text(banner, R.id.text_description));

		banner.performClick();
		Intent next = shadowOf(feed.getActivity()).getNextStartedActivity();
		assertEquals(PromotionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8f0000000000000000000001", next.getStringExtra("com.peltanix.snapdish.ID"));

		// Closing the banner hides it at once; the second Root then checks that the banner stays
		// hidden on a fresh start.
		banner.findViewById(R.id.image_attention_close).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		FragmentDishes again = feed(startRoot());
		waitFor("the feed", () -> again.exhausted);
		// The banner's campaigns were asked for before the feed; one more such answer settles them.
		AtomicReference<Object> campaigns = new AtomicReference<>();
		ApiClient.INSTANCE.getCampaigns(null, campaigns::set, campaigns::set, true);
		waitFor("the campaigns", () -> campaigns.get() != null);
		assertEquals(View.GONE, again.getView().findViewById(R.id.layout_attention).getVisibility());
	}

	@Test
	public void firstLoadErrorShowsRetryWhichLoadsTheFeed() throws Exception {
		member("gen");
		postDish("Soba");
		// Port 1 on the local host refuses the connection, so the first page fails.
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:1";
		FragmentDishes feed = feed(startRoot());
		View retry = feed.footerView.findViewById(R.id.layout_footer_button);
		waitFor("the error", () -> retry.getVisibility() == View.VISIBLE);
		assertEquals(feed.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		// After the error the initial spinner and the banner are both hidden, and no dishes are
		// kept.
		assertEquals(View.GONE, feed.getView().findViewById(R.id.initial_wait).getVisibility());
		assertEquals(View.GONE, feed.getView().findViewById(R.id.layout_attention).getVisibility());
		assertTrue(feed.dishes.isEmpty());

		ApiClient.CUSTOM_DEV_URL = server.baseUrl();
		// The footer button retries the first page, now against the working server.
		feed.footerView.findViewById(R.id.button_load_more).performClick();
		waitFor("the feed", () -> feed.dishes.size() == 1);
		assertEquals("Soba", feed.dishes.get(0).getTitle());
	}

	@Test
	public void justPostedDishShowsAtTheTopWhileItUploads() throws Exception {
		member("olga");
		postDish("Older salad");
		// The upload is staged but never posted here, so the wait further down can only end once
		// the feed's own upload has reached the server.
		String key = stageUpload("Fresh tart");
		// What UploadTask leaves for the feed before it returns to Root.
		App.handOverKind = "Upload";
		App.handOverValue = key + ".pre";
		FragmentDishes feed = openFeed(2);
		assertEquals(List.of("Fresh tart", "Older salad"), titles(feed.dishes));
		// Opening the feed consumes the hand-over, leaving App.handOverValue empty.
		assertEquals("", App.handOverValue);
		assertEquals(feed.getString(R.string.uploading), text(card(feed, 0), R.id.text_failure));

		// The dish stops being temporary once the server has assigned it an id, and
		// pendingRequests must also have drained.
		waitFor("the upload", () -> !feed.dishes.get(0).isTemporary() && feed.pendingRequests.isEmpty());
		assertEquals("Fresh tart", text(card(feed, 0), R.id.text_dishname));
		assertEquals("Fresh tart", fetchDish(feed.dishes.get(0).getId()).getTitle());
	}

	@Test
	public void failedUploadShowsInTheFeedAndRetryPostsIt() throws Exception {
		member("haru");
		postDish("Older ramen");
		// The staged send and the first feed page both fail against the refused port, so the feed
		// shows only the locally stored dish.
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:1";
		postStaged(stageUpload("Offline gyoza"));
		FragmentDishes feed = feed(startRoot());
		waitFor("the pending upload", () -> !feed.dishes.isEmpty());
		assertEquals(List.of("Offline gyoza"), titles(feed.dishes));
		View card = card(feed, 0);
		// The card shows its failure state only after the failed send is reported, hence the wait.
		waitFor("the upload to fail", () -> card.findViewById(R.id.retry_buttons).getVisibility() == View.VISIBLE);
		assertEquals(feed.getString(R.string.failed_to_upload), text(card, R.id.text_failure));

		ApiClient.CUSTOM_DEV_URL = server.baseUrl();
		// The footer's retry asks for the first page that failed, under the failed upload.
		feed.footerView.findViewById(R.id.button_load_more).performClick();
		waitFor("the first page", () -> feed.dishes.size() == 2);
		assertEquals(List.of("Offline gyoza", "Older ramen"), titles(feed.dishes));
		View again = card(feed, 0);
		waitFor("the failure on the card", () -> again.findViewById(R.id.retry_buttons).getVisibility() == View.VISIBLE);
		// Retry switches the card back to the uploading label at once, before the new send
		// finishes.
		again.findViewById(R.id.btn_retry).performClick();
		assertEquals(feed.getString(R.string.uploading), text(again, R.id.text_failure));
		waitFor("the upload", () -> !feed.dishes.get(0).isTemporary() && feed.pendingRequests.isEmpty());
		assertEquals("Offline gyoza", fetchDish(feed.dishes.get(0).getId()).getTitle());
		assertEquals("Offline gyoza", text(card(feed, 0), R.id.text_dishname));
	}

	@Test
	public void failedUploadCanBeDeletedFromTheFeed() throws Exception {
		member("ichi");
		postDish("Udon");
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:1";
		String key = stageUpload("Lost tempura");
		postStaged(key);
		// The server is back before the feed opens, so the first page loads beside the failed
		// upload, giving 2 dishes.
		ApiClient.CUSTOM_DEV_URL = server.baseUrl();
		FragmentDishes feed = openFeed(2);
		View card = card(feed, 0);
		waitFor("the upload to fail", () -> card.findViewById(R.id.retry_buttons).getVisibility() == View.VISIBLE);

		// Cancel removes the card at once and deletes the staged photo.
		card.findViewById(R.id.btn_cancel).performClick();
		assertEquals(List.of("Udon"), titles(feed.dishes));
		assertFalse(AsynchronousUpload.getPhotoFile(key).exists());
		// The reload would bring the dish back if any staged or stored copy were left.
		reload(feed);
		assertEquals(List.of("Udon"), titles(feed.dishes));
	}

	// ----- the card -----

	@Test
	public void yummyFromTheCardCountsAndListsTheMemberAndPlaysTheHeart() throws Exception {
		AppUser bob = member("bob");
		String dishId = postDish("Bob's curry");
		AppUser alice = member("alice");
		follow(bob);
		FragmentDishes feed = openFeed(1);
		Root root = (Root) feed.getActivity();

		card(feed, 0).findViewById(R.id.button_yummy).performClick();
		waitFor("the yummy", () -> feed.dishes.get(0).isYummiedByUser(App.getGuid()));
		// Running the looper for 300 ms lets the heart animation start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The heart is handed to the GL view; drawing it needs a GL surface, which is not here.
		AnimationGLSurfaceView heart = (AnimationGLSurfaceView) root.findViewById(R.id.animation);
		assertTrue(heart.isAnimating());
		assertTrue(heart.getDrawer() instanceof HeartDrawer);
		// The server count is checked, while the card's own count is checked only after the reload
		// below.
		assertEquals(1, fetchDish(dishId).getCounter().getYummies());

		// The count under the card comes with the next load of the feed.
		reload(feed);
		TextView yummies = (TextView) card(feed, 0).findViewById(R.id.stat_yummies);
		assertEquals(feed.getString(R.string.show_yummies, 1), yummies.getText().toString());
		yummies.performClick();
		assertEquals(List.of(alice.getFullName()), names(startedActivity(YummiedUserListActivity.class)));

		// A second tap of the button takes the yummy back, both on the card and on the server.
		card(feed, 0).findViewById(R.id.button_yummy).performClick();
		waitFor("the yummy taken back", () -> !feed.dishes.get(0).isYummiedByUser(App.getGuid()));
		assertEquals(0, fetchDish(dishId).getCounter().getYummies());
	}

	@Test
	public void doubleTapYummiesOnceAndSingleTapOpensTheDish() throws Exception {
		member("jun");
		String dishId = postDish("Katsu");
		FragmentDishes feed = openFeed(1);
		View image = card(feed, 0).findViewById(R.id.image_dish);

		long at = SystemClock.uptimeMillis();
		tap(image, at);
		// A second tap 100 ms after the first counts as a double tap, which yummies the dish.
		tap(image, at + 100);
		waitFor("the yummy", () -> feed.dishes.get(0).isYummiedByUser(App.getGuid()));
		assertEquals(1, fetchDish(dishId).getCounter().getYummies());
		// A second double tap does not take the yummy back.
		image = card(feed, 0).findViewById(R.id.image_dish);
		at = SystemClock.uptimeMillis();
		tap(image, at);
		tap(image, at + 100);
		// Running the looper for a second lets any delayed action run; the count must still be 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, fetchDish(dishId).getCounter().getYummies());

		tap(card(feed, 0).findViewById(R.id.image_dish), SystemClock.uptimeMillis());
		// A single tap opens the dish only after the double-tap window has passed, so the looper
		// runs before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(feed.getActivity()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(dishId, next.getStringExtra("com.peltanix.snapdish.DISHID"));
	}

	@Test
	public void resnapShowsInFollowersFeedsAndListsWhoResnapped() throws Exception {
		AppUser bob = member("bob");
		String dishId = postDish("Bob's tart");
		AppUser alice = member("alice");
		follow(bob);
		FragmentDishes feed = openFeed(1);
		card(feed, 0).findViewById(R.id.button_resnap).performClick();
		waitFor("the resnap", () -> fetchDish(dishId).getCounter().getResnaps() == 1);
		// The tag on the resnap button is what marks it as resnapped.
		assertEquals(Boolean.TRUE, card(feed, 0).findViewById(R.id.button_resnap).getTag());

		// Carol follows Alice only, and sees Bob's dish as Alice's resnap.
		member("carol");
		follow(alice);
		FragmentDishes carols = openFeed(1);
		View card = card(carols, 0);
		assertEquals("Bob's tart", text(card, R.id.text_dishname));
		// The extra line names alice, the member carol follows, as the one who resnapped.
		assertEquals(View.VISIBLE, card.findViewById(R.id.layout_extra).getVisibility());
		assertEquals(alice.getFullName(), text(card, R.id.text_extra));
		assertEquals(View.VISIBLE, card.findViewById(R.id.follow_user).getVisibility());
		TextView resnaps = (TextView) card.findViewById(R.id.stat_resnaps);
		assertEquals(carols.getString(R.string.show_resnaps, 1), resnaps.getText().toString());
		resnaps.performClick();
		assertEquals(List.of(alice.getFullName()), names(startedActivity(ResnappedUserListActivity.class)));
	}

	@Test
	public void resnapMenuAddsAndRemovesTheResnapAndOffersSharing() throws Exception {
		// The variant the A/B test service can pick: resnap and share behind one menu.
		ABTesting.INSTANCE.resnapAsMultiButton = true;
		member("bob");
		String dishId = postDish("Bob's soup");
		FragmentDishes feed = openFeed(1);
		// In this variant the card's separate share button is hidden.
		assertEquals(View.GONE, card(feed, 0).findViewById(R.id.share).getVisibility());

		card(feed, 0).findViewById(R.id.button_resnap).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// Each menu entry is an Integer array whose second element is the label's string id. The
		// first entry reads add_resnap before a resnap and remove_resnap after one.
		assertEquals(R.string.add_resnap, ((Integer[]) menu.getListView().getAdapter().getItem(0))[1].intValue());
		shadowOf(menu).clickOnItem(0);
		waitFor("the resnap", () -> fetchDish(dishId).getCounter().getResnaps() == 1);

		card(feed, 0).findViewById(R.id.button_resnap).performClick();
		menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(R.string.remove_resnap, ((Integer[]) menu.getListView().getAdapter().getItem(0))[1].intValue());
		shadowOf(menu).clickOnItem(0);
		waitFor("the resnap taken back", () -> fetchDish(dishId).getCounter().getResnaps() == 0);

		card(feed, 0).findViewById(R.id.button_resnap).performClick();
		menu = ShadowAlertDialog.getLatestAlertDialog();
		// The second entry opens a new dialog instead of changing the resnap.
		shadowOf(menu).clickOnItem(1);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != menu && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void mutingAMembersResnapsTakesThemOffTheFeed() throws Exception {
		member("bob");
		String dishId = postDish("Bob's stew");
		AppUser alice = member("alice");
		// alice resnaps through the API as herself, without opening a feed.
		call("the resnap", (ok, error) -> ApiClient.INSTANCE.addDishResnap(null, ok, error, dishId));
		member("carol");
		follow(alice);
		// carol follows only alice, so the single dish in her feed is alice's resnap.
		FragmentDishes feed = openFeed(1);

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("com.peltanix.snapdish.USERID", alice.getId())).setup().get();
		ProfileFragment fragment = (ProfileFragment) profile.getSupportFragmentManager().findFragmentById(R.id.body);
		// The mute menu item is selected directly on the profile fragment; the toast confirms the
		// mute took effect.
		fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_mute));
		waitFor("the mute", () -> profile.getString(R.string.resnap_mute_is_on).equals(ShadowToast.getTextOfLatestToast()));

		reload(feed);
		assertTrue(feed.dishes.isEmpty());
		// The adapter still counts the footer, so the footer is subtracted to count dish rows.
		assertEquals(0, feed.listDishes.getAdapter().getCount() - feed.listDishes.getFooterViewsCount());
		assertEquals(View.VISIBLE, feed.getView().findViewById(R.id.layout_dishes_empty).getVisibility());
	}

	@Test
	public void cardMarksPrivateDishesAndShowsThreeComments() throws Exception {
		member("nao");
		// The "txt" field gives the dish its first comment, "first", when it is posted.
		String dishId = postDish("Secret stew", "hd", "1", "txt", "first");
		for (String text : List.of("second", "third", "fourth")) {
			call("a comment", (ok, error) -> ApiClient.INSTANCE.postComment(null, ok, error, dishId, comment(text)));
		}
		FragmentDishes feed = openFeed(1);
		View card = card(feed, 0);

		assertEquals(View.VISIBLE, card.findViewById(R.id.layout_extra).getVisibility());
		assertEquals(feed.getString(R.string.private_), text(card, R.id.text_extra));
		assertEquals(View.GONE, card.findViewById(R.id.share).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.follow_user).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.text_indicator_time).getVisibility());
		android.view.ViewGroup comments = (android.view.ViewGroup) card.findViewById(R.id.layout_comment);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < comments.getChildCount(); i++) {
			if (comments.getChildAt(i).getVisibility() == View.VISIBLE) shown.add(text(comments.getChildAt(i), R.id.text_comment_body));
		}
		// Four comments exist, but the card shows only three, in the order posted; "fourth" is not
		// shown.
		assertEquals(List.of("first", "second", "third"), shown);
	}

	@Test
	public void starAndUnstarFromTheCard() throws Exception {
		member("kai");
		postDish("Miso");
		FragmentDishes feed = openFeed(1);

		card(feed, 0).findViewById(R.id.button_star).performClick();
		// The tag flips on the click itself; the server side is polled after.
		assertEquals(Boolean.TRUE, card(feed, 0).findViewById(R.id.button_star).getTag());
		// The starred list is fetched again on each poll until it matches.
		waitFor("the star", () -> starredTitles().equals(List.of("Miso")));

		card(feed, 0).findViewById(R.id.button_star).performClick();
		assertEquals(Boolean.FALSE, card(feed, 0).findViewById(R.id.button_star).getTag());
		waitFor("the star taken back", () -> starredTitles().isEmpty());
	}

	@Test
	public void commentButtonProfileAndShareMenuLeaveTheFeed() throws Exception {
		AppUser lee = member("lee");
		String dishId = postDish("Pho");
		FragmentDishes feed = openFeed(1);
		// The three clicks reuse one card view, since none of them lays the list out again.
		View card = card(feed, 0);

		card.findViewById(R.id.button_comment).performClick();
		Intent next = shadowOf(feed.getActivity()).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(dishId, next.getStringExtra("com.peltanix.snapdish.DISHID"));

		card.findViewById(R.id.layout_user_info).performClick();
		next = shadowOf(feed.getActivity()).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(lee.getId(), next.getStringExtra("com.peltanix.snapdish.USERID"));

		card.findViewById(R.id.share).performClick();
		PopupMenu share = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(share.getMenu().findItem(R.id.menu_share_email).isVisible());
		share.getMenu().performIdentifierAction(R.id.menu_share_email, 0);
		next = shadowOf(feed.getActivity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, next.getAction());
		// The shared text is the dish title, a newline, and the dish's link built from the server
		// base URL.
		assertEquals("Pho\n" + server.baseUrl() + "/d/" + dishId, next.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deletingOwnDishFromItsPageTakesItOffTheFeed() throws Exception {
		member("mei");
		postDish("Gratin");
		String dishId = postDish("Paella");
		FragmentDishes feed = openFeed(2);

		// A single tap opens the dish page after the double-tap window, which the one-second idle
		// lets pass.
		tap(card(feed, 0).findViewById(R.id.image_dish), SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The Root is paused and stopped, as when the dish page covers it.
		rootController.pause().stop();
		DetailActivity detail = startedActivity(DetailActivity.class);
		waitFor("the dish page", () -> detail.dish != null);
		detail.onMultiButtonSelected();
		// The first entry in the dish page's menu leads to a confirm dialog; the positive button
		// deletes the dish.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", detail::isFinishing);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// No reload runs here, so the dish is gone from the list when Root comes back.
		rootController.restart().resume();
		assertEquals(List.of("Gratin"), titles(feed.dishes));
		AtomicReference<Object> gone = new AtomicReference<>();
		ApiClient.INSTANCE.getDish(null, gone::set, gone::set, true, dishId);
		waitFor("the answer", () -> gone.get() != null);
		// Asking for the deleted dish gives an answer that is not a Dish.
		assertFalse(gone.get() instanceof Dish);
	}
}
