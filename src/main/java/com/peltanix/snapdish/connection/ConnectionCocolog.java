/*
 * Cocolog settings screen for BlogSettingsActivity. It labels the login fields and answers the two
 * login steps with XML-RPC calls. loginWithCredentials calls blogger.getUsersBlogs with the login
 * and password to fill blogs, and loginWithRpcUrl calls mt.getCategoryList for a blog id to fill
 * categories. Both put the method name in blankValue and the arguments in pendingValues before the
 * call, and report success as a Boolean.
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

/**
 * Cocolog blog connection over XML-RPC at a fixed endpoint.
 */
public class ConnectionCocolog extends BlogSettingsActivity {
    @Override
    protected void setupViews() {
        this.serviceName = "ココログ";
        this.serviceType = "cocolog";
        ((EditText) findViewById(R.id.edit_login)).setHint(R.string.username_or_email);
        ((EditText) findViewById(R.id.edit_login)).requestFocus();
        ((EditText) findViewById(R.id.edit_password)).setHint(R.string.password);
    }

    @Override
    protected Boolean loginWithCredentials(String login, String password) {
        // The base address can be replaced through the snapdish.cocolog.url system property; the
        // path /t/api is always appended.
        this.rpcUrl = System.getProperty("snapdish.cocolog.url", "https://app.cocolog-nifty.com") + "/t/api";
        this.blankValue = "blogger.getUsersBlogs";
        this.pendingValues.clear();
        // Empty application key comes first, then login and password.
        this.pendingValues.add("");
        this.pendingValues.add(login);
        this.pendingValues.add(password);
        try {
            // Each element of the reply array is taken as a HashMap struct that describes one
            // blog.
            Object[] results = (Object[]) new XMLRPCClient(new URL(this.rpcUrl)).call(this.blankValue, this.pendingValues.toArray());
            // The list is cleared only after the call returns, so a failed login keeps the blogs
            // loaded before.
            this.blogs.clear();
            for (Object obj : results) {
                HashMap hashMap = (HashMap) obj;
                this.blogs.add(hashMap);
            }
            return true;
        } catch (XMLRPCException | MalformedURLException e) {
            e.printStackTrace();
            Tracking.logException(e);
            // Network, server-fault and bad-URL errors all give false instead of throwing.
            return false;
        }
    }

    @Override
    protected void onBlogsLoaded() {
    }

    @Override
    protected Boolean loginWithRpcUrl(String blogId, String login, String password) {
        this.rpcUrl = System.getProperty("snapdish.cocolog.url", "https://app.cocolog-nifty.com") + "/t/api";
        this.blankValue = "mt.getCategoryList";
        this.pendingValues.clear();
        this.pendingValues.add(blogId);
        this.pendingValues.add(login);
        this.pendingValues.add(password);
        try {
            Object[] results = (Object[]) new XMLRPCClient(new URL(this.rpcUrl)).call(this.blankValue, this.pendingValues.toArray());
            // As with blogs, a failed call leaves the earlier categories in place.
            this.categories.clear();
            for (Object obj : results) {
                HashMap hashMap = (HashMap) obj;
                this.categories.add(hashMap);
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
