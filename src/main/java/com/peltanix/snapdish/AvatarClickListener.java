/*
 * Opens the profile screen for the user whose id is held in the tapped avatar's tag, launched from
 * the notice adapter's fragment.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class AvatarClickListener implements View.OnClickListener {
  final NoticeAdapter holder;

  AvatarClickListener(NoticeAdapter holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(holder.fragment.getActivity(), ProfileActivity.class);
    // String.valueOf turns a missing tag into the text "null" rather than throwing.
    intent.putExtra("com.peltanix.snapdish.USERID", (String) String.valueOf(v.getTag()));
    holder.fragment.startActivity(intent);
  }
}
