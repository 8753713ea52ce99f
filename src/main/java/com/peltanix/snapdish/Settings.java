/*
 * Builds the settings screen. The activity registers itself as the click listener for each
 * settings row, and each click opens a popup menu, starts a sub-screen for a result, toggles a
 * stored preference in place or shows a document dialog. Results from sub-screens come back
 * through onActivityResult, which refreshes only the row that may have changed. The profile and
 * cover pictures load in onResume, so they refresh every time the screen returns, and the cover
 * URL found there is kept for later cache eviction. Country and currency labels come from the
 * global App state and resource arrays.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.TooltipHelper;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish.Action;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.OverflowMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Setting page
 */
public class Settings extends BaseActivity {

    /**
     * Progress overlay for logging out. onCreate hides it and sets its text to the logout string.
     */
    LinearLayout waitLayout;
    TextView waitText;
    /**
     * Display names indexed by App.currency, loaded once in onCreate and read each time the
     * currency label is refreshed.
     */
    private String[] currencyNames;
    /**
     * Assigned only when the stored user has a cropped cover URL, so otherwise it keeps its
     * earlier value or stays null. Result code 504 evicts this URL from the cache and reloads it.
     */
    private String coverUrl;

    /*
     * (non-Javadoc)
     *
     * @see com.peltanix.snapdish.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setTitle(R.string.settings);
        // Must be filled before onResume runs, because onResume indexes it with App.currency.
        currencyNames = getResources().getStringArray(R.array.currency);

        // Set event listener
        findViewById(R.id.layout_profile_picture).setOnClickListener(this);
        findViewById(R.id.layout_cover_picture).setOnClickListener(this);
        findViewById(R.id.layout_profile).setOnClickListener(this);
        findViewById(R.id.layout_connections).setOnClickListener(this);
        findViewById(R.id.layout_notifications).setOnClickListener(this);
        findViewById(R.id.setting_auto_reply).setOnClickListener(this);
        findViewById(R.id.layout_currency).setOnClickListener(this);
        findViewById(R.id.layout_country).setOnClickListener(this);
        findViewById(R.id.setting_secure).setOnClickListener(this);
        findViewById(R.id.setting_guide).setOnClickListener(this);
        findViewById(R.id.setting_rules).setOnClickListener(this);
        findViewById(R.id.setting_policy).setOnClickListener(this);
        findViewById(R.id.save_original).setOnClickListener(this);
        findViewById(R.id.save_processed).setOnClickListener(this);
        findViewById(R.id.reset_tooltips).setOnClickListener(this);

        // Set version name
        findViewById(R.id.setting_secure).setVisibility("google".equals("au") ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.text_setting_version)).setText("4.0.1");

        // Get display text from country and set it to country text
        ((TextView) findViewById(R.id.text_country_choosen)).setText(getChosenCountry());

        // Set check box state
        ((CheckedTextView) findViewById(R.id.save_original)).setChecked(App.saveOriginal);
        ((CheckedTextView) findViewById(R.id.save_processed)).setChecked(App.saveProcessed);

        // The wait overlay starts hidden and already carries the logout message.
        waitLayout = (LinearLayout) findViewById(R.id.layout_settings_wait);
        waitLayout.setVisibility(View.GONE);
        waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);
        waitText.setText(R.string.logout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.inflateMenu(menu, R.menu.help);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.peltanix.snapdish.BaseActivity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // Set user picture
        ImageManager.load(UrlType.USER_IMAGE,
                App.userId, (ImageView) findViewById(R.id.image_user_photo),
                ImageManager.SIZE_ICON_SMALL, true);

        // Set cover photo to image view
        ImageView coverImageView = (ImageView) findViewById(R.id.image_cover);

        // The cover has three outcomes. With no stored user the image is cleared. A user without a
        // cropped cover URL gets the default cover background. Otherwise the cropped image is
        // downloaded and its URL kept in coverUrl.
        User user = App.storageManager.getUser(App.userId);
        if (user != null) {
            if (user.getCover() != null && user.getCover().getCroppedUrl() != null) {
                coverUrl = user.getCover().getCroppedUrl();

                // download image
                ImageManager
                        .load(UrlType.COVER_IMAGE, coverUrl, coverImageView, ImageManager.SIZE_ICON_SMALL);
            } else {
                coverImageView.setBackgroundResource(R.drawable.coverphoto);
            }
        } else {
            coverImageView.setImageDrawable(null);
        }

        ((TextView) findViewById(R.id.text_currency_choosen)).setText(currencyNames[App.currency.intValue()]);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.peltanix.snapdish.BaseActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Ids not matched below fall through to BaseActivity.onClick.
        switch (v.getId()) {
            case R.id.layout_profile_picture:
                // The profile menu uses the shared update_photo menu resource and makes the
                // Facebook upload item visible. SettingsMenuListener handles the choice.
                OverflowMenu mProfileMenu = new OverflowMenu(Settings.this, findViewById(R.id.image_user_photo));
                Menu menu1 = mProfileMenu.getMenu();
                mProfileMenu.getMenuInflater().inflate(R.menu.update_photo, menu1);
                menu1.findItem(R.id.menu_upload_facebook).setVisible(true);
                mProfileMenu.setItemSelectListener(new SettingsMenuListener(this));
                mProfileMenu.show();
                break;
            case R.id.layout_cover_picture:
                // The cover menu uses the same menu resource but hides the remove item, and
                // CoverMenuListener handles the choice.
                OverflowMenu mCoverMenu = new OverflowMenu(Settings.this, findViewById(R.id.image_cover));
                Menu menu2 = mCoverMenu.getMenu();
                mCoverMenu.getMenuInflater().inflate(R.menu.update_photo, menu2);
                menu2.findItem(R.id.menu_remove).setVisible(false);
                mCoverMenu.setItemSelectListener(new CoverMenuListener(this));
                mCoverMenu.show();
                break;
            case R.id.layout_profile:// Profile setting
                // Request codes are 500 country, 501 connections, 502 notifications, 505 currency,
                // 506 profile and 507 auto reply. Only 500 and 505 are matched in
                // onActivityResult; the others go to the base class.
                startActivityForResult(new Intent(this, EditProfile.class), 506);
                break;
            case R.id.layout_connections:// Set connection
                startActivityForResult(new Intent(this, Connection.class), 501);
                break;
            case R.id.layout_notifications:// Get notice
                startActivityForResult(new Intent(this, SetNotice.class), 502);
                break;
            case R.id.setting_auto_reply:// Set auto reply
                startActivityForResult(new Intent(this, SetAutoReply.class), 507);
                break;
            case R.id.layout_currency:// Set currency
                startActivityForResult(new Intent(this, Currency.class), 505);
                break;
            case R.id.layout_country:// Set country
                startActivityForResult(new Intent(this, Country.class), 500);
                break;
            case R.id.save_original:
                ((CheckedTextView) v).toggle();
                // The view is toggled first. Its new state is then copied into App and written to
                // session preferences with commit, so the in-memory flag and the stored value
                // match.
                App.saveOriginal = ((CheckedTextView) v).isChecked();
                App.getSessionEditor().putBoolean("save_original", App.saveOriginal).commit();
                break;
            case R.id.save_processed:
                ((CheckedTextView) v).toggle();
                App.saveProcessed = ((CheckedTextView) v).isChecked();
                App.getSessionEditor().putBoolean("save_processed", App.saveProcessed).commit();
                break;
            case R.id.layout_setting_version:
                sendDishAction(Action.YUMMY, null);
                break;
            case R.id.setting_secure:// Secure
                // The confirmation appears only when the row is already checked. Yes runs
                // LogoutDialogListener and No just closes the dialog. Because it is not
                // cancelable, back or an outside tap cannot dismiss it.
                if (((CheckedTextView) v).isChecked()) {
                    new AlertDialog.Builder(Settings.this).setTitle(R.string.app_name)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(R.string.secure_disagree)
                            .setPositiveButton(R.string.yes, new LogoutDialogListener(this))
                            .setNegativeButton(R.string.no, null)
                            .setCancelable(false)
                            .show();
                }
                break;
            case R.id.setting_rules:// Terms of services
                // Each document row logs a screen view and then shows the matching bundled raw
                // text.
                Tracking.trackScreenView(this, "Document popup title:Term/Rules");
                showDocument(R.string.terms_of_service,
                        R.raw.terms);
                break;
            case R.id.setting_policy:// Privacy policy
                Tracking.trackScreenView(this, "Document popup title:Terms/Privacy policy");
                showDocument(R.string.privacy_policy,
                        R.raw.privacy);
                break;
            case R.id.setting_guide:// Community guideline
                Tracking.trackScreenView(this, "Document popup title:Terms/Guidelines");
                showDocument(R.string.community_guideline,
                        R.raw.guideline);
                break;
            case R.id.reset_tooltips:
                // Clears the tooltip state and confirms it with a long toast.
                TooltipHelper.resetTooltips(Settings.this);
                Toast.makeText(Settings.this, getString(R.string.reset_tooltips_confirmed), Toast.LENGTH_LONG).show();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 500 and 505 refresh their labels whatever the resultCode is, because the chosen
        // value lives in App state. Codes 503 and 504 react only to RESULT_OK.
        switch (requestCode) {

            case 500:
                // Get display text from country and set it to country text
                ((TextView) findViewById(R.id.text_country_choosen)).setText(getChosenCountry());
                break;

            case 503:
                if (resultCode == RESULT_OK) {
                    ImageManager.load(UrlType.USER_IMAGE, App.userId,
                            (ImageView) findViewById(R.id.image_user_photo), ImageManager.SIZE_ICON_SMALL);
                }
                break;
            case 504:
                if (resultCode == RESULT_OK) {
                    // The cover is purged from the cache twice, once through the user-cover helper
                    // and once by URL, before reloading, so the old bitmap is not shown again.
                    // coverUrl is the value captured in onResume.
                    ImageManager.removeUserCoverFromCache(null, false);
                    ImageManager.removeFromCache(coverUrl);
                    ImageManager.load(UrlType.COVER_IMAGE, coverUrl, (ImageView) findViewById(R.id.image_cover));
                }
                break;

            case 505:

                ((TextView) findViewById(R.id.text_currency_choosen)).setText(currencyNames[App.currency.intValue()]);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Reads the raw resource line by line, adds a newline after each line, and shows the text in
     * an alert dialog titled titleRes. If reading fails, the exception is logged and whatever was
     * read so far is still shown. The message text size is set after show(), on the message view
     * looked up from the shown dialog.
     */
    private void showDocument(int titleRes, int fileRes) {

        BufferedReader bufFileIn = new BufferedReader(
                new InputStreamReader(getResources().openRawResource(fileRes))
        );
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = bufFileIn.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Tracking.logException(e);
        }

        ((TextView) new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setMessage(sb)
                .setPositiveButton(R.string.ok, new DialogCancelListener(this))
                .show()
                .findViewById(android.R.id.message))
                .setTextSize(13);
    }

    /**
     * Maps App.region to a display name, so App.region must be non-null. WORLD in any letter case,
     * or a region with no matching entry, gives the worldwide string. A match must equal the whole
     * array entry, ignoring case. An entry with commas lists several codes, and each becomes its
     * country name, joined with " & ". For example, under an English default locale, "GB,IE" gives
     * "United Kingdom & Ireland" and "JP" gives "Japan".
     */
    private String getChosenCountry() {
        String[] countries = getResources().getStringArray(R.array.country);
        String chosenCountry = getString(R.string.worldwide);

        if (!App.region.equalsIgnoreCase("WORLD")) {
            for (String cn : countries) {
                if (cn.equalsIgnoreCase(App.region)) {
                    if (cn.contains(",")) {
                        String name;
                        String[] mulCn = cn.split(",");
                        String return_cn = "";
                        for (String c : mulCn) {
                            // A Locale with an empty language and the code as its country;
                            // getDisplayCountry names it in the default locale.
                            name = new Locale("", c).getDisplayCountry();
                            return_cn += name + " & ";
                        }
                        // The loop adds " & " after every name, so an end-anchored regex cuts off
                        // the last one.
                        chosenCountry = return_cn.replaceAll(" & $", "");
                    } else {
                        chosenCountry = new Locale("", cn).getDisplayCountry();
                    }
                    return chosenCountry;
                }
            }
        }

        return chosenCountry;
    }
}
