/*
 * Rebuilds the History screen's shared dishes list from the loaded dishes, then notifies the
 * adapter.
 */
package com.peltanix.snapdish;

import com.android.volley.Response;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class HistoryDishesListener implements Response.Listener<List<Dish>> {
final History history;

HistoryDishesListener(History history) {
	this.history = history;
}

@Override
public void onResponse(List<Dish> list) {
	history.hideRefreshing();
	history.dishes.clear();

	List<HistoryItem> items = new ArrayList<HistoryItem>();
	// dayItem is the header item of the current day, so every dish's price and calories are added
	// to it.
	HistoryItem dayItem = new HistoryItem();
	Dish dish;
	Dish lastDish = null;
	Date date;

	// 각 요리의 날짜가 이전 요리와 다른지 확인합니다.
	// 날짜가 바뀌면 그 항목을 "새로운 날" 항목으로 표시하고, 그 날의 합계를 누적합니다.
	int len = list.size();
	for (int i = 0; i < len; i++) {
		try {
			dish = list.get(i);
			lastDish = i > 0 ? list.get(i - 1) : null;

			HistoryItem item = new HistoryItem();
			item.dish = dish;

			date = dish.getCreatedAt().getDate();
			// Days are compared by their text under history.dateFormat, in the list's own order,
			// so two separated runs of the same date each get a header.
			if(lastDish == null || !history.dateFormat.format(date).equals(history.dateFormat.format(lastDish.getCreatedAt().getDate()))) {
				item.newDay = true;
				dayItem = item;
			}
			// A null price adds 0; a price Float.valueOf cannot parse throws, and the catch below
			// drops that dish.
			dayItem.totalPrice += dish.getPrice() != null ? Float.valueOf(dish.getPrice()) : 0f;
			dayItem.totalCalories += dish.getCalories();

			items.add(item);
		} catch(Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}

	}

	history.dishes.addAll(items);
	history.adapter.notifyDataSetChanged();
}
}
