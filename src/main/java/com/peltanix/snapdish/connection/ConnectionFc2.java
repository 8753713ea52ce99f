/*
 * Connects an FC2 blog account over XML-RPC on top of BlogSettingsActivity, whose shared fields
 * (rpcUrl, blankValue, pendingValues, blogs, categories) these overrides fill. Login fetches the
 * user's blogs with blogger.getUsersBlogs and the categories with mt.getCategoryList, both against
 * the fixed FC2 endpoint. Each method returns false when the URL or the call fails. After blogs
 * load, the blog row is locked, and a login reset does nothing extra.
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

public class ConnectionFc2 extends BlogSettingsActivity {
	@Override
	protected void setupViews() {
		serviceName = "FC2ブログ";
		serviceType = "FC2";
		
		((EditText) findViewById(R.id.edit_login)).setHint(R.string.username_or_email);
		((EditText) findViewById(R.id.edit_login)).requestFocus();
		((EditText) findViewById(R.id.edit_password)).setHint(R.string.password);
	}
	
	@Override
	protected Boolean loginWithCredentials(String loginName, String password) {
		rpcUrl = "https://blog.fc2.com/xmlrpc.php";
		// blankValue holds the XML-RPC method name; the parameters are an empty string in the
		// blogger API's app key position, then the login and password.
		blankValue = "blogger.getUsersBlogs";
        // The list is cleared first, so parameters from an earlier call on the same list are
        // not sent again.
        pendingValues.clear();
        pendingValues.add("");
        pendingValues.add(loginName);
        pendingValues.add(password);
		Object result[] = null;
		try {
			result = (Object[]) new XMLRPCClient(new URL(rpcUrl)).call(blankValue, pendingValues.toArray());
			
			// The list is cleared only after the call succeeds, so a failed login leaves any
			// previously loaded blogs in place; each result entry is stored as the map the server
			// returned.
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
		// Blog selection is disabled for FC2
		((ImageView) findViewById(R.id.image_blog_arrow)).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layout_blogs)).setOnClickListener(null);
		((LinearLayout) findViewById(R.id.layout_blogs)).setBackgroundResource(R.drawable.box_def);
	}
	
	@Override
	protected Boolean loginWithRpcUrl(String xmlRpcUrl, String loginName, String password) {
		rpcUrl = "https://blog.fc2.com/xmlrpc.php";
		blankValue = "mt.getCategoryList";
        pendingValues.clear();
        // The value passed as xmlRpcUrl is sent as the first parameter, while the request itself
        // still goes to the fixed FC2 endpoint.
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
	
	@Override
	protected void onLoginReset() {
	}
}
