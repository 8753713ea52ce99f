/*
 * Shows event notices in a list with a news box header and pull-to-refresh, filtered to type 0
 * (the user's own events) or type 1 (events from followed users). loadNotices cancels every
 * request under this fragment's tag, then asks ApiClient for notices of the chosen type, and
 * listener objects built with this fragment handle the reply. filterType drives the radio group
 * and the checks in onClick, while loadNotices only records the requested type in requestPage.
 * onResume clears and stores the badge count, broadcasts the change and removes notification 10.
 */
package com.peltanix.snapdish;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.RequestManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.ViewUtils;
import com.peltanix.snapdish.model.EventNotice;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class FragmentNotice extends BaseFragment implements View.OnClickListener {
   
   NoticeAdapter noticeAdapter;
   ListView listView;
   int requestPage;
   int filterType;
   int boxHeight = App.dpToPx(40);
   int itemHeight = App.dpToPx(60);
   List<EventNotice> notices = new ArrayList<EventNotice>();
   private PullToRefreshLayout refreshLayout;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.f_notice, container, false);
      if (v == null) return null;
      
      // Starts on type 0, so the first load fetches the user's own notices and syncFilterGroup
      // checks filter_self.
      filterType = 0;
      ((RadioButton)v.findViewById(R.id.filter_following)).setOnClickListener(this);
      ((RadioButton)v.findViewById(R.id.filter_self)).setOnClickListener(this);
                  
      TextView emptyText = (TextView) ((LinearLayout) v.findViewById(R.id.error)).findViewById(R.id.text_empty);
      emptyText.setText("");
      
      refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.layout_notice);
      ActionBarPullToRefresh.from(getActivity())
          .options(App.createPullToRefreshOptions().build())
          .allChildrenArePullable()
          .listener(new NoticeRefreshListener(this))
          .setup(refreshLayout);
      
      noticeAdapter = new NoticeAdapter(this, getActivity(), notices);
      listView = (ListView) v.findViewById(R.id.list_notice_view);
      // The header is added before setAdapter, as older ListView versions require.
      View boxView = createNewsBox(listView);
      if (boxView != null) listView.addHeaderView(boxView);
      listView.setAdapter(noticeAdapter);
      // Image loading pauses only during flings; no other scroll listener is chained.
      listView.setOnScrollListener(new com.nostra13.universalimageloader.core.assist.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));
      listView.setOnItemClickListener(new NoticeItemClickListener(this));
      
      return v;
   }
   
   private View createNewsBox(ListView parent) {
      View v = LayoutInflater.from(getActivity()).inflate(R.layout.zzz_box_item, parent, false);
      // Clicks on the box go to onClick, which opens NewsActivity for the box_layout id.
      v.setOnClickListener(this);
      ((TextView)v.findViewById(R.id.box_text)).setText(R.string.news);
      ((TextView)v.findViewById(R.id.box_text_value)).setText(App.badgeNews > 0 ? String.valueOf(App.badgeNews) : "");
      ViewUtils.setBackgroundCompat(v, getResources().getDrawable(App.badgeNews > 0 ? R.drawable.box_highlighted : R.drawable.box));
      return v;
   }
   
   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      view.findViewById(R.id.initial_wait).setVisibility(View.VISIBLE);
      
      boolean forceUpdate = Boolean.FALSE;
      // A FORCE_UPDATE extra on the launching intent forces the first load; it defaults to false
      // when absent.
      if (getActivity() != null && getActivity().getIntent() != null) {
         forceUpdate = getActivity().getIntent().getBooleanExtra("com.peltanix.snapdish.FORCE_UPDATE", false);
      }
      
      loadNotices(filterType, forceUpdate);
   }
   
   @Override
   public void onResume() {
      super.onResume();
      
      syncFilterGroup();
      
      //reset badge
      App.badge = 0;
      // commit writes synchronously, so the zero badge is stored before the broadcast goes out.
      App.getSessionEditor().putInt("badge", App.badge).commit();
      
      Intent intent = new Intent("com.peltanix.snapdish.BADGE_UPDATE");
      intent.putExtra("com.peltanix.snapdish.FORCE_UPDATE", false);
      getActivity().sendBroadcast(intent);
      ((NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(10);
   }
   
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.filter_following:
            // Tapping the filter that is already selected sends no request.
            if (filterType != 1) {
               Tracking.trackScreenView(getActivity(), "Home tab:notifications type:following");
               loadFilter(1);
            }
            break;
         case R.id.filter_self:
            if (filterType != 0) {
               Tracking.trackScreenView(getActivity(), "Home tab:notifications type:self");
               loadFilter(0);
            }
            break;
            
         case R.id.box_layout:
            startActivity(new Intent(getActivity(), NewsActivity.class));
            break;
      }
   }
   
   @Override
   public void showActivityRefreshing() {
      super.showActivityRefreshing();
      if (refreshLayout != null) refreshLayout.setRefreshing(true);
   }
   
   @Override
   public void hideActivityRefreshing() {
      super.hideActivityRefreshing();
      // Assumes the view exists; the initial_wait spinner from onViewCreated is hidden once a load
      // ends.
      this.getView().findViewById(R.id.initial_wait).setVisibility(View.GONE);
      if (refreshLayout != null) refreshLayout.setRefreshComplete();
   }
   
   @Override
   public void refresh() {
      // A pull to refresh forces an update, while switching filters through loadFilter does not.
      loadNotices(filterType, true);
   }
   
   public void loadFilter(int type) {
      loadNotices(type, false);
   }

   public void loadNotices(int type, boolean forceUpdate) {
      showActivityRefreshing();
      requestPage = type;
      if (getRequestTag() != null) {
         // Cancelling everything under this tag keeps an older reply, such as one for the other
         // filter, from arriving after the new one.
         RequestManager.getRequestQueue().cancelAll(getRequestTag());
      }
      ApiClient.INSTANCE.getEventNotices(getRequestTag(), 
            createSuccessListener(),
            createErrorListener(),
            forceUpdate, type
      );
   }
   
   /* Request Listeners */
   
   private Response.Listener<List<EventNotice>> createSuccessListener() {
      return new NoticeSuccessListener(this);
   }
   
   private Response.ErrorListener createErrorListener() {
      return new NoticeErrorListener(this);
   }
   
   
   /**
    * Type 0 checks filter_self; any other value checks filter_following.
    */
   final void syncFilterGroup() {
      RadioGroup group = (RadioGroup) this.getView().findViewById(R.id.filters);
      if (filterType == 0) {
         group.check(R.id.filter_self);
      } else {
         group.check(R.id.filter_following);
      }
   }

}
