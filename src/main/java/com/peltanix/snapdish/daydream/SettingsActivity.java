package com.peltanix.snapdish.daydream;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.peltanix.snapdish.R;

import java.util.List;

/**
 * A {@link PreferenceActivity} that presents a set of application settings. On
 * handset devices, settings are presented as a single list. On tablets,
 * settings are split by category, with category headers shown to the left of
 * the list of settings.
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * Shared by every bound preference, so the summary logic and the login check run for each.
     */
    private Preference.OnPreferenceChangeListener preferenceChangeListener = new PreferenceChangeHandler(this);


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        addPreferences();
    }

    private void addPreferences() {
        // In two-pane mode the fragments add the preferences instead, so this only runs
        // single-pane.
        if (isSinglePane(this)) {
            addPreferencesFromResource(R.xml.daydream_pref_general);
            addPreferencesFromResource(R.xml.daydream_pref_instructions);

            bindPreferenceSummary(findPreference("content"));
            bindPreferenceSummary(findPreference("filter"));
        }
    }

    @Override
    public boolean onIsMultiPane() {
        // Two panes need both an extra-large screen and an API level with fragments.
        return isXLargeScreen(this) && !isSinglePane(this);
    }

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeScreen(Context context) {
        // Masking isolates the size bits of screenLayout before comparing them with the XLARGE
        // constant.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Determines whether the simplified settings UI should be shown. This is
     * true if device doesn't have newer APIs like {@link android.preference.PreferenceFragment},
     * or the device doesn't have an extra-large screen. In these cases, a
     * single-pane "simplified" settings UI should be shown.
     */
    static boolean isSinglePane(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
                !isXLargeScreen(context);
    }

    @Override
    protected boolean isValidFragment(final String fragmentName) {
        return GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || InstructionsPreferenceFragment.class.getName().equals(fragmentName);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onBuildHeaders(final List<Header> target) {
        // Headers are loaded only in two-pane mode; single-pane builds its list in addPreferences.
        if (!isSinglePane(this)) {
            loadHeadersFromResource(R.xml.daydream_pref_headers, target);
        }
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #preferenceChangeListener
     */
    final void bindPreferenceSummary(final Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(preferenceChangeListener);

        // Trigger the listener immediately with the preference's
        // current value.
        preferenceChangeListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(
                        preference.getContext()).getString(preference.getKey(), ""));
    }

    /**
     * This fragment shows general preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {

        SettingsActivity settingsActivity;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Bound to the hosting activity, because summary binding goes through that activity's
            // listener.
            settingsActivity = (SettingsActivity) getActivity();
            addPreferencesFromResource(R.xml.daydream_pref_general);

            settingsActivity.bindPreferenceSummary(findPreference("content"));
            settingsActivity.bindPreferenceSummary(findPreference("filter"));
        }
    }

    /**
     * This fragment shows the instructions only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class InstructionsPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.daydream_pref_instructions);
        }
    }
}
