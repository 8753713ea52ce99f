package com.peltanix.snapdish;

import android.os.AsyncTask;

/**
 * Checks whether the client is logged in and refreshes its authorization.
 * If both succeed it starts the photo collection file list loading process.
 */
public class BrowserCheckTask extends AsyncTask {
    final DocomoRemoteFileBrowser browser;
    boolean ready;
    
    protected BrowserCheckTask(DocomoRemoteFileBrowser parentActivity) {
        this.browser = parentActivity;
    }

    /**
     * Both calls always run, so the authorization is refreshed even when the client is not logged
     * in.
     */
    protected Boolean checkLogin(String ...params) {
        ready = browser.client.isLoggedIn();
        return browser.client.refreshAuth();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return checkLogin((String[]) params);
    }

    @Override
    protected void onPostExecute(Object param) {
        showResult((Boolean) param);
    }

    @Override
    protected void onPreExecute() {
        browser.showRefreshing();
    }
    
    /**
     * Nothing is touched once the activity is destroyed. The ready flag tells the error display
     * whether the failure was the login or the refresh.
     */
    protected void showResult(Boolean result) {
        if (browser.destroyed) {
            return;
        }

        browser.hideRefreshing();
        if (ready && result) {
            browser.startLoading();
        } else {
            browser.showAuthError(ready);
        }
    }
}
