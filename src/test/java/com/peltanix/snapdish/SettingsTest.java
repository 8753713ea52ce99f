/*
 * Exercises the settings hub and the screens it opens: profile editor, currency and country lists,
 * notification and auto-reply pages, cover and profile pictures, legal dialogs, log-out, help and
 * the in-app browser. Dialogs, pickers and menus are driven through Robolectric shadows, and
 * helpers idle the main looper after taps because the UI posts its work there. Requests run
 * asynchronously, so tests wait with waitFor on a visible effect such as a finishing screen, a
 * loaded user or a toast. Screens started for a result are built by hand from the recorded intent,
 * and their result is handed back with receiveResult.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.ui.ObservableWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestSupport {

	/**
	 * Resolves a string resource with the application's context, for comparing against toasts and
	 * titles.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Only replaces the field's text; nothing reaches the backend until save.
	 */
	private static void type(Activity screen, int id, String value) {
		((EditText) screen.findViewById(id)).setText(value);
	}

	private static Settings openSettings() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	/** Opens the profile editor from the settings hub and waits for the account to load. */
	private static EditProfile openEditProfile() {
		// The profile row starts EditProfile; its user field is set only once the account has
		// loaded, so callers can read fields straight away.
		openSettings().findViewById(R.id.layout_profile).performClick();
		EditProfile screen = startedActivity(EditProfile.class);
		waitFor("the account", () -> screen.user != null);
		return screen;
	}

	/** Clicks a row of the editor and returns the dialog its picker shows. */
	private static AlertDialog picker(EditProfile screen, int row, String tag) {
		// The row shows a dialog fragment; idling lets the fragment transaction commit so the tag
		// lookup finds it.
		screen.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Taps a dialog button; the dialog hands the tap on through the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clearing toasts first means a later check sees only the toast caused by this save;
	 * menu_multi is the editor's save action.
	 */
	private static void save(EditProfile screen) {
		ShadowToast.reset();
		shadowOf(screen).clickMenuItem(R.id.menu_multi);
	}

	/** Counts the app's requests to URLs containing the part once their answer has been handled. */
	private static AtomicInteger answered(String part) {
		// Counts every finished request on the shared queue whose URL contains the part; the count
		// only grows, so callers wait for 1, 2, 3 in turn.
		AtomicInteger count = new AtomicInteger();
		RequestManager.getRequestQueue().addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains(part)) {
				count.incrementAndGet();
			}
		});
		return count;
	}

	/**
	 * Fetches the page outside the app to read what the backend serves; an IO failure becomes an
	 * AssertionError carrying the cause.
	 */
	private static String page(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void editedBioBirthdayAndPickersAreSavedAndShownAgain() {
		AppUser me = signUpAndSignIn("yuki");
		EditProfile screen = openEditProfile();
		type(screen, R.id.edit_fullname, "Yuki Tanaka");
		type(screen, R.id.edit_bio, "Home cook from Osaka");

		DatePickerDialog birthday = (DatePickerDialog) picker(screen, R.id.layout_birthday, "birthday");
		// DatePicker months count from zero, so 4 is May; the later check formats a calendar built
		// with the same arguments.
		birthday.updateDate(1990, 4, 17);
		press(birthday, AlertDialog.BUTTON_POSITIVE);
		// Gender items run not set, Male, Female, so item 2 reads back as "Female".
		shadowOf(picker(screen, R.id.layout_gender, "gender")).clickOnItem(2);
		shadowOf(picker(screen, R.id.layout_marital_status, "marital_status")).clickOnItem(2);
		shadowOf(picker(screen, R.id.layout_work_status, "work_status")).clickOnItem(3);
		AlertDialog family = picker(screen, R.id.layout_family, "family");
		NumberPicker adults = family.findViewById(R.id.picker);
		adults.setValue(2);
		// NumberPicker.setValue does not call the change listener, so it is called by hand with
		// old value 0 and new value 2.
		shadowOf(adults).getOnValueChangeListener().onValueChange(adults, 0, 2);
		press(family, AlertDialog.BUTTON_POSITIVE);
		assertEquals(screen.getString(R.string.family_status, 2, 0), text(screen, R.id.text_family));
		save(screen);
		// The editor finishes once the save is accepted; the session's full name then confirms the
		// new profile was stored.
		waitFor("the save", screen::isFinishing);
		waitFor("the session", () -> "Yuki Tanaka".equals(App.fullName));

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("com.peltanix.snapdish.USERID", me.getId())).setup().get();
		waitFor("the profile", () -> "Yuki Tanaka".equals(text(profile, R.id.fullname)));
		assertEquals("Home cook from Osaka", text(profile, R.id.bio));

		EditProfile again = openEditProfile();
		assertEquals("Home cook from Osaka", text(again, R.id.edit_bio));
		// The birthday is shown in the default locale's medium date format.
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new GregorianCalendar(1990, 4, 17).getTime()), text(again, R.id.text_birthday));
		assertEquals("Female", text(again, R.id.text_gender));
		assertEquals("Married", text(again, R.id.text_marital_status));
		assertEquals("Student", text(again, R.id.text_work_status));
		assertEquals(again.getString(R.string.family_status, 2, 0), text(again, R.id.text_family));
	}

	@Test
	public void fieldChecksNameTheRefusedFieldAndSaveNothing() {
		// The first member's name and email then exist on the backend, so the second member's
		// edits can collide with them.
		signUpAndSignIn("mika");
		App.signOut();
		signUpAndSignIn("nao");
		EditProfile screen = openEditProfile();
		String[][] cases = {
				{ "edit_screen_name", "mika", "username_already_taken" },
				{ "edit_screen_name", "no spaces!", "username_must_be_3_15_alphanumeric_characters" },
				{ "edit_fullname", "", "please_enter_full_name" },
				{ "edit_email", "nao-at-example", "invalid_email" },
				{ "edit_email", "mika@example.com", "email_already_taken" },
				{ "edit_url", "my kitchen.example", "invalid_url" } };
		for (String[] c : cases) {
			// Resource names are resolved at run time, letting the table hold plain names.
			int field = screen.getResources().getIdentifier(c[0], "id", screen.getPackageName());
			// The field's old value is put back after each case, so every save has exactly one bad
			// field.
			String before = text(screen, field);
			type(screen, field, c[1]);
			save(screen);
			// save cleared earlier toasts, so any toast now is the answer to this save.
			waitFor("the refusal of " + c[1], () -> ShadowToast.getLatestToast() != null);
			assertEquals(c[1], string(screen.getResources().getIdentifier(c[2], "string", screen.getPackageName())), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, screen.findViewById(R.id.layout_edit_profile_wait).getVisibility());
			assertFalse(screen.isFinishing());
			type(screen, field, before);
		}

		// A new editor still shows the original name and email, so no refused save reached the
		// backend.
		EditProfile again = openEditProfile();
		assertEquals("nao", text(again, R.id.edit_screen_name));
		assertEquals("nao@example.com", text(again, R.id.edit_email));
	}

	private static boolean logsIn(String login, String password) {
		// Both callbacks store into one reference: success gives an AppUser and failure gives
		// something else, so the type tells which answered.
		AtomicReference<Object> answer = new AtomicReference<>();
		ApiClient.INSTANCE.login(null, answer::set, answer::set, login, password);
		waitFor("the log-in", () -> answer.get() != null);
		return answer.get() instanceof AppUser;
	}

	@Test
	public void anEmptyPasswordFieldKeepsThePasswordAndATypedOneReplacesIt() {
		signUpAndSignIn("sho");
		EditProfile screen = openEditProfile();
		save(screen);
		waitFor("the save", screen::isFinishing);
		assertTrue(logsIn("sho", "secret12"));

		screen = openEditProfile();
		type(screen, R.id.edit_password, "newsecret34");
		save(screen);
		waitFor("the save", screen::isFinishing);
		assertFalse(logsIn("sho", "secret12"));
		assertTrue(logsIn("sho", "newsecret34"));
	}

	@Test
	public void theFamilyPickerStillClosesWithOkAfterThePhoneTurns() {
		signUpAndSignIn("aoi");
		ActivityController<EditProfile> controller = Robolectric.buildActivity(EditProfile.class, openEditProfile().getIntent()).setup();
		waitFor("the account", () -> controller.get().user != null);
		picker(controller.get(), R.id.layout_family, "family");
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog family = (AlertDialog) ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("family")).getDialog();
		press(family, AlertDialog.BUTTON_POSITIVE);
		assertFalse(family.isShowing());
	}

	@Test
	public void clearingTheBirthdayFamilyAndAChoiceSavesThemAsNotSet() {
		signUpAndSignIn("ren");
		EditProfile screen = openEditProfile();
		press((AlertDialog) picker(screen, R.id.layout_birthday, "birthday"), AlertDialog.BUTTON_POSITIVE);
		shadowOf(picker(screen, R.id.layout_gender, "gender")).clickOnItem(1);
		press(picker(screen, R.id.layout_family, "family"), AlertDialog.BUTTON_POSITIVE);
		save(screen);
		waitFor("the save", screen::isFinishing);

		EditProfile again = openEditProfile();
		assertEquals("Male", text(again, R.id.text_gender));
		assertEquals(again.getString(R.string.family_status, 0, 0), text(again, R.id.text_family));
		press(picker(again, R.id.layout_birthday, "birthday"), AlertDialog.BUTTON_NEUTRAL);
		shadowOf(picker(again, R.id.layout_gender, "gender")).clickOnItem(0);
		press(picker(again, R.id.layout_family, "family"), AlertDialog.BUTTON_NEUTRAL);
		String notSet = string(R.string.status_unspecified);
		assertEquals(notSet, text(again, R.id.text_birthday));
		save(again);
		waitFor("the save", again::isFinishing);

		EditProfile third = openEditProfile();
		assertEquals(notSet, text(third, R.id.text_birthday));
		assertEquals(notSet, text(third, R.id.text_gender));
		assertEquals(notSet, text(third, R.id.text_family));
		// The cleared birthday comes back from the backend as null, not as a date.
		assertNull(third.user.getPrivateProfile().getBirthday());
	}

	@Test
	public void editorClosesWithTheErrorWhenTheAccountCannotLoad() {
		signUpAndSignIn("jun");
		Settings settings = openSettings();
		ApiClient.INSTANCE.signIn("stale-key", "stale-secret");
		settings.findViewById(R.id.layout_profile).performClick();
		EditProfile screen = startedActivity(EditProfile.class);
		waitFor("the error", screen::isFinishing);
		assertEquals(string(R.string.error_connection), ShadowToast.getTextOfLatestToast());
		// The editor closes without ever setting its user.
		assertNull(screen.user);
	}

	/** Taps a settings row, builds the screen it starts for a result, and returns both. */
	private static <T extends Activity> T openFrom(Settings settings, int row, Class<T> type, Intent[] request) {
		// The single-element array hands the request intent back to the caller, who needs it to
		// pass a result to Settings with receiveResult.
		settings.findViewById(row).performClick();
		request[0] = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, request[0]).setup().get();
	}

	@Test
	public void chosenCurrencyCountryAndSavingChoiceAreKeptAndShownInTheSettings() {
		signUpAndSignIn("aki");
		Settings settings = openSettings();
		Intent[] request = new Intent[1];

		// The tap turns the saving choice off; its stored value is checked after the session
		// reloads.
		settings.findViewById(R.id.save_original).performClick();
		assertFalse(((CheckedTextView) settings.findViewById(R.id.save_original)).isChecked());

		Currency currency = openFrom(settings, R.id.layout_currency, Currency.class, request);
		ViewGroup rows = (ViewGroup) currency.findViewById(R.id.content);
		// Row 3 is shown as "£ GBP" and stored as currency 3; row 0 unchecks, so only one row is
		// chosen at a time.
		rows.getChildAt(3).performClick();
		assertFalse(((CheckedTextView) rows.getChildAt(0)).isChecked());
		currency.onBackPressed();
		// The result is passed back by hand, after which Settings refreshes the label of the
		// chosen currency.
		shadowOf(settings).receiveResult(request[0], shadowOf(currency).getResultCode(), null);
		assertEquals("£ GBP", text(settings, R.id.text_currency_choosen));

		Country country = openFrom(settings, R.id.layout_country, Country.class, request);
		rows = (ViewGroup) country.findViewById(R.id.content);
		// Row 2 is "United States & Canada"; row 1, tapped next, is Japan and is stored as region
		// JP.
		assertEquals("United States & Canada", ((TextView) rows.getChildAt(2)).getText().toString());
		rows.getChildAt(1).performClick();
		country.onBackPressed();
		shadowOf(settings).receiveResult(request[0], shadowOf(country).getResultCode(), null);
		assertEquals("Japan", text(settings, R.id.text_country_choosen));

		// Reloading the session rereads stored preferences, so the checks cover what was saved and
		// not only fields held in memory.
		App.loadSession();
		assertEquals(3, App.currency.intValue());
		assertEquals("JP", App.region);
		assertFalse(App.saveOriginal);
		assertEquals("Japan", text(openSettings(), R.id.text_country_choosen));
	}

	@Test
	public void notificationSettingsShowTheMembersOwnPage() {
		signUpAndSignIn("sakura");
		SetNotice notice = openFrom(openSettings(), R.id.layout_notifications, SetNotice.class, new Intent[1]);
		String url = shadowOf((ObservableWebView) notice.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl() + "/settings/fromapp/"));
		assertTrue(page(url).contains("<p>sakura</p>"));
	}

	@Test
	public void autoReplyIsSavedAndLoadedAgain() {
		signUpAndSignIn("hiro");
		Settings settings = openSettings();
		// Each opening of the screen loads the setting once, so waiting for the count to reach 1,
		// 2 and then 3 waits for each fresh load.
		AtomicInteger loads = answered("/info.json");
		SetAutoReply reply = openFrom(settings, R.id.setting_auto_reply, SetAutoReply.class, new Intent[1]);
		waitFor("the setting", () -> loads.get() == 1);
		assertFalse(reply.autoReplyToggle.isChecked());
		reply.autoReplyToggle.setChecked(true);
		type(reply, R.id.edit_auto_reply, "Thanks for the comment!");
		shadowOf(reply).clickMenuItem(R.id.menu_multi);
		waitFor("the save", reply::isFinishing);

		SetAutoReply again = openFrom(settings, R.id.setting_auto_reply, SetAutoReply.class, new Intent[1]);
		waitFor("the setting", () -> loads.get() == 2);
		assertEquals("Thanks for the comment!", text(again, R.id.edit_auto_reply));
		assertTrue(((CompoundButton) again.findViewById(R.id.toggle_auto_reply)).isChecked());

		// Back with a change asks first; "no" leaves without saving.
		again.autoReplyToggle.setChecked(false);
		again.onBackPressed();
		// The negative button is the "no" of the leave-without-saving question.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(again.isFinishing());
		SetAutoReply third = openFrom(settings, R.id.setting_auto_reply, SetAutoReply.class, new Intent[1]);
		waitFor("the setting", () -> loads.get() == 3);
		assertEquals("Thanks for the comment!", text(third, R.id.edit_auto_reply));
		assertTrue(third.autoReplyToggle.isChecked());
	}

	@Test
	public void coverPictureFromTheGalleryIsCroppedAndUploadedAndProfilePhotoRemoved() throws Exception {
		AppUser me = signUpAndSignIn("kai");
		Settings settings = openSettings();
		settings.findViewById(R.id.layout_cover_picture).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Remove is hidden because the member has no cover yet.
		assertFalse(menu.getMenu().findItem(R.id.menu_remove).isVisible());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_upload_gallery));
		Intent toEditor = shadowOf(settings).getNextStartedActivityForResult().intent;
		EditCoverPicture editor = Robolectric.buildActivity(EditCoverPicture.class, toEditor).setup().get();
		assertEquals(string(R.string.edit_cover_picture), editor.getSupportActionBar().getTitle().toString());

		// The editor in turn asks the gallery for a picture; a 1200x400 green PNG in the cache
		// directory is returned as the pick.
		Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
		Bitmap wide = Bitmap.createBitmap(1200, 400, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			wide.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// cropEnabled turns true only once the picked picture has loaded.
		waitFor("the picture to load", () -> editor.cropEnabled);
		// The action crops and uploads; the editor finishes with RESULT_OK when the upload is
		// done.
		shadowOf(editor).clickMenuItem(R.id.menu_multi);
		waitFor("the upload", editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		assertTrue(AccountTest.photoExists("cover", me.getId()));
		shadowOf(settings).receiveResult(toEditor, Activity.RESULT_OK, null);

		// The profile photo menu offers Facebook too, and removes the stored photo.
		AtomicInteger uploaded = new AtomicInteger();
		// The same file is uploaded as the profile photo through the client, so that a photo
		// exists for remove to take away.
		ApiClient.INSTANCE.postUserPicture(null, json -> uploaded.incrementAndGet(), error -> fail(String.valueOf(error)), picked);
		waitFor("the profile photo", () -> uploaded.get() == 1);
		assertTrue(AccountTest.photoExists("user", me.getId()));
		settings.findViewById(R.id.layout_profile_picture).performClick();
		menu = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(menu.getMenu().findItem(R.id.menu_upload_facebook).isVisible());
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_remove));
		waitFor("the removal", () -> !AccountTest.photoExists("user", me.getId()));
	}

	@Test
	public void legalPagesShowTheirTextAndConnectionsOpen() throws Exception {
		signUpAndSignIn("emi");
		Settings settings = openSettings();
		int[] rows = { R.id.setting_rules, R.id.setting_policy, R.id.setting_guide };
		int[] titles = { R.string.terms_of_service, R.string.privacy_policy, R.string.community_guideline };
		int[] files = { R.raw.terms, R.raw.privacy, R.raw.guideline };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(string(titles[i]), shadowOf(dialog).getTitle().toString());
			try (InputStream in = settings.getResources().openRawResource(files[i])) {
				assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim(), shadowOf(dialog).getMessage().toString().trim());
			}
			press(dialog, AlertDialog.BUTTON_POSITIVE);
			assertFalse(dialog.isShowing());
		}

		settings.findViewById(R.id.layout_connections).performClick();
		assertEquals(Connection.class.getName(), shadowOf(settings).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void logOutFromTheSettingsClearsTheSessionAndShowsWelcome() {
		signUpAndSignIn("taro");
		Settings settings = openSettings();
		// The secure-mode box (shown in one market's build only) asks to log out once it is ticked.
		CheckedTextView secure = (CheckedTextView) settings.findViewById(R.id.setting_secure);
		secure.setChecked(true);
		secure.performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor("the log-out", settings::isFinishing);
		startedActivity(Welcome.class);
		waitFor("the sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		// The session preference file is left with no entries, so reloading gives an empty user
		// id.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("SnapDishSessions", 0).getAll().isEmpty());
		App.loadSession();
		assertEquals("", App.userId);
	}

	@Test
	public void helpOpensTheHelpPagesInTheBrowser() {
		signUpAndSignIn("mai");
		Settings settings = openSettings();
		shadowOf(settings).clickMenuItem(R.id.menu_help);
		Browser help = startedActivity(Browser.class);
		assertEquals(string(R.string.menu_help), help.getSupportActionBar().getTitle().toString());
		ObservableWebView web = (ObservableWebView) help.findViewById(R.id.web_view);
		assertEquals("https://helpdesk.example/hc", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(help).getOptionsMenu().findItem(R.id.menu_multi));
	}

	@Test
	public void browserWalksBackThroughItsPagesAndOpensTheCurrentOneOutside() {
		Intent intent = new Intent().putExtra("com.peltanix.snapdish.URL", "https://shop.example/a").putExtra("com.peltanix.snapdish.TITLE", "Shop");
		Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
		assertEquals("Shop", browser.getSupportActionBar().getTitle().toString());
		ObservableWebView web = (ObservableWebView) browser.findViewById(R.id.web_view);
		assertEquals("https://shop.example/a", shadowOf(web).getLastLoadedUrl());
		// The first page is shown and a link in it leads to a second one, as the WebView records them.
		shadowOf(web).pushEntryToHistory("https://shop.example/a");
		shadowOf(web).pushEntryToHistory("https://shop.example/b");

		// menu_multi starts a view intent for the current page, the latest history entry.
		shadowOf(browser).clickMenuItem(R.id.menu_multi);
		Intent outside = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://shop.example/b", outside.getDataString());

		browser.onBackPressed();
		assertEquals("https://shop.example/a", web.getUrl());
		assertFalse(browser.isFinishing());
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void booksAndDocumentsShowTheirPages() {
		signUpAndSignIn("nana");
		Books books = Robolectric.buildActivity(Books.class).setup().get();
		String url = shadowOf((WebView) books.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(server.baseUrl() + "/books/?noheader=1"));
		assertTrue(page(url).contains("<h1>Recipes</h1>"));

		App.signup = true;
		Intent intent = new Intent().putExtra("com.peltanix.snapdish.TITLE", string(R.string.community_guideline)).putExtra("com.peltanix.snapdish.BODY", "guideline-summary.html");
		Documents documents = Robolectric.buildActivity(Documents.class, intent).setup().get();
		assertEquals("file:///android_asset/guideline-summary.html", shadowOf((WebView) documents.findViewById(R.id.web_view)).getLastLoadedUrl());
		// The guidelines are the last sign-up step: next ends the sign-up and opens the start screen.
		shadowOf(documents).clickMenuItem(R.id.menu_multi);
		assertFalse(App.signup);
		startedActivity(Root.class);
	}

	@Test
	public void dishLinkPageShowsABannerBackToTheDishThatScrollingHides() throws Exception {
		String dishId = AccountTest.postDish(signUpAndSignIn("goro"), "name", "Curry");
		Intent intent = new Intent().putExtra("com.peltanix.snapdish.URL", "https://shop.example/curry").putExtra("com.peltanix.snapdish.DISHID", dishId);
		Browser browser = Robolectric.buildActivity(Browser.class, intent).setup().get();
		// The threshold must be positive for a scroll of threshold plus 10 to pass it.
		assertTrue(Browser.SCROLL_THRESHOLD > 0);
		View banner = browser.findViewById(R.id.banner);
		// The banner shows only after the dish has loaded from the backend.
		waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
		assertEquals("Curry", ((TextView) banner.findViewById(R.id.title)).getText().toString());

		// Scrolling past a third of the screen fades it out (500 ms), back up fades it in (300 ms).
		ObservableWebView web = (ObservableWebView) browser.findViewById(R.id.web_view);
		web.scrollTo(0, Browser.SCROLL_THRESHOLD + 10);
		assertEquals(500, banner.getAnimation().getDuration());
		web.scrollTo(0, 0);
		assertEquals(300, banner.getAnimation().getDuration());

		banner.findViewById(R.id.content).performClick();
		Intent dish = shadowOf(browser).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals(dishId, dish.getStringExtra("com.peltanix.snapdish.DISHID"));
		// Dismissing clears detailOverlay and fades the banner out with the same 500 ms animation
		// as scrolling down.
		banner.findViewById(R.id.dismiss).performClick();
		assertNull(browser.detailOverlay);
		assertEquals(500, banner.getAnimation().getDuration());
	}
}
