/*
 * Change listener shared by the daydream settings screens, run on real edits and once on binding
 * by SettingsActivity.bindPreferenceSummary. It first sets the summary. For "content", a
 * signed-out user choosing anything but DISHES gets a login prompt. Otherwise "filter" is enabled
 * only when the user is signed in and content is DISHES or RECIPES, the two queries in
 * DeliciousDaydream that pass urlFilter.
 */
package com.peltanix.snapdish.daydream;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;

class PreferenceChangeHandler implements Preference.OnPreferenceChangeListener {

    final SettingsActivity settingsActivity;

    PreferenceChangeHandler(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object value) {
        final String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list.
            final ListPreference listPreference = (ListPreference) preference;
            // Returns -1 when the value matches no entry, which clears the summary to null.
            final int index = listPreference.findIndexOfValue(stringValue);

            // Set the summary to reflect the new value.
            preference.setSummary(
                    index >= 0
                            ? listPreference.getEntries()[index]
                            : null);

        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.setSummary(stringValue);
        }

        Log.w("DayDreamSettings", preference.getKey() + " / " + ApiClient.INSTANCE.isSignedIn() + " / " + value);
        if ("content".equals(preference.getKey())) {
            if (!ApiClient.INSTANCE.isSignedIn() && !"DISHES".equals(String.valueOf(value))) {
                new AlertDialog.Builder(settingsActivity)
                        .setMessage(R.string.error_login_first)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(R.string.login, new LoginDialogListener(this))
                        .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                        .create().show();
            }
            else {

                android.preference.Preference filterPreference = null;
                // In two-pane mode "filter" lives in the general fragment; in single-pane mode it
                // lives in the activity itself.
                if (!SettingsActivity.isSinglePane(settingsActivity)) {
                    final PreferenceFragment pref = (PreferenceFragment) settingsActivity.getFragmentManager().findFragmentById(R.id.pref_group_general);
                    if (pref != null) {
                        filterPreference = pref.findPreference("filter");
                    }
                } else {
                    filterPreference = settingsActivity.findPreference("filter");
                }

                if (filterPreference != null) {
                    filterPreference.setEnabled(ApiClient.INSTANCE.isSignedIn() &&
                            ("DISHES".equals(String.valueOf(value)) || "RECIPES".equals(String.valueOf(value))));
                }
            }
        }

        // Returning true stores the new value in every case, including when the login prompt is
        // shown.
        return true;
    }
}
