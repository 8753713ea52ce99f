/*
 * Shows the signed-in user's account page and routes its taps to other screens. onCreateView
 * builds the view with pull-to-refresh and wires most rows. onViewCreated then loads the user with
 * cached data allowed, while a pull or refresh() forces a new load. AccountUserListener and
 * AccountErrorListener receive this fragment and handle the answer, and the counter taps read
 * user. Most taps start an activity with the user's own id and, where known, a count; share and
 * logout open dialogs whose listeners take over.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.User;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * The account tab: the signed-in user's name, photo and counters, with links to the own profile,
 * dishes, follows, places, cuisines, starred dishes, history and nearby dishes, to the settings, to
 * the app's pages elsewhere, and logout.
 */
public class FragmentAccount extends BaseFragment implements View.OnClickListener {

   /**
    * Set by AccountUserListener; the counter clicks read it.
    */
   User user;
   /**
    * True while AccountLogoutTask runs.
    */
   boolean loggingOut;
   /**
    * Null until onCreateView runs, which is why the refresh indicator methods check it.
    */
   private PullToRefreshLayout refreshLayout;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.f_account, container, false);
      // A null inflation returns no view at all and skips the wiring below.
      if (v == null) return null;

      refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);
      ActionBarPullToRefresh.from(getActivity())
          .options(App.createPullToRefreshOptions().build())
          .allChildrenArePullable()
          .listener(new AccountPullRefreshListener(this))
          .setup(refreshLayout);

      // The counters become clickable in AccountUserListener, and only when they are above zero.
      int[] links = new int[] { R.id.layout_profile, R.id.account_places, R.id.account_cuisines,
            R.id.account_starred, R.id.account_history, R.id.account_nearby, R.id.account_settings,
            R.id.account_share, R.id.account_logout };
      for (int id : links) {
         v.findViewById(id).setOnClickListener(this);
      }
      // Nothing in this fragment shows the shared wait overlay, so it is hidden at creation.
      v.findViewById(R.id.layout_cmn_wait).setVisibility(View.GONE);

      return v;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The first load accepts cached data; only refresh asks for a fresh copy.
      loadUser(false);
   }

   @Override
   public void refresh() {
      loadUser(true);
   }

   @Override
   public void showActivityRefreshing() {
      super.showActivityRefreshing();
      // Keeps the pull-to-refresh bar in step with the base class's indicator. The null check
      // covers calls made before the view exists.
      if (refreshLayout != null) refreshLayout.setRefreshing(true);
   }

   @Override
   public void hideActivityRefreshing() {
      super.hideActivityRefreshing();
      if (refreshLayout != null) refreshLayout.setRefreshComplete();
   }

   /**
    * Loads the signed-in user; forceUpdate skips the cached copy.
    */
   private void loadUser(boolean forceUpdate) {
      // Offline, the load is dropped with a toast: no spinner starts and user keeps whatever it
      // held before.
      if (!App.isNetworkConnected()) {
         Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
         return;
      }
      // getView is used without a check, so loading needs the view to exist already.
      ImageView photo = (ImageView) getView().findViewById(R.id.image_user_photo);
      // The photo is requested by user id on its own, so it loads even if the user request below
      // fails.
      ImageManager.load(UrlType.USER_IMAGE_PROFILE, App.userId, photo, ImageManager.SIZE_ICON, true);

      // Started just before the request. This class turns it off only through
      // hideActivityRefreshing.
      showActivityRefreshing();
      ApiClient.INSTANCE.getUser(getRequestTag(), new AccountUserListener(this), new AccountErrorListener(this),
            forceUpdate, App.userId);
   }

   @Override
   public void onClick(View v) {
      Intent intent;
      // Ids without a case fall through the switch with no action.
      switch (v.getId()) {
         case R.id.layout_profile:
            intent = new Intent(getActivity(), ProfileActivity.class);
            // Opens the profile screen for the signed-in user's own id.
            intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
            startActivity(intent);
            break;
         // The counter layouts have listeners only once the user is loaded, so user is set here.
         case R.id.layout_dishes:
            intent = new Intent(getActivity(), CommonGrid.class);
            intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
            intent.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.DISH);
            // The count extra is read from the user's counter object at the moment of the tap.
            intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getDishes());
            startActivity(intent);
            break;
         case R.id.layout_yummied:
            intent = new Intent(getActivity(), CommonGrid.class);
            intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
            intent.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.YUMMIES_RECEIVED);
            intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getYummiesReceived());
            startActivity(intent);
            break;
         case R.id.layout_following:
            intent = new Intent(getActivity(), FollowUserListActivity.class);
            intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
            // The list screen is told which relation to show by a plain string: FOLLOWING here and
            // FOLLOWER below.
            intent.putExtra("com.peltanix.snapdish.DATATYPE", "FOLLOWING");
            intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getFollowing());
            startActivity(intent);
            break;
         case R.id.layout_followers:
            intent = new Intent(getActivity(), FollowUserListActivity.class);
            intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
            intent.putExtra("com.peltanix.snapdish.DATATYPE", "FOLLOWER");
            intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getFollowers());
            startActivity(intent);
            break;
         case R.id.account_places:
            intent = new Intent(getActivity(), PlaceList.class);
            intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
            // The places row is wired from the start, so user can still be null here. In that case
            // the count extra is left out.
            if (user != null) {
               intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getPlaces());
            }
            startActivity(intent);
            break;
         case R.id.account_cuisines:
            intent = new Intent(getActivity(), CuisineList.class);
            intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
            startActivity(intent);
            break;
         case R.id.account_starred:
            intent = new Intent(getActivity(), CommonGrid.class);
            intent.putExtra("com.peltanix.snapdish.USERID", App.userId);
            // Starred dishes are opened without a count extra.
            intent.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.STARRED);
            startActivity(intent);
            break;
         case R.id.account_history:
            startActivity(new Intent(getActivity(), History.class));
            break;
         case R.id.account_nearby:
            startActivity(new Intent(getActivity(), Explore.class));
            break;
         case R.id.account_settings:
            startActivity(new Intent(getActivity(), Settings.class));
            break;
         case R.id.account_share:
            // The rows match the order AccountShareDialogListener handles.
            new AlertDialog.Builder(getActivity())
                  .setTitle(R.string.share)
                  .setItems(new String[] { "Facebook", "Twitter", "Google+", "Pinterest",
                        getString(R.string.write_a_review_about_snapdish) }, new AccountShareDialogListener(this))
                  .setNegativeButton(R.string.cancel, new AccountNoopDialogListener(this))
                  .show();
            break;
         case R.id.account_logout:
            // A second logout is not started while one is running.
            if (!loggingOut) {
               // Logging out needs confirmation: yes hands over to AccountLogoutDialogListener,
               // and no goes to AccountNoopDialogListener.
               new AlertDialog.Builder(getActivity())
                     .setTitle(R.string.app_name)
                     .setMessage(R.string.log_out_confirm)
                     .setPositiveButton(R.string.yes, new AccountLogoutDialogListener(this))
                     .setNegativeButton(R.string.no, new AccountNoopDialogListener(this))
                     .show();
            }
            break;
      }
   }
}
