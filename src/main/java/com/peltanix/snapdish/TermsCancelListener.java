/*
 * When the terms dialog is cancelled, for example by the back key, the promotion and view stored
 * in the TermsListener are deselected.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class TermsCancelListener implements android.content.DialogInterface.OnCancelListener {
	final TermsListener termsListener;

	TermsCancelListener(TermsListener termsListener) {
		this.termsListener = termsListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		termsListener.activity.deselectPromotion(termsListener.promotion, termsListener.view);
	}
}
