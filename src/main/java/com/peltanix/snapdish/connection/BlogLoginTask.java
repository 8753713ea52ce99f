/*
 * Runs a blog login off the UI thread and then rearranges the settings screen by the outcome.
 * execute takes the credentials as a String array, and login passes the first two entries to the
 * activity's loginWithCredentials. On success, handleResult reveals the blog, category, publish
 * and save rows, settles which blog is selected and starts a CategoryLoadTask. On failure it
 * brings back the login form and shows a toast.
 */
package com.peltanix.snapdish.connection;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;

public class BlogLoginTask extends AsyncTask {
    final BlogSettingsActivity activity;


    protected BlogLoginTask(BlogSettingsActivity settingsActivity)
    {
        activity = settingsActivity;
    }

    protected Object doInBackground(Object params[])
    {
        String args[] = (String[])params;
        return login(args);
    }

    protected void onPostExecute(Object obj)
    {
        Boolean success = (Boolean)obj;
        handleResult(success);
    }

    protected void onPreExecute()
    {
        activity.waitText.setText(R.string.progress_loading);
        activity.waitLayout.setVisibility(View.VISIBLE);
    }

    protected Boolean login(String args[])
    {
        Boolean result = Boolean.valueOf(true);
        // Without a network connection the activity is never called and the login counts as
        // failed; only args[0] and args[1] are read.
        if(App.isNetworkConnected())
            result = activity.loginWithCredentials(args[0], args[1]);
        else
            result = Boolean.valueOf(false);
        return result;
    }

    protected void handleResult(Boolean success)
    {
        ((LinearLayout)activity.findViewById(R.id.layout_form)).setVisibility(View.GONE);
        ((LinearLayout)activity.findViewById(R.id.layout_next)).setVisibility(View.GONE);
        activity.waitLayout.setVisibility(View.GONE);
        // The form and Next rows are hidden before this branch, so the failure branch has to show
        // them again.
        if(success.booleanValue())
        {
            activity.blogsLayout.setVisibility(View.VISIBLE);
            activity.blogsLayout.setVisibility(View.VISIBLE);
            activity.categoriesLayout.setVisibility(View.VISIBLE);
            activity.publishLayout.setVisibility(View.VISIBLE);
            activity.saveLayout.setVisibility(View.VISIBLE);
            // No blog chosen yet: clear the selection, or take the first blog when an RPC URL is stored
            if(activity.blogId.equals(""))
                if(activity.rpcUrl.equals(""))
                {
                    activity.rpcUrl = "";
                    activity.blogName = "";
                    activity.blogId = "";
                } else
                {
                    // blogs.get(0) requires loginWithCredentials to have left at least one entry,
                    // with the keys blogid, blogName and url that the selection dialog also reads.
                    activity.blogId = activity.blogs.get(0).get("blogid");
                    activity.blogName = activity.blogs.get(0).get("blogName");
                    activity.rpcUrl = activity.blogs.get(0).get("url");
                }
            activity.onBlogsLoaded();
            ((TextView)activity.findViewById(R.id.text_blog_name)).setText(activity.blogName);
            // Categories are loaded for whichever blog is now selected, passing blogId, login,
            // password and rpcUrl in that order.
            new CategoryLoadTask(activity).execute(new String[] {
                activity.blogId, activity.login, activity.password, activity.rpcUrl
            });
        } else
        {
            ((LinearLayout)activity.findViewById(R.id.layout_form)).setVisibility(View.VISIBLE);
            ((LinearLayout)activity.findViewById(R.id.layout_next)).setVisibility(View.VISIBLE);
            activity.blogsLayout.setVisibility(View.GONE);
            activity.categoriesLayout.setVisibility(View.GONE);
            Toast.makeText(activity, activity.getString(R.string.blog_login_failure), Toast.LENGTH_SHORT).show();
        }
    }
}
