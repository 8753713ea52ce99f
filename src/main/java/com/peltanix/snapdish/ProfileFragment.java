/*
 * Shows one user's profile: a header with cover and photo, above a paged list of either the user's
 * dishes or their public products, chosen by filterMode (0 or 1). On start, it fetches the user
 * and their resnap mute state while userFetched is false; the results go to small listener classes
 * that are given this fragment. BaseListFragment drives paging by calling dispatchRequest with a
 * page number. setFilterMode swaps the adapter, clears both lists and resets paging. Header taps
 * open follow lists, dish grids, the detail screen or a zoom view, or show a photo menu when the
 * profile belongs to the signed-in user.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.ApiClient.ProductStatus;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Product;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;
import com.peltanix.snapdish.ui.OverflowMenu;
import com.peltanix.snapdish.ui.adapter.ProductAdapter;
import com.peltanix.snapdish.ui.adapter.ResnappedDishAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileFragment extends BaseListFragment<Dish> implements View.OnClickListener {
    public static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Computed once, when the class loads: the cover spans the screen width and is 60% as tall.
     * For example, 1080 px wide gives Math.round(648.0) = 648 px high.
     */
    private static final int coverWidth = App.getScreenWidth();
    private static final int coverHeight = Math.round(coverWidth * .6f);
    /**
     * Profile photo size in pixels (92 dp), also used when evicting the photo from the cache on
     * refresh.
     */
    static final int userPhotoSize = App.dpToPx(92);

    String userId;
    private TextView loadingText;
    User user;
    ProductAdapter productAdapter;

    private ResnappedDishAdapter feedAdapter;
    /**
     * Backing list of feedAdapter; getItems returns this same list.
     */
    private List<Dish> dishes = new ArrayList<Dish>();

    /**
     * Backing list of productAdapter, which is shown while filterMode is 1.
     */
    List<Product> products = new ArrayList<Product>();

    /**
     * Checked in onStart: while it is false, every start fetches the user again.
     */
    boolean userFetched;
    /**
     * Current mute state; updateMuteTitle stores it, and onOptionsItemSelected sends its opposite.
     */
    boolean muted;
    private MenuItem muteMenuItem;

    /**
     * Set by resetList and sent with every dish page, so all pages requested after one reset carry
     * the same time.
     */
    Date lastRefreshTime;

    /**
     * 0 shows dishes and 1 shows products; dispatchRequest treats any other value as dishes.
     */
    int filterMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // userId is read before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        userId = getArguments().getString("com.peltanix.snapdish.USERID");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingText = (TextView) view.findViewById(R.id.text_cmn_wait);
        view.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        this.getListView().setDivider(null);

        // The photo, the cover, the details button and both filter tabs send their taps to
        // onClick.
        view.findViewById(R.id.image_user_photo).setOnClickListener(this);
        view.findViewById(R.id.image_cover).setOnClickListener(this);
        view.findViewById(R.id.button_details).setOnClickListener(this);

        view.findViewById(R.id.filtertab_dishes).setOnClickListener(this);
        view.findViewById(R.id.filtertab_products).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the user is already loaded, the cover and photo are loaded again because onStop
        // released their drawables.
        if (user != null) {
            Logger2.logInfo(TAG, "set user pics");
            showCover(user);
            ImageView profileImage = (ImageView) getView().findViewById(R.id.image_user_photo);
            ImageManager.load(UrlType.USER_IMAGE_PROFILE, userId, profileImage, userPhotoSize, true);
        }
        // A pending remove flag is consumed once and resets the list.
        if (Utils.consumeRemoveFlag())
            resetList();
        if (!userFetched) {
            refreshOwnProfile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final FollowButton followButton = (FollowButton) getView().findViewById(R.id.button_follow);
        followButton.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While the fragment is stopped, pending image loads for the cover and photo are cancelled
        // and their drawables released; onStart reloads both if user is set.
        ImageView coverImage = (ImageView) getView().findViewById(R.id.image_cover);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(coverImage);
        Utils.releaseDrawables(coverImage);
        ImageView ivProfile = (ImageView) getView().findViewById(R.id.image_user_photo);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(ivProfile);
        Utils.releaseDrawables(ivProfile);
    }

    @Override
    protected ListAdapter createAdapter() {
        // Both adapters are created together, on the first call only. The dish feed is returned as
        // the starting adapter, and productAdapter is kept for setFilterMode.
        if (feedAdapter == null) {
            feedAdapter = new ResnappedDishAdapter(getActivity(), userId, dishes, 2,
                    new ProfileRefreshListener(this));
            feedAdapter.setActionListener(new ProfileDishActionListener(this));
            productAdapter = new ProductAdapter(getActivity(), products, new ProfileRetryListener(this));
        }
        return feedAdapter;
    }

    @Override
    protected List<Dish> getItems() {
        return dishes;
    }

    @Override
    protected int getMinPageSize() {
        return 12;
    }

    @Override
    protected int getPageSize() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected boolean hasSearch() {
        return false;
    }

    @Override
    protected void resetList() {
        lastRefreshTime = new Date();
        super.resetList();
    }

    @Override
    protected void dispatchRequest(int pageNo, String search) {
        // Products come in pages of 10 at offset pageNo * 10, so page 2 starts at 20. Dishes come
        // 12 at a time at offset 12 * pageNo, so page 3 starts at 36. In both requests the boolean
        // argument is true only for page 0.
        switch (filterMode) {
            case 1:
                ApiClient.INSTANCE.getProductsByUser(getRequestTag(), productsListener(), createErrorListener(),
                        pageNo == 0, userId, 10, pageNo * 10, ProductStatus.PUBLIC);
                break;
            default:
                // Relies on resetList having set lastRefreshTime before the first dish request.
                ApiClient.INSTANCE.getDishes(getRequestTag(), createSuccessListener(), createErrorListener(),
                        pageNo == 0, DishResultsType.DISH, userId, null, getMinPageSize(), getMinPageSize() * pageNo,
                        lastRefreshTime.getTime());
                break;
        }
    }

    protected Listener<List<Product>> productsListener() {
        return new ProfileProductsListener(this);
    }

    @Override
    protected void showProgress() {
        // When pullRefreshLayout is null, no progress is shown.
        if (pullRefreshLayout != null)
            pullRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void hideProgress() {
        if (pullRefreshLayout != null)
            pullRefreshLayout.setRefreshComplete();
    }

    // Loads the user, bypassing the cache when it is the signed-in user's own profile.
    private void refreshOwnProfile() {
        fetchUser(App.userId.equals(userId));
    }

    /**
     * Without a network, only a toast appears. Otherwise the user and their resnap mute status are
     * requested together under the same request tag. An error on the mute status goes only to a
     * plain ErrorLogListener.
     */
    private void fetchUser(boolean forceRefresh) {
        if (!App.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            loadingText.setText(R.string.progress_loading);
            progressView.setVisibility(View.VISIBLE);
            ApiClient.INSTANCE.getUser(getRequestTag(), userListener(), userErrorListener(),
                    forceRefresh, userId);
            ApiClient.INSTANCE.getUserMuteResnapStatus(getRequestTag(), new ProfileMuteListener(this),
                    new ErrorLogListener(), userId);
        }
    }

    @Override
    protected Listener<List<Dish>> createSuccessListener() {
        return new ProfileWithFriendsListenerPlaceholder(this);
    }

    private Listener<User> userListener() {
        return new ProfileLoadListener2(this);
    }

    /**
     * Empties both lists and notifies both adapters before swapping, so neither adapter shows the
     * old mode's items. resetList then stamps a new lastRefreshTime and resets the list. A value
     * other than 0 or 1 keeps the current adapter.
     */
    void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
        getItems().clear();
        feedAdapter.notifyDataSetChanged();
        products.clear();
        productAdapter.notifyDataSetChanged();
        switch (this.filterMode) {
            case 0:
                setListAdapter(feedAdapter);
                break;
            case 1:
                setListAdapter(productAdapter);
                break;
        }
        resetList();
    }

    private ErrorLogListener userErrorListener() {
        return new ProfileFragmentErrorListener(this);
    }

    /**
     * Does nothing for a null user. The cover loads only when the user has one, and the
     * change-cover marker is made visible only on the signed-in user's own profile.
     */
    void showCover(User user) {
        if (user != null) {
            ImageView coverImage = (ImageView) getView().findViewById(R.id.image_cover);
            if (user.getCover() != null) {
                ImageManager.load(UrlType.COVER_IMAGE, user.getCover().getCroppedUrl(), coverImage, coverWidth);
            }
            if (App.userId.equals(user.getId()))
                getView().findViewById(R.id.image_change_cover).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createHeaderView(ListView list) {
        // The cover is sized coverWidth by coverHeight through its layout params before the header
        // is returned to the list.
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.zzz_profile_header, list, false);
        if (headerView != null) {
            ImageView coverImage = (ImageView) headerView.findViewById(R.id.image_cover);
            coverImage.getLayoutParams().width = coverWidth;
            coverImage.getLayoutParams().height = coverHeight;
        }
        return headerView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The profile menu is added only for other users. On the user's own profile, findItem
        // returns null and muteMenuItem stays null, which updateMuteTitle checks for.
        if (!App.userId.equals(userId)) {
            inflater.inflate(R.menu.profile, menu);
        }
        muteMenuItem = menu.findItem(R.id.menu_mute);
        inflater.inflate(R.menu.refresh_home_settings_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Applies the stored mute state to the title each time the menu is prepared.
        updateMuteTitle(muted);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected boolean handleRefresh() {
        // Evicts the cover and the photo from the image cache so the next loads do not reuse
        // cached copies, then jumps to the top and fetches the user with forceRefresh true.
        ImageManager.removeUserCoverFromCache(user, false);
        ImageManager.removeUserPictureFromCache(user, userPhotoSize, false);
        scrollToTop();
        fetchUser(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok = true;
        switch (item.getItemId()) {
            case R.id.menu_mute:
                // Sends the opposite of the current state. Neither muted nor the title changes
                // here; both change only through updateMuteTitle.
                ApiClient.INSTANCE.setUserMuteResnapStatus(getRequestTag(), new ProfileMuteResponseListener(this),
                        new ErrorLogListener(), userId, !muted);
                break;
            default:
                ok = super.onOptionsItemSelected(item);
        }
        return ok;
    }

    public void scrollToTop() {
        this.getListView().setSelection(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK, 503 reloads the signed-in user's photo, and 504 evicts the cover from the
        // cache and shows it again. Other codes, and other results, are ignored.
        switch (requestCode) {
            case 503:
                if (resultCode == Activity.RESULT_OK) {
                    ImageView ivProfile = (ImageView) getView().findViewById(R.id.image_user_photo);
                    ImageManager.load(UrlType.USER_IMAGE_PROFILE, App.userId, ivProfile, userPhotoSize);
                }
                break;
            case 504:
                if (resultCode == Activity.RESULT_OK) {
                    ImageManager.removeUserCoverFromCache(user, true);
                    showCover(user);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent i;
        switch (view.getId()) {
            case R.id.filtertab_dishes:
                // The tabs call setFilterMode only when the mode actually changes, so tapping the
                // active tab does not clear the list and reload it.
                if (this.filterMode != 0)
                    setFilterMode(0);
                break;
            case R.id.filtertab_products:
                if (1 != this.filterMode)
                    setFilterMode(1);
                break;
            case R.id.stat_dishes:
                // The stat entries read the user's counters, so user must be loaded before they
                // are tapped.
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.DISH);
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getDishes());
                startActivity(i);
                break;
            case R.id.bio:
            case R.id.button_details:
                // bio and the details button both open ProfileDetails. The title is added only
                // when user is loaded; otherwise that screen uses its default title.
                i = new Intent(getActivity(), ProfileDetails.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                if (user != null) {
                    i.putExtra("com.peltanix.snapdish.TITLE", user.getFullOrAccountName());
                }
                startActivity(i);
                break;
            case R.id.stat_following:
                i = new Intent(getActivity(), FollowUserListActivity.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.DATATYPE", "FOLLOWING");
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getFollowing());
                startActivity(i);
                break;
            case R.id.stat_followers:
                i = new Intent(getActivity(), FollowUserListActivity.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.DATATYPE", "FOLLOWER");
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getFollowers());
                startActivity(i);
                break;
            case R.id.stat_got_yummies:
                i = new Intent(getActivity(), CommonGrid.class);
                i.putExtra("com.peltanix.snapdish.USERID", userId);
                i.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.YUMMIES_RECEIVED);
                i.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getYummiesReceived());
                startActivity(i);
                break;
            case R.id.image_user_photo:
                // The signed-in user gets a change-photo menu anchored on the photo; for anyone
                // else, the full user image opens in Zoom.
                if (userId.equals(App.userId)) {
                    OverflowMenu menu = new OverflowMenu(getActivity(), getView().findViewById(R.id.image_user_photo));
                    MenuInflater inflater = menu.getMenuInflater();
                    inflater.inflate(R.menu.update_photo, menu.getMenu());
                    menu.setItemSelectListener(new ProfileMenuListener(this));
                    menu.show();
                } else {
                    i = new Intent(getActivity(), Zoom.class);
                    i.setData(Uri.parse(ApiClient.generateUrl(UrlType.USER_IMAGE, userId)));
                    startActivity(i);
                }
                break;
            case R.id.image_cover:
                if (userId.equals(App.userId)) {
                    // For the user's own cover, the menu is anchored on the change-cover marker
                    // and its remove item is hidden.
                    OverflowMenu menu = new OverflowMenu(getActivity(),
                            getView().findViewById(R.id.image_change_cover));
                    Menu m = menu.getMenu();
                    MenuInflater inflater = menu.getMenuInflater();
                    inflater.inflate(R.menu.update_photo, m);
                    m.findItem(R.id.menu_remove).setVisible(false);
                    menu.setItemSelectListener(new CoverPictureMenuListener(this));
                    menu.show();
                } else {
                    i = new Intent(getActivity(), Zoom.class);
                    // Falls back to the bundled cover drawable when the user, the cover or its URL
                    // is null, or when the URL is empty.
                    i.setData(Uri.parse((user == null) || (user.getCover() == null) || (user.getCover().getUrl() == null) ||
                                    user.getCover().getUrl().equals("")
                            ? "drawable://" + R.drawable.coverphoto : user.getCover().getUrl())
                    );
                    startActivity(i);
                }
                break;
        }
    }

    void updateMuteTitle(boolean muted) {
        // The state is stored even when there is no menu item yet, so onPrepareOptionsMenu can
        // apply it later.
        this.muted = muted;
        if (muteMenuItem != null) {
            muteMenuItem.setTitle(this.muted ? R.string.menu_mute_on : R.string.menu_mute);
        }
    }
}
