/*
 * Drives the posting path end to end. Cooking takes a picked or shared picture and hands a cooked
 * file to Upload. Upload collects the dish fields through child screens that return results, and
 * sending queues the post for an upload service whose progress shows as a temporary card at the
 * top of the feed. Every backend request passes through UploadRecorder, a local HTTP proxy set up
 * before each test, so assertions can read the multipart form of the last upload.json post as well
 * as the dish fetched back. Two shadows replace GL rendering and the media scanner.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.peltanix.snapdish.FeedTest.feed;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.cooking.BlurType;
import com.peltanix.snapdish.cooking.CookingType;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.OverflowMenu;
import com.peltanix.snapdish.ui.VerticalSeekBar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import foursquare.VenueServer;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Both shadows apply to every test in the class.
 */
@Config(shadows = {PostingTest.UnrenderedCapture.class, PostingTest.ScannerSkipsFiles.class})
public class PostingTest extends AppTestSupport {

	/** No GL thread renders here: a capture answers the picture the view was given, scaled, unfiltered. */
	@Implements(GPUImageView.class)
	public static class UnrenderedCapture extends ShadowViewGroup {
		/**
		 * Robolectric injects the GPUImageView this shadow belongs to.
		 */
		@RealObject
		GPUImageView view;

		@Implementation
		protected Bitmap capture(int width, int height) {
			// The source bitmap is a private field of the view's GPUImage, read by reflection.
			// Filters set on the view have no effect on what capture returns.
			Bitmap shown = ReflectionHelpers.getField(view.getGPUImage(), "mCurrentBitmap");
			return Bitmap.createScaledBitmap(shown, width, height, true);
		}
	}

	/** No media scanner here: each scan ends at once without a content URI, as for a file it skips. */
	@Implements(MediaScannerConnection.class)
	public static class ScannerSkipsFiles {
		@Implementation
		protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
			// Calls back once per path, in order, each with a null URI. With a null callback the
			// scan ends silently.
			for (String path : paths) {
				if (callback != null) {
					callback.onScanCompleted(path, null);
				}
			}
		}
	}

	/** Loopback proxy in front of the backend: keeps the form of the last upload.json post, and fails uploads while offline. */
	private static final class UploadRecorder {
		final HttpServer http;
		/**
		 * Replaced as a whole on each upload.json post, so it holds only the latest one. It is a
		 * concurrent map because the server thread writes it while the test thread reads it.
		 */
		final Map<String, String> lastUpload = new ConcurrentHashMap<>();
		/**
		 * Volatile so that a change made on the test thread is seen by the server thread on the
		 * next request.
		 */
		volatile boolean offline;

		UploadRecorder() throws IOException {
			// Port 0 lets the system choose a free port, which recordUploads reads back. A backlog
			// of 0 takes the system default.
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			// One context on the root path catches every request path.
			http.createContext("/", this::forward);
			http.start();
		}

		private void forward(HttpExchange ex) throws IOException {
			// The whole body is read first so it can be both parsed and replayed to the backend.
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (ex.getRequestURI().getPath().equals("/upload.json")) {
				// While offline, upload.json posts get a 503 with no body and are never forwarded,
				// so the backend keeps no trace of them. Other requests still pass through.
				if (offline) {
					ex.sendResponseHeaders(503, -1);
					ex.close();
					return;
				}
				// Clearing before filling stops fields of an earlier upload from mixing into this
				// one.
				lastUpload.clear();
				lastUpload.putAll(formFields(body, type));
			}
			// The path and query are replayed against server's base URL, with the same method and
			// content type.
			HttpURLConnection backend = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI()).openConnection();
			backend.setRequestMethod(ex.getRequestMethod());
			if (type != null) {
				backend.setRequestProperty("Content-Type", type);
			}
			// A body is only written when one was received, so bodiless requests go out without an
			// output stream.
			if (body.length > 0) {
				backend.setDoOutput(true);
				backend.getOutputStream().write(body);
			}
			int status = backend.getResponseCode();
			byte[] answer;
			// Error statuses carry their body on the error stream, which may be null. In that case
			// an empty array is passed on.
			try (InputStream in = status < 400 ? backend.getInputStream() : backend.getErrorStream()) {
				answer = in == null ? new byte[0] : in.readAllBytes();
			}
			// String.valueOf turns a missing content type into the text null instead of throwing.
			ex.getResponseHeaders().set("Content-Type", String.valueOf(backend.getContentType()));
			// For HttpServer, -1 means no body, while 0 would start a chunked response of unknown
			// length.
			ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		}

		/** Text fields by name; a file field reads "<n bytes>". */
		private static Map<String, String> formFields(byte[] body, String type) {
			Map<String, String> fields = new ConcurrentHashMap<>();
			// Takes the boundary out of the content type, with or without quotes. For example,
			// multipart/form-data; boundary=abc gives abc.
			String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			// ISO-8859-1 maps every byte to one char, so binary file parts survive the string
			// split and character counts equal byte counts.
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int split = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (split >= 0 && name.find()) {
					// A part is its headers, a blank line, then the value followed by the CRLF
					// before the next delimiter, which the substring cuts off. For example, a part
					// ending in a blank line, 650 and CRLF gives 650. The empty preamble and the
					// closing piece have no blank line and are skipped.
					String value = part.substring(split + 4, part.length() - 2);
					// A part with filename in its headers becomes its byte count, such as <1234
					// bytes>. Text values are decoded again as UTF-8 so that non-ASCII dish names
					// compare equal.
					fields.put(name.group(1), part.substring(0, split).contains("filename=") ? "<" + value.length() + " bytes>"
							: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
			return fields;
		}
	}

	private UploadRecorder recorder;

	@Before
	public void recordUploads() throws IOException {
		recorder = new UploadRecorder();
		// Each test gets a fresh proxy, and the client's static backend URL points at it, so every
		// request of the test passes through it.
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:" + recorder.http.getAddress().getPort();
	}

	@After
	public void stopRecorder() {
		recorder.http.stop(0);
	}

	/** A small JPEG picture in that file. */
	private static Uri jpeg(File photo) throws IOException {
		// Creates missing parent directories, since the storage folder may not exist yet.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 32 by 24 bitmap; the first test later finds these sizes as the post's width
			// and height.
			Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(photo);
	}

	/** A picture where Cooking leaves its result for Upload. */
	static Uri cookedPhoto() throws IOException {
		// Upload reads the cooked picture from this fixed storage path. Overwriting it gives each
		// test the same 32 by 24 picture.
		return jpeg(FileUtils.getStorageFile("SnapDish/cooking.temp.jpg"));
	}

	/** The Upload screen as Cooking opens it, once the pre-upload of its photo is done. */
	static Upload compose() throws IOException {
		// The extras say that no effect, blur or cooking type was applied, as for a picture passed
		// through Cooking unchanged.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Upload.class).setData(cookedPhoto())
				.putExtra("com.peltanix.snapdish.EFFECT", false)
				.putExtra("com.peltanix.snapdish.EFFECT_BLUR_TYPE", BlurType.NONE)
				.putExtra("com.peltanix.snapdish.EFFECT_COOKING_TYPE", CookingType.NONE);
		Upload upload = Robolectric.buildActivity(Upload.class, intent).setup().get();
		// Upload starts sending the photo ahead of the post when it is created. Waiting for that
		// flag keeps later steps from racing it.
		waitFor("the pre-upload of the photo", () -> upload.uploading);
		return upload;
	}

	/** Picks an item of the pop-up menu shown last. */
	private static void choose(int item) {
		OverflowMenu menu = (OverflowMenu) ShadowPopupMenu.getLatestPopupMenu();
		// onMenuItemClick must report the item as handled.
		assertTrue(menu.onMenuItemClick(menu.getMenu().findItem(item)));
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void returnResult(Activity from, Activity child) {
		// The child must already have called finish. Requests are taken from the parent in start
		// order, so children must be returned in the order they were started, each only once.
		assertTrue(child.isFinishing());
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void typeInto(Upload upload, int field, String text) {
		// Tapping a text field opens InputForm, and its text comes back to Upload as an activity
		// result.
		upload.findViewById(field).performClick();
		InputForm form = startedActivity(InputForm.class);
		form.commentInput.setText(text);
		form.onMultiButtonSelected();
		returnResult(upload, form);
	}

	/** The first view under root whose tag is the promotion of that title. */
	private static View promotion(View root, String title) {
		// Depth-first search, checking a parent before its children and returning the first match.
		// A matching view group is returned without looking inside it.
		if (root.getTag() instanceof Promotion && title.equals(((Promotion) root.getTag()).getTitle())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = promotion(((ViewGroup) root).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The feed card at the position, laid out as the list shows it. */
	private static View card(FragmentDishes feed, int position) {
		ListView list = feed.listDishes;
		// Measures and lays out the list at 720 by 1280 so its children exist. The adapter
		// position is turned into a child index by subtracting the first visible position:
		// position 0 with first visible 0 gives child 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Sends the post as the send button does, then waits on the feed, where the upload service's card shows it, until it is posted. */
	private static FragmentDishes send(Upload upload) {
		upload.onMultiButtonSelected();
		// Sending finishes Upload and starts Root.
		waitFor("the post to be queued", upload::isFinishing);
		FragmentDishes feed = feed(startedActivity(Root.class));
		// The first feed dish is the upload service's temporary entry. It stays temporary until
		// the backend accepts the post, which ends the wait.
		waitFor("the upload", () -> !feed.dishes.isEmpty() && !feed.dishes.get(0).isTemporary());
		return feed;
	}

	private static byte[] download(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** A device with OpenGL ES 2, which GPUImageView asks for, and a normal memory class. */
	static void glesDevice() {
		ActivityManager activities = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
		ConfigurationInfo gles2 = new ConfigurationInfo();
		gles2.reqGlEsVersion = 0x20000;
		// Both values are set on the shadow of the application's ActivityManager, so activities
		// built later in the same test see them.
		shadowOf(activities).setDeviceConfigurationInfo(gles2);
		shadowOf(activities).setMemoryClass(128);
	}

	/** An account connected earlier, as the connection screens store it. */
	private static void connect(SocialService service, String account) throws Exception {
		// org.json accepts the unquoted keys and single quotes that callers use. The account is
		// saved as the app keeps connected services, so Upload sees it as connected when it is
		// built.
		SocialAccount.fromJson(service, new JSONObject(account)).save();
	}

	/** The multipost button of the service with that parameter name. */
	static View socialButton(Upload upload, String param) {
		// Searches the three button rows for a child whose ConnectionTag has that parameter.
		// Buttons with other tags are skipped, and if none matches the test fails at once.
		for (int row : new int[] {R.id.layout_sns_parent_1, R.id.layout_sns_parent_2, R.id.layout_sns_parent_3}) {
			ViewGroup buttons = (ViewGroup) upload.findViewById(row);
			for (int i = 0; i < buttons.getChildCount(); i++) {
				Object tag = buttons.getChildAt(i).getTag();
				if (tag instanceof ConnectionTag && param.equals(((ConnectionTag) tag).param)) {
					return buttons.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no button for " + param);
	}

	@Test
	public void postedDishWithPhotoShowsInTheFeedAndItsPhotoIsServed() throws Exception {
		signUpAndSignIn("cook");
		Upload upload = compose();
		// The photo bytes are read before sending, so they can be compared with what the backend
		// serves later.
		byte[] photo = Files.readAllBytes(new File(upload.photoUri.getPath()).toPath());
		typeInto(upload, R.id.text_dishname, "Katsu curry");
		typeInto(upload, R.id.text_comment, "Crispy and hot");

		FragmentDishes feed = send(upload);

		Dish dish = fetchDish(feed.dishes.get(0).getId());
		assertEquals("Katsu curry", dish.getTitle());
		assertEquals("Crispy and hot", dish.getComments().get(0).getBody());
		// Reloading replaces the service's card with the feed as the backend lists it; the dish
		// name is then read from the first laid-out card.
		feed.reloadFeed();
		waitFor("the feed from the backend", () -> !feed.loading && feed.dishes.size() == 1);
		assertEquals("Katsu curry", text(card(feed, 0), R.id.text_dishname));
		// The served detail image must match the pre-uploaded file byte for byte.
		assertArrayEquals(photo, download(ApiClient.generateUrl(UrlType.DETAIL_IMAGE, dish.getId())));
		// The photo went ahead with the pre-upload, so the post itself carries only its size.
		assertNull(recorder.lastUpload.get("photo"));
		assertEquals("32", recorder.lastUpload.get("width"));
		assertEquals("24", recorder.lastUpload.get("height"));
	}

	@Test
	public void pickedPictureIsCookedSavedToTheGalleryAndHandedToUpload() throws Exception {
		signUpAndSignIn("picker");
		Application app = RuntimeEnvironment.getApplication();
		// Called before Cooking is built, since the GPUImageView inside it reads this device
		// configuration.
		glesDevice();
		Cooking cooking = Robolectric.buildActivity(Cooking.class, new Intent().putExtra("com.peltanix.snapdish.CAPTURE_MODE", "GALLERY")).setup().get();
		ShadowActivity.IntentForResult gallery = shadowOf(cooking).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.intent.getAction());
		// Cooking asks for a picture with ACTION_OPEN_DOCUMENT. The result returns a file URI with
		// the read grant flag set.
		shadowOf(cooking).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg"))).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
		waitFor("the picture", () -> cooking.mWait.getVisibility() == View.GONE);
		assertTrue(GPUImageFilter.loadShader("cooking_shader.c", cooking).contains("isBlurred"));

		// The order is rare, then manual with the seek bar at 40, then circular blur. Upload must
		// receive MANUAL and CIRCLE with effects turned on.
		cooking.findViewById(R.id.button_rare).performClick();
		cooking.findViewById(R.id.button_manual).performClick();
		assertEquals(View.VISIBLE, cooking.findViewById(R.id.manual_seek_wrapper).getVisibility());
		((VerticalSeekBar) cooking.findViewById(R.id.manual_seek)).setProgress(40);
		cooking.findViewById(R.id.button_blur).performClick();
		cooking.findViewById(R.id.button_circle).performClick();
		cooking.onMultiButtonSelected();
		// Upload starts only after the picture is processed, hence the poll. peek leaves the
		// intent in place for startedActivity below.
		waitFor("the cooked picture", () -> shadowOf(app).peekNextStartedActivity() != null);

		Upload upload = startedActivity(Upload.class);
		assertEquals(Uri.fromFile(cooking.getTempFile()), upload.photoUri);
		assertTrue(upload.effectEnabled);
		assertEquals(CookingType.MANUAL, upload.cookingType);
		assertEquals(BlurType.CIRCLE, upload.blurType);
		// Drains every service started so far and runs only the UpdateMediaStore ones, by hand.
		// Other started services are discarded.
		for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
			if (UpdateMediaStore.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildIntentService(UpdateMediaStore.class, started).create().handleIntent();
			}
		}
		java.util.List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
		// There must be exactly one insert into external images: the timed copy kept for the
		// gallery. It is a different file from the temp file handed to Upload.
		assertEquals(1, rows.size());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
		assertEquals(cooking.getTimedFile().getAbsolutePath(), rows.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(cooking.getTimedFile().length() > 0);
	}

	@Test
	public void sharedPictureOpensInCookingAndOtherFilesAreRefused() throws Exception {
		signUpAndSignIn("sharer");
		glesDevice();
		Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "curry");
		// A text share is refused with the wrong-file-type toast, and Cooking finishes without
		// waiting for a picture.
		Cooking refused = Robolectric.buildActivity(Cooking.class, text).setup().get();
		assertEquals(refused.getString(R.string.error_wrong_filetype), ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());

		Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, jpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "shared.jpg")));
		Cooking cooking = Robolectric.buildActivity(Cooking.class, share).setup().get();
		waitFor("the picture", () -> cooking.mWait.getVisibility() == View.GONE);
		cooking.onMultiButtonSelected();
		waitFor("the picture for the post", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		Upload upload = startedActivity(Upload.class);
		assertEquals(Uri.fromFile(cooking.getTempFile()), upload.photoUri);
		assertTrue(cooking.getTempFile().length() > 0);
		// A shared picture goes through unchanged: Upload receives the temp file with effects
		// turned off.
		assertFalse(upload.effectEnabled);
	}

	@Test
	public void placeCompanionsAndDetailsGoWithThePost() throws Exception {
		AppUser hiro = signUpAndSignIn("hiro");
		signUpAndSignIn("aki");
		AtomicReference<Object> followed = new AtomicReference<>();
		// The same reference serves as both success and error listener, so the wait ends either
		// way. The friends list below expects this one followed member.
		ApiClient.INSTANCE.addFollow(null, followed::set, followed::set, hiro);
		waitFor("follow", () -> followed.get() != null);
		VenueServer venues = VenueServer.start(0);
		// A local venue server on a free port, published through a system property that the venue
		// search is expected to read. The finally block clears both.
		System.setProperty("snapdish.foursquare.url", venues.baseUrl());
		try {
			Upload upload = compose();
			upload.findViewById(R.id.button_options).performClick();
			choose(R.id.menu_place);
			Where where = startedActivity(Where.class);
			LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
			// GPS is enabled before the button press, so Where can ask for a fix. The simulated
			// location then starts the nearby search.
			shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			where.onMultiButtonSelected();
			Location tokyoStation = new Location(LocationManager.GPS_PROVIDER);
			tokyoStation.setLatitude(35.6812);
			tokyoStation.setLongitude(139.7671);
			shadowOf(locations).simulateLocation(tokyoStation);
			// Waits until venues are listed and loading has ended. Then the row whose tag is the
			// named venue is clicked.
			waitFor("the venues nearby", () -> !where.places.isEmpty() && where.waitLayout.getVisibility() == View.GONE);
			for (int i = 0; i < where.placesList.getChildCount(); i++) {
				Object venue = where.placesList.getChildAt(i).getTag();
				if (venue instanceof Venue && "Yaesu Ramen Alley".equals(((Venue) venue).name)) {
					where.placesList.getChildAt(i).performClick();
				}
			}
			returnResult(upload, where);

			upload.findViewById(R.id.button_options).performClick();
			choose(R.id.menu_friend);
			WithWhom withWhom = startedActivity(WithWhom.class);
			// Family is chosen as a companion type, then the member search is opened to add a
			// followed member.
			withWhom.findViewById(R.id.layout_with_family).performClick();
			withWhom.findViewById(R.id.layout_with_snapdish).performClick();
			FindWithWhom find = startedActivity(FindWithWhom.class);
			FindWithWhomFragment list = (FindWithWhomFragment) find.getSupportFragmentManager().getFragments().get(0);
			waitFor("the friends", () -> list.getItems().size() == 1);
			list.getListAdapter().getView(0, null, list.getListView()).performClick();
			// The back press ends the search with its picks as the result. That result goes to
			// WithWhom first, and WithWhom's own result then goes to Upload.
			find.onBackPressed();
			returnResult(withWhom, find);
			withWhom.onMultiButtonSelected();
			returnResult(upload, withWhom);

			upload.findViewById(R.id.button_options).performClick();
			choose(R.id.menu_other);
			UploadMore more = startedActivity(UploadMore.class);
			// Four stars and 650 kcal go through UploadMore and come back as the dish's rating and
			// calories.
			more.findViewById(R.id.rating_star4).performClick();
			((EditText) more.findViewById(R.id.edit_kcal)).setText("650");
			more.onMultiButtonSelected();
			returnResult(upload, more);

			Dish dish = fetchDish(send(upload).dishes.get(0).getId());

			assertEquals("Yaesu Ramen Alley", dish.getPlace().getTitle());
			assertEquals("4b0000000000000000000002", dish.getPlace().getFoursquareId());
			// The sent latitude is the chosen venue's, 35.6797, not the simulated fix at 35.6812.
			assertEquals(35.6797, Double.parseDouble(recorder.lastUpload.get("lat")), 0.0001);
			// Companions keep the order in which they were chosen: family first, the followed
			// member second.
			assertEquals(2, dish.getGourmetFriends().size());
			assertEquals(GourmetFriend.TYPE_FAMILY, dish.getGourmetFriends().get(0).getType());
			assertEquals(hiro.getId(), dish.getGourmetFriends().get(1).getId());
			assertEquals(4, dish.getRating());
			assertEquals(650, dish.getCalories());
		} finally {
			System.clearProperty("snapdish.foursquare.url");
			venues.stop();
		}
	}

	@Test
	public void cuisinesCampaignAndRecipeLinkGoWithThePost() throws Exception {
		signUpAndSignIn("mika");
		Upload upload = compose();
		upload.findViewById(R.id.button_cuisines).performClick();
		CuisineActivity cuisines = startedActivity(CuisineActivity.class);
		View picker = cuisines.getWindow().getDecorView();
		// Cuisines and campaigns load from the backend into views tagged with their Promotion, so
		// the search waits until both titles appear.
		waitFor("the cuisines and campaigns", () -> promotion(picker, "Japanese") != null && promotion(picker, "Spring Picnic") != null);
		promotion(picker, "Japanese").performClick();
		promotion(picker, "Spring Picnic").performClick();
		cuisines.onMultiButtonSelected();
		returnResult(upload, cuisines);
		// After two picks the button shows the count followed by the cuisine label, 2 then the
		// string.
		assertEquals("2" + upload.getString(R.string.cuisine), text(upload.getWindow().getDecorView(), R.id.button_cuisines));

		upload.findViewById(R.id.button_recipe).performClick();
		choose(R.id.menu_recipe_url);
		RecipeByUrl recipe = startedActivity(RecipeByUrl.class);
		// Entered without a scheme; the stored recipe URL gains an http scheme in front.
		recipe.urlInput.setText("recipes.example/katsu");
		recipe.titleInput.setText("Katsu at home");
		recipe.onMultiButtonSelected();
		returnResult(upload, recipe);

		Dish dish = fetchDish(send(upload).dishes.get(0).getId());

		assertEquals(Arrays.asList("Japanese", "Spring Picnic"), dish.getTags());
		// The campaign is sent as the cp form field holding its id, and both titles become the
		// dish's tags.
		assertEquals("8f0000000000000000000001", recorder.lastUpload.get("cp"));
		assertEquals("http://recipes.example/katsu", dish.getRecipeInfo().getUrl());
	}

	@Test
	public void multipostSendsEachConnectedServiceAndTheMailRecipients() throws Exception {
		signUpAndSignIn("yuki");
		connect(SocialService.FACEBOOK, "{ky: 'fb-token', nm: 'Yuki'}");
		connect(SocialService.TWITTER, "{ky: 'tw-token', nm: 'yuki_tw', tp: '2'}");
		connect(SocialService.TUMBLR, "{ky: 'tb-token', nm: 'yuki'}");
		connect(SocialService.EVERNOTE, "{ky: 'en-token', nm: 'yuki'}");
		// The fb service is turned on only through the saved multipost selection, not by a button
		// press, so the post must follow stored choices.
		RuntimeEnvironment.getApplication().getSharedPreferences("multipost_selected", 0).edit().putBoolean("fb", true).commit();
		Upload upload = compose();
		// Each press turns a service on. The em button also opens SetMail to collect recipients.
		socialButton(upload, "tw").performClick();
		socialButton(upload, "tbr").performClick();
		socialButton(upload, "en").performClick();
		socialButton(upload, "em").performClick();
		SetMail mail = startedActivity(SetMail.class);
		mail.mailInput.setText("mom@example.com");
		mail.findViewById(R.id.button_add).performClick();
		mail.onMultiButtonSelected();
		returnResult(upload, mail);

		String dishId = send(upload).dishes.get(0).getId();

		Map<String, String> sent = recorder.lastUpload;
		// fb also sends its token, and tw sends the tp value 2 from its account instead of 1.
		assertEquals("fb-token", sent.get("fb_token"));
		assertEquals("1", sent.get("fb"));
		assertEquals("2", sent.get("tw"));
		assertEquals("1", sent.get("tbr"));
		assertEquals("1", sent.get("em"));
		// The mail recipient is sent under ml.
		assertEquals("mom@example.com", sent.get("ml"));
		// The app keeps the list of services used, keyed by the new dish id, in the order fb, tw,
		// tbr, en, em.
		assertEquals(Arrays.asList("fb", "tw", "tbr", "en", "em"), App.getInstance().getListValue(dishId));
	}

	@Test
	public void failedUploadOffersRetryOnItsCardAndIsPostedOnRetry() throws Exception {
		signUpAndSignIn("ken");
		Upload upload = compose();
		typeInto(upload, R.id.text_dishname, "Gyoza");
		// From here on the proxy answers upload.json with 503, while other requests still reach
		// the backend.
		recorder.offline = true;

		upload.onMultiButtonSelected();
		waitFor("the post to be queued", upload::isFinishing);
		FragmentDishes feed = feed(startedActivity(Root.class));
		ListView list = feed.listDishes;
		// The failed post stays as a temporary card that shows retry buttons and the failure text.
		waitFor("the failure on the card", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.retry_buttons).getVisibility() == View.VISIBLE);
		View card = list.getChildAt(0);
		assertEquals(upload.getString(R.string.failed_to_upload), text(card, R.id.text_failure));
		assertTrue(feed.dishes.get(0).isTemporary());

		recorder.offline = false;
		// Back online, retry sends the same queued post again; its title shows it is the original
		// post.
		card.findViewById(R.id.btn_retry).performClick();
		waitFor("the upload", () -> !feed.dishes.get(0).isTemporary());
		assertEquals("Gyoza", fetchDish(feed.dishes.get(0).getId()).getTitle());
	}

	@Test
	public void postingNeedsAPhoto() {
		signUpAndSignIn("rin");
		// Built without data, so there is no photo. Sending shows the no-dish alert, keeps the
		// screen open and starts nothing.
		Upload upload = Robolectric.buildActivity(Upload.class).setup().get();

		upload.onMultiButtonSelected();

		assertEquals(upload.getString(R.string.no_dish_list), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(upload.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void homeIsNoVenueForFoursquareAndPostsTheDishAsTakenAtHome() throws Exception {
		signUpAndSignIn("sora");
		connect(SocialService.FOURSQARE, "{ky: 'fsq-token', nm: 'sora'}");
		Upload upload = compose();
		// The refusal is the two strings joined with no separator.
		String refusal = upload.getString(R.string.oops) + upload.getString(R.string.please_choose_place_first);
		socialButton(upload, "fsq").performClick();
		assertEquals(refusal, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		upload.findViewById(R.id.button_options).performClick();
		choose(R.id.menu_place);
		Where where = startedActivity(Where.class);
		// Row 0 of the place list is Home, offered before any location search.
		assertEquals(where.getString(R.string.home), text(where.placesList.getChildAt(0), R.id.text_name));
		where.placesList.getChildAt(0).performClick();
		returnResult(upload, where);
		// Resetting the dialog record makes the check below see only the dialog raised by the
		// second press.
		ShadowAlertDialog.reset();
		socialButton(upload, "fsq").performClick();
		assertEquals(refusal, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Home does not count as a venue: the button is refused again, and fsq stays out of the
		// selected params.
		assertFalse(upload.selectedSocialParams.contains("fsq"));

		Dish dish = fetchDish(send(upload).dishes.get(0).getId());

		assertTrue(dish.isTakenAtHome());
		// The post is marked as taken at home and carries no fid field.
		assertNull(recorder.lastUpload.get("fid"));
	}
}
