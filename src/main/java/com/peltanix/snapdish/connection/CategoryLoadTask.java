/*
 * Loads blog categories for a BlogSettingsActivity in the background. onPreExecute shows the
 * host's wait layout with a loading message, and loadCategories logs in with three strings passed
 * to execute. showCategories then settles the host's category fields and label and hides the wait
 * layout. The task reads and writes the host's fields directly, and showCategories reads
 * host.categories only after loginWithRpcUrl has returned.
 */
package com.peltanix.snapdish.connection;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;

public class CategoryLoadTask extends AsyncTask {
	final BlogSettingsActivity host;
	
	protected CategoryLoadTask(BlogSettingsActivity host) {
		this.host = host;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadCategories((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showCategories((Boolean)result);
	}
	
	@Override
	protected void onPreExecute() {
		host.waitText.setText(R.string.progress_loading);
		host.waitLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns false without any request when App reports no network; otherwise it returns whatever
	 * loginWithRpcUrl gives for the first three params, so execute needs at least three strings.
	 */
	protected Boolean loadCategories(String... params) {
		Boolean result = true;
		
		if (App.isNetworkConnected()) {
			result = host.loginWithRpcUrl(params[0], params[1], params[2]);
		} else {
			result = false;
		}
		return result;
	}

	protected void showCategories(Boolean result) {
       	if (result) {
            host.categoriesLayout.setVisibility(View.VISIBLE);
            // An empty category id means none is chosen yet; with an RPC URL set, the first loaded
            // category, if the blog has any, becomes the default.
            if (host.categoryId.equals("")) {
            	if (host.rpcUrl.equals("") || host.categories.isEmpty()) {
	                host.categoryName = "";
	                host.categoryId = "";
            	} else {
	                host.categoryId = host.categories.get(0).get("categoryId");
	                host.categoryName = host.categories.get(0).get("categoryName");
            	}
            }
            // Called only on success and after the default category is chosen; the label below is
            // then set from host.categoryName.
            host.onLoginReset();
            ((TextView)host.findViewById(R.id.text_category_name)).setText(host.categoryName);
       	}
        // The wait layout is hidden on failure too, while a failed load leaves the categories
        // layout and the category fields untouched.
        host.waitLayout.setVisibility(View.GONE);
	}
}
