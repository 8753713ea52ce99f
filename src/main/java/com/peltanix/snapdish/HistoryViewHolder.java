/*
 * A plain holder of view references with no behaviour of its own. Whoever creates it assigns every
 * field and keeps it with the row it describes.
 */
package com.peltanix.snapdish;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Cached views of one history row: the day header (date and the day's totals) and the dish body.
 */
class HistoryViewHolder {
LinearLayout headerLayout, bodyLayout;
TextView dayText, dateText, weekText, totalPriceText, totalKcalText;
TextView dishNameText, placeText, viewCountText, yummyCountText, commentCountText, priceText, kcalText;
ImageView lockImage, pinImage, dishImage;
ImageView[] ratingStars;
}
