/*
 * Shows a detail screen for one user, whose id comes from the fragment arguments, and links from
 * it to lists of that user's activity. On each start, loadUser calls fetchUser without forcing a
 * refresh, while handleRefresh forces one. fetchUser shows a loading overlay and sends the
 * request, with results going to listener objects built around this fragment. onClick turns a
 * tapped view's id into an Intent for CommonGrid, CuisineList, PlaceList or ProfileWith. Every
 * case carries the user id, and some add a result type, a flag or a count read from the loaded
 * user.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.model.User;

public class ProfileDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = ProfileDetailFragment.class.getSimpleName();

    /**
     * Loading overlay: it is hidden once the view is built and made visible again when fetchUser
     * sends a request.
     */
    LinearLayout loadingView;
    /**
     * The loaded user; the onClick cases that send a count read its counters, so it has to be set
     * before those taps.
     */
    User user;
    private TextView loadingText;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The key matches the extra that ProfileDetails requires, because that activity passes its
        // intent extras as these arguments. userId is read before super.onCreate, so it is already
        // set while the base class's onCreate runs.
        userId = getArguments().getString("com.peltanix.snapdish.USERID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = (LinearLayout) view.findViewById(R.id.wait);
        loadingView.setVisibility(View.GONE);
        loadingText = (TextView) view.findViewById(R.id.text_cmn_wait);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen requests the user again, with
        // forceRefresh false.
        loadUser();
    }

    private void loadUser() {
        fetchUser(false);
    }

    /**
     * Without a network, only a toast appears; no overlay is shown and no request is sent.
     * Otherwise the overlay text is set and shown, then getUser is sent under this fragment's
     * request tag with forceRefresh passed through: false from loadUser, true from handleRefresh.
     */
    private void fetchUser(boolean forceRefresh) {
        if (!App.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            loadingText.setText(R.string.progress_loading);
            loadingView.setVisibility(View.VISIBLE);
            ApiClient.INSTANCE.getUser(getRequestTag(), userListener(), errorListener(),
                    forceRefresh, userId);
        }
    }

    /**
     * A new listener is built for each request and given this fragment, so the result is delivered
     * to this instance.
     */
    private Listener<User> userListener() {
        return new ProfileDetailLoadListener(this);
    }

    private ErrorLogListener errorListener() {
        return new ProfileDetailErrorListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_refresh_settings, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected boolean handleRefresh() {
        // Forces a fresh fetch rather than a cached one; returning true reports the refresh as
        // handled.
        fetchUser(true);
        return true;
    }

    @Override
    public void onClick(View view) {
        Intent i;
        // Cases compare the view id with R.string values. recipe, homemade and posts all open
        // CommonGrid with DISH results; they differ only by a RECIPE or HANDMADE extra of 1, or no
        // extra for posts.
        switch (view.getId()) {
            case R.string.recipe:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.DISH);
                i.putExtra("com.peltanix.snapdish.RECIPE", 1);
                startActivity(i);
                break;
            case R.string.homemade:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.DISH);
                i.putExtra("com.peltanix.snapdish.HANDMADE", 1);
                startActivity(i);
                break;
            case R.string.cooked_it:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.COOKED_IT);
                startActivity(i);
                break;
            case R.string.used_it:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.USED_IT);
                startActivity(i);
                break;
            case R.string.posts:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.DISH);
                startActivity(i);
                break;
            case R.string.comments:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.COMMENTED);
                // The count is taken from the loaded user, so user must be non-null here; the same
                // holds for every case below it.
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getComments());
                startActivity(i);
                break;
            case R.string.yummied:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.YUMMIED);
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getYummies());
                startActivity(i);
                break;
            case R.string.resnaps:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.RESNAPPED);
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getResnaps());
                startActivity(i);
                break;
            case R.string.cuisines:
                i = new Intent(getActivity(), CuisineList.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getCuisines());
                startActivity(i);
                break;
            case R.string.at_places:
                i = new Intent(getActivity(), PlaceList.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getPlaces());
                startActivity(i);
                break;
            case R.string.with_friends:
                i = new Intent(getActivity(), ProfileWith.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                // ProfileWith receives the user's display name instead of a count.
                i.putExtra("com.peltanix.snapdish.USERNM", user.getFullOrAccountName());
                startActivity(i);
                break;
        }
    }
}
