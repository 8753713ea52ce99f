package com.peltanix.snapdish;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void inflates() {
		Application app = RuntimeEnvironment.getApplication();
		ViewGroup v = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.zzz_tutorial_page, null);
		for (int i = 0; i < v.getChildCount(); i++) System.out.println("child " + v.getChildAt(i) + " id=" + Integer.toHexString(v.getChildAt(i).getId()));
		System.out.println("R.id.image_icon=" + Integer.toHexString(R.id.image_icon) + " layout=" + Integer.toHexString(R.layout.zzz_tutorial_page) + " name=" + app.getResources().getResourceName(R.layout.zzz_tutorial_page));
		assertNotNull(v.findViewById(R.id.image_icon));
	}
}
