/*
 * Opens the CreateShortcut screen from the Welcome activity when the dialog button it is attached
 * to is pressed; the button that was pressed is not checked.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;
import android.content.Intent;

class ShortcutDialogListener implements android.content.DialogInterface.OnClickListener {

	final Welcome welcome;

	ShortcutDialogListener(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(welcome, CreateShortcut.class);
		welcome.startActivity(intent);
	}

}
