/*
 * Signs a user in with a username or email and a password, in a normal mode or a Facebook mode
 * chosen by the SIGNUP_TYPE extra. In Facebook mode, onCreate reveals the connection views, shows
 * the account name, email and photo from the extras, and locks the login field to the passed
 * username. The Done menu item and the password field's send action both lead to attemptLogin,
 * which checks both fields, shows a wait overlay and calls ApiClient.login. onLoginSuccess hides
 * the overlay, goes to the start screen and closes; footer links open password recovery and
 * sign-up.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.libs.ViewUtils;

public class Login extends BaseActivity {

    LinearLayout waitLayout;
    private TextView waitText;

    /**
     * Set in onCreate and read when the options menu is built, so the action item is labelled
     * either as a Facebook connect or as a plain login.
     */
    boolean isFacebookSignup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.login);
        setTitle(R.string.login);

        Intent intent = getIntent();

        EditText emailEditText = (EditText) findViewById(R.id.edit_login);
        EditText passwordEditText = (EditText) findViewById(R.id.edit_password);
        TextView signTextview = (TextView) findViewById(R.id.button_footer_signup);
        signTextview.setOnClickListener(this);
        // Finds the first StyleSpan in the footer text and adds a colour span over exactly the
        // same range, so only the styled word is recoloured. The search range stops one character
        // short of the end.
        Spannable word = (Spannable)signTextview.getText();
        if (word != null) {
            StyleSpan[] spans = word.getSpans(0, word.length() -1 , StyleSpan.class);
            if (spans.length > 0) {
                int styleIndexStart = word.getSpanStart(spans[0]);
                int styleIndexEnd = word.getSpanEnd(spans[0]);
                ForegroundColorSpan fcsRed = new ForegroundColorSpan(0xFF347ED1);
                word.setSpan(fcsRed, styleIndexStart, styleIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // A null intent or any other signup type leaves the screen in normal login mode.
        if (intent != null && "facebook".equals(intent.getStringExtra("com.peltanix.snapdish.SIGNUP_TYPE"))) {
            isFacebookSignup = true;

            // Passed to ImageManager.load with the USER_IMAGE type; stays empty when the USERID
            // extra is absent.
            String iconUrl = "";
            if (intent.hasExtra("com.peltanix.snapdish.USERID")) {
                iconUrl = intent.getStringExtra("com.peltanix.snapdish.USERID");
            }

            // facebook user
            String fbUsername = "";
            if (intent.hasExtra("com.peltanix.snapdish.FB_USERNAME")) {
                fbUsername = intent.getStringExtra("com.peltanix.snapdish.FB_USERNAME");
            }
            
            // username
            String uname = "";
            if (intent.hasExtra("com.peltanix.snapdish.USERNAME")) {
                uname = intent.getStringExtra("com.peltanix.snapdish.USERNAME");
            }

            findViewById(R.id.facebook_connect).setVisibility(View.VISIBLE);
            findViewById(R.id.image_connection).setVisibility(View.VISIBLE);

            TextView connectedAs = (TextView)findViewById(R.id.connected_as);
            connectedAs.setVisibility(View.VISIBLE);
            connectedAs.setText(getString(R.string.connected_as, fbUsername));

            ViewUtils.setBackgroundCompat(emailEditText, getResources().getDrawable(R.drawable.box_def));
            // Removing the key listener and all focus makes the field read-only, so the username
            // filled in at the end of this block cannot be edited.
            emailEditText.setKeyListener(null);
            emailEditText.setClickable(false);
            emailEditText.setFocusable(false);
            emailEditText.setFocusableInTouchMode(false);
            emailEditText.setTextColor(Color.BLACK);
            emailEditText.setTypeface(null, Typeface.BOLD);

            TextView connectedMessage = (TextView) findViewById(R.id.message_connect);
            connectedMessage.setVisibility(View.VISIBLE);
            // Fills the message template with the NAME and EMAIL extras.
            connectedMessage.setText(getString(R.string.message_login_facebook_manual_connect,
                    intent.getStringExtra("com.peltanix.snapdish.NAME"),
                    intent.getStringExtra("com.peltanix.snapdish.EMAIL")));
            ImageView userImage = (ImageView) findViewById(R.id.image_user_photo);
            userImage.setVisibility(View.VISIBLE);
            ImageManager.load(ApiClient.UrlType.USER_IMAGE, iconUrl, userImage, userImage.getWidth(), true);
            emailEditText.setText(uname);
        }

        findViewById(R.id.text_forgotpw).setOnClickListener(this);
        CheckBox showPassword = (CheckBox) findViewById(R.id.check_password);
        showPassword.setOnCheckedChangeListener(new LoginShowPasswordListener(this, passwordEditText));

        // Next on the login field moves to the password field and Send on the password field
        // submits, so the keyboard alone can complete the form.
        emailEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        emailEditText.setOnEditorActionListener(new LoginEditorNextListener(this, passwordEditText));
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        passwordEditText.setOnEditorActionListener(new LoginEditorDoneListener(this));

        waitLayout = (LinearLayout) findViewById(R.id.layout_login_wait);
        // The wait overlay starts hidden and is shown only once attemptLogin sends a request.
        waitLayout.setVisibility(View.GONE);
        waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMultiItemWithIcon(menu, isFacebookSignup ? R.string.facebook_connect_short : R.string.login, R.drawable.ic_action_accept);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        attemptLogin();
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; the result of the recovery screen started with request code 101 gets no
        // extra handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // Finishes without calling the base class's back handling.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.text_forgotpw:
            Intent intent = new Intent(this, Forgot.class);
            // Passes on the EMAIL extra this screen received, if any, so the recovery screen can
            // start with it.
            if (getIntent().getStringExtra("com.peltanix.snapdish.EMAIL") != null) {
                intent.putExtra("com.peltanix.snapdish.EMAIL", getIntent().getStringExtra("com.peltanix.snapdish.EMAIL"));
            }
            startActivityForResult(intent , 101);
            break;

        case R.id.button_footer_signup:
            startActivity(new Intent(this, SignUp.class));
            break;

        default:
            // Any other clicked view falls through to the base class handler.
            super.onClick(view);
            break;
        }
    }

    final void attemptLogin() {
        Utils.hideKeyboard(this);
        String usernameOrEmail = ((EditText)findViewById(R.id.edit_login)).getText().toString();
        String password = ((EditText)findViewById(R.id.edit_password)).getText().toString();

        // If either field is empty, the login failure toast is shown and no request is sent.
        if (usernameOrEmail.equals("") || password.equals("")) {
            Toast.makeText(this, R.string.error_login_failure, Toast.LENGTH_LONG).show();
            return;
        }

        waitText.setText (R.string.logging);
        waitLayout.setVisibility(View.VISIBLE);

        // The request is tagged with getRequestTag(), and both listeners are given this activity.
        ApiClient.INSTANCE.login(getRequestTag(), new LoginUserListener(this), new LoginErrorListener(this), usernameOrEmail, password);
    }

    /**
     * Hides the overlay, then navigates to the start screen and finishes, so Back does not return
     * to the login form.
     */
    final void onLoginSuccess() {
        waitLayout.setVisibility(View.GONE);
        App.navigateToStart(this);
        finish();
    }
}
