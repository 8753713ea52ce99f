/*
 * Lets the user post a dish to one social service with an editable comment. onCreate reads the
 * dish and service from the launching intent and fills the comment box for that service. If the
 * saved account for the service is not valid, it opens that service's connection screen, and
 * cancelling that screen closes this one. The send action shows a wait overlay and passes the dish
 * id, service parameter name and comment to the API client. The result comes back to
 * SharePostListener or SharePostErrorListener.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.connection.ConnectionAu;
import com.peltanix.snapdish.connection.ConnectionFacebook;
import com.peltanix.snapdish.connection.ConnectionFlickr;
import com.peltanix.snapdish.connection.ConnectionFoursquare;
import com.peltanix.snapdish.connection.ConnectionMixi;
import com.peltanix.snapdish.connection.ConnectionTumblr;
import com.peltanix.snapdish.connection.ConnectionTwitter;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.social.SocialAccount;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.social.facebook.Permissions;

public class SharePost extends BaseActivity {

    private EditText commentInput;
    private TextView waitText;
    LinearLayout waitLayout;
    private SocialService socialService;
    String dishId;
    /**
     * Dish thumbnail size in pixels, converted from 40 dp in the constructor.
     */
    private int imageSize;

    /**
     * Constructor
     */
    public SharePost() {
        imageSize = App.dpToPx(40);
    }

    /**
     * Automatic screen tracking is off; onCreate tracks the view itself, adding the service slug.
     */
    @Override
    public boolean isTrackedScreen() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the keyboard to be shown at start, so the comment can be typed at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        setContentView(R.layout.share_post);

        // get Parameter
        Intent intent = getIntent();
        String dishName = intent.getStringExtra("com.peltanix.snapdish.DISHNAME");
        String userNm = intent.getStringExtra("com.peltanix.snapdish.USERNM");
        String dishUrl = intent.getStringExtra("com.peltanix.snapdish.URL");
        String shareId = intent.getStringExtra("com.peltanix.snapdish.SHAREID");
        dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");

        commentInput = ((EditText) findViewById(R.id.edit_comment));
        // A null result from fromParamName means the SHAREID extra named no known service.
        socialService = SocialService.fromParamName(shareId);

        // Both values are required. On failure the method returns before the wait overlay is
        // looked up, so waitLayout and waitText stay null.
        if (socialService == null || dishId == null) {
            failMissingParameter("mServiceId(" + shareId + ") or mDishId(" + dishId + ") wrong");
            return;
        }

        setActionBarTitle(String.format(getString(R.string.post_to_format), socialService.getTitle()));
        // Facebook shows a preview with an author line, dish name and thumbnail above a short
        // empty box of 80 dp. Other services hide the preview and pre-fill a 120 dp box with the
        // author line, then ": " and the dish name, then a newline and the dish URL. When dishName
        // is null, the ": " part is dropped.
        switch (socialService) {
            case FACEBOOK:
                ((TextView) findViewById(R.id.text_user_name))
                        .setText(String.format(getString(R.string.format_dish_photo), userNm));
                ((TextView) findViewById(R.id.text_dish_name)).setText(dishName);
                ImageManager.load(UrlType.DISH_IMAGE, dishId,
                        (ImageView) findViewById(R.id.image_dish_photo), imageSize);
                commentInput.getLayoutParams().height = App.dpToPx(80);
                commentInput.setText("");
                break;
            default:
                findViewById(R.id.layout_additional_info).setVisibility(View.GONE);
                commentInput.getLayoutParams().height = App.dpToPx(120);
                commentInput.setText(
                        String.format(getString(R.string.format_dish_photo), userNm) + (dishName != null ? ": " + dishName : "") + "\n" + dishUrl);
                break;
        }

        // wait dialog
        waitLayout = (LinearLayout) findViewById(R.id.layout_sharepost_wait);
        waitLayout.setVisibility(View.GONE);
        waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);

        // After login
        SocialAccount socialAccount = new SocialAccount(socialService);
        // load() reads the saved account before it is checked; an invalid account means the user
        // has to connect first. Each listed service gets its own connection activity, any other
        // service uses the generic Connection screen, and Facebook is also asked for the publish
        // permission.
        if (!socialAccount.load().isValid()) {
            Intent i;
            switch (socialService) {
                case FACEBOOK:
                    i = new Intent(App.getInstance(), ConnectionFacebook.class);
                    String[] permissions = {
                            Permissions.PUBLISH_ACTION.getValue()
                    };
                    i.putExtra("com.peltanix.snapdish.PERMISSIONS", permissions);
                    break;
                case MIXI:
                    i = new Intent(App.getInstance(), ConnectionMixi.class);
                    break;
                case TWITTER:
                    i = new Intent(App.getInstance(), ConnectionTwitter.class);
                    break;
                case FOURSQARE:
                    i = new Intent(App.getInstance(), ConnectionFoursquare.class);
                    break;
                case TUMBLR:
                    i = new Intent(App.getInstance(), ConnectionTumblr.class);
                    break;
                case FLICKR:
                    i = new Intent(App.getInstance(), ConnectionFlickr.class);
                    break;
                case AU:
                    i = new Intent(App.getInstance(), ConnectionAu.class);
                    break;
                default:
                    i = new Intent(App.getInstance(), Connection.class);
                    break;
            }
            // onActivityResult checks for request code 1.
            startActivityForResult(i, 1);
        }
        Tracking.trackScreenView(this, "Share post type:" + socialService.getSlug());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addMultiItemWithIcon(menu, R.string.send, R.drawable.ic_action_accept);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        // With no network, only a toast is shown and nothing is sent.
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            // A null Editable becomes an empty comment.
            String comment = commentInput.getText() != null ? commentInput.getText().toString() : "";

            // open progress dialog
            waitText.setText(R.string.progress_share);
            waitLayout.setVisibility(View.VISIBLE);

            ApiClient.INSTANCE.shareDish(
                    getRequestTag(),
                    new SharePostListener(this),
                    new SharePostErrorListener(this),
                    dishId,
                    socialService.getParamName(),
                    comment
            );
        }
        // Returns true on both paths, marking the action as handled.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled connection screen ends the activity; success leaves it open for
        // sending.
        if (resultCode == RESULT_CANCELED && requestCode == 1) {
            // Not logged in while posting so that finish
            finish();
        }
    }
}
