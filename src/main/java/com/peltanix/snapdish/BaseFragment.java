/*
 * Base fragment that keeps App.displayMetrics current and, between onStart and onStop, listens for
 * a broadcast named after its own class that it turns into refresh(). It also cancels its tagged
 * requests on stop. The refresh menu item and the broadcast both end in refresh(), a no-op until
 * overridden, and the refreshing helpers expect the host activity to be a BaseActivity.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.libs.Utils;

public class BaseFragment extends Fragment {

    /**
     * Static, so every BaseFragment shares one tag, last set by whichever fragment was created
     * most recently.
     */
    protected static String logTag;
    private RefreshReceiver refreshReceiver;
    protected boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save the Display Metrics
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(App.displayMetrics);

        BaseFragment.logTag = getClass().getSimpleName();
        // Created once per fragment and reused across every start and stop cycle.
        refreshReceiver = new RefreshReceiver(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Create the refresh broadcast receiver
        IntentFilter filter = new IntentFilter(Utils.getForceUpdateAction(getClass()));
        // This registration must stay paired with unregisterReceiver in onStop; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.getRequestTag() != null) {
            RequestManager.cancelAll(this.getRequestTag());
        }

        // Clear the refresh broadcast receiver
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // Start a manual refresh
            case R.id.menu_refresh:
                handled = this.handleRefresh();
                break;

            default:
                break;

        }

        return handled;
    }

    protected boolean handleRefresh() {
        refresh();
        return true;
    }

    public void refresh() {
        // Hook for subclasses
    }

    /**
     * Falls back to the application object when the fragment is detached, so callbacks arriving
     * after detach still get a Context.
     */
    protected Context getSafeContext() {
        return getActivity() != null ? getActivity() : App.getInstance();
    }

    protected Object getRequestTag() {
        return Utils.getRequestTag(this);
    }

    /**
     * The cast throws ClassCastException if the host is not a BaseActivity; a detached fragment
     * does nothing.
     */
    public void showActivityRefreshing() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showRefreshing();
        }
    }

    public void hideActivityRefreshing() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideRefreshing();
        }
    }
}
