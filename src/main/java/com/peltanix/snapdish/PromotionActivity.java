package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

/**
 * The page of one campaign, theme, serial story or cuisine: its dishes, its sponsor and the action
 * to post a dish to it. The promotion is looked up in the discover bundle by id (campaigns) or by
 * title (the others).
 */
public class PromotionActivity extends DishListActivity {

    Promotion promotion;
    /**
     * When set, only this user's dishes of the promotion are listed.
     */
    String userId;
    /**
     * The promotion's sponsor, loaded after the promotion.
     */
    User user;
    /**
     * True once the terms were agreed to, or when there are none; the upload item then replaces
     * the multi button.
     */
    boolean uploadEnabled;

    private Promotion.Type promotionType;
    private String promotionId;
    private String promotionTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which sets the title from them.
        promotionType = (Promotion.Type) getIntent().getSerializableExtra("com.peltanix.snapdish.TYPE");
        promotionId = getIntent().getStringExtra("com.peltanix.snapdish.ID");
        promotionTitle = getIntent().getStringExtra("com.peltanix.snapdish.TITLE");
        userId = getIntent().getStringExtra("com.peltanix.snapdish.USERID");

        super.onCreate(savedInstanceState);

        if (promotionType == null) {
            failMissingParameter("com.peltanix.snapdish.TYPE");
        } else if (promotionId == null && promotionTitle == null) {
            failMissingParameter("com.peltanix.snapdish.ID");
        } else {
            loadPromotion(getIntent().getBooleanExtra("com.peltanix.snapdish.FORCE_UPDATE", false));
        }
    }

    @Override
    protected void setupTitle() {
        // Campaigns opened by id have no title until the promotion is loaded.
        setActionBarTitle(promotionTitle);
    }

    /**
     * The fragment needs the promotion, so it is added once the promotion is loaded.
     */
    @Override
    protected boolean shouldAddFragment() {
        return false;
    }

    @Override
    protected DishListFragment createFragment() {
        return PromotionDishListFragment.newInstance(promotion, userId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateCameraMenu(menu);
        addMultiItem(menu, R.string.post_to_this_cuisine);
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem upload = menu.findItem(R.id.menu_upload);
        MenuItem multi = menu.findItem(R.id.menu_multi);
        // Nothing can be posted before the promotion is known.
        if (upload != null) {
            upload.setVisible(promotion != null && uploadEnabled);
        }
        if (multi != null) {
            multi.setVisible(promotion != null && !uploadEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Asks for the terms first when the promotion has some; otherwise posting is enabled at once.
     */
    @Override
    public boolean onMultiButtonSelected() {
        if (promotion != null) {
            String tosUrl = promotion.getMeta() != null ? promotion.getMeta().getTosUrl() : null;
            if (tosUrl != null && !"".equals(tosUrl)) {
                setMenuItemProgress(R.id.menu_multi, true);
                ApiClient.INSTANCE.getPlainText(getRequestTag(), new PromotionUrlResponseListener(this),
                        new PromotionErrorListener(this), tosUrl);
            } else {
                new PromotionUploadConfirmListener(this).onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class clears the upload hand-over fields for menu_upload.
        boolean handled = super.onOptionsItemSelected(item);

        // The upload screen picks the promotion's title up as a cuisine tag, and a campaign's id as
        // the campaign.
        if (item.getItemId() == R.id.menu_upload && uploadEnabled && promotion != null) {
            App.handedOverCuisines = promotion.getTitle();
            if (promotion.getPromoType() == Promotion.Type.CAMPAIGN) {
                App.handOverValue = promotion.getId();
            }
        }

        return handled;
    }

    private void loadPromotion(boolean forceUpdate) {
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
        } else {
            showRefreshing();
            ApiClient.INSTANCE.getPromotion(getRequestTag(), new PromotionResponseListener(this),
                    new PromotionStopLoadingListener(this), forceUpdate, promotionId, promotionTitle, promotionType);
        }
    }

    /**
     * A promotion that is not in the discover bundle (any more) closes the page.
     */
    void onPromotionLoaded(Promotion promotion) {
        if (destroyed) {
            return;
        }
        if (promotion == null) {
            Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        new Handler().post(new PromotionLoadRunnable(this, promotion));
    }

    /**
     * Shows the terms with the sponsor's account; agreeing enables posting.
     */
    void showTosDialog(String tosText) {
        if (destroyed) {
            return;
        }
        View content = LayoutInflater.from(this).inflate(R.layout.zzz_campaign_dialog, null);
        ((TextView) content.findViewById(R.id.text_title)).setText(promotion.getMeta().getTosTitle());
        ((TextView) content.findViewById(R.id.text_term)).setText(tosText);

        if (user != null) {
            ImageView userImage = (ImageView) content.findViewById(R.id.image_user);
            ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), userImage, App.dpToPx(40), true);
            ((TextView) content.findViewById(R.id.text_screen)).setText(user.getAccountName());
            ((TextView) content.findViewById(R.id.text_name)).setText(user.getFullName());
            ((TextView) content.findViewById(R.id.text_description)).setText(user.getBio());
            content.findViewById(R.id.image_ribbon).setVisibility(user.hasRibbon() ? View.VISIBLE : View.GONE);
            content.findViewById(R.id.image_official).setVisibility(user.isOfficial() ? View.VISIBLE : View.GONE);
            content.findViewById(R.id.image_chef).setVisibility(user.isChef() ? View.VISIBLE : View.GONE);

            FollowButton followButton = (FollowButton) content.findViewById(R.id.button_follow);
            // Only a sponsor the user does not follow yet gets a follow button.
            if (user.getFollowType() == Followable.FOLLOW_TYPE_NOT_FOLLOWING) {
                followButton.setTarget(user);
                followButton.setOnFollowStatusChangeListener(new PromotionFollowButtonListener(this, followButton));
            } else {
                followButton.setVisibility(View.GONE);
            }
        } else {
            content.findViewById(R.id.layout_account).setVisibility(View.GONE);
        }

        new AlertDialog.Builder(this)
                .setView(content)
                .setPositiveButton(R.string.agree, new PromotionUploadConfirmListener(this))
                .setNegativeButton(R.string.disagree, new PromotionDisagreeListener(this))
                .setOnCancelListener(new PromotionCancelListener(this))
                .show();
    }
}
