/*
 * Opens the comment list for the notice's dish with the input focused, passing the notice's
 * comment key; the notice is fixed when the listener is made, so each row needs its own instance.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

import com.peltanix.snapdish.model.EventNotice;

class ReplyClickListener implements View.OnClickListener {
  final NoticeAdapter holder;
  final EventNotice notice;

  ReplyClickListener(NoticeAdapter holder, EventNotice notice) {
    this.holder = holder;
    this.notice = notice;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(holder.fragment.getActivity(), CommentListActivity.class);
    intent.putExtra("com.peltanix.snapdish.DISHID", notice.getDishId());
    intent.putExtra("com.peltanix.snapdish.FOCUS_INPUT", true);
    intent.putExtra("com.peltanix.snapdish.COMMENTID", notice.getCommentKey());
    holder.fragment.startActivity(intent);
  }
}
