/*
 * Drives the app's start screens under Robolectric the way a user would: each test launches Main
 * from the launcher or a deep link, picks up every activity started in turn, and clicks, types or
 * presses keys on its views. Tests that need an account sign up or sign in through the app's API
 * client and wait for its callbacks, so the main looper is idled between steps wherever posted
 * work must run. launchMain, startWelcome, text and pressKeyboardAction are shared by the tests,
 * and findWebView digs the SDK's web log-in page out of a dialog. Hand-offs the framework would
 * make between activities, such as results and calling activities, are made here explicitly.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * startedActivity, signUpAndSignIn, waitFor and preparePlatform come from AppTestSupport. The
 * tests rely on them to build the next started activity and to block until asynchronous answers
 * arrive.
 */
public class StartFlowTest extends AppTestSupport {

	/**
	 * Launches Main as the platform does and lets its startup step run; an activity that finishes
	 * in onCreate goes no further, as on a device.
	 */
	static void launchMain(Intent launch) {
		// Only create() runs before the check, because Main may finish in onCreate. Resuming a
		// finishing activity would run lifecycle steps a device never reaches.
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, launch).create();
		if (!main.get().isFinishing()) {
			main.start().postCreate(null).resume().visible();
		}
		// This runs up to 600 ms of posted work, such as a delayed start of Welcome or Root. A
		// task posted with a longer delay would still be pending when the test reads the started
		// activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * The component is set explicitly so Robolectric builds Main without resolving the launcher
	 * category against the manifest.
	 */
	static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Main.class);
	}

	/** Starts the app signed out, as the user does from the launcher: Main opens Welcome. */
	static Welcome startWelcome() {
		launchMain(launcherIntent());
		return startedActivity(Welcome.class);
	}

	/**
	 * Reads the string from the application's resources, so assertions compare against the text
	 * the app itself shows in the test locale.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Presses the action key that the keyboard shows for this field. */
	private static void pressKeyboardAction(EditText field) {
		// onCreateInputConnection fills EditorInfo with the field's imeOptions, as the keyboard
		// would read them. Masking with IME_MASK_ACTION keeps only the action, for example next or
		// done. onEditorAction then fires the field's editor-action handling with that code, so
		// the test follows whatever action the layout declares.
		EditorInfo info = new EditorInfo();
		field.onCreateInputConnection(info);
		field.onEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
	}

	/**
	 * The first launch has no session and lands on Welcome. After signUpAndSignIn, a second launch
	 * from the launcher goes straight to Root, on its first pager page.
	 */
	@Test
	public void signedOutStartShowsWelcomeAndSignedInStartGoesToRoot() {
		Welcome welcome = startWelcome();
		assertTrue(welcome.findViewById(R.id.button_facebook).isShown());

		signUpAndSignIn("mika");
		launchMain(launcherIntent());
		Root root = startedActivity(Root.class);
		assertEquals(0, ((ViewPager) root.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void logInWithAFacebookConnectionLoadsWhichActionsAreSharedToFacebook() {
		// The Facebook connection and the "yummy" Open Graph setting are stored on the server
		// through the API client before signing out. The counter reaching 2 means both calls
		// answered successfully, since any error fails the test.
		signUpAndSignIn("kai");
		SocialAccount facebook = new SocialAccount(SocialService.FACEBOOK);
		facebook.setId("1001");
		facebook.setName("Kai");
		facebook.setKey("token-of-kai");
		AtomicInteger answers = new AtomicInteger();
		ApiClient.INSTANCE.updateServiceInformation(null, ok -> answers.incrementAndGet(), error -> fail(error.toString()), facebook);
		ApiClient.INSTANCE.setOpenGraphStatus(null, ok -> answers.incrementAndGet(), error -> fail(error.toString()), "yummy", true);
		waitFor("the connection", () -> answers.get() == 2);
		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());

		// The log-in is sent from the menu item menu_multi, as the action bar's button would.
		startWelcome().findViewById(R.id.button_footer_login).performClick();
		Login login = startedActivity(Login.class);
		((EditText) login.findViewById(R.id.edit_login)).setText("kai");
		((EditText) login.findViewById(R.id.edit_password)).setText("secret12");
		shadowOf(login).clickMenuItem(R.id.menu_multi);

		// The app keeps the shared-action flags in the "facebook" preferences file. waitFor blocks
		// until the log-in answer has written them.
		SharedPreferences shares = RuntimeEnvironment.getApplication().getSharedPreferences("facebook", Context.MODE_PRIVATE);
		waitFor("the shared actions", () -> shares.contains("fb_oga_share_mogu_active"));
		// Only "yummy" was enabled above, so the mogu flag must be true and the resnap flag false.
		// The default of true in the resnap assert makes a missing key fail as well.
		assertTrue(shares.getBoolean("fb_oga_share_mogu_active", false));
		assertFalse(shares.getBoolean("fb_oga_share_resnap_active", true));
		// The token sent to the server before sign-out comes back with the log-in and is saved
		// locally under the Facebook account.
		assertEquals("token-of-kai", new SocialAccount(SocialService.FACEBOOK).load().getKey());
		startedActivity(Root.class);
	}

	@Test
	public void welcomePagerShowsTheTutorialPagesWithArrowsWhereTheUserCanPage() {
		// Welcome is built from the intent Main started rather than through startedActivity, so
		// this test keeps its controller for the pause, stop and restart steps below.
		launchMain(launcherIntent());
		ActivityController<Welcome> shown = Robolectric.buildActivity(Welcome.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		Welcome welcome = shown.get();
		// On a first run Welcome shows the home-shortcut dialog, which is dismissed here before
		// the pager is checked.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) welcome.findViewById(R.id.pager_tutorial);
		// There are four tutorial pages. On the first page only the right arrow shows, because
		// there is nothing to page back to.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(text(R.string.tutorial_snap_title), ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
		View left = welcome.findViewById(R.id.arrow_pager_left);
		View right = welcome.findViewById(R.id.arrow_pager_right);
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		// The arrows are checked right after setCurrentItem without idling, so their visibility is
		// updated synchronously on the page change. Page 1 shows both arrows, and page 3, the
		// last, hides the right one.
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());

		// Leaving the app releases the pager's pages; coming back shows them again.
		shown.pause().stop();
		// After stop the pager has no child views, while its adapter still reports four pages.
		assertEquals(0, pager.getChildCount());
		shown.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(pager.getChildCount() > 0);
		// After restart the first page's title is shown again, not only counted, so the pages are
		// rebuilt and attached.
		assertTrue(pager.getChildAt(0).findViewById(R.id.title).isShown());
	}

	@Test
	public void firstRunAsksOnceForAHomeShortcutThatStartsMain() {
		// On first start Welcome shows a dialog whose positive button starts CreateShortcut. That
		// activity sends the install broadcast and finishes at once.
		Welcome welcome = startWelcome();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Activity shortcut = startedActivity(CreateShortcut.class);
		assertTrue(shortcut.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The install request is taken to be the last broadcast sent, so any broadcast sent after
		// it would break this check.
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(Main.class.getName(), target.getComponent().getClassName());
		assertEquals(text(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

		// reset() clears the recorded latest dialog. A null after the second startWelcome
		// therefore proves that no dialog was shown, not just that an old one was closed.
		ShadowAlertDialog.reset();
		startWelcome();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void welcomeButtonsOpenSignUpAndLogInAndBackAsksBeforeLeaving() {
		Welcome welcome = startWelcome();
		welcome.findViewById(R.id.button_signup).performClick();
		SignUp signUp = startedActivity(SignUp.class);
		// Back on SignUp both finishes it and starts Welcome, which is then looked up as the next
		// started activity.
		signUp.onBackPressed();
		assertTrue(signUp.isFinishing());
		startedActivity(Welcome.class);

		welcome.findViewById(R.id.button_footer_login).performClick();
		Login login = startedActivity(Login.class);
		login.findViewById(R.id.button_footer_signup).performClick();
		startedActivity(SignUp.class);

		// Back on Welcome does not finish it at once. It shows the confirm_app_exit dialog, and
		// only that dialog's positive button, after idling, finishes Welcome.
		welcome.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.confirm_app_exit), shadowOf(exit).getMessage().toString());
		assertFalse(welcome.isFinishing());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void tutorialLinkOpensTheTutorialPager() {
		// The tutorial deep link passes from Main to Scheme. Scheme then starts Tutorial from
		// posted work, which is why the looper is idled before Tutorial is looked up.
		launchMain(new Intent(Intent.ACTION_VIEW, Uri.parse("snapdish://tutorial")).setClass(RuntimeEnvironment.getApplication(), Main.class));
		startedActivity(Scheme.class);
		shadowOf(Looper.getMainLooper()).idle();
		Tutorial tutorial = startedActivity(Tutorial.class);
		assertEquals(text(R.string.view_tutorial), tutorial.getSupportActionBar().getTitle().toString());
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager_tutorial);
		assertEquals(4, pager.getAdapter().getCount());
		// Tutorial uses the same four-page pager as Welcome, so on page 3, the last, the right
		// arrow is gone and the left arrow shows.
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.arrow_pager_left).getVisibility());
		assertEquals(View.GONE, tutorial.findViewById(R.id.arrow_pager_right).getVisibility());
	}

	@Test
	public void facebookLogInWithoutNetworkShowsItsErrorAndFallsBackToSignUp() {
		// A device grants the manifest's normal INTERNET permission at install; Robolectric does not.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		Welcome welcome = startWelcome();
		welcome.findViewById(R.id.button_facebook).performClick();
		// Welcome starts ConnectionFacebook for a result. The intent is kept so the result can
		// later be handed back under the same request.
		Intent toConnection = shadowOf(welcome).getNextStartedActivityForResult().intent;
		ConnectionFacebook connection = Robolectric.buildActivity(ConnectionFacebook.class, toConnection).setup().get();

		// The real SDK starts its own log-in screen for a result, which the platform shows.
		ShadowActivity.IntentForResult toSdk = shadowOf(connection).getNextStartedActivityForResult();
		ActivityController<FacebookActivity> sdk = Robolectric.buildActivity(FacebookActivity.class, toSdk.intent);
		// The platform records the caller for a start-for-result. Robolectric does not do this for
		// an activity built by hand, so the caller is set before setup.
		shadowOf(sdk.get()).setCallingActivity(new ComponentName(connection, ConnectionFacebook.class));
		sdk.setup();
		// Its web log-in page cannot load: the WebView reports the failed host look-up, as a device
		// without network does.
		WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		String page = shadowOf(web).getLastLoadedUrl();
		// The loaded URL is used as the failure message, so a failed check shows which page the
		// SDK tried to open.
		assertTrue(page, page.startsWith("https://m.facebook.com/"));
		// The error is passed straight to the SDK's WebViewClient. Nothing is loaded in
		// Robolectric, so the client must be told of the failure the way a device without network
		// would tell it.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sdk.get().isFinishing());

		// Robolectric does not pass results between activities built by hand, so the SDK's result
		// code and data are delivered to ConnectionFacebook here.
		shadowOf(connection).receiveResult(toSdk.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
		assertEquals(text(R.string.error_facebook_retrieving_information), ShadowToast.getTextOfLatestToast());
		assertTrue(connection.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(connection).getResultCode());

		// This clears the intents recorded so far, so the lookup below finds only what Welcome
		// starts in answer to the cancelled result.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		shadowOf(welcome).receiveResult(toConnection, shadowOf(connection).getResultCode(), shadowOf(connection).getResultIntent());
		SignUp signUp = startedActivity(SignUp.class);
		// The fallback SignUp opens empty, with the password field shown: no Facebook name was
		// filled in and no Facebook account or session was kept.
		assertEquals("", ((TextView) signUp.findViewById(R.id.edit_fullname)).getText().toString());
		assertEquals(View.VISIBLE, signUp.findViewById(R.id.edit_password).getVisibility());
		assertNull(new SocialAccount(SocialService.FACEBOOK).load().getId());
		assertFalse(ApiClient.INSTANCE.isSignedIn());
	}

	@Test
	public void logInByKeyboardWithThePasswordShownAndHiddenAgain() {
		signUpAndSignIn("nao");
		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		startWelcome().findViewById(R.id.button_footer_login).performClick();
		Login login = startedActivity(Login.class);
		EditText name = (EditText) login.findViewById(R.id.edit_login);
		EditText password = (EditText) login.findViewById(R.id.edit_password);
		CheckBox show = (CheckBox) login.findViewById(R.id.check_password);

		// The log-in field also takes an e-mail address. Its keyboard action moves focus to the
		// password field rather than submitting.
		name.setText("nao@example.com");
		pressKeyboardAction(name);
		assertTrue(password.hasFocus());
		password.setText("secret12");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		show.performClick();
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// "secret12" has 8 characters. Switching to shown text keeps the cursor at the end,
		// position 8, instead of moving it back to the start.
		assertEquals(8, password.getSelectionStart());
		show.performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		// The password field's keyboard action submits the log-in. The wait below ends when the
		// API client holds a session.
		pressKeyboardAction(password);
		waitFor("log-in", () -> ApiClient.INSTANCE.isSignedIn());
		startedActivity(Root.class);
	}

	@Test
	public void forgotPasswordFromLogInSendsTheResetMail() {
		signUpAndSignIn("rin");
		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		startWelcome().findViewById(R.id.button_footer_login).performClick();
		startedActivity(Login.class).findViewById(R.id.text_forgotpw).performClick();
		Forgot forgot = startedActivity(Forgot.class);
		EditText email = (EditText) forgot.findViewById(R.id.edit_email);
		email.setText("rin@example.com");
		// The e-mail field's keyboard action sends the reset request. On success Forgot finishes
		// with RESULT_OK and shows a toast.
		pressKeyboardAction(email);

		waitFor("the reset mail", forgot::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(forgot).getResultCode());
		assertEquals(text(R.string.forgot_your_password_mail_sent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordShowsWhyNoMailWasSent() {
		// Forgot is built on its own, with no launch intent and no session, so these checks do not
		// depend on the start flow.
		Forgot forgot = Robolectric.buildActivity(Forgot.class).setup().get();
		TextView error = (TextView) forgot.findViewById(R.id.error);
		View wait = forgot.findViewById(R.id.layout_forgot_wait);

		// With an empty field the error appears at once and the wait layout stays GONE, so no
		// request was sent.
		shadowOf(forgot).clickMenuItem(R.id.menu_multi);
		assertEquals(text(R.string.please_enter_your_email_address), error.getText().toString());
		assertEquals(View.GONE, wait.getVisibility());

		((EditText) forgot.findViewById(R.id.edit_email)).setText("nobody@example.com");
		shadowOf(forgot).clickMenuItem(R.id.menu_multi);
		// The wait layout going GONE again marks the end of the request. Waiting only for the
		// error text could match the previous message.
		waitFor("the answer", () -> wait.getVisibility() == View.GONE);
		// The server's answer for an unknown address shows as the oops line and the specific
		// reason, joined by a newline.
		assertEquals(text(R.string.oops) + "\n" + text(R.string.unregistered_email_address), error.getText().toString());

		// Port 1 on loopback is used as an address where nothing listens, so the next request
		// fails to connect and shows error_connection rather than a server error.
		ApiClient.CUSTOM_DEV_URL = "http://127.0.0.1:1";
		shadowOf(forgot).clickMenuItem(R.id.menu_multi);
		waitFor("the answer", () -> wait.getVisibility() == View.GONE);
		assertEquals(text(R.string.error_connection), error.getText().toString());
		assertFalse(forgot.isFinishing());
	}

	/**
	 * Searches depth first, parent before children, and returns the first WebView found, or null
	 * if the tree has none.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		// The instanceof test is part of the loop condition, so a view that is not a group skips
		// the loop and returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
