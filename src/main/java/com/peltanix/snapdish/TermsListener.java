/*
 * Receives the terms text for one promotion and, if the activity is still alive, shows it in a
 * dialog titled with the promotion's terms title, with the account section hidden. Agree has no
 * listener and only closes the dialog, which keeps the selection. Disagree and cancel both
 * deselect, through listeners that read this object's promotion and view.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Promotion;

class TermsListener implements Response.Listener<String> {
	final CuisineActivity activity;
	final Promotion promotion;
	final View view;

	TermsListener(CuisineActivity activity, Promotion promotion, View view) {
		this.activity = activity;
		this.promotion = promotion;
		this.view = view;
	}

	@Override
	public void onResponse(String response) {
		if (!activity.destroyed) {
			activity.hideRefreshing();
			View content = LayoutInflater.from(activity).inflate(R.layout.zzz_campaign_dialog, null);
			((TextView) content.findViewById(R.id.text_title)).setText(promotion.getMeta().getTosTitle());
			((TextView) content.findViewById(R.id.text_term)).setText(response);
			content.findViewById(R.id.layout_account).setVisibility(View.GONE);
			(new AlertDialog.Builder(activity)).setView(content).setPositiveButton(R.string.agree, null)
					.setOnCancelListener(new TermsCancelListener(this))
					.setNegativeButton(R.string.disagree, new TermsDisagreeListener(this))
					.show();
		}
	}
}
