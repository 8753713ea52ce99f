/*
 * Opens a dish's comment list focused on one comment, reading both ids from keyed tags on the
 * tapped view.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class CommentClickListener implements View.OnClickListener {
  final DishAdapter adapter;

  CommentClickListener(DishAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(adapter.fragment.getActivity(), CommentListActivity.class);
    intent.putExtra("com.peltanix.snapdish.DISHID", (String) view.getTag(R.id.content));
    intent.putExtra("com.peltanix.snapdish.COMMENTID", (String) view.getTag(R.id.commentFocus));
    // Request code 101 sends the result back to the fragment's onActivityResult, the same code the
    // single-tap detail launch uses.
    adapter.fragment.startActivityForResult(intent, 101);
  }
}
