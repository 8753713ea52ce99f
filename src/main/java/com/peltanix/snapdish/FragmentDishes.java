/*
 * Shows a paged feed of dishes in a list with pull-to-refresh, plus a footer that switches between
 * a loading row and a retry button. loadFeed fixes a snapshot time in lastRefresh and resets
 * paging. loadPage then asks ApiClient for ten dishes at offset page*10 as of that time, and
 * listener objects built with this fragment handle the reply. Dish ids handed over through
 * App.handOverValue, and results under request code 101, patch the list in place without
 * reloading. lastRefresh survives recreation through the saved state, the upload service is bound
 * between onStart and onStop, and tasks in pendingRequests are cancelled in onStop.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.facebook.CallbackManager;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.ABTesting;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.YummyMessage;
import com.peltanix.snapdish.ui.FollowButton;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class FragmentDishes extends BaseFragment {
   
   /**
    * Shared by every instance; loadUploadedDishes passes it to listFiles to pick which files under
    * upload_tmp count as pending uploads.
    */
   private static final FilenameFilter uploadFilter = new UploadRetryFilter();
   
   /**
    * Zero-based index of the last page requested; each page holds ten dishes, so page 3 asks for
    * offset 30.
    */
   int page;
   /**
    * Set by loadPage; while it is true, loadNextPage will not start another page.
    */
   boolean loading;
   /**
    * When true, loadNextPage requests nothing more; loadFeed clears it for each new snapshot.
    */
   boolean exhausted = false;
   boolean pendingReview = false;
   /**
    * Rebuilt with each view; it is not cancelable, so only its two buttons close it, and onPause
    * dismisses it if it is showing.
    */
   Dialog reviewDialog;
   DishAdapter adapter;
   /**
    * The same list instance the adapter holds, so changes made here appear after
    * notifyDataSetChanged; onDestroy sets it to null, which is why onActivityResult checks it.
    */
   ArrayList<Dish> dishes = new ArrayList<Dish>();
   ListView listDishes;
   FrameLayout emptyLayout;
   Handler handler = new Handler();
   CallbackManager callbackManager;
   AsynchronousUpload asyncUpload;
   
   /**
    * Each entry is cancelled and removed in onStop.
    */
   ConcurrentHashMap<String, DishFetchTask> pendingRequests;
   RelativeLayout footerView;
   private LinearLayout footerButton;
   LinearLayout footerLoading;
   /**
    * Bound in onStart and unbound in onStop, so every bind has a matching unbind.
    */
   private ServiceConnection serviceConnection = new ProgressServiceConnection(this);
   /**
    * The dish most recently inserted at the top of the list by an "Upload" handover.
    */
   Dish uploadedDish;
   /**
    * Snapshot time sent with every page request, so that later pages line up with page 0 instead
    * of shifting as new dishes arrive.
    */
   private Date lastRefresh;
   private PullToRefreshLayout refreshLayout;
      
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      pendingRequests = new ConcurrentHashMap<String, DishFetchTask>();
      callbackManager = CallbackManager.Factory.create();
      
      // Restoring the earlier snapshot makes onViewCreated reload the feed as of that time rather
      // than as of now.
      if (savedInstanceState != null && savedInstanceState.containsKey("lastRefresh")) {
         lastRefresh = new Date(savedInstanceState.getLong("lastRefresh"));
      }
      
      ABTesting.INSTANCE.trackEvent("social_share_button", null);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.f_dishes, null);
      Activity activity = getActivity();
      // Fills the shared App.displayMetrics with the current display before the adapter is
      // created.
      activity.getWindowManager().getDefaultDisplay().getMetrics(App.displayMetrics);
      
      emptyLayout = (FrameLayout) v.findViewById(R.id.layout_dishes_empty);
      TextView emptyText = (TextView) emptyLayout.findViewById(R.id.text_empty);
      emptyText.setText(R.string.no_dish_list);
      emptyLayout.findViewById(R.id.error).setVisibility(View.VISIBLE);
      
      footerView = (RelativeLayout)inflater.inflate(R.layout.zzz_more, null);
      // A fresh list for each new view; the adapter below is given this exact instance.
      dishes = new ArrayList<Dish>();
      adapter = new DishAdapter(this, getActivity(), 0, dishes);
      listDishes = (ListView) v.findViewById(R.id.list_dishes_view);
      View headerView = createHeaderView();
      // createHeaderView returns null, so no header is added.
      if (headerView != null) listDishes.addHeaderView(headerView);
      // The footer is added before setAdapter because older ListView versions reject addFooterView
      // once an adapter is set.
      listDishes.addFooterView(footerView);
      listDishes.setAdapter(adapter);
      // With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings,
      // and scroll events are passed on to the wrapped DishesScrollListener.
      listDishes.setOnScrollListener(new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true, new DishesScrollListener(this)));
      refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);
      ActionBarPullToRefresh.from(getActivity())
          .options(App.createPullToRefreshOptions().build())
          .allChildrenArePullable()
          .listener(new DishesRefreshListener(this))
          .setup(refreshLayout);
      
      footerView.findViewById(R.id.button_load_more).setOnClickListener(new DishesRetryClickListener(this));
      
      footerButton = (LinearLayout)footerView.findViewById(R.id.layout_footer_button);
      footerLoading = (LinearLayout)footerView.findViewById(R.id.layout_footer_loading);
      // Both footer rows start hidden; loadPage and the footer helpers show one at a time.
      footerButton.setVisibility(View.GONE);
      footerLoading.setVisibility(View.GONE);

      // The campaigns request is independent of the feed and is sent once for each created view.
      fetchCampaigns();
      
      reviewDialog = new AlertDialog.Builder(getActivity())
         .setTitle(getString(R.string.write_a_review_about_snapdish))
         .setIcon(R.drawable.ic_launcher)
         .setMessage(R.string.could_you_write_a_review_about_how_much_you_enjoy_using_snapdish)
         .setCancelable(false)
         .setPositiveButton(R.string.yes_sure, new ReviewOpenStoreListener(this))
         .setNegativeButton(R.string.no, new ReviewDeclineListener(this))
         .create();

      return v;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      getView().findViewById(R.id.initial_wait).setVisibility(View.VISIBLE);
      // On a fresh start lastRefresh is null, so loadFeed uses the current time.
      loadFeed(lastRefresh);
   }
  
   @Override
   public void onStart() {
      super.onStart();
      
      Intent intent = new Intent(getActivity(), AsynchronousUpload.class);
      // BIND_AUTO_CREATE starts the upload service if it is not already running.
      getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
      
      // App.handOverValue carries a dish id from another screen and App.handOverKind tells what happened
      // to it; both are cleared below so the change is applied only once.
      if (App.handOverValue != null && App.handOverValue.length() > 0) {
         try {
            // An uploaded dish goes in at position 0, so it shows first without a reload.
            if ("Upload".equals(App.handOverKind)) {
               uploadedDish = App.storageManager.getDish(App.handOverValue);         
               if (uploadedDish != null) {
                  dishes.add(0, uploadedDish);
                  adapter.notifyDataSetChanged();
               }
            } else if ("History".equals(App.handOverKind) || "Remove".equals(App.handOverKind)) {
               // Removes dishes whose id equals the handed-over id, then refreshes the adapter
               // once.
               for (int i = 0; i < dishes.size(); i++) {
                  if (dishes.get(i).getId().equals(App.handOverValue)) {
                     dishes.remove(i);
                  }
               }
               adapter.notifyDataSetChanged();
            }
         } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
         }
         App.handOverValue = "";
         App.handOverKind = "";
      }
   }

   @Override
   public void onResume() {
      super.onResume();
   }
      
   @Override
   public void onPause() {
      super.onPause();
      
      if (reviewDialog != null && reviewDialog.isShowing()) {
          reviewDialog.dismiss();
      }
   }
   
   @Override
   public void onStop() {
      super.onStop();
      getActivity().unbindService(serviceConnection);
      try {
         // ConcurrentHashMap iterators tolerate removal during traversal, so each task is
         // cancelled and dropped in one pass.
         for (Map.Entry<String, DishFetchTask> task : pendingRequests.entrySet()) {
            task.getValue().cancel(true);
            pendingRequests.remove(task.getKey());
         }
      } catch (Exception e) {
         e.printStackTrace();
         Tracking.logException(e);
      }
   }
   
   @Override
   public void onSaveInstanceState(Bundle outState) {
      try {
         // Only the snapshot time is saved; without it, a restore starts a fresh load as of now.
         if (lastRefresh != null) {
            outState.putLong("lastRefresh", lastRefresh.getTime());
         }
      } catch (Exception e) {
         
      }
   }
   
   @Override
   public void onDestroy() {
      super.onDestroy();
      adapter = null;
      if (listDishes != null) {
         listDishes.setAdapter(null);
      }
      if (dishes != null) {
         dishes.clear();
         dishes = null;
      }
   }
   
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch(requestCode) {
         // A dish screen returns the dish id and whether the current user (App.getGuid) yummied
         // it. For the first dish with that id, the guid is removed when the result is false and
         // present in the list, or inserted at index 0 when the result is true and absent. The
         // adapter is refreshed only when the list actually changed.
         case 101:
            if (data != null && resultCode == Activity.RESULT_OK) {
               try {
                  String dishId = data.getStringExtra("com.peltanix.snapdish.DISHID");
                  if (dishes != null && dishId != null) {
                     boolean yummied = data.getBooleanExtra("com.peltanix.snapdish.IS_YUMMIED", false);
                     boolean changed = false;
                     for (Dish dish : dishes) {
                        if (dish.getId().equals(dishId)) {
                           if (!yummied && dish.getYummies().remove(App.getGuid())) {
                              changed = true;
                           } else if (yummied && !dish.getYummies().contains(App.getGuid())) {
                              dish.getYummies().add(0, App.getGuid());
                              changed = true;
                           }
                           break;
                        }
                     }
                     if (changed) {
                        adapter.notifyDataSetChanged();
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
                  Tracking.logException(e);
               }
            }
            break;
         default: 
            super.onActivityResult(requestCode, resultCode, data);
      }
      // Runs for every result, including 101, after the switch.
      callbackManager.onActivityResult(requestCode, resultCode, data);
   }
   
   private View createHeaderView() {
      return null;
   }
   
   @Override
   public void refresh() {
      reloadFeed();
   }
   
   public void reloadFeed() {
      loadFeed(null);
   }
   
   //api loaders
   
   public void loadFeed(Date date) {
      // A null date means now, which is how reloadFeed starts a new snapshot.
      if (date == null) date = new Date();
      
      Logger2.logInfo(logTag, "Loading stream for date " + Utils.formatTimeAgo.format(date));
      Tracking.trackScreenView(getActivity(), "Home tab:feed");
      lastRefresh = date;
      page = 0;
      // A reload starts a new snapshot, which may have pages past where the last one ended.
      exhausted = false;
      // Shown again because loadPage hides the footer once it reaches the page cap.
      footerView.setVisibility(View.VISIBLE);
      loadPage(page);
   }
   
   public void loadNextPage() {
      if (App.isNetworkConnected()) {
         // The pre-increment advances page before the call: from page 0 this loads page 1 at
         // offset 10. Offline, a toast is shown and page stays unchanged.
         if (!loading && !exhausted) loadPage(++page);
      } else {
         Toast.makeText(getActivity(), R.string.connection_error, Toast.LENGTH_LONG).show();
      }
   }
   
   private void showFooterLoading() {
      footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.VISIBLE);
      footerView.findViewById(R.id.layout_footer_button).setVisibility(View.GONE);
   }
      
   final void showFooterButton() {
      footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.GONE);
      footerView.findViewById(R.id.layout_footer_button).setVisibility(View.VISIBLE);
   }
   
   final void hideFooter() {
      footerView.findViewById(R.id.layout_footer_loading).setVisibility(View.GONE);
      footerView.findViewById(R.id.layout_footer_button).setVisibility(View.GONE);   
   }

   public void loadPage(int page) {
      // Caps the feed at pages 0 to 29, at most 300 dishes; a request for page 30 or later hides
      // the footer and sends nothing.
      if (page >= 30) {
         footerView.setVisibility(View.GONE);
         return;
      }
      loading = true;
      footerButton.setVisibility(View.GONE);
      // The first page relies on the pull-to-refresh indicator instead of the footer spinner, and
      // hides the empty layout while it loads.
      if (page == 0) {
         footerLoading.setVisibility(View.GONE);
         emptyLayout.setVisibility(View.GONE);
      } else {
         showFooterLoading();
      }
      // Covers direct calls made before loadFeed has set a snapshot time.
      if (lastRefresh == null) {
         lastRefresh = new Date();
      }
      showActivityRefreshing();
      // Sends the request tag, both listeners, a flag that is true only for page 0, a count of 10,
      // the offset page*10 and the snapshot time in milliseconds.
      ApiClient.INSTANCE.getDishStream(getRequestTag(), createLoadSuccessListener(), createLoadErrorListener(), page == 0, 10, page*10, lastRefresh.getTime());

   }
   
   /**
    * Lists the pending-upload files under upload_tmp and looks up a stored dish by each file's
    * name. Dishes that are found are returned. For a file with no dish, it deletes the file and
    * its .jpg and .jsn siblings: "abc.pre" also removes abc.jpg and abc.jsn. Returns an empty list
    * when detached or when the directory is missing.
    */
   final List<Dish> loadUploadedDishes() {
      List<Dish> uploaded = new ArrayList<Dish>();
      Context ctx = getActivity();
      if (ctx != null) {
         File tmp = FileUtils.getCacheFile("upload_tmp");
         if (tmp.isDirectory()) {
            for (File preDish: tmp.listFiles(uploadFilter)) {
               //..find the Dish object associated
               Dish dish = App.storageManager.getDish(preDish.getName());
               if (dish != null) {
                  uploaded.add(dish);
               } else {
                  Logger2.logInfo(logTag, "... delete! The corresponding database entry was not found.");
                  preDish.delete();
                  String baseName = preDish.getName().replace(".pre", "");
                  FileUtils.getChildFile(tmp, baseName+".jpg").delete();
                  FileUtils.getChildFile(tmp, baseName+".jsn").delete();
               }
            }
         }
      }
      return uploaded;
   }
   
   final Response.Listener<List<Dish>> createLoadSuccessListener() {
      return new DishesLoadListener(this);
   }
   
   private Response.ErrorListener createLoadErrorListener() {
      return new DishesLoadErrorListener(this);
   }
   
   //handlers
   
   @Override
   public void showActivityRefreshing() {
      super.showActivityRefreshing();
      if (refreshLayout != null) refreshLayout.setRefreshing(true);
   }
   
   @Override
   public void hideActivityRefreshing() {
      super.hideActivityRefreshing();
      if (refreshLayout != null) refreshLayout.setRefreshComplete();
   }
      
   private void fetchCampaigns() {
      ApiClient.INSTANCE.getCampaigns(getRequestTag(),
            new DishesPromotionListener(FragmentDishes.this),
            new DishesFirstErrorListener(FragmentDishes.this),
            false
      );
   }  
      
   final void fetchUser() { 
      // When App.review is true, no user request is sent.
      if (!App.review) {
         ApiClient.INSTANCE.getUser(getRequestTag(), 
            new UserCounterListener(FragmentDishes.this),
            new ErrorLogListener(),
            false, App.userId
         );
      }
   }
   
   /**
    * For YUMMY with yummy messages, the text is taken from the message whose follow status equals
    * the dish owner's follow type (the last match wins) and defaults to action_message_yummy.
    * Follow type 1 shows the arrow in place of the follow button. v must be a ViewFlipper; it
    * switches to child 1. Other actions do nothing.
    */
   final void applyAction(Dish.Action action, Dish dish, View v) {
      switch (action) {
         case YUMMY:
            if (dish.getFeatureSet() != null && !dish.getFeatureSet().getYummyMessages().isEmpty()) {
                  FollowButton button = (FollowButton) v.findViewById(R.id.follow);
               View arrow = v.findViewById(R.id.image_arrow);
               TextView message = (TextView) v.findViewById(R.id.action_message);
               String fallback = getString(R.string.action_message_yummy);
               for (YummyMessage m : dish.getFeatureSet().getYummyMessages()) {
                  if (m.getFollowStatus() == dish.getUser().getFollowType()) {
                     fallback = m.getText();
                  }
               }
               message.setText(fallback);
               if (dish.getUser().getFollowType() == 1) {
                  button.setVisibility(View.GONE);
                  arrow.setVisibility(View.VISIBLE);
               } else {
                  button.setVisibility(View.VISIBLE);
                  button.setTarget(dish.getUser());
                  arrow.setVisibility(View.GONE);
               }
               ((ViewFlipper)v).setDisplayedChild(1);
            }
            break;
      }
   }

}
