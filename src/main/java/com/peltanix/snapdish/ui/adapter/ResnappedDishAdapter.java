/*
 * Extends the dish grid with a second row type. When the first dish on a page is resnapped, that
 * row gets a promoted layout whose link opens the user's resnapped grid, and its dishes go into an
 * inner holder group. Both click listeners read the shared userId.
 */
package com.peltanix.snapdish.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.EndReachedListener;

import java.util.List;

public class ResnappedDishAdapter extends DishGridAdapter {

	// Tag
	static final String TAG7 = ResnappedDishAdapter.class.getSimpleName();
	
	// Dish click listener
	private View.OnClickListener clickListener2;
	
	String userId;

	// Constructor
	public ResnappedDishAdapter(Context context, String userId, List<Dish> dishes, int numColumns, EndReachedListener endReachedListener) {
		super(context, dishes, numColumns, endReachedListener);
		this.userId = userId;
	}
	
	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1; // Add ONE for let it be Resnapped view
	}
	
	@Override
	public int getItemViewType(int position) {
		// The row type comes from the page's first dish only; a missing or empty page counts as an
		// ordinary row (0).
		Dish[] pageDishes = getPageDishes(position);
		if(pageDishes != null && pageDishes.length > 0 && pageDishes[0] != null) {
			return pageDishes[0].isResnapped() ? 1 : 0;
		}
		return 0;
	}
	
	@Override
	protected View createRowView(int position, ViewGroup parent, boolean isPaging) {
		View view = null;
		
		// If page is resnapped
		if(getItemViewType(position) == 1) {
			
			// Inflate View
			view = (ViewGroup) inflate(R.layout.zzz_dish_holder_promoted, parent, false);
			view.findViewById(R.id.layout_link).setOnClickListener(new ResnappedClickListener(this));
			
			// Add row holder
			ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.dish_holder);
			// The holder wraps only the inner dish_holder group but is set as the tag of the whole
			// promoted view.
			Object holder = createRowHolder(viewGroup);
			view.setTag(holder);
		}
		else {
			view = super.createRowView(position, parent, isPaging);
		}
		
		return view;
	}
	
	@Override
	protected View.OnClickListener getDefaultClickListener() {
		// The listener is created once on first request, so every dish cell shares it.
		if(clickListener2 == null) {
			clickListener2 = new DishClickListener(this);
		}
		return clickListener2;
	}

}
