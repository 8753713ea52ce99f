/*
 * Registers a new account from a name, email, password and optional profile photo, prefilling
 * fields from Intent extras when they are present. A "facebook" sign-up type fills in a generated
 * password, hides the password field and marks the sign-up for Facebook linking. The sign-up
 * action validates the form, shows the wait overlay and sends the signup request. onSignedUp signs
 * the user in and then, depending on the photoChanged and facebookSignup flags, uploads the photo
 * kept at tempPhotoFile() and sends the Facebook account details before refreshing the user and
 * leaving the screen.
 */
package com.peltanix.snapdish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.api.IgnoreResponseListener;
import com.peltanix.snapdish.libs.FileUtils;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.OverflowMenu;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SignUp extends BaseActivity {

    /**
     * Overlay shown while the signup request is pending; showRefreshing and hideRefreshing toggle
     * it.
     */
    private LinearLayout waitLayout;
    /**
     * When true at sign-up time, onSignedUp uploads tempPhotoFile() as the profile picture; a
     * failed picture load resets it to false.
     */
    boolean photoChanged = false;
    /**
     * Set only by prefillFromIntent for the "facebook" sign-up type; onSignedUp then sends the
     * Facebook account details.
     */
    private boolean facebookSignup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);
        setActionBarTitle(getString(R.string.sign_up));

        waitLayout = (LinearLayout) findViewById(R.id.layout_signup_wait);
        // The overlay starts hidden and appears only once a valid form is submitted.
        waitLayout.setVisibility(View.GONE);
        ((TextView) waitLayout.findViewById(R.id.text_cmn_wait)).setText(R.string.registering);

        findViewById(R.id.image_user_photo).setOnClickListener(this);
        findViewById(R.id.agree_tos).setOnClickListener(this);

        // Runs after setContentView because it looks up and fills the form's views.
        prefillFromIntent(getIntent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_user_photo:
                // Tapping the photo opens a popup with the update_photo items; SignUpMenuListener
                // receives the tapped view to act on the selection.
                OverflowMenu menu = new OverflowMenu(this, view);
                Menu m = menu.getMenu();
                menu.getMenuInflater().inflate(R.menu.update_photo, m);
                menu.setItemSelectListener(new SignUpMenuListener(this, view));
                menu.show();
                break;
            case R.id.agree_tos:
                showTerms();
                break;
            default:
                // Any other view falls through to the base activity's click handling.
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On success the picture is read back from tempPhotoFile(), not from the returned
            // Intent data.
            case 503:
                ImageView img = (ImageView) findViewById(R.id.image_user_photo);
                if (resultCode == Activity.RESULT_OK) {
                    String uri = Uri.fromFile(tempPhotoFile()).toString();
                    // Every pick reuses the same file URI, so the cached entry is dropped first;
                    // otherwise the previous image would show under the same key.
                    ImageManager.removeFromCache(uri);
                    ImageManager.load(UrlType.USER_IMAGE_PROFILE, uri, img, 0, true, new CoverImageListener(this));
                } else {
                    // Loading the picture failed
                    Toast.makeText(this, R.string.error_loading_picture, Toast.LENGTH_LONG).show();
                    // Restores the placeholder and clears the flag so no photo is uploaded after
                    // sign-up.
                    img.setImageResource(R.drawable.noimage_user_edit);
                    photoChanged = false;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Welcome.class));
        // Logging out of Facebook stops a pending Facebook identity from carrying over to the
        // Welcome screen.
        LoginManager.getInstance().logOut();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMultiItemWithIcon(menu, R.string.sign_up, R.drawable.ic_action_accept);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        // An invalid form shows a toast from validateInput and sends nothing.
        if (validateInput()) {
            String name = ((EditText) findViewById(R.id.edit_fullname)).getText().toString();
            String email = ((EditText) findViewById(R.id.edit_email)).getText().toString();
            String password = ((EditText) findViewById(R.id.edit_password)).getText().toString();

            // The overlay is shown before the request so the form is covered while it runs.
            showRefreshing();

            ApiClient.INSTANCE.signup(getRequestTag(), new SignUpSuccessListener(this), new SignUpErrorListener(this),
                    name, email, password);
        }

        // Returns true even when validation fails, so the action counts as handled either way.
        return true;
    }

    @Override
    public void showRefreshing() {
        waitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRefreshing() {
        waitLayout.setVisibility(View.GONE);
    }

    private void prefillFromIntent(Intent intent) {
        if (intent != null) {
            // Each extra is optional; a missing Intent or missing extras leave the form empty.
            if (intent.hasExtra("com.peltanix.snapdish.NAME")) {
                ((TextView) findViewById(R.id.edit_fullname)).setText(intent.getStringExtra("com.peltanix.snapdish.NAME"));
            }
            if (intent.hasExtra("com.peltanix.snapdish.EMAIL")) {
                ((TextView) findViewById(R.id.edit_email)).setText(intent.getStringExtra("com.peltanix.snapdish.EMAIL"));
            }
            ImageView image = (ImageView) findViewById(R.id.image_user_photo);
            if (intent.hasExtra("com.peltanix.snapdish.IMAGE_URL")) {
                // The avatar from the given URL is loaded into the photo view and passed to
                // AvatarSaveListener.
                ImageManager.load(UrlType.USER_IMAGE_PROFILE, intent.getStringExtra("com.peltanix.snapdish.IMAGE_URL"),
                        image, 0, true, new AvatarSaveListener(this));
            }
            // For Facebook sign-ups the password is generated and hidden, so the user never types
            // one; validateInput still checks the generated value.
            if (intent.hasExtra("com.peltanix.snapdish.SIGNUP_TYPE") &&
                    "facebook".equals(intent.getStringExtra("com.peltanix.snapdish.SIGNUP_TYPE"))) {
                EditText password = ((EditText) findViewById(R.id.edit_password));
                password.setText(Utils.generatePassword());
                password.setVisibility(View.GONE);
                facebookSignup = true;

                findViewById(R.id.facebook_connect).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.connected_as)).setText(
                        getString(R.string.connected_as, intent.getStringExtra("com.peltanix.snapdish.NAME")));

                if (intent.hasExtra("com.peltanix.snapdish.EMAIL")) {
                    // The email field is hidden only when an email was supplied, so the user can
                    // still type one otherwise.
                    findViewById(R.id.edit_email).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Called when succesfully signed up.
     * @param userinfo the signed-up user.
     */
    void onSignedUp(AppUser userinfo) {
        // Signing in comes first; the follow-up requests below are issued after the session is
        // set.
        App.signup = true;
        App.signIn(userinfo);

        if (photoChanged) {
            // The photo upload runs only when photoChanged is still true, so a failed picture load
            // sends nothing.
            ApiClient.INSTANCE.postUserPicture(getRequestTag(), new SignUpPhotoSuccessListener(this),
                    new SignUpPhotoErrorListener(this), tempPhotoFile(), "image/png");
            ImageManager.removeFromCache(Uri.fromFile(tempPhotoFile()).toString());
        }
        if (facebookSignup) {
            // The response is ignored; only failures reach FacebookConnectErrorListener.
            ApiClient.INSTANCE.updateServiceInformation(getRequestTag(),
                    new IgnoreResponseListener<>(),
                    new FacebookConnectErrorListener(this),
                    new SocialAccount(SocialService.FACEBOOK).load());
        }

        Tracking.trackEvent(this, Tracking.TrackEventType.SYSTEM, "registered", "new");

        // Fetches the signed-in user with a null tag; the result is ignored and errors are only
        // logged.
        ApiClient.INSTANCE.getUser(null, new IgnoreResponseListener<>(), new ErrorLogListener(), true,
                App.userId);

        App.navigateToStart(this);
    }

    final File tempPhotoFile() {
        // Returns the same cache path on every call, which links the picture result in
        // onActivityResult to the upload in onSignedUp.
        return FileUtils.getCacheFile("/UploadProfilePicture.temp.jpg");
    }

    private boolean validateInput() {
        CharSequence name = ((EditText) findViewById(R.id.edit_fullname)).getText();
        CharSequence email = ((EditText) findViewById(R.id.edit_email)).getText();
        CharSequence password = ((EditText) findViewById(R.id.edit_password)).getText();

        // Checks run in order name, email, password, and the first failure shows its toast and
        // stops.
        if (name == null || name.length() == 0) {
            Toast.makeText(this, R.string.please_enter_full_name, Toast.LENGTH_LONG).show();
            return false;
        }
        if (email == null || email.length() == 0) {
            Toast.makeText(this, R.string.please_enter_your_email_address, Toast.LENGTH_LONG).show();
            return false;
        }
        // password must have 8 to 20 characters and contain a digit
        if (password == null || password.length() < 8 ||
            password.length() > 20 ||
            !password.toString().matches(".*\\d.*")) {
            Toast.makeText(this, R.string.error_password_format, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void showTerms() {
        // Joins the terms, privacy policy and community guideline texts, each of the last two
        // headed by its title string, with blank lines between sections.
        String tos = readRawResource(R.raw.terms) + "\n\n\n";
        tos += getString(R.string.privacy_policy) + "\n\n";
        tos += readRawResource(R.raw.privacy);
        tos += "\n\n\n";
        tos += getString(R.string.community_guideline) + "\n\n";
        tos += readRawResource(R.raw.guideline);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.terms_of_service).setMessage(tos)
                .setNeutralButton(getString(R.string.close), null)
                .setCancelable(true).create();

        dialog.show();

        try {
            // The message TextView exists only after show(), so the font is shrunk here; a failure
            // is logged and the dialog stays open at its default size.
            TextView textview = (TextView) dialog.findViewById(android.R.id.message);
            textview.setTextSize(13);
        } catch (Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    private String readRawResource(int resourceId) {
        InputStream inputStream = getResources().openRawResource(resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            // Each line gets a "\n" appended, including the last one; on an IOException the text
            // read so far is returned.
            while ((line = reader.readLine()) != null) {
                builder.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
        return builder.toString();
    }
}
