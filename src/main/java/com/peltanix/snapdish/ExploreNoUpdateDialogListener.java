/*
 * Dialog button handler for Explore that shows the no-update layout and then dismisses the dialog,
 * whichever button was pressed.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.view.View;

class ExploreNoUpdateDialogListener implements DialogInterface.OnClickListener {

	final Explore explore;

	ExploreNoUpdateDialogListener(Explore explore) {
		this.explore = explore;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.explore.findViewById(R.id.layout_no_update).setVisibility(View.VISIBLE);
		dialog.dismiss();
	}

}
