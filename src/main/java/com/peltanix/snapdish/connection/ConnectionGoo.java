/*
 * Connects a goo blog account over XML-RPC through the BlogSettingsActivity hooks, filling its
 * shared rpcUrl, blankValue, pendingValues, blogs and categories. Credentials go to the fixed goo
 * endpoint with blogger.getUsersBlogs to list blogs, and with mt.getCategoryList to list
 * categories. Either method returns false on a bad URL or an XML-RPC error. The blog row is locked
 * once blogs load, and the category row is locked on reset.
 */
package com.peltanix.snapdish.connection;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ConnectionGoo extends BlogSettingsActivity {
	@Override
	protected void setupViews() {
		serviceName = "goo ブログ";
		serviceType = "goo";
		
		((EditText) findViewById(R.id.edit_login)).setHint(R.string.username);
		((EditText) findViewById(R.id.edit_login)).requestFocus();
		((EditText) findViewById(R.id.edit_password)).setHint(R.string.xmlrpc_password);
	}
	
	@Override
	protected Boolean loginWithCredentials(String loginName, String password) {
		rpcUrl = "https://blog.goo.ne.jp/xmlrpc.php";
		blankValue = "blogger.getUsersBlogs";
        pendingValues.clear();
        pendingValues.add("");
        pendingValues.add(loginName);
        pendingValues.add(password);
		Object result[] = null;
		try {
			result = (Object[]) new XMLRPCClient(new URL(rpcUrl)).call(blankValue, pendingValues.toArray());
			
			// Clearing happens only after a successful call, so on failure the earlier blog list
			// stays; every returned entry is added as a map.
			blogs.clear();
			for (Object o : result) {
            	HashMap contentHash = (HashMap) o;
            	blogs.add(contentHash);
            }
		} catch (XMLRPCException | MalformedURLException e) {
			e.printStackTrace();
			Tracking.logException(e);
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void onBlogsLoaded() {
		// Blog selection is disabled for Goo
		((ImageView) findViewById(R.id.image_blog_arrow)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layout_blogs)).setOnClickListener(null);
		((LinearLayout) findViewById(R.id.layout_blogs)).setBackgroundResource(R.drawable.box_def);
	}
	
	@Override
	protected Boolean loginWithRpcUrl(String xmlRpcUrl, String loginName, String password) {
		rpcUrl = "https://blog.goo.ne.jp/xmlrpc.php";
		blankValue = "mt.getCategoryList";
        pendingValues.clear();
        // The xmlRpcUrl argument becomes the first parameter of mt.getCategoryList, and the
        // endpoint stays the fixed goo address.
        pendingValues.add(xmlRpcUrl);
        pendingValues.add(loginName);
        pendingValues.add(password);
		Object result[] = null;

		try {
			result = (Object[]) new XMLRPCClient(new URL(rpcUrl)).call(blankValue, pendingValues.toArray());
			
			categories.clear();
			for (Object o : result) {
            	HashMap contentHash = (HashMap) o;
            	categories.add(contentHash);
            }
		} catch (XMLRPCException | MalformedURLException e) {
			e.printStackTrace();
			Tracking.logException(e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * On reset the category row loses its arrow, click listener and pressed background, in the
	 * same way onBlogsLoaded locks the blog row.
	 */
	@Override
	protected void onLoginReset() {
		((ImageView) findViewById(R.id.image_category_arrow)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layout_categories)).setOnClickListener(null);
		((LinearLayout) findViewById(R.id.layout_categories)).setBackgroundResource(R.drawable.box_def);
	}
}
