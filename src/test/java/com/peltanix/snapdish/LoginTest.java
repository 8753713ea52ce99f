/*
 * Drives the Login screen against the backend that AppTestSupport signs members up on. Each test
 * creates a member, signs it out, then types credentials and presses the multi button. Success
 * shows as an ApiClient session, the stored screen name and a started Root.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.peltanix.snapdish.api.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestSupport {

	/**
	 * Builds a new Login screen on every call, so each attempt starts from empty fields with no
	 * state left from an earlier one.
	 */
	private Login typeIn(String login, String password) {
		Login screen = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) screen.findViewById(R.id.edit_login)).setText(login);
		((EditText) screen.findViewById(R.id.edit_password)).setText(password);
		screen.onMultiButtonSelected();
		return screen;
	}

	@Test
	public void logInSavesTheSessionAndGoesToTheStartScreen() {
		signUpAndSignIn("hanako");
		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());

		typeIn("hanako@example.com", "secret12");

		waitFor("log-in", () -> ApiClient.INSTANCE.isSignedIn());
		assertEquals("hanako", App.screenName);
		startedActivity(Root.class);
	}

	@Test
	public void emptyFieldOrWrongPasswordShowsTheErrorAndStaysSignedOut() {
		signUpAndSignIn("taro");
		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());

		typeIn("taro@example.com", "");
		// The empty password is rejected without a backend call: the toast is read right after the
		// press, with no wait.
		assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.error_login_failure), ShadowToast.getTextOfLatestToast());

		Login screen = typeIn("taro@example.com", "wrong-password");
		// Hiding the wait layout marks the end of the backend round trip, so the signed-out check
		// only runs after the rejected attempt has finished.
		waitFor("the error", () -> screen.waitLayout.getVisibility() != android.view.View.VISIBLE);
		assertFalse(ApiClient.INSTANCE.isSignedIn());
	}
}
