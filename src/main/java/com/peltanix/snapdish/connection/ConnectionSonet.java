/*
 * Connects a So-net blog over XML-RPC through BlogSettingsActivity. loginWithCredentials lists the
 * user's blogs, and loginWithRpcUrl lists the categories of one blog. Each stores the method name
 * and parameters in the shared base fields before calling. setupViews also starts a
 * CategoryLoadTask at once with the blog id, login, password and rpcUrl held at that moment.
 */
package com.peltanix.snapdish.connection;

import android.widget.EditText;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class ConnectionSonet extends BlogSettingsActivity {
    @Override
    protected void setupViews() {
        this.serviceName = "So-netブログ";
        this.serviceType = "So-net";
        ((EditText) findViewById(R.id.edit_login)).setHint(R.string.atom_xml_id);
        ((EditText) findViewById(R.id.edit_login)).requestFocus();
        ((EditText) findViewById(R.id.edit_password)).setHint(R.string.atom_xml_password);
        // The task starts as soon as the views are set up, receiving the four stored values in the
        // order blog id, login, password, RPC URL.
        new CategoryLoadTask(this).execute(new String[]{this.blogId, this.login, this.password, this.rpcUrl});
    }

    @Override
    protected Boolean loginWithCredentials(String login, String password) {
        this.rpcUrl = "https://blog.so-net.ne.jp/_rpc";
        this.blankValue = "blogger.getUsersBlogs";
        this.pendingValues.clear();
        // The empty first entry fills the leading parameter slot of blogger.getUsersBlogs, ahead
        // of login and password.
        this.pendingValues.add("");
        this.pendingValues.add(login);
        this.pendingValues.add(password);
        try {
            Object[] results = (Object[]) new XMLRPCClient(new URL(this.rpcUrl)).call(this.blankValue, this.pendingValues.toArray());
            this.blogs.clear();
            for (Object obj : results) {
                HashMap hashMap = (HashMap) obj;
                this.blogs.add(hashMap);
            }
            return true;
        } catch (XMLRPCException | MalformedURLException e) {
            e.printStackTrace();
            Tracking.logException(e);
            return false;
        }
    }

    @Override
    protected void onBlogsLoaded() {
    }

    @Override
    protected Boolean loginWithRpcUrl(String blogId, String login, String password) {
        this.rpcUrl = "https://blog.so-net.ne.jp/_rpc";
        this.blankValue = "mt.getCategoryList";
        this.pendingValues.clear();
        this.pendingValues.add(blogId);
        this.pendingValues.add(login);
        this.pendingValues.add(password);
        try {
            Object[] results = (Object[]) new XMLRPCClient(new URL(this.rpcUrl)).call(this.blankValue, this.pendingValues.toArray());
            this.categories.clear();
            for (Object obj : results) {
                HashMap hashMap = (HashMap) obj;
                // Results without a categoryName are dropped, so the categories list holds only
                // named entries. For example, a reply of three structs where one lacks the key
                // yields two categories.
                if (hashMap.containsKey("categoryName")) {
                    this.categories.add(hashMap);
                }
            }
            return true;
        } catch (XMLRPCException | MalformedURLException e) {
            e.printStackTrace();
            Tracking.logException(e);
            return false;
        }
    }

    @Override
    protected void onLoginReset() {
    }

}
