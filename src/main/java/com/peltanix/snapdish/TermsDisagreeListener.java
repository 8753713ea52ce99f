/*
 * Attached to the terms dialog's disagree button. Whatever button index arrives, it undoes the
 * pending choice by deselecting the TermsListener's promotion and view.
 */
package com.peltanix.snapdish;

import android.content.DialogInterface;

class TermsDisagreeListener implements android.content.DialogInterface.OnClickListener {
	final TermsListener termsListener;

	TermsDisagreeListener(TermsListener termsListener) {
		this.termsListener = termsListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		termsListener.activity.deselectPromotion(termsListener.promotion, termsListener.view);
	}
}
