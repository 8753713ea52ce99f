/*
 * Signs the user out in the background while the settings screen shows its wait overlay, then
 * closes settings and opens Welcome. Only App.signOut runs off the UI thread, and the pre and post
 * steps touch views on the UI thread.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

public class LogoutTask extends AsyncTask<Void, Void, Boolean> {
	final Settings settings;
	public LogoutTask(Settings settings) {
		this.settings = settings;
	}
    @Override
    protected void onPreExecute() {
        settings.waitText.setText(R.string.logging_out);
        settings.waitLayout.setVisibility(View.VISIBLE);
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        return App.signOut();
    }
    @Override
    protected void onPostExecute(Boolean success) {
        onLogoutComplete(success);
    }

    /**
     * The success value is not checked, so both outcomes hide the wait layout and go to Welcome
     * without a transition animation.
     */
    protected void onLogoutComplete(Boolean success) {
        settings.waitLayout.setVisibility(View.GONE);
        settings.finish();
        Intent intent = new Intent(App.getInstance(), Welcome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        settings.startActivity(intent);
    }
}
