package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Dish;

/**
 * 요리와 그 날의 통계자료(총 칼로리,총 가격같은), 새로운 날 여부를 포함하는 데이터 객체
 */
class HistoryItem {
public Dish dish;
public boolean newDay;
/**
 * totalPrice and totalCalories are filled in only on items where newDay is true.
 */
public float totalPrice;
public int totalCalories;
}
