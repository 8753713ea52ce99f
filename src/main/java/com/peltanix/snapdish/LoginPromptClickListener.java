/*
 * Shows a tooltip on the activity of the adapter's fragment when the prompt is clicked, passing
 * TooltipHelper the fixed value 900.
 */
package com.peltanix.snapdish;

import android.view.View;

import com.peltanix.snapdish.libs.TooltipHelper;

class LoginPromptClickListener implements View.OnClickListener {
    final DishAdapter adapter;
    LoginPromptClickListener(DishAdapter adapter) { this.adapter = adapter; }

	@Override
	public void onClick(View v) {
		TooltipHelper.showTooltip(adapter.fragment.getActivity(), 900);
	}
}
