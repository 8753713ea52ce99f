/*
 * Applies a marital status picked through a choice callback. The displayable label goes into the
 * status view, and the choice data, as a string, goes into the user's private profile; a null
 * choice is stored as null.
 */
package com.peltanix.snapdish;

import android.widget.TextView;

import com.peltanix.snapdish.ui.settings.ChoiceCallback;

class MaritalStatusListener implements ChoiceCallback {
    final EditProfile activity;
    final TextView statusView;
    
    MaritalStatusListener(EditProfile activity, TextView statusView) {
        this.activity = activity;
        this.statusView = statusView;
    }

    @Override
    public void onChoiceSelected(String displayableChoice, Object choiceData) {
        statusView.setText(displayableChoice);
        activity.user.getPrivateProfile().setMaritalStatus(
                choiceData != null ? String.valueOf(choiceData) : null);
    }
    
}
