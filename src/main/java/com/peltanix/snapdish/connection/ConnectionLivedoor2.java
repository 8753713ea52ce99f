/*
 * Shows the livedoor Blog settings from preferences saved earlier instead of logging in, reusing
 * the BlogSettingsActivity screen. startLogin builds one blog entry and the category list from the
 * livedoor preferences and selects the saved category. It also locks the blog row and reveals the
 * settings rows while hiding the login form. The credential-based login hooks return false, and
 * the other hooks do nothing.
 */
package com.peltanix.snapdish.connection;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

import java.util.HashMap;

import org.json.JSONArray;

public class ConnectionLivedoor2 extends BlogSettingsActivity {
	@Override
	protected void setupViews() {
		serviceName = "livedoor Blog";
		serviceType = "livedoor";
	}
	
	@Override
	protected void startLogin() {
		SharedPreferences prefs = getSharedPreferences(serviceType, Context.MODE_PRIVATE);
		
		// Set blog information.
		HashMap<String, String> blog = new HashMap<String, String>();
		// The blog name and id come from the blogname and blog keys that ConnectionLivedoor
		// writes; missing keys give empty strings.
		blog.put("blogName", prefs.getString("blogname", ""));
		blog.put("blogid", prefs.getString("blog", ""));
		blog.put("url", "");
		blogs.add(blog);
		blogId = blogs.get(0).get("blogid");
		blogName = blogs.get(0).get("blogName");
		
		this.rpcUrl = "";
		
		((TextView) findViewById(R.id.text_blog_name)).setText(blogName);

		((ImageView) findViewById(R.id.image_blog_arrow)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layout_blogs)).setOnClickListener(null);
		((LinearLayout) findViewById(R.id.layout_blogs)).setBackgroundResource(R.drawable.box_def);
		
		try {
			// Retrieve categories.
			int selectedIndex = 0;
		    // A missing list key parses as an empty array, so no categories are added.
		    JSONArray categoryList = new JSONArray(prefs.getString("list", "[]"));
		    for (int k=0; k<categoryList.length(); k++) {
				HashMap<String, String> category = new HashMap<String, String>();
				category.put("categoryName", categoryList.getJSONObject(k).getString("name"));
				category.put("categoryId", categoryList.getJSONObject(k).getString("id"));
				categories.add(category);
				// The last entry whose id equals the saved cat wins, and with no match the first
				// category is used; for ids 5 and 9 and a saved cat of 9, selectedIndex becomes 1.
				if (categoryList.getJSONObject(k).getString("id").equals(prefs.getString("cat", ""))) {
					selectedIndex = k;
				}
		    }
			
			// With an empty category list this get throws, which the catch only logs, leaving the
			// category fields and label unset.
			categoryId = categories.get(selectedIndex).get("categoryId");
			categoryName = categories.get(selectedIndex).get("categoryName");
			
			((TextView) findViewById(R.id.text_category_name)).setText(categoryName);
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}

		((LinearLayout) findViewById(R.id.layout_form)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layout_next)).setVisibility(View.GONE);
		blogsLayout.setVisibility(View.VISIBLE);
		blogsLayout.setVisibility(View.VISIBLE);
		categoriesLayout.setVisibility(View.VISIBLE);
		publishLayout.setVisibility(View.VISIBLE);
		saveLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onBlogsLoaded() {}
	
	@Override
	protected Boolean loginWithCredentials(String loginName, String password) {
		return false;
	}
	
	@Override
	protected Boolean loginWithRpcUrl(String xmlRpcUrl, String loginName, String password) {
		return false;
	}
	
	@Override
	protected void onLoginReset() {
	}
}
