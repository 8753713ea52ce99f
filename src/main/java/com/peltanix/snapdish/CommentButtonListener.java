/*
 * Opens the comment list for a dish when a card's comment button is tapped; the button's tag must
 * hold the dish id as a String, or the cast fails.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class CommentButtonListener implements View.OnClickListener {
  final DishAdapter adapter;

  CommentButtonListener(DishAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(adapter.fragment.getActivity(), CommentListActivity.class);
    intent.putExtra("com.peltanix.snapdish.DISHID", (String) view.getTag());
    intent.putExtra("com.peltanix.snapdish.USERTO_NAME", "");
    adapter.fragment.startActivity(intent);
  }
}
