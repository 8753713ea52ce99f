/*
 * Hosts the blog connection screen. It loads saved credentials and choices from a
 * SharedPreferences file named by serviceType and signs in with BlogLoginTask. It lets the user
 * pick a blog and a category through dialogs and toggle the publish and save options, and it
 * writes everything back when Back is pressed. Its fields are shared state that BlogLoginTask,
 * BlogSelectListener and CategorySelectListener read and write directly. loginWithCredentials,
 * setupViews and onBlogsLoaded are protected hooks with empty or fixed bodies here, called at set
 * points by onCreate and the tasks.
 */
package com.peltanix.snapdish.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.BaseActivity;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;

import java.util.ArrayList;
import java.util.HashMap;

class BlogSettingsActivity extends BaseActivity {
    /**
     * Each entry maps blogid, blogName and url for one blog; the blog dialog and BlogLoginTask
     * index into it by position.
     */
    protected ArrayList<HashMap<String, String>> blogs;
    TextView waitText;
    LinearLayout waitLayout;

    protected String blankValue = "";
    protected ArrayList<String> pendingValues;
    /**
     * Each entry maps categoryId and categoryName, and it is read each time the category dialog
     * opens.
     */
    protected ArrayList<HashMap<String, String>> categories;
    /**
     * saveCheck and publishCheck hold their on/off state as a Boolean view tag, set by
     * loadSettings and flipped by onClick.
     */
    protected ImageView saveCheck;
    protected ImageView publishCheck;

    protected String serviceType;
    protected String serviceName;
    protected String rpcUrl;
    protected String blogId;
    protected String login;
    protected String categoryName;
    protected String password;
    protected String blogName;
    protected String categoryId;

    protected LinearLayout blogsLayout;
    protected LinearLayout categoriesLayout;
    protected LinearLayout publishLayout;
    protected LinearLayout saveLayout;
    
    BlogSettingsActivity()
    {
        pendingValues = new ArrayList<String>();
        blogs = new ArrayList<HashMap<String, String>>();
        categories = new ArrayList<HashMap<String, String>>();
    }

    /**
     * Every option row starts hidden and only the login form is shown; BlogLoginTask reveals the
     * rows after a successful login.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.xmlrpc);
        ((Button) findViewById(R.id.button_next)).setOnClickListener(this);
        publishLayout = (LinearLayout) findViewById(R.id.layout_publish);
        publishLayout.setOnClickListener(this);
        publishLayout.setVisibility(View.GONE);
        saveLayout = (LinearLayout) findViewById(R.id.layout_save);
        saveLayout.setOnClickListener(this);
        saveLayout.setVisibility(View.GONE);
        blogsLayout = (LinearLayout) findViewById(R.id.layout_blogs);
        blogsLayout.setOnClickListener(this);
        blogsLayout.setVisibility(View.GONE);
        categoriesLayout = (LinearLayout) findViewById(R.id.layout_categories);
        categoriesLayout.setOnClickListener(this);
        categoriesLayout.setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.layout_form)).setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.layout_next)).setVisibility(View.VISIBLE);
        saveCheck = (ImageView) findViewById(R.id.image_check_copy);
        publishCheck = (ImageView) findViewById(R.id.image_check_publish);
        waitLayout = (LinearLayout) findViewById(R.id.layout_xmlrpc_wait);
        waitLayout.setVisibility(View.GONE);
        waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);
        // loadSettings needs saveCheck and publishCheck assigned first, because it sets their tags
        // and images.
        loadSettings();
        setActionBarTitle(serviceName);
        ((EditText) findViewById(R.id.edit_login)).setText(login);
        ((EditText) findViewById(R.id.edit_password)).setText(password);
        // A saved user name starts the login at once, so a returning user goes straight to the
        // blog choices without pressing Next.
        if (!login.equals(""))
            startLogin();
    }

    @Override
    public void onBackPressed() {
        // The result intent always carries the service type, blog name and user. Settings are
        // saved and RESULT_OK is set only when a user name is present; otherwise the result is
        // RESULT_CANCELED with the same extras.
        Intent intent = new Intent();
        intent.putExtra("com.peltanix.snapdish.SERVICE", serviceType);
        intent.putExtra("com.peltanix.snapdish.BLOG", blogName);
        intent.putExtra("com.peltanix.snapdish.USERID", login);
        if (!login.equals("")) {
            saveSettings();
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int i;
        switch (view.getId()) {
            case R.id.button_next:
                // The typed values are copied into login and password before the task runs, so
                // saveSettings later stores what was entered, whether or not the login succeeds.
                login = ((EditText) findViewById(R.id.edit_login)).getEditableText().toString();
                password = ((EditText) findViewById(R.id.edit_password)).getEditableText().toString();
                Utils.hideKeyboard(this);
                new BlogLoginTask(this).execute(new String[] {
                    login, password, rpcUrl
                });
                break;

            case R.id.layout_blogs:
                // Names and ids are copied from blogs in the same order, so the index the dialog
                // reports matches both arrays and blogs itself.
                CharSequence blogNames[] = new CharSequence[blogs.size()];
                String blogIds[] = new String[blogs.size()];
                for (i = 0; i < blogs.size(); i++) {
                    blogNames[i] = blogs.get(i).get("blogName");
                    blogIds[i] = blogs.get(i).get("blogid");
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(getString(R.string.choose_blog)).setCancelable(true).setItems(blogNames, new BlogSelectListener(this, blogIds))
                .show();
                break;

            case R.id.layout_categories:
                CharSequence categoryNames[] = new CharSequence[categories.size()];
                String categoryIds[] = new String[categories.size()];
                for (i = 0; i < categories.size(); i++) {
                    categoryNames[i] = categories.get(i).get("categoryName");
                    categoryIds[i] = categories.get(i).get("categoryId");
                }

                AlertDialog.Builder categoryBuilder = new AlertDialog.Builder(view.getContext());
                categoryBuilder.setTitle(getString(R.string.choose_category)).setCancelable(true)
                        .setItems(categoryNames, new CategorySelectListener(this, categoryIds, categoryNames)).show();
                break;

            case R.id.layout_save:
                // The tag has to be a Boolean already; loadSettings sets it during onCreate, and a
                // null tag would throw here.
                if (saveCheck.getTag().equals(true)) {
                    saveCheck.setTag(Boolean.valueOf(false));
                    saveCheck.setImageResource(R.drawable.check_off);
                } else {
                    saveCheck.setTag(Boolean.valueOf(true));
                    saveCheck.setImageResource(R.drawable.check_on);
                }
                break;

            case R.id.layout_publish:
                if (publishCheck.getTag().equals(true)) {
                    publishCheck.setTag(Boolean.valueOf(false));
                    publishCheck.setImageResource(R.drawable.check_off);
                } else {
                    publishCheck.setTag(Boolean.valueOf(true));
                    publishCheck.setImageResource(R.drawable.check_on);
                }
                break;

            default:
                super.onClick(view);
                break;
        }
        super.onClick(view);
    }

    protected void setupViews() {

    }

    /**
     * Returns false here, so a login through BlogLoginTask fails unless a subclass overrides this;
     * BlogLoginTask calls it on its worker thread.
     */
    protected Boolean loginWithCredentials(String user, String pwd) {
        return Boolean.valueOf(false);
    }

    /**
     * Writes every field under fixed keys. loadSettings reads the same keys back, except service
     * and type, which it does not load.
     */
    private void saveSettings() {
        SharedPreferences.Editor editor = getSharedPreferences(serviceType, Context.MODE_PRIVATE).edit();
        try {
            editor.putString("service", serviceName);
            editor.putString("type", serviceType);
            editor.putString("rpcurl", rpcUrl);
            editor.putString("user", login);
            editor.putString("password", password);
            editor.putString("blog", blogId);
            editor.putString("blogname", blogName);
            editor.putString("cat", categoryId);
            editor.putString("catname", categoryName);
            editor.putBoolean("publish", ((Boolean)publishCheck.getTag()));
            editor.putBoolean("save", ((Boolean)saveCheck.getTag()));
        } catch (Exception exception) {
            exception.printStackTrace();
            Tracking.logException(exception);
        }
        // commit runs even when a put has thrown, so any values already put are still written.
        editor.commit();
    }

    protected void onBlogsLoaded() {
    }

    protected Boolean loginWithRpcUrl(String user, String pwd, String url) {
        return Boolean.valueOf(false);
    }

    protected void onLoginReset() {
    }

    /**
     * setupViews is called before serviceType names the preferences file, which gives an override
     * the chance to set it. Missing keys default to empty strings, and both options default to on.
     * If a read throws, the exception is logged and fields read before it keep their new values.
     */
    protected void loadSettings() {
        setupViews();
        SharedPreferences sharedpreferences = getSharedPreferences(serviceType, Context.MODE_PRIVATE);
        try {
            login = sharedpreferences.getString("user", "");
            password = sharedpreferences.getString("password", "");
            rpcUrl = sharedpreferences.getString("rpcurl", "");
            blogId = sharedpreferences.getString("blog", "");
            blogName = sharedpreferences.getString("blogname", "");
            categoryId = sharedpreferences.getString("cat", "");
            categoryName = sharedpreferences.getString("catname", "");
            if (sharedpreferences.getBoolean("publish", true)) {
                publishCheck.setTag(Boolean.valueOf(true));
                publishCheck.setImageResource(R.drawable.check_on);
            } else {
                publishCheck.setTag(Boolean.valueOf(false));
                publishCheck.setImageResource(R.drawable.check_off);
            }
            if (sharedpreferences.getBoolean("save", true)) {
                saveCheck.setTag(Boolean.valueOf(true));
                saveCheck.setImageResource(R.drawable.check_on);
            } else {
                saveCheck.setTag(Boolean.valueOf(false));
                saveCheck.setImageResource(R.drawable.check_off);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Tracking.logException(exception);
        }
    }

    /**
     * Starts a login with the values already held in the fields, without reading the text boxes
     * again.
     */
    protected void startLogin() {
        new BlogLoginTask(this).execute(new String[] {
            login, password, rpcUrl
        });
    }
}
