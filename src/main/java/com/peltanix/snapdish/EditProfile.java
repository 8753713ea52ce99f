/*
 * Loads the signed-in account, shows it as text fields and picker rows, and sends the edited
 * account back to the server. onCreate starts the load behind a spinner. populateFields then takes
 * the loaded account, fills the views, wires the rows and rebuilds the menu so the done item
 * appears. The picker dialogs get listeners that hold this activity, and the user object they
 * share is what gets sent. The text fields are copied into that object only when done is pressed.
 * Saving shows a wait overlay, which hideWait removes again.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.PrivateProfile;
import com.peltanix.snapdish.ui.settings.DatePickerFragment;
import com.peltanix.snapdish.ui.settings.IntegerPickerFragment;
import com.peltanix.snapdish.ui.settings.SimpleChoiceFragment;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Edits the signed-in user's account and private profile. The account is loaded fresh from the
 * server; the pickers write straight into user, and the done button sends it all back. The
 * server checks the fields, and EditProfileErrorListener names the one it refused.
 */
public class EditProfile extends BaseActivity {

    /**
     * Null until the account has loaded; the pickers and the done button appear only then.
     */
    AppUser user;
    /**
     * Overlay shown while a save is in flight. It starts hidden, and onCreate switches its shared
     * wait text to the saving message.
     */
    private LinearLayout waitLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile);
        setTitle(R.string.profile);

        waitLayout = (LinearLayout) findViewById(R.id.layout_edit_profile_wait);
        waitLayout.setVisibility(View.GONE);
        ((TextView) waitLayout.findViewById(R.id.text_cmn_wait)).setText(R.string.saving);

        // The spinner runs until the account request answers. Until then user stays null, the rows
        // have no click listeners and the menu has no done item.
        showRefreshing();
        ApiClient.INSTANCE.getAppUser(getRequestTag(), new ProfileLoadListener(this), new ProfileErrorListener(this), true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the account has loaded there is nothing to send, so the done item is left out.
        // populateFields asks for this menu to be rebuilt once user is set.
        if (user != null) {
            addDoneItem(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the loaded account and makes the rows and the done button usable.
     */
    void populateFields(AppUser user) {
        // Stored before any row is wired, because onClick and onMultiButtonSelected dereference
        // user without a null check.
        this.user = user;

        ((EditText) findViewById(R.id.edit_fullname)).setText(user.getFullName());
        ((EditText) findViewById(R.id.edit_screen_name)).setText(user.getAccountName());
        ((EditText) findViewById(R.id.edit_email)).setText(user.getEmail());
        ((EditText) findViewById(R.id.edit_phone)).setText(user.getPhone());
        ((EditText) findViewById(R.id.edit_url)).setText(user.getUrl());
        ((EditText) findViewById(R.id.edit_bio)).setText(user.getBio());

        // The private profile is read without a null check, so the loaded account must carry one.
        // Any of its single fields may be null and is then shown as not set.
        PrivateProfile profile = user.getPrivateProfile();
        ((TextView) findViewById(R.id.text_gender)).setText(
                getChoiceTitle(R.array.gender_titles, R.array.gender_values, profile.getGender()));
        ((TextView) findViewById(R.id.text_marital_status)).setText(
                getChoiceTitle(R.array.marital_status_titles, R.array.marital_status_values, profile.getMaritalStatus()));
        ((TextView) findViewById(R.id.text_work_status)).setText(
                getChoiceTitle(R.array.work_status_titles, R.array.work_status_values, profile.getWorkStatus()));
        showBirthday(profile.getBirthday());
        showFamilyStatus(profile.getFamilyAdultCount(), profile.getFamilyChildCount());

        // Rows become clickable only here, after user is set. This is what lets onClick read the
        // private profile directly.
        findViewById(R.id.layout_gender).setOnClickListener(this);
        findViewById(R.id.layout_birthday).setOnClickListener(this);
        findViewById(R.id.layout_marital_status).setOnClickListener(this);
        findViewById(R.id.layout_family).setOnClickListener(this);
        findViewById(R.id.layout_work_status).setOnClickListener(this);

        // Makes onCreateOptionsMenu run again, now with user set, so the done item appears.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_gender:
                SimpleChoiceFragment gender = newChoiceFragment(R.string.gender, R.array.gender_titles, R.array.gender_values);
                gender.setCallback(new GenderSelectListener(this, (TextView) findViewById(R.id.text_gender)));
                gender.show(getSupportFragmentManager(), "gender");
                break;
            case R.id.layout_marital_status:
                SimpleChoiceFragment marital = newChoiceFragment(R.string.marital_status, R.array.marital_status_titles, R.array.marital_status_values);
                marital.setCallback(new MaritalStatusListener(this, (TextView) findViewById(R.id.text_marital_status)));
                marital.show(getSupportFragmentManager(), "marital_status");
                break;
            case R.id.layout_work_status:
                SimpleChoiceFragment work = newChoiceFragment(R.string.work_status, R.array.work_status_titles, R.array.work_status_values);
                work.setCallback(new WorkStatusSelectListener(this, (TextView) findViewById(R.id.text_work_status)));
                work.show(getSupportFragmentManager(), "work_status");
                break;
            case R.id.layout_birthday:
                DatePickerFragment birthday = DatePickerFragment.newInstance(user.getPrivateProfile().getBirthday());
                birthday.setDateSetListener(new BirthdayDateSetListener(this));
                birthday.setClearListener(new BirthdayClearListener(this));
                birthday.show(getSupportFragmentManager(), "birthday");
                break;
            case R.id.layout_family:
                // Either count may be null on its own. When the other one is known, the missing
                // one starts at 0.
                Integer adults = user.getPrivateProfile().getFamilyAdultCount();
                Integer children = user.getPrivateProfile().getFamilyChildCount();
                // Without stored counts the pickers start at their minimum.
                int[] initial = adults != null || children != null
                        ? new int[] { adults != null ? adults : 0, children != null ? children : 0 }
                        : null;
                // Two pickers, adults and children, each ranging from 0 to 10. Example: stored
                // adults 2 and children null give initial {2, 0}; both null give no initial
                // values.
                IntegerPickerFragment family = IntegerPickerFragment.newInstance(getString(R.string.family),
                        new String[] { getString(R.string.adults), getString(R.string.children) },
                        new int[] { 0, 0 }, new int[] { 10, 10 }, initial);
                family.setCallback(new FamilyCountSelectListener(this));
                family.show(getSupportFragmentManager(), "family");
                break;
            default:
                // Clicks on any other view go to the base activity's handler.
                super.onClick(v);
                break;
        }
    }

    /**
     * The first entry of each choice list is "not set", whose value null clears the field.
     */
    private SimpleChoiceFragment newChoiceFragment(int titleRes, int titlesRes, int valuesRes) {
        String[] titles = getResources().getStringArray(titlesRes);
        String[] values = getResources().getStringArray(valuesRes);
        // One slot longer than the resources, so the not-set entry can sit at index 0. With three
        // titles the dialog lists four rows, and resource index i moves to i + 1.
        String[] allTitles = new String[titles.length + 1];
        String[] allValues = new String[values.length + 1];
        allTitles[0] = getString(R.string.status_unspecified);
        System.arraycopy(titles, 0, allTitles, 1, titles.length);
        // allValues[0] is never written, so it keeps the array default of null.
        System.arraycopy(values, 0, allValues, 1, values.length);
        return SimpleChoiceFragment.newInstance(getString(titleRes), allTitles, allValues);
    }

    private String getChoiceTitle(int titlesRes, int valuesRes, String value) {
        String[] titles = getResources().getStringArray(titlesRes);
        String[] values = getResources().getStringArray(valuesRes);
        // Matches by position in the values array and returns the title at the same index, so the
        // titles and values arrays must have the same length and order. Example: a value found at
        // index 2 returns the third title.
        for (int i = 0; i < values.length; i++) {
            // equals is called on the resource entry, so a null value simply never matches.
            if (values[i].equals(value)) {
                return titles[i];
            }
        }
        // Reached for null and for any value not in the list, so unknown server values display as
        // not set.
        return getString(R.string.status_unspecified);
    }

    /**
     * @param birthday the date to show, or null for "not set"
     */
    void showBirthday(Calendar birthday) {
        ((TextView) findViewById(R.id.text_birthday)).setText(birthday != null
                ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthday.getTime())
                : getString(R.string.status_unspecified));
    }

    /**
     * Both null shows "not set"; a single missing count is shown as 0.
     */
    void showFamilyStatus(Integer adults, Integer children) {
        ((TextView) findViewById(R.id.text_family)).setText(adults == null && children == null
                ? getString(R.string.status_unspecified)
                : getString(R.string.family_status, adults != null ? adults : 0, children != null ? children : 0));
    }

    /**
     * Copies the text fields into user and sends it; the pickers have already written theirs.
     * An empty password field keeps the current password.
     */
    @Override
    public boolean onMultiButtonSelected() {
        // The text fields are copied over the loaded values on every save, so a cleared field is
        // sent as an empty string.
        user.setFullName(((EditText) findViewById(R.id.edit_fullname)).getText().toString());
        user.setAccountName(((EditText) findViewById(R.id.edit_screen_name)).getText().toString());
        user.setEmail(((EditText) findViewById(R.id.edit_email)).getText().toString());
        user.setPhone(((EditText) findViewById(R.id.edit_phone)).getText().toString());
        user.setUrl(((EditText) findViewById(R.id.edit_url)).getText().toString());
        user.setBio(((EditText) findViewById(R.id.edit_bio)).getText().toString());
        // The password field is never filled from the account, so it holds only what the user
        // typed on this screen.
        user.setPassword(((EditText) findViewById(R.id.edit_password)).getText().toString());

        // Shown before the request and removed only through hideWait.
        waitLayout.setVisibility(View.VISIBLE);
        // The edited user object itself is sent, and nothing here restores the loaded values, so
        // pressing done again resends the same edits.
        ApiClient.INSTANCE.updateAppUser(getRequestTag(), new EditProfileSaveListener(this), new EditProfileErrorListener(this), user);
        return true;
    }

    /**
     * Removes the saving overlay. The activity stays open and user keeps its edited values.
     */
    void hideWait() {
        waitLayout.setVisibility(View.GONE);
    }
}
