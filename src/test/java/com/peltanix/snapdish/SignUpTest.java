/*
 * Robolectric tests drive the sign-up screen against the test server that AppTestSupport exposes
 * as server, and cover form checks, server and connection errors, picture choice and terms.
 * Helpers type the form and fire the action-bar item, read the wait overlay, and log in through
 * ApiClient. Sign-up replies arrive asynchronously, so tests poll with waitFor until the wait
 * overlay hides or the next activity or sign-in appears. Tests share global state (App's static
 * fields, ApiClient.INSTANCE, ApiClient.CUSTOM_DEV_URL and the toast record), so each submission
 * resets toasts first.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.AppUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestSupport {

	/**
	 * Resolves through the application so assertions compare against the shown text, not resource
	 * names.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static SignUp openSignUp() {
		// setup() carries the activity through create, start and resume, so its views and options
		// menu exist before any click.
		return Robolectric.buildActivity(SignUp.class).setup().get();
	}

	/** Types the form and taps the action bar's sign-up button, as the user does. */
	private static void submit(SignUp screen, String name, String email, String password) {
		((EditText) screen.findViewById(R.id.edit_fullname)).setText(name);
		((EditText) screen.findViewById(R.id.edit_email)).setText(email);
		((EditText) screen.findViewById(R.id.edit_password)).setText(password);
		ShadowToast.reset();
		shadowOf(screen).clickMenuItem(R.id.menu_multi);
	}

	private static boolean waiting(SignUp screen) {
		// A visible overlay means a request is in flight; its return to hidden is the signal that
		// an error answer came back.
		return screen.findViewById(R.id.layout_signup_wait).getVisibility() == View.VISIBLE;
	}

	/** Logs in through the API with the given credentials; the member signed in, or null. */
	private static AppUser logIn(String login, String password) {
		// The success and failure callbacks both write here, so the first non-null value ends the
		// wait, and the instanceof check tells a member from an error.
		AtomicReference<Object> answer = new AtomicReference<>();
		ApiClient.INSTANCE.login(null, answer::set, answer::set, login, password);
		waitFor("log-in", () -> answer.get() != null);
		return answer.get() instanceof AppUser ? (AppUser) answer.get() : null;
	}

	@Test
	public void signUpRegistersSignsInAndOpensTheFriendFinder() {
		// Starting from the welcome screen checks that its button really leads to SignUp.
		StartFlowTest.startWelcome().findViewById(R.id.button_signup).performClick();
		SignUp screen = startedActivity(SignUp.class);
		submit(screen, "Yuki Tanaka", "yuki@example.com", "yuki2024");
		assertTrue(waiting(screen));

		// The next screen opens only after the server's reply, so it is polled for rather than
		// expected at once.
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		startedActivity(ContactsUserListActivity.class);
		assertTrue(screen.isFinishing());
		assertTrue(ApiClient.INSTANCE.isSignedIn());
		assertTrue(App.signup);
		assertEquals("Yuki Tanaka", App.fullName);

		// A fresh log-in with the same credentials proves the account exists on the server under
		// the id the app stored.
		assertEquals(App.userId, logIn("yuki@example.com", "yuki2024").getId());
	}

	@Test
	public void formIsCheckedInFieldOrderBeforeAnythingIsSent() {
		SignUp screen = openSignUp();
		String[][] rejected = {
				{"", "a@example.com", "abcdefg1", "please_enter_full_name"},
				{"Ken", "", "abcdefg1", "please_enter_your_email_address"},
				{"Ken", "a@example.com", "abcdef1", "error_password_format"},
				{"Ken", "a@example.com", "abcdefgh", "error_password_format"},
				{"Ken", "a@example.com", "abcdefghij1234567890x", "error_password_format"},
		};
		for (String[] form : rejected) {
			submit(screen, form[0], form[1], form[2]);
			// Looking the message up by name lets the table above hold plain strings.
			int message = screen.getResources().getIdentifier(form[3], "string", screen.getPackageName());
			assertEquals(text(message), ShadowToast.getTextOfLatestToast());
			// A rejected form never shows the overlay, so nothing was sent.
			assertFalse(waiting(screen));
		}
		submit(screen, "Ken", "a@example.com", "abcdefghij123456789x");
		assertNull(ShadowToast.getLatestToast());
		assertTrue(waiting(screen));
		// Waiting for the sign-in keeps the request from outliving the test.
		waitFor("sign-up", () -> ApiClient.INSTANCE.isSignedIn());
	}

	@Test
	public void serverErrorsAreShownAsTheirMessages() {
		// Registering first makes a later sign-up with the same address fail; signing out lets
		// SignUp be opened as a new user.
		signUpAndSignIn("emi");
		App.signOut();
		SignUp screen = openSignUp();

		submit(screen, "Emi", "emi@example.com", "emi12345");
		waitFor("the error", () -> !waiting(screen));
		assertEquals(text(R.string.email_already_taken), ShadowToast.getTextOfLatestToast());

		// The address is non-empty, so it passes the local check and is rejected by the server
		// instead.
		submit(screen, "Emi", "emi-at-example", "emi12345");
		waitFor("the error", () -> !waiting(screen));
		assertEquals(text(R.string.invalid_email), ShadowToast.getTextOfLatestToast());

		// No server answers on port 1: a connection error, not an API code.
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:1";
		// A new address keeps the conflict above out of the way, so only the connection can fail.
		submit(screen, "Emi", "emi2@example.com", "emi12345");
		waitFor("the error", () -> !waiting(screen));
		assertEquals(text(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		assertFalse(ApiClient.INSTANCE.isSignedIn());
	}

	@Test
	public void pictureFromTheGalleryIsCroppedAndUploadedWithTheSignUp() throws Exception {
		SignUp screen = openSignUp();
		// Tapping the avatar opens the picture menu; the Facebook entry stays hidden.
		screen.findViewById(R.id.image_user_photo).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertFalse(menu.getMenu().findItem(R.id.menu_upload_facebook).isVisible());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_upload_gallery));

		// Robolectric records started activities without launching them, so the editor is built by
		// hand from the recorded intent.
		Intent toEditor = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("GALLERY", toEditor.getStringExtra("com.peltanix.snapdish.CAPTURE_MODE"));
		EditPicture editor = Robolectric.buildActivity(EditPicture.class, toEditor).setup().get();
		Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

		// A real 600x400 PNG on disk gives the editor something to decode from the picker's URI.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Bitmap red = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			red.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// cropEnabled turns true once the picture has loaded.
		waitFor("the picture to load", () -> editor.cropEnabled);
		shadowOf(editor).clickMenuItem(R.id.menu_multi);
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		shadowOf(screen).receiveResult(toEditor, Activity.RESULT_OK, null);
		waitFor("the avatar", () -> screen.photoChanged);
		submit(screen, "Sora", "sora@example.com", "sora2024");
		waitFor("sign-up", () -> ApiClient.INSTANCE.isSignedIn());
		// The temp file disappearing is taken as the sign that the upload finished.
		waitFor("the upload", () -> !screen.tempPhotoFile().exists());

		// Fetching the photo straight from the server proves it was stored under the new member's
		// id.
		HttpURLConnection photo = (HttpURLConnection) new URL(server.baseUrl() + "/photo/user/" + App.userId).openConnection();
		try (InputStream in = photo.getInputStream()) {
			assertEquals(200, photo.getResponseCode());
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	@Test
	public void cameraPictureCanBeRemovedAgainSoNoneIsUploaded() throws Exception {
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		SignUp screen = openSignUp();
		screen.findViewById(R.id.image_user_photo).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_upload_camera));
		Intent toEditor = shadowOf(screen).getNextStartedActivityForResult().intent;
		EditPicture editor = Robolectric.buildActivity(EditPicture.class, toEditor).setup().get();
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// The camera app writes its photo where the request told it to.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor("the photo to load", () -> editor.cropEnabled);
		shadowOf(editor).clickMenuItem(R.id.menu_multi);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The editor wrote the cropped photo into SignUp's temp file before SignUp received the
		// result.
		assertTrue(screen.tempPhotoFile().length() > 0);
		shadowOf(screen).receiveResult(toEditor, Activity.RESULT_OK, null);
		waitFor("the avatar", () -> screen.photoChanged);

		screen.findViewById(R.id.image_user_photo).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		// Choosing remove clears photoChanged, so the sign-up below goes without a picture.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_remove));
		assertFalse(screen.photoChanged);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		submit(screen, "Riku", "riku@example.com", "riku2024");
		waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		startedActivity(ContactsUserListActivity.class);
		HttpURLConnection stored = (HttpURLConnection) new URL(server.baseUrl() + "/photo/user/" + App.userId).openConnection();
		// A 404 shows that no photo was uploaded for this member.
		assertEquals(404, stored.getResponseCode());
	}

	@Test
	public void termsLinkShowsTheTermsPrivacyPolicyAndGuidelines() {
		SignUp screen = openSignUp();
		screen.findViewById(R.id.agree_tos).performClick();
		// The latest dialog is the one the terms link just opened.
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		String shown = shadowOf(terms).getMessage().toString();
		assertTrue(shown.contains(text(R.string.privacy_policy)));
		assertTrue(shown.contains(text(R.string.community_guideline)));
	}

	/**
	 * The platform's media provider as far as a camera request needs it: for an app that targets
	 * an old SDK, starting the camera has the media provider scan the file:// output. Robolectric
	 * has no media provider; this one answers the scan with the file itself.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The camera flow only uses call, so every other operation is a stub answering null or
			// 0.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
