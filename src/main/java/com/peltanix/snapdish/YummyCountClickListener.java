/*
 * Opens the list of users who yummied a dish when its count is tapped; the view's tag must hold
 * the dish id as a String.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.view.View;

class YummyCountClickListener implements View.OnClickListener {
  final DishAdapter adapter;

  YummyCountClickListener(DishAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View view) {
    String id = (String) view.getTag();
    Intent intent = new Intent(adapter.fragment.getActivity(), YummiedUserListActivity.class);
    intent.putExtra("com.peltanix.snapdish.DISHID", id);
    adapter.fragment.startActivity(intent);
  }
}
