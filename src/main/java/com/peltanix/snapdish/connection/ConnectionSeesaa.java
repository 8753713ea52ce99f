/*
 * Connects a Seesaa blog through the XML-RPC flow of BlogSettingsActivity. setupViews names the
 * service and sets the field hints, loginWithCredentials fetches the user's blogs, and
 * loginWithRpcUrl fetches the categories of a chosen blog. Both calls write rpcUrl, blankValue and
 * pendingValues in the shared base state before the request. They fill the inherited blogs or
 * categories list only when the call succeeds.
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

public class ConnectionSeesaa extends BlogSettingsActivity {
    @Override
    protected void setupViews() {
        this.serviceName = "Seesaaブログ";
        this.serviceType = "Seesaa";
        ((EditText) findViewById(R.id.edit_login)).setHint(R.string.email);
        ((EditText) findViewById(R.id.edit_login)).requestFocus();
        ((EditText) findViewById(R.id.edit_password)).setHint(R.string.password);
    }

    @Override
    protected Boolean loginWithCredentials(String str, String str2) {
        this.rpcUrl = "https://blog.seesaa.jp/rpc";
        this.blankValue = "blogger.getUsersBlogs";
        this.pendingValues.clear();
        // The first blogger.getUsersBlogs parameter is an empty string, followed by login and
        // password, three values in that order.
        this.pendingValues.add("");
        this.pendingValues.add(str);
        this.pendingValues.add(str2);
        try {
            // Each array element is a struct, which the XML-RPC client returns as a HashMap and
            // which is stored unchanged.
            Object[] results = (Object[]) new XMLRPCClient(new URL(this.rpcUrl)).call(this.blankValue, this.pendingValues.toArray());
            // The list is cleared only after the call succeeds, so a failed login keeps any blogs
            // that were loaded before.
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
    protected Boolean loginWithRpcUrl(String str, String str2, String str3) {
        this.rpcUrl = "https://blog.seesaa.jp/rpc";
        this.blankValue = "mt.getCategoryList";
        this.pendingValues.clear();
        // mt.getCategoryList takes blog id, login and password, in that order.
        this.pendingValues.add(str);
        this.pendingValues.add(str2);
        this.pendingValues.add(str3);
        try {
            Object[] results = (Object[]) new XMLRPCClient(new URL(this.rpcUrl)).call(this.blankValue, this.pendingValues.toArray());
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
