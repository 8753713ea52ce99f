/*
 * Click listener that flips the given checkbox whenever the view it is attached to is clicked, so
 * a whole row can toggle it.
 */
package com.peltanix.snapdish;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {

	final ProductsList productsList;
	final CheckBox checkBox;
	
	CheckBoxToggleListener(ProductsList productsList, CheckBox checkBox) {
		this.productsList = productsList;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View v) {
		checkBox.toggle();
	}

}
