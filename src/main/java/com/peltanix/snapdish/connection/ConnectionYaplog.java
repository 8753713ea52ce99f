/*
 * Connects a Yaplog blog over JSON-RPC 2.0 instead of XML-RPC, still within BlogSettingsActivity.
 * loginWithCredentials calls getBlogInfo and turns the single reply object into one blogs entry.
 * loginWithRpcUrl calls getCategories for the same account. Both send a fixed sid along with the
 * login and password and time out after three seconds. With only one blog, onBlogsLoaded turns the
 * blog row into a plain box that cannot be clicked.
 */
package com.peltanix.snapdish.connection;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectionYaplog extends BlogSettingsActivity {
    @Override
    protected void setupViews() {
        this.serviceName = "ヤプログ！";
        this.serviceType = "yaplog";
        ((EditText) findViewById(R.id.edit_login)).setHint(R.string.email);
        ((EditText) findViewById(R.id.edit_login)).requestFocus();
        ((EditText) findViewById(R.id.edit_password)).setHint(R.string.password);
    }

    @Override
    protected Boolean loginWithCredentials(String login, String password) {
        // The base address can be overridden with the snapdish.yaplog.url system property; the
        // same rule applies in loginWithRpcUrl.
        this.rpcUrl = System.getProperty("snapdish.yaplog.url", "https://www.yaplog.jp") + "/json/Open.json";
        this.blankValue = "getBlogInfo";
        org.alexd.jsonrpc.JSONRPCClient client = org.alexd.jsonrpc.JSONRPCClient.create(this.rpcUrl, org.alexd.jsonrpc.JSONRPCParams.Versions.VERSION_2);
        // Both the socket read timeout and the connection timeout are 3000 ms.
        client.setSoTimeout(3000);
        client.setConnectionTimeout(3000);
        // Blogs are cleared before the call, so a failed login leaves the list empty.
        this.blogs.clear();
        try {
            JSONObject params = new JSONObject();
            params.put("sid", "2001");
            params.put("id", login);
            params.put("pass", password);
            String result = client.callString(this.blankValue, params);
            JSONObject jSONObject = new JSONObject(result);
            HashMap hashMap = new HashMap();
            hashMap.put("blogName", jSONObject.getString("name"));
            // The blog's name serves as both its display name and its blogid. loginWithRpcUrl does
            // not use the blog id it is given.
            hashMap.put("blogid", jSONObject.getString("name"));
            hashMap.put("url", jSONObject.getString("url"));
            this.blogs.add(hashMap);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            return false;
        }
    }

    /**
     * With a single blog there is nothing to choose, so the arrow is hidden, the row's click
     * listener is removed and its background is reset.
     */
    @Override
    protected void onBlogsLoaded() {
        ((ImageView) findViewById(R.id.image_blog_arrow)).setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layout_blogs)).setOnClickListener(null);
        ((LinearLayout) findViewById(R.id.layout_blogs)).setBackgroundResource(R.drawable.box_def);
    }

    @Override
    protected Boolean loginWithRpcUrl(String blogId, String login, String password) {
        this.rpcUrl = System.getProperty("snapdish.yaplog.url", "https://www.yaplog.jp") + "/json/Open.json";
        this.blankValue = "getCategories";
        org.alexd.jsonrpc.JSONRPCClient client = org.alexd.jsonrpc.JSONRPCClient.create(this.rpcUrl, org.alexd.jsonrpc.JSONRPCParams.Versions.VERSION_2);
        client.setSoTimeout(3000);
        client.setConnectionTimeout(3000);
        this.categories.clear();
        try {
            JSONObject params = new JSONObject();
            params.put("sid", "2001");
            params.put("id", login);
            params.put("pass", password);
            // Categories are read from the categories array of the reply object; a missing array
            // throws and the method returns false.
            JSONArray jSONArray = new JSONObject(client.callString(this.blankValue, params)).getJSONArray("categories");
            int i = 0;
            while (i < jSONArray.length()) {
                HashMap hashMap = new HashMap();
                // The first entry stands for posting without a category
                if (i == 0) {
                    // The first entry keeps its categoryId, but its name is replaced by a fixed
                    // label. For example, three categories in the reply give the label plus the
                    // names of entries 1 and 2.
                    hashMap.put("categoryName", "(カテゴリなし)");
                    hashMap.put("categoryId", jSONArray.getJSONObject(i).getString("categoryId"));
                } else {
                    hashMap.put("categoryName", jSONArray.getJSONObject(i).getString("categoryName"));
                    hashMap.put("categoryId", jSONArray.getJSONObject(i).getString("categoryId"));
                }
                this.categories.add(hashMap);
                i++;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            return false;
        }
    }

    @Override
    protected void onLoginReset() {
    }

}
