/*
 * Loads and draws the Discover tab. onCreateView finds the featured and official sections and sets
 * up pull-to-refresh. onViewCreated starts loadContent, which issues the campaign, theme, serial
 * story, featured user and official account requests. Each request gets its own success listener
 * and a DiscoverErrorListener naming the views it concerns. showFeaturedUsers and
 * showOfficialUsers inflate one row per user, with either a follow button or an arrow. onResume
 * queues a DiscoverFollowChecker on the fragment's handler.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.FeaturedUser;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Discover tab: campaigns, themes and serial stories from the discover bundle, then featured and
 * official users with follow buttons. Each section fills itself when its request answers.
 */
public class FragmentDiscover extends BaseFragment implements View.OnClickListener {

   /**
    * At most this many featured users are shown here; the full list is one tap away.
    */
   static final int FEATURED_PREVIEW_COUNT = 3;

   /**
    * Both sections are found in onCreateView, and the show methods return early while they are
    * still null.
    */
   View featuredSection;
   View officialSection;
   List<FeaturedUser> featuredUsers = new ArrayList<FeaturedUser>();
   List<User> officialUsers = new ArrayList<User>();
   /**
    * Opens the promotion of a tapped campaign, theme or serial story row.
    */
   View.OnClickListener adapter;
   private PullToRefreshLayout refreshLayout;
   /**
    * Created with the fragment; in this class it only queues the follow check from onResume.
    */
   private Handler handler = new Handler();

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.f_discover, container, false);
      if (v == null) return null;

      // One listener serves all promotion rows and is recreated with each new view.
      adapter = new DiscoverPromotionClickListener(this);

      featuredSection = v.findViewById(R.id.layout_featured_group);
      featuredSection.findViewById(R.id.layout_featured_more).setOnClickListener(this);
      officialSection = v.findViewById(R.id.layout_official_group);
      officialSection.findViewById(R.id.layout_official_more).setOnClickListener(this);

      refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);
      ActionBarPullToRefresh.from(getActivity())
          .options(App.createPullToRefreshOptions().build())
          .allChildrenArePullable()
          .listener(new DiscoverPullRefreshListener(this))
          .setup(refreshLayout);

      return v;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // The activity's intent can ask for the first load to bypass cached data.
      boolean forceUpdate = false;
      // Covers a detached fragment or an activity without an intent; in either case the first load
      // uses cached data.
      if (getActivity() != null && getActivity().getIntent() != null) {
         forceUpdate = getActivity().getIntent().getBooleanExtra("com.peltanix.snapdish.FORCE_UPDATE", false);
      }

      loadContent(forceUpdate);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Follow states may have changed on another screen.
      handler.post(new DiscoverFollowChecker(this));
   }

   @Override
   public void onClick(View v) {
      // Only the two "more" rows use this listener; promotion rows use adapter, and user rows get
      // their own listeners.
      switch (v.getId()) {
         case R.id.layout_featured_more:
            startActivity(new Intent(getActivity(), FeaturedUserActivity.class));
            break;
         case R.id.layout_official_more:
            startActivity(new Intent(getActivity(), OfficialAccount.class));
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
      if (refreshLayout != null) refreshLayout.setRefreshComplete();
   }

   @Override
   public void refresh() {
      loadContent(true);
   }

   /**
    * Five requests run at once; each section is filled, or hidden on error, by its own listener.
    */
   void loadContent(boolean forceUpdate) {
      showActivityRefreshing();
      // The first three error listeners get 0 as their second view id, while the two user sections
      // also pass their outer group.
      ApiClient.INSTANCE.getCampaigns(getRequestTag(), new DiscoverCampaignListener(this),
            new DiscoverErrorListener(this, R.id.layout_campaign_group, 0), forceUpdate);
      ApiClient.INSTANCE.getThemes(getRequestTag(), new DiscoverThemesListener(this),
            new DiscoverErrorListener(this, R.id.layout_theme_group, 0), forceUpdate);
      ApiClient.INSTANCE.getSerialStories(getRequestTag(), new DiscoverSerialStoriesListener(this),
            new DiscoverErrorListener(this, R.id.layout_serial_group, 0), forceUpdate);
      ApiClient.INSTANCE.getFeaturedUsers(getRequestTag(), new FeaturedUsersListener(this),
            new DiscoverErrorListener(this, R.id.layout_featured_list, R.id.layout_featured_group), forceUpdate);
      ApiClient.INSTANCE.getOfficialAccounts(getRequestTag(), new OfficialUsersListener(this),
            new DiscoverErrorListener(this, R.id.layout_official_list, R.id.layout_official_group), forceUpdate,
            ApiClient.TYPE_OFFICIAL_PREVIEW, null);
   }

   /**
    * Draws the first featured users as rows with their dishes and a follow button; the section is
    * hidden when there are none.
    */
   static void showFeaturedUsers(FragmentDiscover fragment, List<FeaturedUser> users) {
      // Static, with the fragment passed in. The guard drops answers that arrive when the fragment
      // has no activity or its view was never built.
      if (fragment.getActivity() == null || fragment.featuredSection == null) return;

      LinearLayout list = (LinearLayout) fragment.featuredSection.findViewById(R.id.layout_featured_list);
      // Old rows are removed first, so a reload replaces the list rather than appending to it.
      list.removeAllViews();
      // Example: an empty list hides the section and the loop below draws nothing; a null list
      // also hides it but returns before the loop.
      fragment.featuredSection.setVisibility(users == null || users.isEmpty() ? View.GONE : View.VISIBLE);
      if (users == null) return;

      LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
      // Pixel sizes for the avatar and the dish thumbnails, converted from dp once per call.
      int imageSize = App.dpToPx(54);
      int thumbSize = App.dpToPx(60);
      int[] dishImageIds = {R.id.image_dish_1, R.id.image_dish_2, R.id.image_dish_3, R.id.image_dish_4};

      // Capped by FEATURED_PREVIEW_COUNT: five users give three rows, and two users give two.
      for (int index = 0; index < users.size() && index < FEATURED_PREVIEW_COUNT; index++) {
         FeaturedUser user = users.get(index);
         View row = inflater.inflate(R.layout.zzz_featured_detail, list, false);

         ImageView userImage = (ImageView) row.findViewById(R.id.image_user);
         // The avatar's layout size is forced to the same size it is loaded at.
         userImage.getLayoutParams().width = imageSize;
         userImage.getLayoutParams().height = imageSize;
         ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), userImage, imageSize, true);

         ((TextView) row.findViewById(R.id.text_user_screen)).setText(user.getAccountName());
         TextView fullName = (TextView) row.findViewById(R.id.text_user_name);
         fullName.setText(user.getFullName());
         Utils.setUserIcon(fullName, user.getUserType());
         ((TextView) row.findViewById(R.id.text_dish_genre)).setText(user.getTag());

         Guid[] dishIds = user.getDishIds();
         // Every row has four thumbnail slots. Example: a user with two dish ids fills slots one
         // and two, and slots three and four become INVISIBLE, which keeps their space. A null id
         // array leaves all four invisible.
         for (int i = 0; i < dishImageIds.length; i++) {
            ImageView dishImage = (ImageView) row.findViewById(dishImageIds[i]);
            if (dishIds != null && i < dishIds.length) {
               dishImage.setVisibility(View.VISIBLE);
               ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dishIds[i].getOid(), dishImage, thumbSize);
            } else {
               dishImage.setVisibility(View.INVISIBLE);
            }
         }

         row.setOnClickListener(new DiscoverFeaturedUserClickListener(fragment, user));

         FollowButton followButton = (FollowButton) row.findViewById(R.id.button_follow);
         View arrow = row.findViewById(R.id.image_arrow);
         // The button is given its user before isFollowing is asked below.
         followButton.setTarget(user);
         // Own row hides the follow button; users already followed show an arrow instead.
         if (!user.getId().equals(App.userId)) {
            if (followButton.isFollowing()) {
               followButton.setVisibility(View.GONE);
               arrow.setVisibility(View.VISIBLE);
            } else {
               followButton.setVisibility(View.VISIBLE);
               arrow.setVisibility(View.GONE);
            }
         } else {
            followButton.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
         }

         list.addView(row);
      }
   }

   /**
    * Draws the official accounts as rows with a follow button; the section is hidden when there
    * are none.
    */
   void showOfficialUsers(List<User> users) {
      // Same guard as the featured list, for a fragment that is detached or has no view.
      if (getActivity() == null || officialSection == null) return;

      LinearLayout list = (LinearLayout) officialSection.findViewById(R.id.layout_official_list);
      list.removeAllViews();
      // Unlike the featured list, no cap applies: every account in the list gets a row.
      officialSection.setVisibility(users == null || users.isEmpty() ? View.GONE : View.VISIBLE);
      if (users == null) return;

      LayoutInflater inflater = LayoutInflater.from(getActivity());
      int iconSize = App.dpToPx(48);

      for (User user : users) {
         View row = inflater.inflate(R.layout.zzz_official_user_simple, list, false);

         ((TextView) row.findViewById(R.id.full_name)).setText(user.getFullName());
         ((TextView) row.findViewById(R.id.account_name)).setText(user.getAccountName());
         ((TextView) row.findViewById(R.id.bio)).setText(user.getBio());
         ImageView image = (ImageView) row.findViewById(R.id.image_user);
         ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), image, iconSize, true);

         FollowButton button = (FollowButton) row.findViewById(R.id.button_follow);
         View arrow = row.findViewById(R.id.image_arrow);
         // Follow state here is read from the user's follow type rather than from the button,
         // unlike the featured rows.
         button.setTarget(user);
         // Followed accounts and the user's own show the arrow in place of the follow button.
         if (user.getFollowType() == User.FOLLOW_TYPE_NOT_FOLLOWING && !user.getId().equals(App.userId)) {
            arrow.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
         } else {
            // For the user's own account the arrow shows here, whereas a featured row for that
            // account hides both the button and the arrow.
            arrow.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
         }

         // Tapping a row hands that user to UserClickListener.
         row.setOnClickListener(new UserClickListener(this, user));

         list.addView(row);
      }
   }
}
