/*
 * Connects a WordPress.com blog over XML-RPC through BlogSettingsActivity. loginWithCredentials
 * builds the endpoint with the login as subdomain and lists the user's blogs into the inherited
 * blogs list. loginWithRpcUrl then looks up the chosen blog's own xmlrpc address in that list and
 * fetches its categories, so it relies on the blogs having been loaded first.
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

public class ConnectionWordpress extends BlogSettingsActivity {
    @Override
    protected void setupViews() {
        this.serviceName = "WordPress.com";
        this.serviceType = "WordPress";
        ((EditText) findViewById(R.id.edit_login)).setHint(R.string.username);
        ((EditText) findViewById(R.id.edit_login)).requestFocus();
        ((EditText) findViewById(R.id.edit_password)).setHint(R.string.password);
    }

    @Override
    protected Boolean loginWithCredentials(String login, String password) {
        // The login is placed in front of the wordpress.com host, so each user gets their own
        // endpoint.
        this.rpcUrl = "https://" + login + ".wordpress.com/xmlrpc.php";
        this.blankValue = "metaWeblog.getUsersBlogs";
        this.pendingValues.clear();
        // metaWeblog.getUsersBlogs receives only login and password, with no leading blank entry.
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
        // Use the XML-RPC endpoint of the selected blog
        int i = 0;
        while (i < this.blogs.size()) {
            // Blog ids are compared with equals against each entry's blogid value. If no entry
            // matches, rpcUrl keeps whatever value it already held.
            if (this.blogs.get(i).get("blogid").equals(blogId)) {
                this.rpcUrl = this.blogs.get(i).get("xmlrpc");
                break;
            } else {
                i++;
            }
        }
        this.blankValue = "wp.getCategories";
        this.pendingValues.clear();
        // wp.getCategories takes blog id, login and password, in that order.
        this.pendingValues.add(blogId);
        this.pendingValues.add(login);
        this.pendingValues.add(password);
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
