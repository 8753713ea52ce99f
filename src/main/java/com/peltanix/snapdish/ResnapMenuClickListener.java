/*
 * Shows a cancelable two-row popup for a dish with a Cancel button. Row 0 adds or removes the
 * user's resnap, and row 1 shares the dish. The row 0 label depends on whether the resnap list
 * already holds the user's guid. Taps go to ResnapMenuItemListener, which also receives the view
 * that opened the menu.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;

import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.ui.adapter.IconTextAdapter;

class ResnapMenuClickListener implements View.OnClickListener {
	final DishAdapter adapter;
	final Dish dish;
	final ImageButton button;
	ResnapMenuClickListener(DishAdapter adapter, Dish dish, ImageButton button) {
		this.adapter = adapter;
		this.dish = dish;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		// Each row is {icon, label}. The row order must match the which indexes 0 and 1 handled in
		// ResnapMenuItemListener.
		Integer[][] popupMenuItems = new Integer[][] {
			{R.drawable.icon_dishes_resnap_def, (dish.getResnaps().contains(App.getGuid()) ? R.string.remove_resnap : R.string.add_resnap)},
			{R.drawable.ic_action_share, R.string.share} };

		IconTextAdapter<Integer> iconAdapter = new IconTextAdapter<Integer>(adapter.fragment.getActivity(), popupMenuItems);

		new AlertDialog.Builder(adapter.fragment.getActivity())
			.setTitle(null)
			.setCancelable(true)
			.setNeutralButton(adapter.fragment.getString(android.R.string.cancel), null)
			.setAdapter(iconAdapter, new ResnapMenuItemListener(this, view))
			.create()
			.show();
	}
}
