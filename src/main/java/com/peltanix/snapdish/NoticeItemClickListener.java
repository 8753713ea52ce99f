/*
 * Routes a tap on a notice row to the matching screen: follow, gourmet-friend and like notices
 * open the sender's profile, and every other type opens either the dish's comment list or its
 * detail, with the comment key and a force-update flag.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.EventNotice;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
  final FragmentNotice fragment;

  NoticeItemClickListener(FragmentNotice fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    if (fragment.getActivity() == null) {
      return;
    }

    try {
      EventNotice notice = (EventNotice) adapterView.getItemAtPosition(i);
      EventNotice.EventType type = notice.getType();

      Intent intent = null;
      switch (type) {
        case FOLLOW:
        case GOURMET_FRIEND:
        case LIKE:
          intent = new Intent(fragment.getActivity(), ProfileActivity.class);
          intent.putExtra("com.peltanix.snapdish.USERID", notice.getUser().getId());
          break;
        default:
          // A mention opens the comment list only when it carries a comment key; a mention without
          // one falls to the detail screen, like any type other than COMMENT.
          boolean isMention = EventNotice.EventType.MENTION == type && notice.getCommentKey() != null; // consider as comment
          intent = new Intent(fragment.getActivity(),
              isMention || EventNotice.EventType.COMMENT == type ? CommentListActivity.class : DetailActivity.class);
          intent.putExtra("com.peltanix.snapdish.DISHID", notice.getDishId());
          intent.putExtra("com.peltanix.snapdish.COMMENTID", notice.getCommentKey());
          intent.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
          break;
      }

      fragment.getActivity().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      Tracking.logException(e);
    }
  }
}
