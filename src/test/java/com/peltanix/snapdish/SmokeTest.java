package com.peltanix.snapdish;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
	@Test
	public void inflates() {
		Application app = RuntimeEnvironment.getApplication();
		View v = LayoutInflater.from(app).inflate(R.layout.main, null);
		assertNotNull(v);
	}
}
