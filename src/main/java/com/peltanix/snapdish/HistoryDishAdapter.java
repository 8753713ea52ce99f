/*
 * Builds each row of the eaten-dishes history list from a HistoryItem and reuses row views through
 * a HistoryViewHolder kept in the view tag. A row shows a day header with that day's totals only
 * when its item is marked as a new day. Every row shows the dish body with its counts, place,
 * price, calories and five rating stars. Tapping the body opens the dish detail screen through
 * HistoryDishClickListener, which reads the History activity held here.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Dish;

import java.util.Date;
import java.util.List;

/**
 * 먹은요리 목록 항목용 어댑터
 */
public class HistoryDishAdapter extends ArrayAdapter<HistoryItem> {
/**
 * The owning History activity; the click listener uses it as the context for starting the detail
 * screen.
 */
final History history;

private LayoutInflater inflater;

/**
 * The ArrayAdapter resource id is 0 because getView inflates its own layout and never uses the
 * default TextView binding.
 */
public HistoryDishAdapter(History context, Context c, List<HistoryItem> h) {
	super(c, 0, h);
	history = context;
	inflater = LayoutInflater.from(c);
}

@Override
public View getView(final int position, View v, ViewGroup parent) {
	HistoryViewHolder holder;

	HistoryItem item = getItem(position);
	final Dish dish = item.dish;

	// View lookups run only for a newly inflated row; a recycled row reuses the holder stored in
	// its tag.
	if(v == null) {
		v = inflater.inflate(com.peltanix.snapdish.R.layout.zzz_history, parent, false);

		holder = new HistoryViewHolder();
		holder.headerLayout = (LinearLayout) v.findViewById(com.peltanix.snapdish.R.id.layout_history_header);
		holder.bodyLayout = (LinearLayout) v.findViewById(com.peltanix.snapdish.R.id.layout_history_body);
		holder.dayText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_history_day);
		holder.dateText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_history_date);
		holder.weekText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_history_week);
		holder.totalPriceText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_history_total_price);
		holder.totalKcalText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_history_total_kcal);

		holder.lockImage = (ImageView) v.findViewById(com.peltanix.snapdish.R.id.image_lock);
		holder.dishNameText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_dish_name);
		holder.pinImage = (ImageView) v.findViewById(com.peltanix.snapdish.R.id.image_pin);
		holder.placeText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_place);
		holder.viewCountText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_view_count);
		holder.yummyCountText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_yummy_count);
		holder.commentCountText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_comment_count);
		holder.priceText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_price);
		holder.kcalText = (TextView) v.findViewById(com.peltanix.snapdish.R.id.text_kcal);

		holder.ratingStars = new ImageView[5];
		holder.ratingStars[0] = (ImageView) v.findViewById(com.peltanix.snapdish.R.id.rating_star1);
		holder.ratingStars[1] = (ImageView) v.findViewById(com.peltanix.snapdish.R.id.rating_star2);
		holder.ratingStars[2] = (ImageView) v.findViewById(com.peltanix.snapdish.R.id.rating_star3);
		holder.ratingStars[3] = (ImageView) v.findViewById(com.peltanix.snapdish.R.id.rating_star4);
		holder.ratingStars[4] = (ImageView) v.findViewById(com.peltanix.snapdish.R.id.rating_star5);

		holder.dishImage = (ImageView) v.findViewById(com.peltanix.snapdish.R.id.image_dish);

		v.setTag(holder);
	} else {
		holder = (HistoryViewHolder) v.getTag();
		// A recycled row first gets the base color, so the previous dish's image is not shown
		// while the new one loads.
		holder.dishImage.setImageResource(com.peltanix.snapdish.R.color.base);
	}

	// 새로운 날의 요리라면, 날 항목을 보여줍니다.
	if(item.newDay) {
		holder.headerLayout.setVisibility(View.VISIBLE);
		Date date = dish.getCreatedAt().getDate();
		// Full month name followed by an apostrophe and the two-digit year, in the default locale.
		holder.dateText.setText(String.format("%tB", date) + " '" + String.format("%ty", date));
		holder.dayText.setText(String.format("%td", date));
		holder.weekText.setText(String.format("%tA", date));
		// Totals come from this header item, where HistoryDishesListener accumulated the prices
		// and calories of the whole day.
		holder.totalPriceText.setText(dish.getCurrency() + " " + item.totalPrice);
		// "%1$,3d" groups thousands and pads to width 3, so 1500 prints "1,500 kcal" and 80 prints
		// " 80 kcal".
		holder.totalKcalText.setText(String.format("%1$,3d kcal", Integer.valueOf(item.totalCalories)));
	} else {
		// Both branches set the header visibility, because a recycled row may have shown a header
		// before.
		holder.headerLayout.setVisibility(View.GONE);
	}

	holder.dishNameText.setText(dish.getTitle());
	holder.lockImage.setVisibility(dish.isHidden() ? View.VISIBLE : View.GONE);

	// 요리 이미지를 로딩합니다.
	ImageManager.load(UrlType.DISH_IMAGE, dish.getId(), holder.dishImage, History.iconSize);

	holder.viewCountText.setText(String.format("%1$,3d", Integer.valueOf(dish.getViews())));
	holder.yummyCountText.setText(String.format("%1$,3d", Integer.valueOf(dish.getCounter().getYummies())));
	holder.commentCountText.setText(String.format("%1$,3d", Integer.valueOf(dish.getCounter().getComments())));

	// 장소가 지정되었다면, 장소표시를 보여주고 정보를 넣습니다.
	if(dish.getPlace() != null) {
		holder.pinImage.setVisibility(View.VISIBLE);
		holder.placeText.setText(dish.getPlace().getTitle());
	} else {
		holder.pinImage.setVisibility(View.GONE);
		// Clearing the text keeps a recycled row from showing the previous dish's place.
		holder.placeText.setText("");
	}

	// A null price or the string "0" leaves the field empty; any other value is shown with its
	// currency.
	holder.priceText.setText(dish.getPrice() != null && !"0".equals(dish.getPrice()) ? dish.getPriceWithCurrency() : "");
	// Zero or negative calories leave the field blank instead of printing "0 kcal".
	holder.kcalText.setText(dish.getCalories() > 0 ? String.format("%1$,3d kcal", Integer.valueOf(dish.getCalories())) : "");

	// 평점에 따라 별을 채웁니다.
	for(int i = 0; i < holder.ratingStars.length; i++) {
		// Star i is on when i is below the rating, so a rating of 3 lights stars 0 to 2 and dims 3
		// and 4; ratings of 5 or more light all five.
		holder.ratingStars[i].setImageResource(i < dish.getRating() ? com.peltanix.snapdish.R.drawable.star_on : com.peltanix.snapdish.R.drawable.star_off);
	}

	// 요리 세부내용 화면으로 갈 수 있도록 합니다.
	holder.bodyLayout.setOnClickListener(new HistoryDishClickListener(this, dish));
	return v;
}
}
