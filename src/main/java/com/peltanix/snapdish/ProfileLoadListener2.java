/*
 * Fills the main profile header when a User arrives: names, cover and photo, badges, the
 * dishes/products tabs, four stat counters, follow button, bio and link. It stores the user, sets
 * userFetched and re-applies the fragment's filter mode so the tabs match the loaded account. Stat
 * counters and bio send clicks to the fragment, the link to ProfileLinkClickListener.
 */
package com.peltanix.snapdish;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.TextLinkifier;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

class ProfileLoadListener2 implements Response.Listener<User> {

  final ProfileFragment fragment;

  ProfileLoadListener2(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(User u) {
    
    // Dropped when detached or destroyed, so no flag or view changes for a closed screen.
    if (fragment.getActivity() == null || fragment.destroyed) return;
    fragment.userFetched = true;
    fragment.progressView.setVisibility(View.GONE);
    fragment.user = u;

    // ユーザ情報
    ((TextView) fragment.getView().findViewById(R.id.fullname)).setText(u.getFullName());
    ((TextView) fragment.getView().findViewById(R.id.username)).setText(u.getAccountName());
    fragment.showCover(u);

    // 写真
    ImageView img = (ImageView) fragment.getView().findViewById(R.id.image_user_photo);
    // The photo is requested by fragment.userId, not by the loaded user object.
    ImageManager.load(UrlType.USER_IMAGE_PROFILE, fragment.userId, img, 
        ProfileFragment.userPhotoSize, true);
    
    fragment.getView().findViewById(R.id.badge_ribbon).setVisibility(u.hasRibbon() ? View.VISIBLE : View.GONE);
    fragment.getView().findViewById(R.id.badge_official).setVisibility(u.isOfficial() ? View.VISIBLE : View.GONE);
    fragment.getView().findViewById(R.id.badge_chef).setVisibility(u.isChef() ? View.VISIBLE : View.GONE);
    
    // プロダクト情報
    if (u.isOfficial() && !u.isHideProducts()) {
      fragment.getView().findViewById(R.id.filtertab_products).setVisibility(View.VISIBLE);
      fragment.getView().findViewById(R.id.filtertab_dishes).setBackgroundResource(R.drawable.btn_filtertab_left);
      fragment.getView().findViewById(R.id.filtertab_dishes).setVisibility(View.VISIBLE);
    } else {
      fragment.getView().findViewById(R.id.filtertab_products).setVisibility(View.GONE);
      fragment.getView().findViewById(R.id.filtertab_dishes).setBackgroundResource(R.color.base);
      fragment.getView().findViewById(R.id.filtertab_dishes).setVisibility(View.GONE);
    }
    
    ((RadioButton) fragment.getView().findViewById((
        fragment.filterMode == 1 ? R.id.filtertab_products : R.id.filtertab_dishes)))
        .setChecked(true);
    // Checking the radio button and then calling setFilterMode with the same value keeps the
    // checked tab and the mode in step; 1 means products, anything else dishes.
    fragment.setFilterMode(fragment.filterMode);
    
    // 統計情報
    if (u.getCounter() == null || (u.getCounter() != null && (u.getCounter().getDishes() == 0 && u.getCounter().getYummiesReceived() == 0 && u.getCounter().getFollowing() == 0 && u.getCounter().getFollowers() == 0))) {
      // All four stats are hidden when the counter is missing or every one of them is zero.
      fragment.getView().findViewById(R.id.stat_dishes).setVisibility(View.GONE);
      fragment.getView().findViewById(R.id.stat_got_yummies).setVisibility(View.GONE);
      fragment.getView().findViewById(R.id.stat_following).setVisibility(View.GONE);
      fragment.getView().findViewById(R.id.stat_followers).setVisibility(View.GONE);
    } else {
    
      // One builder and one pair of spans serve all four stats, reset by clear() after each
      // counter is set.
      SpannableStringBuilder builder = new SpannableStringBuilder();
      RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.9f);
      TypefaceSpan typefaceSpan = new TypefaceSpan("bold");

      for (Integer[] item : new StatsRowList(this, u)) {
        TextView counter = (TextView) fragment.getView().findViewById(item[0]);

        String text;
        // Counts over 100000 show in thousands, floored to one decimal: 123456 / 100 = 1234.56,
        // floored to 1234, / 10 gives "123.4K". Smaller counts get digit grouping, e.g. "1,500",
        // and zero or less shows "-".
        if (item[2] > 100000) {
          text = String.format("%.1fK", Math.floor((float)item[2] / 100f) / 10);
        } else {
          text = item[2] > 0 ? String.format("%,d", item[2]) : "-";
        }
        builder.append(text).append("\n").append(fragment.getString(item[1]));

        // Only the number, from 0 to text.length(), gets the 1.9x size and bold face; the label
        // after the newline keeps the default style.
        builder.setSpan(sizeSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(typefaceSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        counter.setText(builder, TextView.BufferType.SPANNABLE);
        builder.clear();

        if (item[2] > 0) counter.setOnClickListener(fragment);
      }
    }

    // フォローボタン
    FollowButton followBtn = 
        (FollowButton) fragment.getView().findViewById(R.id.button_follow);
    followBtn.setTarget(u);
    // Shown only when App.signup is false, the client is signed in and getFollowType() is not 2;
    // setTarget runs in either case.
    if (!App.signup && ApiClient.INSTANCE.isSignedIn() && u.getFollowType() != 2) {
      followBtn.setVisibility(View.VISIBLE);
    } else {
      followBtn.setVisibility(View.GONE);
    }

    // タグライン
    TextView bio = (TextView) fragment.getView().findViewById(R.id.bio);
    if (u.getBio() != null && !"".equals(u.getBio())) {
      bio.setVisibility(View.VISIBLE);
      bio.setText(u.getBio());
      TextLinkifier.linkify(bio);
      bio.setOnClickListener(fragment);
    } else {
      bio.setVisibility(View.GONE);
    }

    // リンク
    View link = fragment.getView().findViewById(R.id.link);
    if (u.getUrl() != null && !"".equals(u.getUrl())) {
      link.setVisibility(View.VISIBLE);
      ((TextView)link.findViewById(R.id.text)).setText(u.getUrl());
      // The URL is also kept as the view tag, which ProfileLinkClickListener parses on tap.
      link.setTag(u.getUrl());
      link.setOnClickListener(new ProfileLinkClickListener(this));
    } else {
      link.setVisibility(View.GONE);
    }
  }
}
