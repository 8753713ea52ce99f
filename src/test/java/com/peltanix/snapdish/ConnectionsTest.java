/*
 * Exercises, under Robolectric, the app's connected-service screens, friend finders, blog account
 * settings and dish sharing, each against the backend and a set of third-party servers shared by
 * the whole class. startThirdParties starts those servers once and publishes their base URLs as
 * system properties before any test runs, and stopThirdParties clears the properties and stops the
 * servers after the last one. Every test begins with member, which signs out whoever is signed in
 * and signs up a fresh member, so tests share one device but never an account. Helpers such as
 * keepAccount, connectFacebook, postToFacebookPage and serverAccount set or read state on the
 * device and the backend. row, blogRow, choose and shareChoices drive and read the UI.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.connection.ConnectionAmeba2;
import com.peltanix.snapdish.connection.ConnectionAu;
import com.peltanix.snapdish.connection.ConnectionCocolog;
import com.peltanix.snapdish.connection.ConnectionDocomo;
import com.peltanix.snapdish.connection.ConnectionDocomoUploadService;
import com.peltanix.snapdish.connection.ConnectionEvernote;
import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.connection.ConnectionFacebookPage;
import com.peltanix.snapdish.connection.ConnectionRecipeblog;
import com.peltanix.snapdish.connection.ConnectionTumblr;
import com.peltanix.snapdish.connection.ConnectionTwitter;
import com.peltanix.snapdish.connection.ConnectionYaplog;
import com.peltanix.snapdish.libs.NavigationIntents;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import blog.BlogServer;
import docomo.PhotoCollectionServer;
import recipeblog.RecipeBlogServer;
import twitter.UserLookupServer;
import yaplog.YaplogServer;

/**
 * Friends, connected services, blog accounts and sharing, against the backend stand-in and the
 * stand-ins of the blog hosts (XML-RPC), Yaplog (JSON-RPC), the recipe blog's token API, the docomo
 * photo collection and Twitter's user lookup.
 */
public class ConnectionsTest extends AppTestSupport {

	/**
	 * Shared by every test in the class; each is live from startThirdParties until
	 * stopThirdParties.
	 */
	private static BlogServer blogs;
	private static YaplogServer yaplog;
	private static RecipeBlogServer recipeBlog;
	private static PhotoCollectionServer docomo;
	private static UserLookupServer twitter;
	/**
	 * Sign-up counter appended to every member name; it is static, so it keeps counting across
	 * tests. If three members were already signed up in this run, member("kenta") signs up
	 * "kenta4", and the two tests that both call member("hanako") still get distinct names.
	 */
	private static int members;

	/**
	 * Runs once, before any test; the URLs must be in place before any screen that talks to a
	 * third party is built.
	 */
	@BeforeClass
	public static void startThirdParties() throws IOException {
		// Each server is started with the argument 0, and the URL handed on below is read back
		// from the server itself.
		blogs = BlogServer.start(0);
		yaplog = YaplogServer.start(0);
		recipeBlog = RecipeBlogServer.start(0);
		docomo = PhotoCollectionServer.start(0);
		twitter = UserLookupServer.start(0);
		// Each base URL is passed as a system property named after the service. The cocolog key
		// carries the generic blog server, so the cocolog blog settings are the ones that talk to
		// it.
		System.setProperty("snapdish.cocolog.url", blogs.baseUrl());
		System.setProperty("snapdish.yaplog.url", yaplog.baseUrl());
		System.setProperty("snapdish.recipeblog.url", recipeBlog.baseUrl());
		System.setProperty("snapdish.docomo.url", docomo.baseUrl());
		System.setProperty("snapdish.twitter.url", twitter.baseUrl());
	}

	/**
	 * The properties are cleared before the servers stop, so nothing later in the same JVM is left
	 * holding the URL of a stopped server.
	 */
	@AfterClass
	public static void stopThirdParties() {
		System.clearProperty("snapdish.cocolog.url");
		System.clearProperty("snapdish.yaplog.url");
		System.clearProperty("snapdish.recipeblog.url");
		System.clearProperty("snapdish.docomo.url");
		System.clearProperty("snapdish.twitter.url");
		blogs.stop();
		yaplog.stop();
		recipeBlog.stop();
		docomo.stop();
		twitter.stop();
	}

	/** Signs a member up with a name no other test took, and signs the app in (one device, one member at a time). */
	static AppUser member(String name) {
		// A member who is still signed in from an earlier test is signed out first. The wait makes
		// sure the sign-out has landed before the new sign-up starts.
		if (ApiClient.INSTANCE.isSignedIn()) {
			App.signOut();
			waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		}
		// The counter is pre-incremented, so the first member of the run gets suffix 1.
		return signUpAndSignIn(name + (++members));
	}

	/** Keeps a service account on the device, as the service's connect screen does once it is granted. */
	private static SocialAccount keepAccount(SocialService service, String name) {
		SocialAccount account = new SocialAccount(service);
		account.setId("id-" + name);
		account.setName(name);
		// The key has the form "token-of-" plus the name. The photo collection test relies on this
		// when it reads the server's files under "token-of-hanako".
		account.setKey("token-of-" + name);
		account.save();
		return account;
	}

	/** Connects Facebook as ConnectionFacebook does after the SDK's log-in: kept on the device and told to the server. */
	private static void connectFacebook(String name) {
		SocialAccount account = keepAccount(SocialService.FACEBOOK, name);
		AtomicReference<Object> answer = new AtomicReference<>();
		// answer::set is passed as both the success and the failure callback, so whichever fires
		// first fills the reference. The assertion then tells them apart: only a JSONObject counts
		// as success.
		ApiClient.INSTANCE.updateServiceInformation(null, answer::set, answer::set, account);
		// Blocks until either callback has run. Without this wait, the following assertion would
		// see null.
		waitFor("the connection", () -> answer.get() != null);
		assertTrue(answer.get() instanceof JSONObject);
	}

	/** The connected account the server holds for the service, or null when it holds none. */
	private static JSONObject serverAccount(String service) {
		AtomicReference<Object> answer = new AtomicReference<>();
		// The same callback is used for both outcomes, as in connectFacebook.
		ApiClient.INSTANCE.connectService(null, answer::set, answer::set, service);
		waitFor("the account", () -> answer.get() != null);
		// Any answer that is not a JSONObject is reported as null. That covers both "no account
		// held" and an error answer, which is how the disconnect test checks that the server has
		// forgotten the account.
		return answer.get() instanceof JSONObject ? (JSONObject) answer.get() : null;
	}

	private static String text(int id) {
		// Resolves a string resource through the application context, so tests compare against
		// localised text rather than literals.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static int image(View parent, int id) {
		// Reads the resource id that Robolectric recorded when the drawable was created. This lets
		// tests compare check_on and check_off as plain ints.
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// ----- connected services -----

	/** The Connection screen's row of the service with the given title. */
	private static View row(Activity screen, String title) {
		// Rows are the direct children of the content group, in display order.
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.content);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Scans linearly and returns the first child whose title matches exactly.
			if (text(rows.getChildAt(i), R.id.text_connection).equals(title)) {
				return rows.getChildAt(i);
			}
		}
		// Fails loudly with the title instead of returning null, so a missing row shows up as an
		// assertion naming it.
		throw new AssertionError("no row " + title);
	}

	private static List<String> titles(Activity screen) {
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.content);
		// Titles are collected in display order; callers compare whole lists, so both order and
		// count matter.
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			titles.add(text(rows.getChildAt(i), R.id.text_connection));
		}
		return titles;
	}

	@Test
	public void connectedServicesAreListedAndDisconnectingOneTellsTheServer() {
		member("kenta");
		connectFacebook("Kenta F");
		// setup() takes the screen through create, start and resume, so the rows are built from
		// the account state set up just above.
		Connection screen = Robolectric.buildActivity(Connection.class).setup().get();

		// With no carrier operator set, the list has these nine rows in this order.
		assertEquals(List.of("Facebook", "Twitter", "Mixi", "foursquare", "Tumblr", "Flickr", "Evernote", "人人网", "レシピブログ"), titles(screen));
		View facebook = row(screen, "Facebook");
		assertEquals("Kenta F", text(facebook, R.id.text_option));
		assertEquals(R.drawable.check_on, image(facebook, R.id.image_check));
		// A row with no connected account hides its option text and shows the unchecked box.
		assertEquals(View.GONE, row(screen, "Twitter").findViewById(R.id.text_option).getVisibility());
		assertEquals(R.drawable.check_off, image(row(screen, "Twitter"), R.id.image_check));

		// Tapping a connected row opens a popup menu. Its edit item is visible for Facebook,
		// unlike the Twitter case below.
		facebook.performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(menu.getMenu().findItem(R.id.menu_edit).isVisible());
		// Removal involves the server, so the check mark is waited for rather than asserted at
		// once.
		menu.getMenu().performIdentifierAction(R.id.menu_remove, 0);
		waitFor("the disconnection", () -> image(facebook, R.id.image_check) == R.drawable.check_off);
		assertEquals(View.GONE, facebook.findViewById(R.id.text_option).getVisibility());
		// After removal, neither the device nor the server holds the account.
		assertFalse(new SocialAccount(SocialService.FACEBOOK).load().isValid());
		assertNull(serverAccount("facebook"));

		// Backing out of the screen reports RESULT_CANCELED to its caller.
		screen.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void twitterPostTypeIsKeptOnlyWhenTheServerStillHoldsTheAccount() {
		member("rin");
		// Connected on this phone, but the server no longer holds the account (disconnected elsewhere).
		keepAccount(SocialService.TWITTER, "@rin");
		// Sets the stored post type to "2", which the row shows as the photo type, as the next
		// assertion checks.
		RuntimeEnvironment.getApplication().getSharedPreferences("twitter", 0).edit().putString("tp", "2").commit();
		Connection screen = Robolectric.buildActivity(Connection.class).setup().get();
		View twitter = row(screen, "Twitter");
		assertEquals(text(R.string.twitter_post_type_photo), text(twitter, R.id.text_option));

		twitter.performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The popup offers the other post type (link) as its first item and has no edit item for
		// Twitter.
		assertEquals(text(R.string.twitter_post_type_link), menu.getMenu().getItem(0).getTitle().toString());
		assertNull(menu.getMenu().findItem(R.id.menu_edit));
		// Menu items added without an id carry id 0 (Menu.NONE), so this selects that first item.
		menu.getMenu().performIdentifierAction(0, 0);
		// The server refuses the change, so an error toast appears. Both the row's text and the
		// stored preference keep the photo type.
		waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals(text(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		assertEquals(text(R.string.twitter_post_type_photo), text(twitter, R.id.text_option));
		assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("twitter", 0).getString("tp", null));
	}

	/** Tells the server, as the page picker does, that Facebook posts go to the page. */
	private static void postToFacebookPage(String name) {
		// Page fields as the page picker sends them to the server.
		Map<String, Object> page = new HashMap<>();
		page.put("fb_page_name", name);
		page.put("fb_page_id", "77");
		page.put("fb_page_url", "https://facebook.com/77");
		AtomicReference<Object> answer = new AtomicReference<>();
		// The map constructor builds a page account, so the update goes to the server as page
		// information.
		ApiClient.INSTANCE.updateServiceInformation(null, answer::set, answer::set, new SocialAccount(SocialService.FACEBOOK_PAGE, page));
		waitFor("the page", () -> answer.get() != null);
		// The device keeps its own copy, "fb_post_as" set to "page" plus the page name. Both the
		// server and the device must agree for the settings screen to open with the page selected.
		RuntimeEnvironment.getApplication().getSharedPreferences("facebook", 0).edit()
				.putString("fb_post_as", "page").putString("fb_page_name", name).commit();
	}

	/** The actions the server shares to Facebook. */
	private static String sharedActions() {
		AtomicReference<Object> answer = new AtomicReference<>();
		// Both callbacks fill the same reference, as in connectFacebook; the cast below assumes
		// the success answer.
		ApiClient.INSTANCE.getOpenGraphStatus(null, answer::set, answer::set);
		waitFor("the shared actions", () -> answer.get() != null);
		// String.valueOf turns a missing array into the text "null". A caller's contains check
		// then just stays false until the server reports the action.
		return String.valueOf(((JSONObject) answer.get()).optJSONArray("fb_opengraph"));
	}

	@Test
	public void facebookSettingsPostAsThemselvesAndShareYummiesThroughTheServer() {
		member("sora");
		connectFacebook("Sora F");
		postToFacebookPage("Sora's Cafe");
		Connection connections = Robolectric.buildActivity(Connection.class).setup().get();
		row(connections, "Facebook").performClick();
		// Choosing edit from the row's popup opens the Facebook settings screen, which
		// startedActivity then builds from the launched intent.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_edit, 0);
		ConnectionFacebookPage page = startedActivity(ConnectionFacebookPage.class);

		View user = page.findViewById(R.id.layout_user_album);
		View fbPage = page.findViewById(R.id.layout_page);
		// The user album label is built from the account name followed by "'s Photos".
		assertEquals("Sora F's Photos", text(user, R.id.text_facebook_user));
		assertEquals("Sora's Cafe", text(fbPage, R.id.text_page_title));
		// The page starts checked because postToFacebookPage stored the page on both sides.
		assertEquals(R.drawable.check_on, image(fbPage, R.id.image_check_page));
		// Tapping the user album flips both check marks at once on the device. The server update
		// arrives later, so it is waited for.
		user.performClick();
		assertEquals(R.drawable.check_on, image(user, R.id.image_check));
		assertEquals(R.drawable.check_off, image(fbPage, R.id.image_check_page));
		// optString yields "" for both a missing key and an empty value, so this condition holds
		// once the server drops the page name either way.
		waitFor("the page cleared on the server", () -> serverAccount("facebook").optString("fb_page_name").isEmpty());

		// The Open Graph part shows what the server shares and changes it.
		CheckedTextView yummy = (CheckedTextView) page.findViewById(R.id.oga_share_yummy);
		// The test takes the click listener's presence as the sign that the server's shared
		// actions have loaded into the toggles.
		waitFor("the shared actions", yummy::hasOnClickListeners);
		assertFalse(yummy.isChecked());
		// Turning the yummy share on is sent to the server; sharedActions polls until the server
		// lists it.
		yummy.performClick();
		waitFor("yummies shared", () -> sharedActions().contains("yummy"));

		// With a share on, Done first asks Facebook for the publish permission.
		page.onMultiButtonSelected();
		assertFalse(page.isFinishing());
		assertTrue(shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName().startsWith("com.facebook."));
	}

	@Test
	public void connectingAnOauthServiceOpensTheServersPageAndEndsUnconnectedWithoutAGrant() {
		member("daichi");
		Connection connections = Robolectric.buildActivity(Connection.class).setup().get();
		row(connections, "Twitter").performClick();
		// The request code checked here is the same one the Friend screen uses for Twitter below.
		IntentForResult started = shadowOf(connections).getNextStartedActivityForResult();
		assertEquals(910, started.requestCode);
		ConnectionTwitter twitter = Robolectric.buildActivity(ConnectionTwitter.class, started.intent).setup().get();

		WebView web = (WebView) twitter.findViewById(R.id.web_view);
		String page = shadowOf(web).getLastLoadedUrl();
		// The web view opens the backend's Twitter connect page, with an api_key query parameter.
		assertTrue(page, page.startsWith(server.baseUrl() + "/connect/twitter.json?api_key="));
		// The provider's log-in grants nothing here; were it to send the user on to the end page,
		// the server still holds no account and the app says so.
		shadowOf(web).getWebViewClient().onPageFinished(web, server.baseUrl() + "/connect/ok.json");
		waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals(text(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(twitter.isFinishing());

		// Only Back closes the screen, with RESULT_CANCELED. Delivering that result leaves the
		// Twitter row unchecked and nothing stored on the device.
		twitter.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(twitter).getResultCode());
		shadowOf(connections).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.check_off, image(row(connections, "Twitter"), R.id.image_check));
		assertFalse(new SocialAccount(SocialService.TWITTER).load().isValid());
	}

	@Test
	public void auAndDocomoAreOfferedOnlyOnTheirCarriersAndConnectThroughTheServer() {
		member("aoi");
		// The operator name is read when the list is built, so it is set before each Connection
		// screen is created.
		App.simOperatorName = "KDDI";
		Connection connections = Robolectric.buildActivity(Connection.class).setup().get();
		assertTrue(titles(connections).contains("au"));
		// With this operator, only the au row is offered, not the photo collection row.
		assertFalse(titles(connections).contains("フォトコレクション"));
		row(connections, "au").performClick();
		ConnectionAu au = Robolectric.buildActivity(ConnectionAu.class, shadowOf(connections).getNextStartedActivityForResult().intent).setup().get();
		assertTrue(shadowOf((WebView) au.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(server.baseUrl() + "/connect/au.json"));

		// The second screen is built after the switch, and now only the photo collection row
		// appears.
		App.simOperatorName = "NTT DOCOMO";
		connections = Robolectric.buildActivity(Connection.class).setup().get();
		assertFalse(titles(connections).contains("au"));
		row(connections, "フォトコレクション").performClick();
		IntentForResult started = shadowOf(connections).getNextStartedActivityForResult();
		assertEquals(902, started.requestCode);
		ConnectionDocomo docomo = Robolectric.buildActivity(ConnectionDocomo.class, started.intent).setup().get();
		assertTrue(shadowOf((WebView) docomo.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith(server.baseUrl() + "/connect/docomo.json"));
		// Restores the empty operator so later tests see the default list.
		App.simOperatorName = "";
	}

	@Test
	public void aDishPostedWithThePhotoCollectionConnectedIsCopiedThereAndTheBrowserPicksAStoredPhoto() throws Exception {
		member("hanako");
		// Puts a photo collection account on the device. Its key, "token-of-hanako", is what the
		// server files photos under.
		keepAccount(SocialService.DOCOMO, "hanako");
		App.simOperatorName = "NTT DOCOMO";
		Upload upload = PostingTest.compose();
		// Keeps the composed photo's bytes so the copy on the server can be compared byte for
		// byte.
		byte[] photo = Files.readAllBytes(new File(upload.photoUri.getPath()).toPath());
		// The photo collection button is found by the service's parameter name and turned on
		// before posting.
		PostingTest.socialButton(upload, SocialService.DOCOMO.getParamName()).performClick();
		upload.onMultiButtonSelected();
		waitFor("the post to be queued", upload::isFinishing);
		FragmentDishes feed = FeedTest.feed(startedActivity(Root.class));
		// The upload counts as done once the newest dish in the feed is no longer temporary.
		waitFor("the upload", () -> !feed.dishes.isEmpty() && !feed.dishes.get(0).isTemporary());

		// The upload started the copy service with the photo; it runs as the platform runs it.
		Intent copy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Other services may have been started too; intents are skipped until the copy service's
		// own intent comes up.
		while (!ConnectionDocomoUploadService.class.getName().equals(copy.getComponent().getClassName())) {
			copy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// Robolectric does not run started services by itself, so the copy service is created and
		// given a start command with flags 0 and start id 1.
		Robolectric.buildService(ConnectionDocomoUploadService.class, copy).create().startCommand(0, 1);
		// The server already holds three photos for this token, so the copy is the fourth, at
		// index 3.
		waitFor("the copy", () -> docomo.files("token-of-hanako").size() == 4);
		// The copy is named after the new dish's id plus ".jpg", and its bytes are the composed
		// photo.
		assertEquals(feed.dishes.get(0).getId() + ".jpg", docomo.files("token-of-hanako").get(3).get("content_name"));
		assertArrayEquals(photo, (byte[]) docomo.files("token-of-hanako").get(3).get("data"));

		// Cooking's photo collection mode opens the browser: newest first, and the one picked comes back.
		PostingTest.glesDevice();
		// The capture mode extra makes Cooking open the remote file browser at once, for a result.
		Cooking cooking = Robolectric.buildActivity(Cooking.class, new Intent().putExtra("com.peltanix.snapdish.CAPTURE_MODE", "DOCOMO")).setup().get();
		IntentForResult browse = shadowOf(cooking).getNextStartedActivityForResult();
		assertEquals(702, browse.requestCode);
		DocomoRemoteFileBrowser browser = Robolectric.buildActivity(DocomoRemoteFileBrowser.class, browse.intent).setup().get();
		// Waits for all four files, and for the last one's thumbnail, before reading the list.
		waitFor("the photos", () -> browser.files.size() == 4 && browser.files.get(3).thumbnailPath != null);
		// The browser lists newest first: the server's index 3 (the new copy) comes first, and the
		// server's index 2 comes second.
		assertEquals(feed.dishes.get(0).getId() + ".jpg", browser.files.get(0).name);
		assertEquals("strawberry-tart.jpg", browser.files.get(1).name);
		GridView grid = (GridView) browser.findViewById(R.id.grid);
		// With the order reversed, grid position 2 is the server's index 1, which is why the
		// downloaded bytes are compared with files(...).get(1).
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		waitFor("the download", browser::isFinishing);
		assertArrayEquals((byte[]) docomo.files("token-of-hanako").get(1).get("data"),
				Files.readAllBytes(new File(shadowOf(browser).getResultIntent().getData().getPath()).toPath()));
		// Hands the browser's result back to Cooking, which then loads the picture and hides its
		// wait view.
		shadowOf(cooking).receiveResult(browse.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		waitFor("the picture", () -> cooking.mWait.getVisibility() == View.GONE);
	}

	@Test
	public void aPhotoPickedAfterThePhotoCollectionTokenIsLostAsksToConnectAgain() {
		member("hanako");
		keepAccount(SocialService.DOCOMO, "hanako");
		DocomoRemoteFileBrowser browser = Robolectric.buildActivity(DocomoRemoteFileBrowser.class).setup().get();
		// The list is loaded while the token is still valid; only after that is the stored key
		// blanked.
		waitFor("the photos", () -> !browser.files.isEmpty());
		SocialAccount account = new SocialAccount(SocialService.DOCOMO).load();
		// An empty key is saved so that the download after the next tap has no usable token.
		account.setKey("");
		account.save();

		// The token can't be renewed while the photo downloads: the browser asks to connect again.
		GridView grid = (GridView) browser.findViewById(R.id.grid);
		// Tapping a photo starts the download, which fails on the missing token.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		waitFor("the log-in", () -> shadowOf(browser).peekNextStartedActivityForResult() != null);
		IntentForResult login = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(ConnectionDocomo.class.getName(), login.intent.getComponent().getClassName());
		// The browser opens the photo collection connect screen with the same request code that
		// Cooking used to open the browser.
		assertEquals(702, login.requestCode);
		// An authentication error toast goes with the redirect.
		assertEquals(text(R.string.authentication_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tumblrLogInNeedsBothFieldsAndAnAnswerFromTheServer() {
		member("yuna");
		Connection connections = Robolectric.buildActivity(Connection.class).setup().get();
		row(connections, "Tumblr").performClick();
		ConnectionTumblr tumblr = Robolectric.buildActivity(ConnectionTumblr.class, shadowOf(connections).getNextStartedActivityForResult().intent).setup().get();

		((EditText) tumblr.findViewById(R.id.edit_email)).setText("yuna@example.com");
		// With the password empty, the failure toast appears at once and the wait layout stays
		// hidden, so no request went out.
		tumblr.findViewById(R.id.button_send).performClick();
		assertEquals(text(R.string.error_login_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, tumblr.findViewById(R.id.layout_api_wait).getVisibility());

		// Clears the recorded toasts so the wait below sees only the answer to the second attempt.
		ShadowToast.reset();
		((EditText) tumblr.findViewById(R.id.edit_password)).setText("tumblr-pass");
		tumblr.findViewById(R.id.button_send).performClick();
		// The server cannot reach Tumblr here and refuses the log-in.
		waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
		assertEquals(text(R.string.error_login_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(tumblr.isFinishing());
		// Nothing is stored under the "ky" key when the server refuses the log-in.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("tumblr", 0).getString("ky", ""));
	}

	private static ConnectionRecipeblog logInToRecipeBlog(Intent intent, String email, String password) {
		// A fresh screen is built from the same intent on each call, so every attempt starts with
		// an empty form.
		ConnectionRecipeblog screen = Robolectric.buildActivity(ConnectionRecipeblog.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.edit_email)).setText(email);
		((EditText) screen.findViewById(R.id.edit_password)).setText(password);
		screen.findViewById(R.id.button_send).performClick();
		return screen;
	}

	@Test
	public void recipeBlogRefusesAWrongPasswordAndKeepsTheRightOnesAccount() {
		member("aya");
		Connection connections = Robolectric.buildActivity(Connection.class).setup().get();
		row(connections, "レシピブログ").performClick();
		IntentForResult started = shadowOf(connections).getNextStartedActivityForResult();
		assertEquals(ConnectionRecipeblog.class.getName(), started.intent.getComponent().getClassName());

		ConnectionRecipeblog wrong = logInToRecipeBlog(started.intent, "aya@example.com", "wrong");
		// The answer is waited for by the wait layout going away, since toasts alone would not
		// show that the request ended.
		waitFor("the answer", () -> wrong.findViewById(R.id.layout_api_wait).getVisibility() == View.GONE);
		// The blog's own reason is shown, then the app's.
		assertTrue(ShadowToast.showedToast("メールアドレスまたはパスワードが違います"));
		assertEquals(text(R.string.error_login_failure), ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());
		assertFalse(new SocialAccount(SocialService.RECIPEBLOG).load().isValid());

		// The correct password lets the screen finish with RESULT_OK. That result is then handed
		// to the Connection screen, as the platform would.
		ConnectionRecipeblog screen = logInToRecipeBlog(started.intent, "aya@example.com", "rcppass1");
		waitFor("the log-in", screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(connections).receiveResult(started.intent, Activity.RESULT_OK, null);
		View row = row(connections, "レシピブログ");
		// The row shows the blog name the recipe blog server returned for this account.
		assertEquals("Aya's Recipes", text(row, R.id.text_option));
		assertEquals(R.drawable.check_on, image(row, R.id.image_check));

		// Disconnecting only forgets the account on the phone.
		row.performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_remove, 0);
		assertEquals(R.drawable.check_off, image(row, R.id.image_check));
		assertFalse(new SocialAccount(SocialService.RECIPEBLOG).load().isValid());
	}

	@Test
	public void evernoteSignInIsNotGrantedSoItsSettingsClose() {
		member("mio");
		Connection connections = Robolectric.buildActivity(Connection.class).setup().get();
		row(connections, "Evernote").performClick();
		IntentForResult started = shadowOf(connections).getNextStartedActivityForResult();
		assertEquals(909, started.requestCode);
		ConnectionEvernote evernote = Robolectric.buildActivity(ConnectionEvernote.class, started.intent).setup().get();
		// Idles the main looper so work posted during setup runs. The Evernote sign-in is not
		// granted, and the screen finishes itself.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(evernote.isFinishing());
		assertEquals(R.drawable.check_off, image(row(connections, "Evernote"), R.id.image_check));
	}

	// ----- friends -----

	/**
	 * The phone's address book under the contacts provider's authority (Robolectric registers no
	 * contacts provider of its own): its e-mail rows, kept in SQLite and queried as asked.
	 */
	public static class AddressBook extends ContentProvider {
		/**
		 * In-memory database that backs the provider; it lives as long as the provider instance.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) opens an in-memory SQLite database, so each registered provider starts
			// empty.
			db = SQLiteDatabase.create(null);
			// The column names match Contacts.DISPLAY_NAME ("display_name") and Email.ADDRESS
			// ("data1"), so the app's queries on those constants work here.
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The uri is ignored: every uri reads the same table, with the caller's projection,
			// selection and order.
			return db.query("data", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Returns the uri with the new row id appended, or -1 if the insert failed.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("data", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			// No MIME types are served.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Like query, delete and update ignore the uri and act on the whole table under the
			// given selection.
			return db.delete("data", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("data", values, selection, args);
		}
	}

	private static void addressBook(String... namesAndMails) {
		// Registers a new provider under the contacts authority on each call, replacing whatever
		// the test saw before.
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(AddressBook.class).create(info);
		// Arguments come in name and e-mail pairs. An odd count makes the last name's e-mail
		// lookup throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndMails.length; i += 2) {
			ContentValues row = new ContentValues();
			row.put(ContactsContract.Contacts.DISPLAY_NAME, namesAndMails[i]);
			row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, namesAndMails[i + 1]);
			// Rows go through the content resolver to the Email uri, reaching AddressBook.insert.
			RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Email.CONTENT_URI, row);
		}
	}

	private static Friend openFriend() {
		// Builds the friend hub with no extras, fully set up, so its rows can be clicked at once.
		Friend friend = Robolectric.buildActivity(Friend.class).setup().get();
		return friend;
	}

	private static List<String> names(UserListActivity list) {
		// The list fragment lives in the body container; names are read only after it stops
		// loading.
		UserListFragment fragment = (UserListFragment) list.getSupportFragmentManager().findFragmentById(R.id.body);
		waitFor("the user list", () -> !fragment.isLoading());
		List<String> names = new ArrayList<>();
		// Full names are taken in the fragment's item order; callers compare whole lists.
		for (User user : fragment.getItems()) names.add(user.getFullName());
		return names;
	}

	@Test
	public void addressBookFriendsOnSnapDishAreFound() {
		AppUser nanami = member("nanami");
		AppUser goro = member("goro");
		member("finder");
		// Nanami's address is upper-cased and padded with spaces, and the test still expects her
		// to be found. Uncle Bob is not a member, and the expected result leaves him out.
		addressBook("Nanami", " " + nanami.getEmail().toUpperCase() + " ", "Goro", goro.getEmail(), "Uncle Bob", "bob@example.org");

		openFriend().findViewById(R.id.layout_contact).performClick();
		ContactsUserListActivity found = startedActivity(ContactsUserListActivity.class);
		// Matches come back in address book order, Nanami then Goro, with only the two members.
		assertEquals(List.of(nanami.getFullName(), goro.getFullName()), names(found));
	}

	@Test
	public void invitingAContactWritesThemTheInvitationMail() {
		member("host");
		addressBook("Yuki", "yuki@example.org", "Aki", "aki@example.org");

		openFriend().findViewById(R.id.layout_invite).performClick();
		SelectContactUserList invite = startedActivity(SelectContactUserList.class);
		ListView list = (ListView) invite.findViewById(android.R.id.list);
		// Waits until the adapter holds both contacts before reading rows.
		waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		// Aki comes first although Yuki was inserted first, so the list is in name order. The
		// row's button offers an invitation.
		assertEquals("Aki", text(first, R.id.text_user_name));
		assertEquals(text(R.string.invite), text(first, R.id.button_invite));

		shadowOf(list).performItemClick(0);
		// The invitation is wrapped in a chooser. The mail inside addresses the tapped contact and
		// includes App.screenName in its text.
		Intent chooser = shadowOf(invite).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:aki@example.org", mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(App.screenName));
	}

	@Test
	public void choosingAMailAddressReturnsIt() {
		member("mailer");
		addressBook("Yuki", "yuki@example.org");
		// The SETMAIL type turns the contact list into an address picker whose row button reads as
		// the choose label.
		SelectContactUserList choose = Robolectric.buildActivity(SelectContactUserList.class,
				new Intent().putExtra("com.peltanix.snapdish.TYPE", "SETMAIL")).setup().get();
		ListView list = (ListView) choose.findViewById(android.R.id.list);
		waitFor("the contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(text(R.string.choose), text(list.getAdapter().getView(0, null, list), R.id.button_invite));

		shadowOf(list).performItemClick(0);
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		// The result holds one entry per picked contact, formatted as the address, a tab, then the
		// name.
		assertEquals(List.of("yuki@example.org\tYuki"), shadowOf(choose).getResultIntent().getStringArrayListExtra("com.peltanix.snapdish.SETMAIL"));
	}

	@Test
	public void afterSignUpTheFriendFindersLeadOnWithNextAndBackIsBlocked() {
		member("newbie");
		// The sign-up flag changes the friend finders' navigation. It is reset in finally so that
		// no other test sees it.
		App.signup = true;
		try {
			ContactsUserListActivity contacts = Robolectric.buildActivity(ContactsUserListActivity.class).setup().get();
			// Back is blocked: it shows the exit warning toast and the screen stays open.
			contacts.onBackPressed();
			assertEquals(text(R.string.alert_exit_app), ShadowToast.getTextOfLatestToast());
			assertFalse(contacts.isFinishing());
			// The multi menu item leads on to Friend, and from there to the featured users.
			shadowOf(contacts).clickMenuItem(R.id.menu_multi);
			Friend friend = startedActivity(Friend.class);
			friend.onBackPressed();
			assertFalse(friend.isFinishing());
			shadowOf(friend).clickMenuItem(R.id.menu_multi);
			startedActivity(FeaturedUserActivity.class);
		} finally {
			App.signup = false;
		}
	}

	@Test
	public void friendsOfAConnectedServiceAreLookedUpAndAnUnconnectedOneConnectsFirst() {
		member("haru");
		Friend friend = openFriend();
		friend.findViewById(R.id.layout_share_twitter).performClick();
		// With no Twitter account on the device, the row asks to connect first, with the same
		// request code as the Connection screen.
		IntentForResult connect = shadowOf(friend).getNextStartedActivityForResult();
		assertEquals(ConnectionTwitter.class.getName(), connect.intent.getComponent().getClassName());
		assertEquals(910, connect.requestCode);
		// Earlier starts are cleared so the next assertion only sees what the cancelled result
		// triggers, which is nothing.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(friend).receiveResult(connect.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(friend).getNextStartedActivity());

		// With an account kept, a freshly built Friend screen shows the account name.
		keepAccount(SocialService.TWITTER, "@haru");
		friend = openFriend();
		assertEquals("@haru", text(friend, R.id.text_twitter_user));
		friend.findViewById(R.id.layout_share_twitter).performClick();
		FindConnection finder = startedActivity(FindConnection.class);
		assertEquals("twitter", finder.connectionType);
		// The server finds no friends here. The list is empty and the fragment shows its error
		// view.
		assertEquals(List.of(), names(finder));
		UserListFragment fragment = (UserListFragment) finder.getSupportFragmentManager().findFragmentById(R.id.body);
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.error).getVisibility());
	}

	@Test
	public void twitterFriendsTaggedOnOnesDishesAreLookedUpOnTwitterToPickCompanions() {
		AppUser cook = member("taro");
		// Tagged by their Twitter ids on an earlier dish; Twitter knows the first two.
		AccountTest.postDish(cook, "name", "Gyoza", "ww", "[{\"uid\":\"20001\",\"type\":\"tw\"},{\"uid\":\"20002\",\"type\":\"tw\"},{\"uid\":\"29999\",\"type\":\"tw\"}]");
		keepAccount(SocialService.TWITTER, "@taro");
		WithWhom withWhom = Robolectric.buildActivity(WithWhom.class).setup().get();
		withWhom.findViewById(R.id.layout_with_twitter).performClick();
		FindWithWhom find = startedActivity(FindWithWhom.class);
		FindWithWhomFragment list = (FindWithWhomFragment) find.getSupportFragmentManager().getFragments().get(0);
		waitFor("the friends", () -> !list.getItems().isEmpty());
		List<String> friends = new ArrayList<>();
		// Each friend is rendered as full name, a space, then account name; the expected list is
		// in lookup order.
		for (GourmetFriend friend : list.getItems()) friends.add(friend.getFullName() + " " + friend.getAccountName());
		assertEquals(List.of("Kenji Sato @satoken", "Yuki Tanaka @yukitabe"), friends);

		// Twitter refuses a revoked app token: that batch is lost, and the next one asks for a new token.
		RuntimeEnvironment.getApplication().getSharedPreferences("twitter", 0).edit().putString("token", "revoked").commit();
		withWhom.findViewById(R.id.layout_with_twitter).performClick();
		FindWithWhom again = startedActivity(FindWithWhom.class);
		FindWithWhomFragment next = (FindWithWhomFragment) again.getSupportFragmentManager().getFragments().get(0);
		// After the refused token, the next lookup gets a new token and returns friends again,
		// with "@yukitabe" first.
		waitFor("the friends", () -> !next.getItems().isEmpty());
		assertEquals("@yukitabe", next.getItems().get(0).getAccountName());
	}

	@Test
	public void findingFacebookFriendsAsksOnlyForTheFriendListAndACancelledLogInOpensNothing() {
		member("ryo");
		Friend friend = openFriend();
		friend.findViewById(R.id.layout_share_facebook).performClick();
		IntentForResult connect = shadowOf(friend).getNextStartedActivityForResult();
		assertEquals(903, connect.requestCode);
		// The connect intent asks for exactly one permission, the friend list.
		assertEquals(List.of("user_friends"), List.of(connect.intent.getStringArrayExtra("com.peltanix.snapdish.PERMISSIONS")));
		ConnectionFacebook facebook = Robolectric.buildActivity(ConnectionFacebook.class, connect.intent).setup().get();

		// The SDK's own log-in screen comes back cancelled.
		IntentForResult toSdk = shadowOf(facebook).getNextStartedActivityForResult();
		shadowOf(facebook).receiveResult(toSdk.intent, Activity.RESULT_CANCELED, null);
		// A cancelled log-in shows the retrieving-information error and closes the screen.
		assertEquals(text(R.string.error_facebook_retrieving_information), ShadowToast.getTextOfLatestToast());
		assertTrue(facebook.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Passing the Facebook screen's own result code back to Friend starts nothing, and the
		// account is not stored.
		shadowOf(friend).receiveResult(connect.intent, shadowOf(facebook).getResultCode(), null);
		assertNull(shadowOf(friend).getNextStartedActivity());
		assertFalse(new SocialAccount(SocialService.FACEBOOK).load().isValid());
	}

	// ----- blog accounts -----

	private static View blogRow(Blogs screen, String key) {
		// Rows are found by their view tag, which is the blog's key such as "cocolog" or "ameba".
		for (int i = 0; i < screen.container.getChildCount(); i++) {
			if (key.equals(screen.container.getChildAt(i).getTag())) {
				return screen.container.getChildAt(i);
			}
		}
		// Fails with the key instead of returning null.
		throw new AssertionError("no blog row " + key);
	}

	private static <T extends Activity> T openBlogSettings(Blogs screen, String key, Class<T> type) {
		blogRow(screen, key).findViewById(R.id.layout_blog).performClick();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// Every blog settings screen is started with request code 1. The screen is then built from
		// that intent, so its result can be routed back.
		assertEquals(1, started.requestCode);
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	private static void logInToBlog(Activity settings, String login, String password) {
		((EditText) settings.findViewById(R.id.edit_login)).setText(login);
		((EditText) settings.findViewById(R.id.edit_password)).setText(password);
		settings.findViewById(R.id.button_next).performClick();
		// Waits until the request's wait layout is no longer visible, whatever the outcome, so
		// callers assert on the settled screen.
		waitFor("the blog host", () -> settings.findViewById(R.id.layout_xmlrpc_wait).getVisibility() != View.VISIBLE);
	}

	static void choose(int item) {
		// Clicks an item of the most recent AlertDialog. That covers the blog and category
		// pickers, the dish options and the share list.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
	}

	/** Leaves the settings screen with Back and hands its result to the blog list, which then shows again. */
	private static void returnTo(ActivityController<Blogs> list, Activity settings) {
		// The list is paused before the result arrives and resumed afterwards, which is when it
		// redraws its rows from the saved settings.
		list.pause();
		settings.onBackPressed();
		// The settings screen's intent is reused as the request intent so that its result matches
		// the one it was started with.
		shadowOf(list.get()).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		list.resume();
	}

	@Test
	public void xmlRpcBlogLogInPicksTheBlogAndCategoryToPostTo() {
		member("hana");
		ActivityController<Blogs> list = Robolectric.buildActivity(Blogs.class).setup();
		// An unconnected blog row shows the arrow that leads to its settings.
		assertEquals(View.VISIBLE, blogRow(list.get(), "cocolog").findViewById(R.id.image_arrow).getVisibility());
		ConnectionCocolog cocolog = openBlogSettings(list.get(), "cocolog", ConnectionCocolog.class);

		logInToBlog(cocolog, "hana@example.com", "blogpass1");
		// After a successful log-in the form hides, and the screen shows the first blog and its
		// first category.
		assertEquals(View.GONE, cocolog.findViewById(R.id.layout_form).getVisibility());
		assertEquals("Hana's Kitchen", text(cocolog, R.id.text_blog_name));
		assertEquals("Dinner", text(cocolog, R.id.text_category_name));
		cocolog.findViewById(R.id.layout_blogs).performClick();
		// Picking the second blog reloads its categories from the server, hence the wait for
		// "Street food".
		choose(1);
		waitFor("the categories", () -> text(cocolog, R.id.text_category_name).equals("Street food"));
		assertEquals("Hana Travels", text(cocolog, R.id.text_blog_name));
		// Tapping publish turns the flag off; it is saved as false below.
		cocolog.findViewById(R.id.layout_publish).performClick();

		returnTo(list, cocolog);
		assertEquals(Activity.RESULT_OK, shadowOf(cocolog).getResultCode());
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("cocolog", 0);
		// The choice is stored as the blog id "1002", category "21", and the XML-RPC endpoint
		// under the blog server's /t/api.
		assertEquals("1002", saved.getString("blog", null));
		assertEquals("21", saved.getString("cat", null));
		assertEquals(blogs.baseUrl() + "/t/api", saved.getString("rpcurl", null));
		assertFalse(saved.getBoolean("publish", true));
		View row = blogRow(list.get(), "cocolog");
		assertEquals("Hana Travels", text(row, R.id.text_option));
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_select).getVisibility());
		// Connecting a blog also makes it the one selected for sharing, which is recorded in
		// blogshare under "tag".
		assertEquals("cocolog", RuntimeEnvironment.getApplication().getSharedPreferences("blogshare", 0).getString("tag", null));
	}

	@Test
	public void blogHostRefusingTheLogInKeepsTheFormAndABlogWithoutCategoriesHasNone() {
		member("ken");
		Blogs list = Robolectric.buildActivity(Blogs.class).setup().get();
		ConnectionCocolog cocolog = openBlogSettings(list, "cocolog", ConnectionCocolog.class);
		// The blog server refuses this password. The toast appears, the form stays and the blog
		// picker stays hidden.
		logInToBlog(cocolog, "hana@example.com", "wrong-pass");
		assertEquals(text(R.string.blog_login_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, cocolog.findViewById(R.id.layout_form).getVisibility());
		assertEquals(View.GONE, cocolog.findViewById(R.id.layout_blogs).getVisibility());

		// This account has one blog and no categories, so the category text is empty.
		logInToBlog(cocolog, "ken", "kenpass99");
		assertEquals("Ken Eats", text(cocolog, R.id.text_blog_name));
		assertEquals("", text(cocolog, R.id.text_category_name));
		// Back saves the settings; the blog id is stored even without a category.
		cocolog.onBackPressed();
		assertEquals("2001", RuntimeEnvironment.getApplication().getSharedPreferences("cocolog", 0).getString("blog", null));
	}

	@Test
	public void jsonRpcBlogLogInTakesItsOneBlogAndOffersItsCategories() {
		member("mika");
		ActivityController<Blogs> list = Robolectric.buildActivity(Blogs.class).setup();
		ConnectionYaplog yap = openBlogSettings(list.get(), "yaplog", ConnectionYaplog.class);
		// The JSON-RPC host also refuses a wrong password and keeps the form.
		logInToBlog(yap, "mika@example.com", "nope");
		assertEquals(text(R.string.blog_login_failure), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, yap.findViewById(R.id.layout_form).getVisibility());

		logInToBlog(yap, "mika@example.com", "yappass1");
		// Categories load after the blog name, so the category text is waited for.
		waitFor("the categories", () -> !text(yap, R.id.text_category_name).isEmpty());
		assertEquals("Mika no Gohan", text(yap, R.id.text_blog_name));
		// The first category entry is the no-category placeholder, and index 1 is Bento.
		assertEquals("(カテゴリなし)", text(yap, R.id.text_category_name));
		// With a single blog, the blog picker has no arrow and no click listener.
		assertEquals(View.GONE, yap.findViewById(R.id.image_blog_arrow).getVisibility());
		assertFalse(yap.findViewById(R.id.layout_blogs).hasOnClickListeners());
		yap.findViewById(R.id.layout_categories).performClick();
		choose(1);
		assertEquals("Bento", text(yap, R.id.text_category_name));

		returnTo(list, yap);
		// Bento is stored as category "5", and the list row shows the blog name.
		assertEquals("5", RuntimeEnvironment.getApplication().getSharedPreferences("yaplog", 0).getString("cat", null));
		assertEquals("Mika no Gohan", text(blogRow(list.get(), "yaplog"), R.id.text_option));
	}

	@Test
	public void blogMenuEditsSelectsAndDisconnectsAConnectedBlog() {
		member("saki");
		// What ConnectionAmeba keeps once the server has connected the Ameba blog.
		RuntimeEnvironment.getApplication().getSharedPreferences("ameba", 0).edit()
				.putString("type", "ameba").putString("user", "ameba").putString("blog", "ameba").putString("blogname", "Saki's Table")
				.putString("cat", "c2").putString("catname", "Lunch")
				.putString("list", "[{\"id\":\"c1\",\"name\":\"Breakfast\"},{\"id\":\"c2\",\"name\":\"Lunch\"}]").commit();
		Blogs list = Robolectric.buildActivity(Blogs.class).setup().get();
		View row = blogRow(list, "ameba");
		assertEquals("Saki's Table", text(row, R.id.text_option));
		// Connected but not selected for sharing: the select mark is INVISIBLE and keeps its
		// space.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.image_select).getVisibility());

		row.findViewById(R.id.layout_blog).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_edit, 0);
		Activity edit = startedActivity(ConnectionAmeba2.class);
		assertEquals("Saki's Table", text(edit, R.id.text_blog_name));
		assertEquals("Lunch", text(edit, R.id.text_category_name));
		edit.findViewById(R.id.layout_categories).performClick();
		// Index 0 of the stored list is Breakfast, so "c1" is saved when the screen is left with
		// Back.
		choose(0);
		edit.onBackPressed();
		assertEquals("c1", RuntimeEnvironment.getApplication().getSharedPreferences("ameba", 0).getString("cat", null));

		row.findViewById(R.id.layout_blog).performClick();
		// Select makes this blog the sharing target and shows its mark.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_blog_select, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.image_select).getVisibility());
		assertEquals("ameba", RuntimeEnvironment.getApplication().getSharedPreferences("blogshare", 0).getString("tag", null));

		row.findViewById(R.id.layout_blog).performClick();
		// Remove clears both the sharing tag and the blog's stored name, and hides the row's
		// option text.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menu_remove, 0);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.image_select).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.text_option).getVisibility());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("blogshare", 0).contains("tag"));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ameba", 0).contains("blogname"));
		// Leaving the blog list with Back reports RESULT_CANCELED.
		list.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
	}

	// ----- sharing -----

	/** Opens the dish page, its options and there the share list; returns the page. */
	private static DetailActivity openShareList(String dishId) {
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
				NavigationIntents.detailIntent(RuntimeEnvironment.getApplication(), dishId)).setup().get();
		// The page loads its dish asynchronously; the options need it in place.
		waitFor("the dish page", () -> page.dish != null);
		// The multi button opens the dish options dialog, where item 1 opens the share list.
		page.onMultiButtonSelected();
		choose(1);
		return page;
	}

	private static List<String> shareChoices() {
		// Reads the share list back from the latest dialog, taking each row's title text in order.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
			labels.add(text(dialog.getListView().getAdapter().getView(i, null, dialog.getListView()), R.id.text_title));
		}
		return labels;
	}

	@Test
	public void sharingAnotherMembersDishOffersMailBrowserAndOtherApps() throws Exception {
		AppUser cook = member("cook");
		String dishId = AccountTest.postDish(cook, "name", "Katsu curry");
		member("guest");
		DetailActivity page = openShareList(dishId);
		String link = page.dish.getShortUrl(true);
		// A dish from another member, with neither LINE nor KakaoTalk installed, offers these six
		// choices in this order.
		assertEquals(List.of(text(R.string.post_to_facebook), text(R.string.post_to_twitter), text(R.string.post_to_mixi),
				text(R.string.email_link), text(R.string.open_in_browser), text(R.string.share_other_intent)), shareChoices());

		// Index 3, the e-mail choice, starts a SENDTO whose text is the dish name, a newline, then
		// the short link.
		choose(3);
		Intent mail = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("Katsu curry\n" + link, mail.getStringExtra(Intent.EXTRA_TEXT));

		// Each choice closes the dialogs, so options and the share list are opened again before
		// every pick.
		page.onMultiButtonSelected();
		choose(1);
		choose(4);
		// Index 4 opens the short link itself in the browser.
		assertEquals(link, shadowOf(page).getNextStartedActivity().getDataString());

		page.onMultiButtonSelected();
		choose(1);
		// Index 5 wraps a plain-text SEND in a chooser; its text holds the dish name, the link and
		// App.screenName.
		choose(5);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_TEXT).contains("Katsu curry") && text.getStringExtra(Intent.EXTRA_TEXT).contains(link));
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(App.screenName));
	}

	@Test
	public void postingADishToTwitterSendsTheCommentAndAsksToConnectFirst() throws Exception {
		// Only one member is signed up, so the dish belongs to the member who shares it, and index
		// 1 of the share list leads to SharePost.
		AppUser cook = member("chef");
		String dishId = AccountTest.postDish(cook, "name", "Tonkotsu");
		DetailActivity page = openShareList(dishId);
		choose(1);
		Intent toPost = shadowOf(page).getNextStartedActivity();
		assertEquals(SharePost.class.getName(), toPost.getComponent().getClassName());

		// Not connected: the connect screen comes first, and backing out of it closes the post.
		SharePost post = Robolectric.buildActivity(SharePost.class, toPost).setup().get();
		IntentForResult connect = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(ConnectionTwitter.class.getName(), connect.intent.getComponent().getClassName());
		// Cancelling the connect screen closes the post as well.
		shadowOf(post).receiveResult(connect.intent, Activity.RESULT_CANCELED, null);
		assertTrue(post.isFinishing());

		keepAccount(SocialService.TWITTER, "@chef");
		// Clears the earlier starts so the next check only sees what the second SharePost starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		post = Robolectric.buildActivity(SharePost.class, toPost).setup().get();
		// With an account kept, the post no longer starts the connect screen.
		assertNull(shadowOf(post).getNextStartedActivity());
		EditText comment = (EditText) post.findViewById(R.id.edit_comment);
		// The comment is prefilled with the dish-photo line naming the cook's account, then ":
		// Tonkotsu" and a newline.
		assertTrue(comment.getText().toString(), comment.getText().toString().startsWith(String.format(text(R.string.format_dish_photo), cook.getAccountName()) + ": Tonkotsu\n"));
		comment.setText("My ramen tonight");
		post.onMultiButtonSelected();
		SharePost sent = post;
		waitFor("the post", sent::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(sent).getResultCode());
		// A successful post finishes with RESULT_OK and returns the dish id.
		assertEquals(dishId, shadowOf(sent).getResultIntent().getStringExtra("com.peltanix.snapdish.DISHID"));
	}

	@Test
	public void lineAndKakaoAreOfferedWhenTheirAppsAreInstalled() throws Exception {
		AppUser cook = member("baker");
		String dishId = AccountTest.postDish(cook, "name", "Melon pan");
		member("friend");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Robolectric's package manager knows both apps only once they are installed by hand.
		for (String app : new String[] {"jp.naver.line.android", "com.kakao.talk"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(pm).installPackage(info);
		}
		// KakaoTalk takes its links.
		ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.LinkActivity");
		// KakaoTalk also needs an activity that accepts SEND with the kakaolink scheme.
		shadowOf(pm).addActivityIfNotPresent(talk);
		IntentFilter links = new IntentFilter(Intent.ACTION_SEND);
		links.addCategory(Intent.CATEGORY_DEFAULT);
		links.addDataScheme("kakaolink");
		shadowOf(pm).addIntentFilterForActivity(talk, links);

		DetailActivity page = openShareList(dishId);
		String link = page.dish.getShortUrl(true);
		List<String> choices = shareChoices();
		// With both apps present, Kakao takes index 3 and LINE index 4, ahead of the other
		// choices.
		assertEquals(getString(R.string.post_to_service, "Kakao"), choices.get(3));
		assertEquals(getString(R.string.post_to_service, "LINE"), choices.get(4));

		choose(4);
		Uri line = shadowOf(page).getNextStartedActivity().getData();
		assertEquals("line", line.getScheme());
		assertTrue(line.toString(), line.toString().startsWith("line://msg/text/") && line.toString().contains(link) && !line.toString().contains("\n"));

		page.onMultiButtonSelected();
		choose(1);
		choose(3);
		Uri kakao = shadowOf(page).getNextStartedActivity().getData();
		assertEquals("kakaolink://sendurl", kakao.toString().substring(0, kakao.toString().indexOf('?')));
		assertEquals(link, kakao.getQueryParameter("url"));
		assertEquals("com.peltanix.snapdish", kakao.getQueryParameter("appid"));
		JSONObject forAndroid = new JSONObject(kakao.getQueryParameter("metainfo")).getJSONArray("metainfo").getJSONObject(0);
		assertEquals("snapdish://detail?id=" + dishId, forAndroid.getString("executeurl"));
	}

	@Test
	public void sharingOnesOwnDishToOtherAppsAttachesItsPhoto() throws Exception {
		AppUser cook = member("own");
		String dishId = AccountTest.postDish(cook, "name", "Omurice");
		DetailActivity page = openShareList(dishId);
		// For one's own dish, index 5 shares to other apps with the photo attached.
		choose(5);
		// The photo is written before the chooser starts, so the test waits for the start.
		waitFor("the photo", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The photo goes out as a content uri of the app's share provider, backed by a non-empty
		// file under the cache's share_tmp directory.
		assertEquals("content://com.peltanix.snapdish.ShareFileProvider/share/" + dishId + ".jpg", photo.toString());
		assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "share_tmp/" + dishId + ".jpg").length() > 0);
	}

	private static String getString(int id, Object... args) {
		// Formats a string resource with arguments through the application context.
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	private static String text(Activity screen, int id) {
		// Text of a TextView found directly on the screen, as a plain String.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aDishPostedWithTheBlogChosenIsPostedToThatBlogAndCategory() throws Exception {
		member("mei");
		ActivityController<Blogs> list = Robolectric.buildActivity(Blogs.class).setup();
		ConnectionCocolog cocolog = openBlogSettings(list.get(), "cocolog", ConnectionCocolog.class);
		logInToBlog(cocolog, "hana@example.com", "blogpass1");
		// Picks the second category of the first blog, which the blog server files as "Sweets".
		cocolog.findViewById(R.id.layout_categories).performClick();
		choose(1);
		returnTo(list, cocolog);

		// Upload's blog button (the seventh service, first of the second row) now names the chosen blog.
		Upload upload = PostingTest.compose();
		// The blog button's tag carries the posting parameter "bg", and its label names the
		// connected blog.
		View blog = ((ViewGroup) upload.findViewById(R.id.layout_sns_parent_2)).getChildAt(1);
		assertEquals("bg", ((ConnectionTag) blog.getTag()).param);
		assertEquals("cocolog", text(blog, R.id.text_sns));
		// Turns the blog button on before the dish name and comment are filled in.
		blog.performClick();
		((TextView) upload.findViewById(R.id.text_dishname)).setText("Nikujaga");
		((TextView) upload.findViewById(R.id.text_comment)).setText("Mom's recipe & more");
		upload.onMultiButtonSelected();
		waitFor("the post to be queued", upload::isFinishing);
		FragmentDishes feed = FeedTest.feed(startedActivity(Root.class));
		waitFor("the upload", () -> !feed.dishes.isEmpty() && !feed.dishes.get(0).isTemporary());

		// The entry lands in blog "1001", the first blog after log-in, which this test did not
		// change.
		List<Map<String, Object>> entries = blogs.entries("1001");
		assertEquals(1, entries.size());
		assertEquals("Nikujaga", entries.get(0).get("title"));
		assertEquals(List.of("Sweets"), entries.get(0).get("categories"));
		// The comment is HTML-escaped, so "&" arrives as "&amp;". It is followed by a line break
		// and an image pointing at the backend's photo of the new dish.
		assertEquals("Mom's recipe &amp; more<br><img src=\"" + server.baseUrl() + "/photo/dish/" + feed.dishes.get(0).getId() + "\">",
				entries.get(0).get("description"));
		// Publish stays on because this test never touched the publish toggle.
		assertEquals(true, entries.get(0).get("publish"));
	}
}
