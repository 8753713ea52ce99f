/*
 * Gives every test class one local backend server and points the app at it before each test,
 * together with platform setup that Robolectric does not do on its own. The server starts on a
 * port the system picks and stops after the class. Tests then call ApiClient or drive screens and
 * wait with waitFor, which turns the main looper because the app's network answers are delivered
 * there. signUpAndSignIn, fetchDish and startedActivity all build on waitFor and on Robolectric's
 * record of started activities. They must therefore run on the test thread after pointAppAtBackend
 * has set the URL.
 */
package com.peltanix.snapdish;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Dish;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Base of the app's tests: one backend stand-in per test class on a free loopback port, the app
 * pointed at it, and waits that run the main looper while the app's requests are answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	protected static BackendServer server;

	@BeforeClass
	public static void startBackend() throws IOException {
		// Port 0 asks for any free port; baseUrl then reports the port actually bound, which is
		// why the app's URL is taken from the server and not from a constant.
		server = BackendServer.start(0);
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Before
	public void pointAppAtBackend() {
		// Set before every test from this class's own server, so every request a test makes goes
		// to the server started in startBackend.
		ApiClient.CUSTOM_DEV_URL = server.baseUrl();
		preparePlatform();
	}

	/** Does the platform's part that Robolectric leaves out, for tests and the start command. */
	static void preparePlatform() {
		Application app = RuntimeEnvironment.getApplication();
		// No Google ad-id service here: the Facebook SDK's bind to it must fail, not connect to nothing.
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		// A device without a SIM card answers an empty operator name, which App read at its start.
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		shadowOf(telephony).setSimOperatorName("");
		// Because this runs before every test, a carrier name one test puts in App.simOperatorName
		// never carries over into the next test.
		App.simOperatorName = telephony.getSimOperatorName();
		// Binding to the app's own upload service reaches the real service, as on a device.
		AsynchronousUpload upload = Robolectric.buildService(AsynchronousUpload.class).create().get();
		// Every bindService call naming this component receives the binder from the real service's
		// onBind, built once here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AsynchronousUpload.class),
				upload.onBind(new Intent(app, AsynchronousUpload.class)));
	}

	/** Runs the main looper until the condition holds (the app's network answers arrive there). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// 15-second deadline; when it passes, the test fails with the given description instead of
		// hanging.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling comes before the check, so a condition met by work already queued returns on
			// the first pass without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The short pause lets the network threads post more answers before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Signs a new member up through the API as SignUp does, and signs the app in as that member. */
	protected static AppUser signUpAndSignIn(String name) {
		// The listener runs on the main looper, so the reference only fills during waitFor's idle;
		// AtomicReference lets the lambda write it.
		AtomicReference<AppUser> user = new AtomicReference<>();
		Response.Listener<AppUser> ok = user::set;
		// An error answer calls fail inside idle on the test thread, so the test stops there
		// instead of waiting out the deadline.
		ApiClient.INSTANCE.signup("test", ok, error -> fail("sign-up failed: " + error), name, name + "@example.com", "secret12");
		waitFor("sign-up", () -> user.get() != null);
		App.signIn(user.get());
		return user.get();
	}

	/** The dish as the backend now gives it to the signed-in member. */
	protected static Dish fetchDish(String id) {
		AtomicReference<Dish> dish = new AtomicReference<>();
		// An error answer is rethrown as AssertionError during idle, so a failed load ends the
		// test at once.
		ApiClient.INSTANCE.getDish(null, dish::set, error -> { throw new AssertionError(error); }, true, id);
		waitFor("the dish", () -> dish.get() != null);
		return dish.get();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The next activity that the app started, built and shown as the platform would. */
	protected static <T extends Activity> T startedActivity(Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so two calls for the same start see
		// different intents.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The null check comes first, so a missing start also fails with the message instead of a
		// NullPointerException.
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + " to start, got " + next);
		}
		// Built with the app's own intent, so the activity sees the extras it was started with;
		// setup drives it through create, start and resume.
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
