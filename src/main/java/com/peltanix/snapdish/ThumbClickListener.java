/*
 * Opens the detail screen of the dish whose id is on a tapped notice thumbnail; thumbs with no tag
 * are ignored, so empty slots stay inert.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class ThumbClickListener implements View.OnClickListener {
  final NoticeAdapter holder;

  ThumbClickListener(NoticeAdapter holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    if (v.getTag() == null) return;

    Intent intent = new Intent(holder.fragment.getActivity(), DetailActivity.class);
    intent.putExtra("com.peltanix.snapdish.DISHID", (String) String.valueOf(v.getTag()));
    holder.fragment.startActivity(intent);
  }
}
