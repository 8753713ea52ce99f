/*
 * Lets the user switch two Facebook Open Graph sharing options, which are stored as booleans in
 * the Facebook SocialAccount preferences. The screen appears embedded or as a floating tooltip
 * dialog, as chosen by the isFloating argument. On view creation it marks the settings as seen,
 * requests the current Open Graph status with listeners bound to this fragment, and records a
 * screen view. refreshToggles binds two checkable rows to the stored values. logInWithPublish
 * requests publish permission, and onActivityResult hands the result to the CallbackManager.
 */
package com.peltanix.snapdish.connection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.R;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.TrackEventType;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.facebook.Permissions;

import java.util.ArrayList;
import java.util.List;

public class OpenGraphActionConfiguration extends DialogFragment {
    public static final String TAG = OpenGraphActionConfiguration.class
            .getSimpleName();
    /**
     * Created in onCreate and shared by logInWithPublish and onActivityResult; the Facebook login
     * result reaches the registered callback only because onActivityResult forwards it here.
     */
    private CallbackManager callbackManager;
    private boolean isFloating;
    /**
     * Set in onViewCreated, so isAnyShareActive, refreshToggles and onDestroyView need the view to
     * have been created first.
     */
    SharedPreferences prefs;

    /**
     * Stores the floating flag in the arguments bundle so that it survives re-creation of the
     * fragment.
     */
    public static OpenGraphActionConfiguration newInstance(boolean z) {
        OpenGraphActionConfiguration openGraphActionConfiguration = new OpenGraphActionConfiguration();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFloating", z);
        openGraphActionConfiguration.setArguments(bundle);
        return openGraphActionConfiguration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments count as not floating.
        this.isFloating = getArguments() != null
                && getArguments().getBoolean("isFloating");
        setStyle(
                STYLE_NO_TITLE,
                0);
        // The fragment is shown as a dialog only in floating mode; otherwise it is hosted as a
        // normal view.
        setShowsDialog(this.isFloating);
        this.callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle savedInstanceState) {
        View view;
        if (this.isFloating) {
            // In floating mode the settings layout is inflated into the tooltip's items container,
            // and the hint title's text is moved into the explanation field.
            view = layoutInflater.inflate(
                    R.layout.tooltip, viewGroup,
                    false);
            layoutInflater.inflate(
                    R.layout.connection_facebook_oga,
                    (ViewGroup) view.findViewById(R.id.items), true);
            TextView textView = (TextView) view.findViewById(R.id.oga_hint_title);
            ((TextView) view.findViewById(R.id.explanation)).setText(textView
                    .getText());
            // The original title is hidden so its text does not appear twice.
            textView.setVisibility(View.GONE);
            Button button = (Button) view.findViewById(R.id.button_got_it);
            button.setText(R.string.done);
            // The tooltip's button is relabeled as done and handled by ShareClickListener.
            button.setOnClickListener(new ShareClickListener(this));
        } else {
            view = layoutInflater.inflate(
                    R.layout.connection_facebook_oga, null);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.prefs = new SocialAccount(SocialService.FACEBOOK)
                .getPrefs(App.getInstance());
        // commit writes the seen flag synchronously, before the status request starts.
        this.prefs.edit().putBoolean("has_seen_fb_settings", true).commit();
        ApiClient.INSTANCE.getOpenGraphStatus(this,
                new OpenGraphResponseListener(this), new OpenGraphErrorCallback(
                        this));
        Tracking.trackScreenView(view.getContext(), "Open Graph Configuration");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tracking event reports the final on/off state of both options and is sent only when
        // a view is still available to supply a context.
        if (getView() != null) {
            Tracking.trackEvent(getView().getContext(), TrackEventType.SYSTEM,
                    "set open graph settings",
                    "yummy:"
                            + (this.prefs.getBoolean("fb_oga_share_mogu_active", false) ? "on"
                            : "off") + " " + "resnap:"
                            + (this.prefs.getBoolean("fb_oga_share_resnap_active", false) ? "on"
                            : "off"));
        }
    }

    final void refreshToggles() {
        // Binding is skipped when the fragment is detached or has no view, so the method never
        // touches a missing view.
        if (!isDetached() && getView() != null) {
            CheckedTextView checkedTextView = (CheckedTextView) getView()
                    .findViewById(R.id.oga_share_yummy);
            checkedTextView.setChecked(this.prefs.getBoolean(
                    "fb_oga_share_mogu_active", false));
            checkedTextView.setOnClickListener(new MoguShareToggleListener(this));
            CheckedTextView checkedTextView2 = (CheckedTextView) getView()
                    .findViewById(R.id.oga_share_resnap);
            checkedTextView2.setChecked(this.prefs.getBoolean(
                    "fb_oga_share_resnap_active", false));
            checkedTextView2.setOnClickListener(new ResnapShareToggleListener(
                    this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.logDebug(TAG, requestCode + " / " + resultCode + " / " + data);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True when either option is stored as on; both default to off when never set.
     */
    public boolean isAnyShareActive() {
        return this.prefs.getBoolean("fb_oga_share_mogu_active", false)
                || this.prefs.getBoolean("fb_oga_share_resnap_active", false);
    }

    public void logInWithPublish(LoginCallbacks callbacks) {
        // The callback is registered on each call, before the login starts, so the result
        // forwarded through onActivityResult reaches FacebookLoginCallback with the caller's
        // callbacks.
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookLoginCallback(
                this, callbacks));
        List<String> permissions = new ArrayList<>();
        permissions.add(Permissions.PUBLISH_ACTION.getValue());
        LoginManager.getInstance().logInWithPublishPermissions(this, permissions);
    }
}
