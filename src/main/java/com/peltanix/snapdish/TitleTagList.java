/*
 * A tag list whose single starting entry is the current promotion's title.
 */
package com.peltanix.snapdish;

import java.util.ArrayList;

class TitleTagList extends ArrayList<String> {
	final PromotionDishActionListener listener;

	TitleTagList(PromotionDishActionListener listener) {
		this.listener = listener;

		add(listener.fragment.promotion.getTitle());
	}
}
