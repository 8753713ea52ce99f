/*
 * Tests the daydream, its settings screen and the ad tracking SDK against the test backend and a
 * local AdStoreServer that runs for the whole class. postDish seeds dishes over raw multipart HTTP
 * as the signed-in member. startDream repeats the system's bind-and-attach sequence, so the dream
 * asks the stubbed DreamManager for its window, and the resulting DreamActivity is kept in
 * dreamWindow for isFinishing checks. Settings tests tap list rows and pick dialog entries, and a
 * dream started afterwards shows the effect. Tracking tests set the clock first and then read the
 * hits the ad store has recorded.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.peltanix.snapdish.ConnectionsTest.member;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.daydream.DeliciousDaydream;
import com.peltanix.snapdish.daydream.SettingsActivity;
import com.peltanix.snapdish.model.Dish;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import adstore.AdStoreServer;

import jp.melviria.tracking.android.TrackingClient;

public class DaydreamAndTrackingTest extends AppTestSupport {

	/**
	 * Shared by every test in the class, so its hits build up across tests; tests filter them by
	 * type or compare against a count taken beforehand.
	 */
	private static AdStoreServer adStore;

	/** The system's dream manager, as far as a dream talks to it: it opens the dream's window. */
	private static final class DreamManager extends IDreamManager.Default {
		/**
		 * Stays null until the dream calls startDreamActivity, which startDream asserts after
		 * idling the looper.
		 */
		Intent dreamWindow;

		@Override
		public void startDreamActivity(Intent intent) {
			dreamWindow = intent;
		}
	}

	/** The window the dream shows in; the dream ends by finishing it. */
	private DreamActivity dreamWindow;

	/**
	 * Runs once before any test, and the system property gives the code under test this server's
	 * URL; stopAdStore clears it again.
	 */
	@BeforeClass
	public static void startAdStore() throws Exception {
		// The SDK's server decrypts with the key the app was given (Hashing's placeholder key).
		adStore = AdStoreServer.start(0, "YOUR_AES_KEY_16B");
		System.setProperty("snapdish.adstore.url", adStore.baseUrl());
	}

	/**
	 * The URL is removed before the server stops, so nothing later in the run is pointed at a
	 * stopped server.
	 */
	@AfterClass
	public static void stopAdStore() {
		System.clearProperty("snapdish.adstore.url");
		adStore.stop();
	}

	/**
	 * Sign-out completes asynchronously, so the method waits until ApiClient no longer reports a
	 * session; when no one is signed in it does nothing.
	 */
	private static void signOut() {
		if (ApiClient.INSTANCE.isSignedIn()) {
			App.signOut();
			waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		}
	}

	/** Posts a dish with a wide JPEG picture as the signed-in member to upload.json, as the upload service does. */
	private static String postDish(String name, String... extra) throws Exception {
		// A boundary based on nanoTime differs on every call, so it is very unlikely to appear
		// inside a field value.
		String boundary = "b" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The fields are a flat list of name/value pairs, and extra must add whole pairs or
		// fields.get(i + 1) throws; for example, ("recipe", "{...}") adds a recipe part.
		List<String> fields = new ArrayList<>(List.of("version", "2", "api_key", App.apiKey, "api_secret", App.apiSecret, "name", name, "hm", "0"));
		fields.addAll(List.of(extra));
		for (int i = 0; i < fields.size(); i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields.get(i) + "\"\r\n\r\n" + fields.get(i + 1) + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The photo part comes after all text fields, and the closing boundary follows the image
		// bytes directly.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"p.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		// A blank 40×30 RGB image is wider than it is tall, and ImageIO writes it as JPEG straight
		// into the body.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", body);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/upload.json").openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = http.getOutputStream()) {
			body.writeTo(out);
		}
		// HttpURLConnection throws from getInputStream on an error status, so a rejected upload
		// fails the test here instead of returning an id.
		try (InputStream in = http.getInputStream()) {
			String id = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("id");
			// Lists are ordered by posting time, kept in milliseconds.
			Thread.sleep(2);
			return id;
		}
	}

	/**
	 * Starts the daydream as the system does: binds the service, attaches it with a dream token, opens
	 * the dream window it asks for and shows that window, which starts the dreaming.
	 */
	private DeliciousDaydream startDream() throws Exception {
		// The dream manager is swapped in by reflection after create but before attach, so the
		// dream's window request reaches the stub and not the platform.
		DeliciousDaydream dream = Robolectric.buildService(DeliciousDaydream.class, new Intent(DreamService.SERVICE_INTERFACE)).create().get();
		DreamManager dreamManager = new DreamManager();
		ReflectionHelpers.setField(DreamService.class, dream, "mDreamManager", dreamManager);
		// The new Binder acts as the dream token, and the callback discards whatever result the
		// dream reports.
		IDreamService.Stub.asInterface(dream.onBind(new Intent(DreamService.SERVICE_INTERFACE))).attach(new Binder(), false, false,
				new IRemoteCallback.Stub() {
					@Override
					public void sendResult(Bundle data) {
					}
				});
		// Idling runs the work the dream posted during attach, including its request for a window.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("the dream asks for its window", dreamManager.dreamWindow);
		// setup takes the window through create, start and resume so that it shows. Each call
		// replaces the field, so later isFinishing checks watch the newest dream.
		dreamWindow = Robolectric.buildActivity(DreamActivity.class, dreamManager.dreamWindow).setup().get();
		return dream;
	}

	/** Waits until the dream shows the picture of a dish (the switcher turns to it) and gives that dish. */
	private static Dish shownDish(DeliciousDaydream dream, int child) {
		// The test waits for both the displayed child and a loaded drawable, because the switcher
		// may turn before the picture arrives. The yummy icon's tag holds the dish that is on
		// screen.
		ViewSwitcher switcher = dream.findViewById(R.id.switcher);
		View yummy = dream.findViewById(R.id.icon_yummy);
		waitFor("a dish's picture", () -> switcher.getDisplayedChild() == child && ((ImageView) switcher.getChildAt(child)).getDrawable() != null);
		assertEquals(View.VISIBLE, yummy.getVisibility());
		return (Dish) yummy.getTag();
	}

	/** The titles of the dishes the dream got to show, once they came. */
	@SuppressWarnings("unchecked")
	private static List<String> dreamTitles(DeliciousDaydream dream) {
		// The list is read from the dream's private "dishes" field, which stays null until loading
		// ends. The titles are sorted so that assertions do not depend on the order the server
		// returned.
		waitFor("the dishes", () -> ReflectionHelpers.getField(dream, "dishes") != null);
		return ((List<Dish>) ReflectionHelpers.getField(dream, "dishes")).stream().map(Dish::getTitle).sorted().collect(Collectors.toList());
	}

	/** Opens the daydream settings (the single-pane list of a phone). */
	private static SettingsActivity openSettings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	/** Taps the preference's row in the settings list, as the user does. */
	private static void tap(SettingsActivity settings, String key) {
		// The row is found by identity with the Preference object. If the preference is not in the
		// list adapter, the method throws instead of tapping nothing.
		ListView list = settings.getListView();
		Preference preference = settings.findPreference(key);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == preference) {
				list.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	/** Picks an entry of a list preference in the dialog its row opens. */
	private static void choose(SettingsActivity settings, String key, int entry) {
		tap(settings, key);
		// The latest dialog is the one the tap just opened, and entry is the index of the item in
		// that dialog's list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Sets the device's clock to today, as a phone's is: Robolectric's starts in 1970, and the SDK
	 * sends nothing while the clock shows 2010 or earlier.
	 */
	private static void setClockToToday() {
		// The host's wall clock is copied into Robolectric's SystemClock so that the SDK's date
		// check passes.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	private static List<AdStoreServer.Hit> adStoreHits(String type) {
		// Hits from earlier tests are included too, since the server is shared for the whole
		// class.
		return adStore.hits().stream().filter(hit -> hit.type.equals(type)).collect(Collectors.toList());
	}

	@Test
	public void daydreamShowsTheDishesOneAfterAnotherAndSaysYummy() throws Exception {
		member("dreamer");
		postDish("Ramen");
		postDish("Curry");

		DeliciousDaydream dream = startDream();
		// The first dish appears on child 1. After the switch and the nine seconds below, the
		// second dish appears on child 0.
		Dish first = shownDish(dream, 1);
		ViewSwitcher switcher = dream.findViewById(R.id.switcher);
		// Robolectric's ViewAnimator switches without animating: the in-animation whose end shows
		// the next dish is run here as showNext runs it on a device.
		switcher.getCurrentView().startAnimation(switcher.getInAnimation());
		// Moving the main looper's clock forward nine seconds runs the dream's delayed work, so
		// the next dish is loaded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		Dish second = shownDish(dream, 0);
		// The two dishes are compared as a set, because the order in which the dream shows them is
		// not fixed here.
		assertEquals(Set.of("Curry", "Ramen"), new HashSet<>(List.of(first.getTitle(), second.getTitle())));

		ImageView yummy = dream.findViewById(R.id.icon_yummy);
		// Each tap toggles the icon between the act and def drawables and sends a yummy or its
		// removal. The test then polls the server until the dish's state matches.
		yummy.performClick();
		assertEquals(R.drawable.icon_yummy_act, shadowOf(yummy.getDrawable()).getCreatedFromResId());
		waitFor("the yummy", () -> fetchDish(second.getId()).isYummied());
		yummy.performClick();
		assertEquals(R.drawable.icon_yummy_def, shadowOf(yummy.getDrawable()).getCreatedFromResId());
		waitFor("the yummy taken back", () -> !fetchDish(second.getId()).isYummied());

		// Tapping the picture opens the detail link of the dish on screen and finishes the dream
		// window.
		switcher.performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("snapdish://detail?id=" + second.getId(), detail.getDataString());
		assertTrue(dreamWindow.isFinishing());
	}

	@Test
	public void settingsChooseWhatTheDaydreamShows() throws Exception {
		// Sushi and Omelette belong to a different member than Toast, and only Omelette has a
		// recipe. Content entry 1 with filter 0 leaves only Omelette, and tapping dim_light makes
		// the dream run at full brightness.
		member("neighbour");
		postDish("Sushi");
		postDish("Omelette", "recipe", "{\"txt\": \"Beat two eggs.\"}");
		member("viewer");
		postDish("Toast");

		SettingsActivity settings = openSettings();
		choose(settings, "content", 1);
		choose(settings, "filter", 0);
		tap(settings, "dim_light");
		assertEquals(string(R.string.popular_recipes), settings.findPreference("content").getSummary());
		assertEquals(string(R.string.daily), settings.findPreference("filter").getSummary());
		assertTrue(settings.findPreference("filter").isEnabled());
		DeliciousDaydream dream = startDream();
		assertEquals(List.of("Omelette"), dreamTitles(dream));
		assertEquals(1f, dream.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(dream.isScreenBright());

		// Choosing content 2 disables the filter, and the new dream shows only Toast, the
		// signed-in viewer's dish.
		choose(settings, "content", 2);
		assertEquals(string(R.string.label_daydream_feed), settings.findPreference("content").getSummary());
		assertFalse(settings.findPreference("filter").isEnabled());
		assertEquals(List.of("Toast"), dreamTitles(startDream()));
	}

	@Test
	public void signedOutTheSettingsAskToLogInAndTheDaydreamShowsTheDailyDishes() throws Exception {
		member("breakfast");
		postDish("Pancake");
		signOut();

		SettingsActivity settings = openSettings();
		// Opening the settings while signed out shows no prompt; only picking content entry 1
		// brings up the log-in request.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(settings.findPreference("filter").isEnabled());
		choose(settings, "content", 1);
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.error_login_first), shadowOf(prompt).getMessage().toString());
		// The dialog's positive button starts Welcome, which is read from the application's
		// started-activity queue.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Welcome.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// Even signed out, the dream still loads a list, and the list includes the dish posted
		// earlier.
		assertTrue(dreamTitles(startDream()).contains("Pancake"));
	}

	@Test
	public void daydreamEndsWithAMessageWhenThereIsNothingToShowOrTheListFails() throws Exception {
		member("newcomer");
		// A member with no posts and "FEED" written straight into the default preferences gives
		// the dream an empty list, so it ends with the loading-error toast.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("content", "FEED").commit();
		startDream();
		waitFor("the dream to end", () -> dreamWindow.isFinishing());
		assertEquals(string(R.string.daydream_loading_error), ShadowToast.getTextOfLatestToast());

		// A session the backend no longer knows: the feed request fails.
		ApiClient.INSTANCE.signIn("stale-key", "stale-secret");
		// Clearing the toasts ensures the next assertion sees a toast from the second dream and
		// not the one left over from the first.
		ShadowToast.reset();
		startDream();
		waitFor("the dream to end", () -> dreamWindow.isFinishing());
		assertEquals(string(R.string.daydream_loading_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installReferrerIsStoredAndHandedOnToTheTrackers() {
		setClockToToday();
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app's receiver. The referrer text contains "%23"
		// separators that the assertions below split on.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source%3Dnewsletter%23spring%23"));
		shadowOf(Looper.getMainLooper()).idle();

		// The app keeps the whole referrer. The SDK stores only the part before the first "%23"
		// and sends the part between the separators as the "mk" of a referrer hit.
		assertEquals("utm_source%3Dnewsletter%23spring%23", app.getSharedPreferences("SnapDishSessions", 0).getString("referrer", null));
		SharedPreferences sdk = app.getSharedPreferences("AdStoreTrackingSharedPreference", 0);
		assertEquals("utm_source%3Dnewsletter", sdk.getString("Referrer", null));
		waitFor("the referrer mark", () -> !adStoreHits("referrer").isEmpty());
		assertEquals("spring", adStoreHits("referrer").get(0).params.get("mk"));

		// The next start of the app sends its start with the referrer.
		Robolectric.buildActivity(Main.class).setup();
		waitFor("the app start", () -> !adStoreHits("track").isEmpty());
		// The track hit sent on the next app start carries the SDK's stored referrer, prefixed
		// with "referrer=", in publisherKey.
		assertEquals("referrer=utm_source%3Dnewsletter", adStoreHits("track").get(0).params.get("publisherKey"));
	}

	@Test
	public void signUpEventReachesTheAdStore() {
		setClockToToday();
		member("joiner");
		// Setting the signup flag makes accepting the terms in Documents send the event, and the
		// flag is cleared afterwards.
		App.signup = true;
		Documents terms = Robolectric.buildActivity(Documents.class, new Intent()
				.putExtra("com.peltanix.snapdish.TITLE", "Terms").putExtra("com.peltanix.snapdish.BODY", "terms.html")).setup().get();
		terms.onMultiButtonSelected();

		waitFor("the sign-up event", () -> !adStoreHits("event").isEmpty());
		AdStoreServer.Hit event = adStoreHits("event").get(0);
		assertEquals("touroku", event.params.get("eventCode"));
		assertEquals("android", event.params.get("memberId"));
		assertEquals("custom", event.params.get("eventType"));
		// Only the udid's length is checked, since its value is generated.
		assertEquals(32, event.params.get("udid").length());
		assertFalse(App.signup);
	}

	@Test
	public void adStoreSendsNothingWhileStoppedAndTheStartOnceInEconomyMode() {
		setClockToToday();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences sdk = app.getSharedPreferences("AdStoreTrackingSharedPreference", 0);
		TrackingClient client = new TrackingClient(app);
		// The number of hits recorded before this test lets the assertions count only what this
		// test adds.
		int sent = adStore.hits().size();

		sdk.edit().putString("packetStatus", "stop").commit();
		// With packetStatus "stop", sendEvent returns null and the server receives nothing.
		assertNull(client.sendEvent("touroku", "android"));
		assertEquals(sent, adStore.hits().size());

		sdk.edit().putString("packetStatus", "active").putBoolean("ADSTORE_TRACKING_ECONOMY_MODE", true).commit();
		// In economy mode only the first sendTrack returns a value and reaches the server, so
		// exactly one hit is added.
		assertNotNull(client.sendTrack());
		assertNull(client.sendTrack());
		assertEquals(sent + 1, adStore.hits().size());
	}
}
