/*
 * The dish id comes from the tapped view's tag. The fragment is reached through the adapter's
 * fragment field, which provides both the activity context and the startActivity call.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

/**
 * Opens dish detail with a forced update. A null tag becomes the id "null" through String.valueOf.
 */
class NoticeDishClickListener implements View.OnClickListener {
  final NoticeAdapter holder;

  NoticeDishClickListener(NoticeAdapter holder) {
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(holder.fragment.getActivity(), DetailActivity.class);
    intent.putExtra("com.peltanix.snapdish.DISHID", (String) String.valueOf(v.getTag()));
    // FORCE_UPDATE is always true here, so this path never asks the detail screen to use the
    // normal cached load.
    intent.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
    holder.fragment.startActivity(intent);
  }
}
