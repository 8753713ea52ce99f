/*
 * Signs the user out on a background thread while a shared wait overlay is shown, then moves to
 * the Welcome screen. onPreExecute marks the fragment as logging out and keeps the overlay view so
 * onLogoutFinished can hide it. App.signOut runs in the background. The finishing step clears the
 * flag, starts Welcome and finishes the current activity, while cancellation only clears the flag.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AccountLogoutTask extends AsyncTask<Void, Void, Boolean>
{
    final FragmentAccount owner;

    private LinearLayout waitLayout;

    protected AccountLogoutTask(FragmentAccount owner)
    {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute()
    {
        owner.loggingOut = true;
        // This runs on the main thread before the background work, so the fragment must be
        // attached to an activity here.
        waitLayout = (LinearLayout) owner.getActivity().findViewById(R.id.layout_cmn_wait);
        ((TextView) owner.getActivity().findViewById(R.id.text_cmn_wait))
                .setText(R.string.logging_out);
        waitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        return App.signOut();
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        onLogoutFinished(result);
    }

    protected void onLogoutFinished(Boolean result)
    {

        // When the fragment has been torn down, nothing is touched and loggingOut stays true.
        if (owner.destroyed || owner.getActivity() == null || owner.getView() == null) {
            return;
        }
        // Welcome opens whatever App.signOut returned.
        waitLayout.setVisibility(View.GONE);
        owner.loggingOut = false;

        Intent intent = new Intent(App.getInstance(), Welcome.class);
        owner.startActivity(intent);
        // Finishing the activity removes it from the back stack, so Back does not return to the
        // signed-out screen.
        owner.getActivity().finish();
    }

    @Override
    protected void onCancelled()
    {
        owner.loggingOut = false;
    }
}
