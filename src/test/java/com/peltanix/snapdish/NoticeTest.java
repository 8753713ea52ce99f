/*
 * Checks the notices tab, the news screen and push handling end to end. Members are signed up and
 * made to act on each other through ApiClient, then the first member is signed back in and the
 * home screen is opened on the notices tab. Helpers turn the asynchronous Volley calls into
 * blocking steps by polling through waitFor, read row text from the tab's list view and capture
 * the intents that taps start. Push tests hand intents to the GCM receiver, run the service it
 * starts by hand, and inspect the notification, App.badge and the stored badge value. Tests share
 * static state in App and ApiClient, such as the badge counters and the backend URL.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.android.gcm.GCMRegistrar;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Comment;
import com.peltanix.snapdish.model.EventNotice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every notice row of a test is laid out at once. */
@Config(qualifiers = "w360dp-h1200dp")
public class NoticeTest extends AppTestSupport {

	/** Sends one request as the signed-in member and waits for the backend's answer. */
	private static JSONObject send(String what, Consumer<Response.Listener<JSONObject>> call) {
		// Holds the response body, and null means no answer yet. The success listener only stores
		// it; an error never sets it, so errors must reach the test through the error listener
		// passed in the call.
		AtomicReference<JSONObject> done = new AtomicReference<>();
		call.accept(done::set);
		waitFor(what, () -> done.get() != null);
		return done.get();
	}

	private static Response.ErrorListener failOn(String what) {
		// Throwing from the error listener turns a backend failure into a test failure, instead of
		// leaving send polling for an answer that will not come.
		return error -> { throw new AssertionError(what + " failed: " + error); };
	}

	/** Posts a dish as the signed-in member through the app's picture upload; query holds the dish fields. */
	private static String postDish(String query) throws IOException {
		File photo = File.createTempFile("dish", ".jpg");
		// The temporary file is removed when the JVM exits, so repeated runs leave no photo files
		// behind.
		photo.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Four fixed bytes serve as the photo content; nothing in this class decodes the
			// picture.
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		// The query is appended to the upload URL as given, so callers must pass it already
		// form-encoded, as the with-whom test does with URLEncoder. The new dish id comes from the
		// id field, and optString gives an empty string if the answer lacks it.
		return send("the upload", ok -> ApiClient.INSTANCE.postPicture("test", "https://api.mealshare.example/upload.json?" + query,
				ok, failOn("upload"), photo)).optString("id");
	}

	/** The home screen opened on the given tab. */
	private static Root openRoot(int tab) {
		// The extra chooses the tab Root opens on. Tests pass 2 to land on the notices tab and 0
		// to start on another tab.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Root.class).putExtra("com.peltanix.snapdish.OPTION", tab);
		return Robolectric.buildActivity(Root.class, intent).setup().get();
	}

	/** The notices tab of the home screen, once its list holds the expected rows and shows them. */
	private static FragmentNotice noticesTab(Root root, int expected) {
		// A one-element array lets the lambda hand the fragment out. The fragment manager is
		// rescanned on every poll because the tab may only be attached after the activity is set
		// up.
		FragmentNotice[] tab = new FragmentNotice[1];
		waitFor("the notices tab", () -> {
			for (android.support.v4.app.Fragment f : root.getSupportFragmentManager().getFragments()) {
				if (f instanceof FragmentNotice) tab[0] = (FragmentNotice) f;
			}
			// Row 0 of the list is the news box, so the child count must exceed expected. For
			// example, with expected 1 the list must show at least two children: the news box and
			// the single notice. Checking notices.size() alone could pass before the rows are laid
			// out.
			return tab[0] != null && tab[0].notices.size() == expected && tab[0].listView.getChildCount() > expected;
		});
		return tab[0];
	}

	/** Row text at the position (the news box is row 0). */
	private static String text(FragmentNotice tab, int position) {
		// Child indices equal adapter positions only while the list is scrolled to the top; the
		// tall screen set on the class keeps every row laid out from there.
		return ((TextView) tab.listView.getChildAt(position).findViewById(R.id.text_message)).getText().toString();
	}

	private static Intent tapRow(FragmentNotice tab, int position) {
		// The position is passed as both the adapter position and the row id. The next started
		// activity is then read from the application shadow, and it is null if the tap started
		// nothing.
		tab.listView.performItemClick(tab.listView.getChildAt(position), position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Intent tap(View view) {
		// Asserting the click result makes a view without a click listener fail here, instead of
		// later with a null intent.
		assertTrue(view.performClick());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void anotherMembersYummyIsListedAndItsDishOpens() throws IOException {
		AppUser owner = signUpAndSignIn("emi");
		String dishId = postDish("name=Green+curry");
		// Each sign-up switches the signed-in member, so the yummy below is sent as the second
		// member.
		AppUser fan = signUpAndSignIn("ken");
		send("the yummy", ok -> ApiClient.INSTANCE.addDishYummy("test", ok, failOn("yummy"), dishId));
		// Signing the owner back in makes the notices tab load the owner's notices, not the fan's.
		App.signIn(owner);

		FragmentNotice tab = noticesTab(openRoot(2), 1);
		assertEquals("ken yummied your dish photo.", text(tab, 1));
		TextView message = (TextView) tab.listView.getChildAt(1).findViewById(R.id.text_message);
		// The acting member's name is a link span. Opening its URL through Scheme must lead to
		// that member's profile.
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		assertEquals(1, links.length);
		Robolectric.buildActivity(Scheme.class, new Intent(Intent.ACTION_VIEW, Uri.parse(links[0].getURL()))).setup();
		assertEquals(fan.getId(), startedActivity(ProfileActivity.class).getIntent().getStringExtra("com.peltanix.snapdish.USERID"));

		// The dish thumbnail opens DetailActivity, which loads the dish asynchronously, hence the
		// wait before reading it.
		tab.listView.getChildAt(1).findViewById(R.id.image_dish).performClick();
		DetailActivity detail = startedActivity(DetailActivity.class);
		waitFor("the dish", () -> detail.getDish() != null);
		assertEquals(dishId, detail.getDish().getId());
		assertEquals("Green curry", detail.getDish().getTitle());
	}

	@Test
	public void followResnapCommentAndWithNoticesEachOpenTheirTarget() throws IOException {
		AppUser owner = signUpAndSignIn("rin");
		String dishId = postDish("name=Ramen");
		AppUser fan = signUpAndSignIn("sho");
		send("the follow", ok -> ApiClient.INSTANCE.addFollow("test", ok, failOn("follow"), owner));
		send("the resnap", ok -> ApiClient.INSTANCE.addDishResnap("test", ok, failOn("resnap"), dishId));
		Comment comment = new Comment();
		comment.setBody("Looks great");
		String key = send("the comment", ok -> ApiClient.INSTANCE.postComment("test", ok, failOn("comment"), dishId, comment)).optString("ky");
		// The with-whom list names the owner as a companion on the fan's next post, which should
		// give the owner a GOURMET_FRIEND notice.
		String ww = "[{\"uid\":\"" + owner.getId() + "\",\"type\":\"snapdish\",\"sn\":\"rin\",\"nm\":\"rin\"}]";
		postDish("name=Lunch&ww=" + URLEncoder.encode(ww, StandardCharsets.UTF_8));
		App.signIn(owner);

		FragmentNotice tab = noticesTab(openRoot(2), 4);
		// Notices come newest first. The with-whom post was made last and sits at row 1; the
		// follow was made first and sits at row 4, one past its list index because of the news
		// box.
		assertEquals(Arrays.asList(EventNotice.EventType.GOURMET_FRIEND, EventNotice.EventType.COMMENT, EventNotice.EventType.RESNAP,
				EventNotice.EventType.FOLLOW), Arrays.asList(tab.notices.stream().map(EventNotice::getType).toArray()));
		assertEquals("sho commented: Looks great", text(tab, 2));
		assertEquals("sho resnapped your dish photo.", text(tab, 3));
		assertEquals("sho is now following you.", text(tab, 4));

		// Tapping the with-whom row opens the profile of the member who posted, not the dish.
		Intent with = tapRow(tab, 1);
		assertEquals(ProfileActivity.class.getName(), with.getComponent().getClassName());
		assertEquals(fan.getId(), with.getStringExtra("com.peltanix.snapdish.USERID"));
		Intent comments = tapRow(tab, 2);
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(dishId, comments.getStringExtra("com.peltanix.snapdish.DISHID"));
		assertEquals(key, comments.getStringExtra("com.peltanix.snapdish.COMMENTID"));
		// The action view on the comment row starts the comment list with the focus-input flag
		// set, for a reply, while a tap on the row itself only targets the comment.
		Intent reply = tap(tab.listView.getChildAt(2).findViewById(R.id.action));
		assertTrue(reply.getBooleanExtra("com.peltanix.snapdish.FOCUS_INPUT", false));
		Intent resnap = tapRow(tab, 3);
		assertEquals(DetailActivity.class.getName(), resnap.getComponent().getClassName());
		assertEquals(dishId, resnap.getStringExtra("com.peltanix.snapdish.DISHID"));
		Intent follow = tapRow(tab, 4);
		assertEquals(ProfileActivity.class.getName(), follow.getComponent().getClassName());
		assertEquals(fan.getId(), follow.getStringExtra("com.peltanix.snapdish.USERID"));
	}

	@Test
	public void followingListShowsWhatFollowedMembersDidAndOpensTheDish() throws IOException {
		signUpAndSignIn("yui");
		String dishId = postDish("name=Tart");
		AppUser friend = signUpAndSignIn("jun");
		send("the yummy", ok -> ApiClient.INSTANCE.addDishYummy("test", ok, failOn("yummy"), dishId));
		// There are three members: the first posts, the second yummies the post, and the third
		// follows the second. The third's own notices start empty, and only its following filter
		// has an entry.
		signUpAndSignIn("mao");
		send("the follow", ok -> ApiClient.INSTANCE.addFollow("test", ok, failOn("follow"), friend));

		FragmentNotice tab = noticesTab(openRoot(2), 0);
		tab.getView().findViewById(R.id.filter_following).performClick();
		// Waits until the fragment has switched its filter, reloaded exactly one entry and laid it
		// out below the news box.
		waitFor("the following list", () -> tab.filterType == 1 && tab.notices.size() == 1 && tab.listView.getChildCount() > 1);
		assertEquals("jun yummied yui's dish photo.", text(tab, 1));

		// The entry's first dish image opens that dish, while a tap on the row opens the acting
		// member's profile.
		Intent dish = tap(tab.listView.getChildAt(1).findViewById(R.id.image_dish_1));
		assertEquals(DetailActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals(dishId, dish.getStringExtra("com.peltanix.snapdish.DISHID"));
		Intent profile = tapRow(tab, 1);
		assertEquals(friend.getId(), profile.getStringExtra("com.peltanix.snapdish.USERID"));
	}

	@Test
	public void unknownNoticeTypeShowsAnEmptyRowNextToKnownOnes() {
		signUpAndSignIn("nao");
		FragmentNotice tab = noticesTab(openRoot(2), 0);

		// Two notices in the backend's JSON form: one with a type the app does not know, and one
		// the test expects to read as a follow. They are parsed with the app's own Gson so the
		// same deserializer handles the unknown type.
		String json = "[{\"t\":\"brand_new_kind\",\"by\":{\"$oid\":\"5f0000000000000000000002\"},\"nm\":\"Aki Mori\",\"did\":{\"$oid\":\"d1\"}},"
				+ "{\"t\":\"fl\",\"by\":{\"$oid\":\"5f0000000000000000000002\"},\"nm\":\"Aki Mori\",\"fl\":1}]";
		EventNotice[] notices = App.storageManager.gson.fromJson(json, EventNotice[].class);
		// Hands the parsed list straight to the tab's response listener, skipping the backend, so
		// the fragment shows exactly these two notices.
		new NoticeSuccessListener(tab).onResponse(Arrays.asList(notices));
		waitFor("the rows", () -> tab.listView.getChildCount() > 2);

		// An unknown notice is kept rather than dropped. Its row text is empty, but it still
		// carries its dish id and opens that dish on tap.
		assertEquals(EventNotice.EventType.UNKNOWN, tab.notices.get(0).getType());
		assertEquals("", text(tab, 1));
		assertEquals("Aki Mori is now following you.", text(tab, 2));
		assertEquals("d1", tapRow(tab, 1).getStringExtra("com.peltanix.snapdish.DISHID"));
	}

	@Test
	public void openingTheNoticesTabResetsTheBadge() {
		signUpAndSignIn("ami");
		// The counter is set before Root is built, so the badge shows 3 as soon as the screen is
		// created.
		App.badge = 3;
		Root root = openRoot(0);
		TextView badge = (TextView) root.findViewById(R.id.text_badge);
		assertEquals("3", badge.getText().toString());

		// Switching to the notices tab must zero the counter in memory, hide the badge and store 0
		// under the badge key. The default of -1 tells a missing key apart from a stored 0.
		root.findViewById(R.id.layout_menu_notice).performClick();
		waitFor("the badge to clear", () -> badge.getVisibility() == View.GONE);
		assertEquals(0, App.badge);
		assertEquals(0, App.getInstance().getSharedPreferences("SnapDishSessions", 0).getInt("badge", -1));
	}

	@Test
	public void newsListsAnnouncementsThatExpandAndRefresh() {
		signUpAndSignIn("eri");
		App.badgeNews = 2;
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// The news counter is cleared during setup, before the list has loaded.
		assertEquals(0, App.badgeNews);
		ExpandableListView list = (ExpandableListView) news.findViewById(android.R.id.list);
		waitFor("the news", () -> list.getExpandableListAdapter().getGroupCount() == 1);

		// Group and child views are built straight from the adapter, so the checks do not depend
		// on how the list is laid out.
		View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
		assertEquals("Welcome", ((TextView) group.findViewById(R.id.title)).getText().toString());
		assertTrue(list.expandGroup(0));
		View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
		assertEquals("Thanks for trying the app.", ((TextView) child.findViewById(R.id.text_message)).getText().toString());

		NewsListFragment fragment = (NewsListFragment) news.getSupportFragmentManager().findFragmentById(R.id.body);
		fragment.refresh();
		waitFor("the refresh", () -> !fragment.isLoading());
		// A refresh reloads the same single announcement; a count that stays at 1 shows the list
		// was replaced, not appended to.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void newsErrorShowsTheErrorAndRetryLoadsTheList() {
		signUpAndSignIn("gen");
		String backend = ApiClient.CUSTOM_DEV_URL;
		// The backend URL is a static shared by the whole client. Here it points at a local port
		// where the connection is expected to fail, and it is restored before the retry.
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:9";
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		NewsListFragment fragment = (NewsListFragment) news.getSupportFragmentManager().findFragmentById(R.id.body);
		waitFor("the error", () -> fragment.errorView.getVisibility() == View.VISIBLE);
		assertEquals(news.getString(R.string.error_connection), ShadowToast.getTextOfLatestToast());

		ApiClient.CUSTOM_DEV_URL = backend;
		// Once the URL is restored, the load-more button on the error view must reload the news
		// and hide the error.
		news.findViewById(R.id.button_load_more).performClick();
		ExpandableListView list = (ExpandableListView) news.findViewById(android.R.id.list);
		waitFor("the news", () -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(View.GONE, fragment.errorView.getVisibility());
	}

	/** Hands a c2dm intent to the app's GCM receiver and runs the service it starts until it has handled it. */
	private static void push(Intent intent) {
		// Clears earlier started services, so the next started service read below is the one this
		// receiver starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		new CustomGCMBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// The service is created and started by hand, with flags 0 and start id 1, because
		// Robolectric does not run started services on its own.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		// stopSelf marks the end of the service's work, including any backend call it makes.
		waitFor("the push service", () -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void pushRegistrationReachesTheBackendAndLogoutWithdrawsIt() {
		signUpAndSignIn("koji");
		// The registration intent carries the device token. The service must store it and report
		// it to the backend, which sets the registered-on-server flag.
		push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-token-1"));
		waitFor("the registration", () -> GCMRegistrar.isRegisteredOnServer(App.getInstance()));
		assertEquals("device-token-1", GCMRegistrar.getRegistrationId(App.getInstance()));

		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		// Sign-out withdraws the registration from the backend but keeps the token, which the next
		// sign-up relies on.
		assertFalse(GCMRegistrar.isRegisteredOnServer(App.getInstance()));

		// The next member to sign in on this device registers the token kept from before.
		signUpAndSignIn("koji2");
		waitFor("the registration again", () -> GCMRegistrar.isRegisteredOnServer(App.getInstance()));
	}

	@Test
	public void pushMessageUpdatesTheBadgeAndOpensTheNoticesTab() {
		signUpAndSignIn("saki");
		Root home = openRoot(0);
		TextView badge = (TextView) home.findViewById(R.id.text_badge);
		NotificationManager manager = App.getInstance().getSystemService(NotificationManager.class);
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("t", "lk").putExtra("nm", "Taro"));
		// A push about another member's yummy raises App.badge to 1 and shows it on the home
		// screen that is already open.
		waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		// The notification is looked up under id 10, the id this test expects the push service to
		// use.
		Notification shown = shadowOf(manager).getNotification(10);
		assertEquals("Taro yummied your dish photo.", shadowOf(shown).getContentText().toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		// Launching Root with the notification's saved intent must land on the notices tab. That
		// clears the badge and cancels notification 10.
		noticesTab(Robolectric.buildActivity(Root.class, open).setup().get(), 0);
		waitFor("the badge to clear", () -> App.badge == 0 && badge.getVisibility() == View.GONE);
		assertNull(shadowOf(manager).getNotification(10));
	}

	@Test
	public void pushNoticeFetchesItsTextAndOpensItsLink() {
		signUpAndSignIn("yoko");
		// A general push carries only an id, and its text must come from the backend. That is why
		// the text includes the signed-in member's name.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("t", "general").putExtra("id", "bf0000000000000000000001"));
		waitFor("the badge", () -> App.badge == 1);

		Notification shown = shadowOf(App.getInstance().getSystemService(NotificationManager.class)).getNotification(10);
		assertEquals("Hello yoko, the Spring Picnic campaign has started.", shadowOf(shown).getContentText().toString());
		Intent open = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Scheme.class.getName(), open.getComponent().getClassName());
		// Tapping this notification opens Scheme with the notice's link, rather than Root.
		assertEquals("snapdish://main", open.getDataString());
	}

	@Test
	public void pushOfUnknownTypeShowsTheCountAndSignedOutPushIsDropped() {
		signUpAndSignIn("hana");
		App.badge = 2;
		NotificationManager manager = App.getInstance().getSystemService(NotificationManager.class);
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("t", "brand_new_kind"));
		waitFor("the badge", () -> App.badge == 3);
		Notification shown = shadowOf(manager).getNotification(10);
		// An unknown type gets no message of its own and falls back to the count: the preset 2
		// plus this push gives the 3 in the text, and a tap opens Root.
		assertEquals("You have 3 new notices.", shadowOf(shown).getContentText().toString());
		assertEquals(Root.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		// Clearing earlier notifications lets the size check below see only what the signed-out
		// push adds.
		manager.cancelAll();
		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("t", "lk").putExtra("nm", "Taro"));
		assertEquals(0, shadowOf(manager).size());
		// A push after sign-out posts nothing and leaves the counter at 3.
		assertEquals(3, App.badge);
	}
}
