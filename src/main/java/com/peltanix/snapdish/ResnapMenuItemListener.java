/*
 * Handles a tap on a row of the resnap popup. Row 0 repeats the button's resnap toggle on the
 * shared dish and button, but uses the menu-specific success callbacks. Row 1 opens ShareHelper's
 * share dialog for the dish.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.view.View;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.ShareHelper;

class ResnapMenuItemListener implements DialogInterface.OnClickListener {
	final ResnapMenuClickListener outer;
	final View view;
	ResnapMenuItemListener(ResnapMenuClickListener outer, View view) {
		this.outer = outer;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			if (outer.dish.isResnappedByUser(App.getGuid())) {
				// The tag is set on the view that opened the menu, while the image is changed on
				// the button held by the menu click listener.
				view.setTag(false);
				outer.button.setImageDrawable(outer.adapter.fragment.getResources().getDrawable(R.drawable.btn_feed_resnap_off));
				ApiClient.INSTANCE.deleteDishResnap(null, new ResnapMenuRemoveCallback(this), null, outer.dish.getId());
				outer.dish.getResnaps().remove(App.getGuid());
				outer.adapter.notifyDataSetChanged();
			} else {
				view.setTag(true);
				outer.button.setImageDrawable(outer.adapter.fragment.getResources().getDrawable(R.drawable.btn_feed_resnap_on));
				ApiClient.INSTANCE.addDishResnap(null, new ResnapMenuAddCallback(this), new ErrorLogListener(), outer.dish.getId());
				outer.dish.getResnaps().add(0, App.getGuid());
				outer.adapter.notifyDataSetChanged();
			}
			break;
		case 1:
			ShareHelper.showShareDialog(outer.adapter.fragment.getActivity(), outer.dish);
			break;
		}
		// This call sits after the switch, so the dialog closes for every which value, including
		// an index with no case.
		dialog.dismiss();
	}
}
