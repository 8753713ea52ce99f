/*
 * Fills the profile detail screen once a User arrives: linkified bio, a list holding the URL,
 * named places and social icons, then one tappable counter row per CounterRowList entry. URL,
 * place and SNS clicks go to their own listeners, which receive this object, and counter rows go
 * to the fragment. Responses for a detached or destroyed fragment are dropped.
 */
package com.peltanix.snapdish;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.TextLinkifier;
import com.peltanix.snapdish.model.Place;
import com.peltanix.snapdish.model.User;

class ProfileDetailLoadListener implements Response.Listener<User> {
  
  final ProfileDetailFragment fragment;
  
  ProfileDetailLoadListener(ProfileDetailFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onResponse(User u) {
    
    // Without this guard, a response arriving after the screen closed would touch views and
    // resources of a detached fragment.
    if (fragment.getActivity() == null || fragment.destroyed) return;
    
    fragment.loadingView.setVisibility(View.GONE);
    LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
    fragment.user = u;
    
    // タグライン
    if (u.getBio() != null && !"".equals(u.getBio())) {
      TextView bio = (TextView) fragment.getView().findViewById(R.id.bio);
      bio.setText(u.getBio());
      TextLinkifier.linkify(bio);
      bio.setCompoundDrawables(null, null, null, null);
    }
    
    // リンク
    LinearLayout linkLayout = (LinearLayout) fragment.getView().findViewById(R.id.layout_info);
    // Clearing first keeps a repeated response from stacking duplicate rows; the URL, places and
    // SNS block all go into this one layout, in that order.
    linkLayout.removeAllViews();
    if (u.getUrl() != null && !"".equals(u.getUrl())) {
      TextView link = (TextView) inflater.inflate(R.layout.zzz_profile_listitem, linkLayout, false);
      link.setText(u.getUrl());
      link.setTextColor(fragment.getResources().getColor(R.color.link));
      link.setOnClickListener(new UrlLinkClickListener(this));
      linkLayout.addView(link);
    }
    
    // 場所リスト
    for (Place place :  u.getPlaces()) {
      // Only a title equal to "" is skipped; a null title does not match and still gets a row.
      if ("".equals(place.getTitle())) {
        continue;
      } else {
        TextView link = (TextView) inflater.inflate(R.layout.zzz_profile_listitem, linkLayout, false);
        link.setText(place.getTitle());
        link.setTextColor(fragment.getResources().getColor(R.color.link));
        link.setTag(place);
        link.setOnClickListener(new ProfilePlaceClickListener(this));
        linkLayout.addView(link);
      }
    }
    
    // SNSリンク
    SparseArray<String> snsUrls = new SparseArray<String>();
    String facebookId = u.getFacebookLinkId();
    if (facebookId != null) {
      snsUrls.put(R.id.sns_facebook, "https://facebook.com/" + facebookId);
    }
    String twitterId = u.getTwitterId();
    if (twitterId != null) {
      snsUrls.put(R.id.sns_twitter, "http://mobile.twitter.com/" + twitterId);
    }
    String mixiId = u.getMixiId();
    if (mixiId != null) {
      snsUrls.put(R.id.sns_mixi, "http://mixi.jp/show_friend.pl?uid=" + mixiId);
    }
    
    final int count = snsUrls.size();
    // The social row is added only when the user has not hidden SNS links and at least one id is
    // present.
    if (!u.isHideSns() && count != 0) {
      LinearLayout snsLayout = (LinearLayout) inflater.inflate(R.layout.zzz_profile_social_listitem, linkLayout, false);
      for (int i = 0; i < count; i++) {
        View sns = snsLayout.findViewById(snsUrls.keyAt(i));
        sns.setVisibility(View.VISIBLE);
        sns.setTag(snsUrls.valueAt(i));
        sns.setOnClickListener(new SnsLinkClickListener(this));
      }
      linkLayout.addView(snsLayout);
    }
    
    
    LinearLayout counterLayout = (LinearLayout) fragment.getView().findViewById(R.id.layout_links);
    counterLayout.removeAllViews();
    
    for (Integer[] item : new CounterRowList(this, u)) {
      View view = inflater.inflate(R.layout.zzz_profile_listitem_link, counterLayout, false);
      ((ImageView) view.findViewById(R.id.icon)).setImageDrawable(fragment.getResources().getDrawable(item[1]));
      ((TextView) view.findViewById(R.id.text)).setText(item[0]);
      ((TextView) view.findViewById(R.id.counter)).setText(String.format("%1$,3d", item[2]).trim());
      view.setOnClickListener(fragment);
      // The label string id doubles as the view id; the labels are distinct, so the fragment's
      // shared click handler can tell rows apart.
      view.setId(item[0]);
      counterLayout.addView(view);
    }
  }
}
