/*
 * Inserts freshly fetched resnaps into a page and then hands it to the fragment's onPageLoaded,
 * which runs whether or not the merge succeeds.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;

import java.util.List;

class ResnapMergeListener implements Response.Listener<List<Dish>> {
  
  final ProfileResnapListener parent;
  final List list;

  ResnapMergeListener(ProfileResnapListener parent, List list) {
    this.parent = parent;
    this.list = list;
  }

  @Override
  public void onResponse(List<Dish> res) {
    try {
      if (res.size() > 0) {
        // 最新のリスナップ2件を先頭2件の後に挿入
        while (!(list.size() == 0 || list.size() >= 2))         list.add(null);
        while (!(res.size() == 0 || res.size() >= 2))           res.add(null);  
        for (Dish dish : res) {
          if (dish != null) dish.setResnapped(true);
        }
        // Non-empty lists were padded with nulls to at least 2, so subList(0, 2) exists: a page of
        // 1 dish and 1 resnap becomes [dish, null, resnap, null]; an empty page gets just the two
        // resnap slots.
        list.addAll(Math.min(list.size(), 2), res.subList(0, 2));
      }
    } catch (Exception e) {
      e.printStackTrace();
      Tracking.logException(e);
    }
    
    parent.fragment.onPageLoaded(list);
  }
}
