/*
 * Launches the app once under Robolectric as a start command and asserts nothing. The backend URL
 * is set on the API client first, before the platform is prepared and Main is built, so requests
 * made at startup already go to the local server. Control then moves from Main through each
 * activity started by the one before, with the main looper idled between hops. The last activity's
 * decor view is the single source for both the text dump and the bitmap. The try/finally owns the
 * server, so it is stopped even when a launch or a file write throws.
 */
package com.peltanix.snapdish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start command (README): starts the backend stand-in, points the app at it, creates App and
 * launches Main the way the platform does, follows the screens it starts, then prints the activity
 * that shows with its visible texts and saves a PNG of it as target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.uri=snapdish://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The server is stopped only in the finally block below. Everything between start and stop
		// must stay inside that try.
		BackendServer server = BackendServer.start(0);
		// This must run before any activity is created. Otherwise requests made during Main's
		// onCreate would not use the local server's base URL.
		com.peltanix.snapdish.api.ApiClient.CUSTOM_DEV_URL = server.baseUrl();
		AppTestSupport.preparePlatform();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), Main.class);
			// With start.uri set, the launcher intent is replaced by a VIEW intent for that URI.
			// It still targets Main explicitly, so Robolectric can build it without resolving
			// intent filters.
			String uri = System.getProperty("start.uri");
			if (uri != null && !uri.isEmpty()) {
				launch = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).setClass(RuntimeEnvironment.getApplication(), Main.class);
			}
			// Main passes a deep link on and finishes in onCreate; a device then never resumes it.
			ActivityController<Main> main = Robolectric.buildActivity(Main.class, launch).create();
			if (!main.get().isFinishing()) {
				main.start().postCreate(null).resume().visible();
			}
			Activity shown = main.get();
			// Follow each activity that the shown one starts, as the platform would.
			for (int hop = 0; hop < 8; hop++) {
				// One second of main-looper time runs the tasks posted with a delay of up to one
				// second, so a screen that starts the next one from a delayed task is still
				// followed.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				// A started intent may be recorded on the application or on the activity that
				// started it, so the application's queue is read first and the shown activity's
				// second.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next == null) {
					next = shadowOf(shown).getNextStartedActivity();
				}
				// An implicit intent has no component, so no class can be built for it. The walk
				// stops there and reports the current activity.
				if (next == null || next.getComponent() == null) {
					break;
				}
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// setup() drives the new activity through create, start, postCreate, resume and
				// visible, matching what the loop did for Main by hand.
				shown = Robolectric.buildActivity(type, next).setup().get();
			}
			// This runs work the last screen posted after it resumed, so its texts and layout are
			// settled before they are read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			View root = shown.getWindow().getDecorView();
			System.out.println("Showing: " + shown.getClass().getName());
			StringBuilder texts = new StringBuilder();
			collectTexts(root, texts);
			System.out.print(texts);

			// The decor view has not been laid out by a real window here. Measuring and laying it
			// out at exactly 720 by 1280 gives draw() a size to paint; without it the bitmap would
			// stay blank.
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
			Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(bitmap));
			// The path is relative to the working directory. FileOutputStream throws if target
			// does not exist there.
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first, parent before children, appending each non-empty TextView text
	 * on its own line with a two-space indent.
	 */
	private static void collectTexts(View view, StringBuilder out) {
		// A view that is INVISIBLE or GONE returns before its children are visited, so text inside
		// a hidden group is never printed even if the child itself is VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		// A TextView subclass that is also a ViewGroup is handled by both checks, so its own text
		// comes first, then its children's.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}
}
