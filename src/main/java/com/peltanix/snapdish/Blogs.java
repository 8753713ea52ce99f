/*
 * Shows a list of blog services, each built from a JSON entry in the `blog` string-array resource
 * with "icon", "key" and "name" fields, and lets the user choose one as the sharing target. On
 * each resume it rebuilds one row per entry. A row shows the blog name when an account is saved in
 * a preference file named after the service key, and a check mark when its key matches the tag
 * stored in the "blogshare" preferences. openConnection starts the matching connection screen with
 * request code 1. onActivityResult then stores the returned service tag and blog name in
 * "blogshare" and moves the check mark.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.connection.ConnectionAmeba;
import com.peltanix.snapdish.connection.ConnectionCocolog;
import com.peltanix.snapdish.connection.ConnectionFc2;
import com.peltanix.snapdish.connection.ConnectionGoo;
import com.peltanix.snapdish.connection.ConnectionLivedoor;
import com.peltanix.snapdish.connection.ConnectionSeesaa;
import com.peltanix.snapdish.connection.ConnectionSonet;
import com.peltanix.snapdish.connection.ConnectionWordpress;
import com.peltanix.snapdish.connection.ConnectionYaplog;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.ui.OverflowMenu;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Blogs extends BaseActivity implements View.OnClickListener{

    private LayoutInflater inflater;
    LinearLayout container;
    /**
     * Service key to whether a saved account exists (true) or not (false); bindRow rewrites the
     * entry each time a row is bound.
     */
    HashMap<String, Boolean> optionsVisible = new HashMap<String, Boolean>();
    private String[] blogEntries;
    /**
     * Key of the chosen service; "" when none has been chosen, because that is the preference
     * default read in onResume.
     */
    String selectedTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_scrollview);
        setActionBarTitle(getString(R.string.blog));

        blogEntries = getResources().getStringArray(R.array.blog);

        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) findViewById(R.id.content);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences("blogshare", MODE_PRIVATE);
        // Reread on every resume, so a choice stored while this screen was hidden shows up here.
        selectedTag = settings.getString("tag", "");

        // onResume runs again after each return from another screen, so the old rows are dropped
        // first; otherwise every entry would appear once more per resume.
        container.removeAllViews();

        for (int i = 0; i < blogEntries.length; i++) {
            // A malformed entry, or one missing a field, is logged and skipped; the other rows are
            // still built.
            try {
                JSONObject json = new JSONObject(blogEntries[i]);
                int imgid = getImgId(json.getString("icon"));
                View vo = inflater.inflate(R.layout.zzz_blogs, container, false);
                // The view tag holds the service key, which onActivityResult compares with the
                // returned tag to place the check mark.
                vo.setTag(json.getString("key"));
                ImageView imgBlog = (ImageView) vo.findViewById(R.id.image_blog);
                imgBlog.setImageResource(imgid);
                TextView textBlog = (TextView) vo.findViewById(R.id.text_blog);
                textBlog.setText(json.getString("name"));
                LinearLayout layoutBlog = (LinearLayout) vo.findViewById(R.id.layout_blog);
                layoutBlog.setOnClickListener(new BlogToggleClickListener(this, json));
                bindRow(json.getString("key"), vo);

                container.addView(vo);
            } catch (JSONException e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK only when a non-empty tag is stored, so leaving without any choice
        // reports RESULT_CANCELED.
        setResult(selectedTag == null || selectedTag.length() <= 0 ? RESULT_CANCELED : RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Request code 1 is the code openConnection uses for every connection screen.
            case 1:
                if (resultCode == RESULT_OK) {

                    selectedTag = intent.getStringExtra("com.peltanix.snapdish.SERVICE");

                    SharedPreferences settings = getSharedPreferences("blogshare", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();

                    editor.putString("name", intent.getStringExtra("com.peltanix.snapdish.BLOG"));
                    editor.putString("tag", selectedTag);
                    editor.commit();

                    for (int i = 0; i < container.getChildCount(); i++) {
                        View vo = container.getChildAt(i);
                        View imgSelect = vo.findViewById(R.id.image_select);
                        // Exact, case-sensitive match: only the row whose key equals the new tag
                        // shows the check, and the rest use INVISIBLE so they keep their space.
                        imgSelect.setVisibility(vo.getTag().equals(selectedTag) ? View.VISIBLE : View.INVISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Binds one row from the account saved under the service key: a non-empty "USER" shows the
     * blog name, hides the arrow and records true. Otherwise it hides the name, shows the arrow
     * and records false. The check mark compares keys ignoring case, so a stored "wordpress" still
     * marks the "WordPress" row.
     */
    void bindRow(String tag, View vo) {

        ImageView imgArrow = (ImageView) vo.findViewById(R.id.image_arrow);
        TextView textAcc = (TextView) vo.findViewById(R.id.text_option);
        HashMap<String, String> data = readAccount(tag);
        if (!data.get("USER").equals("")) {
            textAcc.setText(data.get("BLOG").toString());
            textAcc.setVisibility(View.VISIBLE);
            optionsVisible.remove(tag);
            optionsVisible.put(tag, true);
            imgArrow.setVisibility(View.GONE);
        } else {
            textAcc.setText("");
            optionsVisible.remove(tag);
            optionsVisible.put(tag, false);
            textAcc.setVisibility(View.GONE);
            imgArrow.setVisibility(View.VISIBLE);
            textAcc.setText("");
        }

        View imgSelect = vo.findViewById(R.id.image_select);
        imgSelect.setVisibility(tag.equalsIgnoreCase(selectedTag) ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Maps the entry's key to its connection screen, for example "goo" to ConnectionGoo, and
     * starts it with request code 1 for onActivityResult; a key with no match starts nothing.
     */
    void openConnection(JSONObject json) {
        try {
            Intent connect = null;
            if (json.getString("key").equals("WordPress")) {
                connect = new Intent(Blogs.this, ConnectionWordpress.class);
            } else if (json.getString("key").equals("Seesaa")) {
                connect = new Intent(Blogs.this, ConnectionSeesaa.class);
            } else if (json.getString("key").equals("goo")) {
                connect = new Intent(Blogs.this, ConnectionGoo.class);
            } else if (json.getString("key").equals("FC2")) {
                connect = new Intent(Blogs.this, ConnectionFc2.class);
            } else if (json.getString("key").equals("yaplog")) {
                connect = new Intent(Blogs.this, ConnectionYaplog.class);
            } else if (json.getString("key").equals("cocolog")) {
                connect = new Intent(Blogs.this, ConnectionCocolog.class);
            } else if (json.getString("key").equals("ameba")) {
                connect = new Intent(Blogs.this, ConnectionAmeba.class);
            } else if (json.getString("key").equals("livedoor")) {
                connect = new Intent(Blogs.this, ConnectionLivedoor.class);
            } else if (json.getString("key").equals("So-net")) {
                connect = new Intent(Blogs.this, ConnectionSonet.class);
            }
            if (connect != null) {
                startActivityForResult(connect, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    private int getImgId(String name) {
        // Looks up drawable/<name> in the app package; getIdentifier returns 0 when no such
        // drawable exists.
        return getResources().getIdentifier("drawable/"+name, null, getPackageName());
    }

    /**
     * Anchors an overflow menu with the blog_settings items on v; a selected item goes to
     * BlogMenuItemListener together with the same entry and view.
     */
    void showMenu(JSONObject json, View v) {
        OverflowMenu menu = new OverflowMenu(this, v);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.blog_settings, menu.getMenu());
        menu.setItemSelectListener(new BlogMenuItemListener(this, json, v));
        menu.show();
    }

    /**
     * Reads "user" and "blogname" from the preference file named after the service key, defaulting
     * to "". If reading fails, both values are set to "", so callers always find both map keys
     * filled.
     */
    private HashMap<String, String> readAccount(String which) {
        SharedPreferences settings;
        HashMap<String, String> map = new HashMap<String, String>();
        settings = getSharedPreferences(which, MODE_PRIVATE);
        try {
            map.put("USER", settings.getString("user", ""));
            map.put("BLOG", settings.getString("blogname", ""));
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
            map.put("USER", "");
            map.put("BLOG", "");
        }
        return map;
    }

}
