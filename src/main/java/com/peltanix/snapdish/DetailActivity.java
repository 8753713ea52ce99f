/*
 * Loads one dish with ApiClient.getDish, whose answer goes to DishLoadListener or
 * DishLoadErrorListener. bindDish keeps the dish and shows the photo; bindDetails posts a
 * DetailUpdater to fill the rest of the page. The campaign and serial story lookups started by
 * loadComments return through showPromotion and updateViews, which rebuild the tag links. All of
 * these steps share the dish field. The footer handlers in onClick change it first and redraw
 * through posted tasks, and the error listeners passed to each request handle failures. An OK
 * result from the comment list or the editor reloads the dish past the cache.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.NavigationIntents;
import com.peltanix.snapdish.libs.TextLinkifier;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Comment;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.DoubleTapImageView;
import com.peltanix.snapdish.ui.FollowButton;
import com.peltanix.snapdish.ui.adapter.CommentListAdapter;
import com.peltanix.snapdish.ui.adapter.IconTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dish page: photo (zoom on tap, yummy on double tap), owner header, title, meta, recipe
 * summary, place, extra info, with-whom, yummies, resnaps, comments (and the comment list in
 * delete mode for whoever may delete some), product and ads, and the footer actions yummy, comment,
 * star and resnap (or edit on one's own dish). The options item reports or deletes the dish, or
 * shares it.
 *
 * Extras: DISHID (required), FORCE_UPDATE (load past the cache), COMMENTID (the comment to
 * highlight), USERID (the owner, to show the avatar early), FROM_PROFILE (the profile this was
 * opened from).
 */
public class DetailActivity extends BaseActivity {

    /**
     * These are the request codes for startActivityForResult; onActivityResult reloads the dish on
     * an OK result for either one.
     */
    static final int REQUEST_COMMENTS = 102;
    static final int REQUEST_EDIT = 103;

    /**
     * This is null until the first load succeeds; onClick and onMultiButtonSelected return early
     * while it is null.
     */
    Dish dish;
    String dishId;
    /**
     * This is the share action, or null when addMultiItemWithIcon added none; it stays hidden
     * until a dish is present.
     */
    MenuItem menuItem;
    /**
     * The handler is created with the activity, so runnables posted to it run later on the UI
     * thread, after the current callback has returned.
     */
    Handler handler = new Handler();
    LayoutInflater inflater;
    /** Size of the owner's avatar in the header. */
    int placeholder;
    /** Top margin of a landscape photo: the height of the owner header lying over the photo. */
    int imageTopMargin;
    /**
     * This comes from the COMMENTID extra, and showComments compares it with both the key and the
     * id of each comment.
     */
    String targetCommentId;
    boolean targetCommentFound;
    /** Serial story titles to their ids, filled by SerialStoriesListener. */
    Map<String, String> promotionIds = new HashMap<String, String>();

    /**
     * This comes from the USERID extra and is used only to load the owner's avatar before the dish
     * arrives.
     */
    private String ownerId;
    /**
     * This is the profile the page was opened from; a header tap on that same owner finishes this
     * screen instead of opening the profile again.
     */
    private String fromProfileId;
    /**
     * This is the last campaign given to showPromotion, kept so setupActions shows it again on
     * every re-bind.
     */
    private Promotion promotion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");
        // Without an id nothing can load, and the return also skips setContentView and all the
        // view setup.
        if (dishId == null) {
            failMissingParameter("dish id");
            return;
        }
        targetCommentId = getIntent().getStringExtra("com.peltanix.snapdish.COMMENTID");
        ownerId = getIntent().getStringExtra("com.peltanix.snapdish.USERID");
        fromProfileId = getIntent().getStringExtra("com.peltanix.snapdish.FROM_PROFILE");

        setContentView(R.layout.detail);
        setActionBarTitle(null);

        inflater = LayoutInflater.from(this);
        placeholder = ImageManager.SIZE_ICON;
        imageTopMargin = App.dpToPx(56);

        // Nothing but the wait view shows until the dish arrives.
        findViewById(R.id.layout_scroll_parts).setVisibility(View.GONE);
        findViewById(R.id.dish_user_header).setVisibility(View.GONE);
        findViewById(R.id.footer_bar).setVisibility(View.GONE);
        findViewById(R.id.error).setVisibility(View.GONE);
        // Taps on the header and the delete-comments button reach onClick below; the comment
        // button has its own listener.
        findViewById(R.id.dish_user_header).setOnClickListener(this);
        findViewById(R.id.button_comment).setOnClickListener(new CommentsClickListener(this));
        findViewById(R.id.button_delete_comments).setOnClickListener(this);

        DoubleTapImageView imageView = (DoubleTapImageView) findViewById(R.id.image_dish);
        // The photo area is made a square as wide as the screen before the image loads.
        int size = App.getScreenWidth();
        imageView.getLayoutParams().width = size;
        imageView.getLayoutParams().height = size;
        imageView.setOnSingleTapListener(new DishImageClickListener(this));
        // The double-tap listener gets the footer's yummy layout, so it can work on the same state
        // a footer tap toggles.
        imageView.setOnDoubleTapListener(new YummyAutoClickListener(this, (LinearLayout) findViewById(R.id.layout_ft_yummy)));

        // The avatar starts loading early only when the caller already knew the owner.
        if (ownerId != null) {
            ImageManager.load(ApiClient.UrlType.USER_IMAGE, ownerId, (ImageView) findViewById(R.id.user_image), placeholder, true);
        }

        // FORCE_UPDATE defaults to false, so the first load may be served from the cache.
        loadDish(getIntent().getBooleanExtra("com.peltanix.snapdish.FORCE_UPDATE", false));
    }

    Dish getDish() {
        return dish;
    }

    String getDishId() {
        return dishId;
    }

    private void loadDish(boolean skipCache) {
        // The wait view stays visible until hideProgress is called from the callbacks.
        showProgress();
        ApiClient.INSTANCE.getDish(getRequestTag(), new DishLoadListener(this), new DishLoadErrorListener(this), skipCache, dishId);
    }

    /**
     * Shows the photo of a loaded dish and keeps the dish; the rest of the page follows in
     * bindDetails.
     */
    void bindDish(Dish dish) {
        this.dish = dish;
        DoubleTapImageView imageView = (DoubleTapImageView) findViewById(R.id.image_dish);
        // The image is requested at screen width, matching the square set in onCreate, and
        // ImageLayoutListener receives the load callback.
        ImageManager.load(ApiClient.UrlType.DETAIL_IMAGE, dishId, imageView, App.getScreenWidth(), false, new ImageLayoutListener(this));
    }

    /**
     * Asks for the campaigns, whose titles may match the dish tags; DetailPromotionsListener then asks
     * for the serial stories. The comments themselves come with the dish.
     */
    void loadComments(String dishId) {
        // The dish field is given to the listener, so bindDish must have set it before this call.
        ApiClient.INSTANCE.getCampaigns(getRequestTag(), new DetailPromotionsListener(this, dish), new DetailErrorListener(this), false);
    }

    void bindDetails(Dish dish) {
        // Posting delays building the rest of the page until the current callback has returned,
        // and the work still runs on the UI thread.
        handler.post(new DetailUpdater(this, dish));
    }

    void showProgress() {
        // The wait view and the action bar's refresh indicator go together, and hideProgress
        // undoes both.
        findViewById(R.id.layout_wait).setVisibility(View.VISIBLE);
        showRefreshing();
    }

    void hideProgress() {
        findViewById(R.id.layout_wait).setVisibility(View.GONE);
        hideRefreshing();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuItem = addMultiItemWithIcon(menu, R.string.other_options, R.drawable.ic_action_share);
        if (menuItem != null) {
            // Hidden until a dish is shown.
            menuItem.setVisible(dish != null);
        }
        return inflateMenu(menu, R.menu.refresh_home_settings_help);
    }

    @Override
    public boolean onRefreshRequested() {
        // A manual refresh always bypasses the cache.
        loadDish(true);
        return true;
    }

    /**
     * Options of the dish: delete one's own dish or report another's, and share. The rows match
     * the indexes DetailDialogListener handles.
     */
    @Override
    public boolean onMultiButtonSelected() {
        // Before a dish has loaded, the press is consumed and nothing is shown.
        if (dish == null) {
            return true;
        }
        // Each row holds an icon id followed by a label id; the first label depends on whether the
        // dish is the user's own.
        Integer[][] rows = new Integer[][] {
                { R.drawable.ic_action_cancel, isOwnDish() ? R.string.delete_dish : R.string.report_dish },
                { R.drawable.ic_action_share, R.string.share } };
        new AlertDialog.Builder(this)
                .setTitle(null)
                .setCancelable(true)
                .setNeutralButton(getString(android.R.string.cancel), null)
                .setAdapter(new IconTextAdapter<Integer>(this, rows), new DetailDialogListener(this))
                .create()
                .show();
        return true;
    }

    private boolean isOwnDish() {
        // This is false whenever anything is unknown: no dish, no owner, or no signed-in user id.
        // In that case report is offered instead of delete.
        return dish != null && dish.getUser() != null && App.userId != null && App.userId.equals(dish.getUser().getId());
    }

    /**
     * First option of the options dialog: delete after a confirmation on one's own dish, else
     * report the dish.
     */
    void handleFirstDialogOption() {
        if (isOwnDish()) {
            // Deleting waits for Yes in ConfirmClickListener; No or cancelling does nothing.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.confirm_delete_dish)
                    .setCancelable(true)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes, new ConfirmClickListener(this))
                    .create()
                    .show();
        } else {
            showProgress();
            // Reporting asks for no confirmation, and a failure is handled by ToastErrorListener.
            ApiClient.INSTANCE.reportDish(getRequestTag(), new ReportResponseListener(this), new ToastErrorListener(this), dishId);
        }
    }

    void deleteDish() {
        showProgress();
        // The whole dish object is passed rather than only dishId, so dish must be non-null here.
        ApiClient.INSTANCE.deleteDish(getRequestTag(), new DishDeleteListener(this), new ProgressHideErrorListener(this), dish);
    }

    /**
     * Follows a confirmed star, resnap or report.
     */
    void handleDishAction(Dish.Action action, Dish dish) {
        // A report only shows the toast; every other action goes on to sendDishAction.
        if (action == Dish.Action.REPORT) {
            Toast.makeText(this, R.string.dish_reported, Toast.LENGTH_LONG).show();
        } else {
            sendDishAction(action, dish);
        }
    }

    /**
     * Owner header: the follow button keeps the follow button or the arrow in step with the
     * follow state. A tap on the header is handled in onClick.
     */
    void setupHeader() {
        ((FollowButton) findViewById(R.id.button_follow)).setOnFollowStatusChangeListener(new FollowStateListener(this));
    }

    /**
     * Links of the dish: its tags (a serial story or a cuisine each), the promoted dish's link and
     * the matched campaign.
     */
    void setupActions() {
        LinearLayout tagsLayout = (LinearLayout) findViewById(R.id.layout_cuisine);
        // The layout is cleared first because setupActions runs again once the promotions arrive.
        tagsLayout.removeAllViews();
        List<String> tags = dish.getTags();
        if (tags != null) {
            for (String tag : tags) {
                TextView tagView = (TextView) inflater.inflate(R.layout.zzz_detail_tag, tagsLayout, false);
                tagView.setText(tag);
                // A tag that is also a serial story title opens that story; any other tag opens
                // its cuisine.
                if (promotionIds != null && promotionIds.containsKey(tag)) {
                    tagView.setOnClickListener(new SerialStoryClickListener(this, tag));
                } else {
                    tagView.setOnClickListener(new DetailCuisineClickListener(this, tag));
                }
                tagsLayout.addView(tagView);
            }
        }
        // The tag row is hidden when the dish has no tags.
        tagsLayout.setVisibility(tagsLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        TextView linkView = (TextView) findViewById(R.id.link_external);
        // The link shows only for a promoted dish that has a URL, labelled with its URL label or
        // else the URL itself.
        if (dish.isPromoted() && dish.getUrl() != null) {
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(dish.getUrlLabel() != null ? dish.getUrlLabel() : dish.getUrl());
            linkView.setOnClickListener(new DetailMenuClickListener(this));
        } else {
            linkView.setVisibility(View.GONE);
        }

        // The last campaign is applied again so that a re-bind does not drop it.
        showPromotion(promotion);
    }

    /**
     * Shows the campaign whose title matched one of the dish tags; null hides the campaign row.
     */
    void showPromotion(Promotion promotion) {
        // The campaign is stored even after destroy, and the views are touched only while the
        // activity is alive.
        this.promotion = promotion;
        if (destroyed) {
            return;
        }
        View campaignLayout = findViewById(R.id.layout_campaign);
        if (promotion != null) {
            campaignLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_campaign_title)).setText(promotion.getTitle());
            // DetailCampaignClickListener reads the campaign back from this tag.
            campaignLayout.setTag(promotion);
            campaignLayout.setOnClickListener(new DetailCampaignClickListener(this));
        } else {
            campaignLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Re-binds the links once the promotions have arrived (or failed).
     */
    void updateViews() {
        // Callbacks can arrive after the activity is destroyed or before a dish has loaded, and
        // both cases skip the re-bind.
        if (!destroyed && dish != null) {
            setupActions();
        }
    }

    void showGourmetFriends(List<GourmetFriend> friends) {
        if (destroyed) {
            return;
        }
        List<String> names = new ArrayList<String>();
        for (GourmetFriend friend : friends) {
            // A family entry shows the localized family label instead of a name, and all names are
            // joined with ", ".
            names.add(GourmetFriend.TYPE_FAMILY.equals(friend.getType()) ? getString(R.string.family) : friend.getFullOrAccountName());
        }
        ((TextView) findViewById(R.id.text_with_screen)).setText(android.text.TextUtils.join(", ", names));
    }

    void showYummies(List<Guid> yummies) {
        showUserIcons((LinearLayout) findViewById(R.id.layout_yummied), yummies);
    }

    void showResnaps(List<Guid> resnaps) {
        showUserIcons((LinearLayout) findViewById(R.id.layout_resnapped), resnaps);
    }

    /**
     * One row of avatars, as many as fit the screen width; each opens the user's profile.
     */
    private void showUserIcons(LinearLayout iconsLayout, List<Guid> userIds) {
        if (destroyed) {
            return;
        }
        iconsLayout.removeAllViews();
        int iconSize = ImageManager.SIZE_ICON_SMALL;
        int margin = App.dpToPx(4);
        // This fits as many icons as the screen width minus 16 dp allows, with at least one. For
        // example, with a width of 1080 px, 16 dp at 48 px and icon plus margin at 132 px, (1080 -
        // 48) / 132 gives 7 icons.
        int max = Math.max(1, (App.getScreenWidth() - App.dpToPx(16)) / (iconSize + margin));
        // One listener serves every icon; it reads the user id from the clicked icon's tag.
        DetailUserClickListener userClickListener = new DetailUserClickListener(this);
        for (int i = 0; i < userIds.size() && i < max; i++) {
            ImageView icon = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.setMargins(0, 0, margin, 0);
            icon.setLayoutParams(params);
            String userId = userIds.get(i).getOid();
            ImageManager.load(ApiClient.UrlType.USER_IMAGE, userId, icon, iconSize, true);
            icon.setTag(userId);
            icon.setOnClickListener(userClickListener);
            iconsLayout.addView(icon);
        }
    }

    /**
     * Comment rows with the commenter, the text and a reply button; the comment the screen was
     * opened for is highlighted once laid out.
     */
    void showComments(List<Comment> comments) {
        if (destroyed) {
            return;
        }
        LinearLayout commentsLayout = (LinearLayout) findViewById(R.id.layout_comment_parent);
        commentsLayout.removeAllViews();
        DetailUserClickListener userClickListener = new DetailUserClickListener(this);
        // The owner may delete any comment, others only their own.
        boolean deletable = isOwnDish();
        for (Comment comment : comments) {
            // One comment by the current user is enough to show the delete-comments button.
            if (comment.getUser() != null && comment.getUser().getId().equals(App.userId)) {
                deletable = true;
            }
            View row = inflater.inflate(R.layout.zzz_comment, commentsLayout, false);
            ImageView userImage = (ImageView) row.findViewById(R.id.image_user);
            TextView userName = (TextView) row.findViewById(R.id.text_user_screen);
            if (comment.getUser() != null) {
                ImageManager.load(ApiClient.UrlType.USER_IMAGE, comment.getUser().getId(), userImage, ImageManager.SIZE_ICON_SMALL, true);
                userImage.setTag(comment.getUser().getId());
                userImage.setOnClickListener(userClickListener);
                userName.setText(comment.getUser().getFullOrAccountName());
            } else {
                userName.setText(R.string.unknown_user);
            }
            TextView body = (TextView) row.findViewById(R.id.text_comment);
            body.setText(comment.getBody());
            // Links are made after setText, so they come from the comment text.
            TextLinkifier.linkify(body);
            TextView time = (TextView) row.findViewById(R.id.text_indicator_time);
            if (comment.getCreatedAt() != null) {
                // The creation timestamp is shown as time-ago text; a comment without one has its
                // time view hidden.
                time.setText(Utils.formatTimeAgo(this, comment.getCreatedAt().getTimestamp()));
            } else {
                time.setVisibility(View.GONE);
            }
            // Rows never delete in place; deleting goes through the comment list that
            // button_delete_comments opens in delete mode.
            row.findViewById(R.id.button_remove).setVisibility(View.GONE);
            // Each reply button carries its own comment.
            row.findViewById(R.id.image_reply).setOnClickListener(new CommentReplyClickListener(this, comment));
            commentsLayout.addView(row);

            // Highlighting happens only while targetCommentFound is already true; then a row whose
            // key or id equals COMMENTID is highlighted through the handler after layout.
            if (targetCommentFound && (comment.getKey().equals(targetCommentId) || comment.getId().equals(targetCommentId))) {
                handler.post(new HighlightCommentRunnable(this, row));
            }
        }
        findViewById(R.id.button_delete_comments).setVisibility(deletable ? View.VISIBLE : View.GONE);
    }

    void refreshYummyState(List<Guid> yummies) {
        if (destroyed) {
            return;
        }
        // Whether the current user's Guid is in the list sets the footer icon. The Boolean goes
        // into the yummy layout's tag, which onClick reads to choose between adding and removing.
        boolean yummied = yummies.contains(App.getGuid());
        findViewById(R.id.layout_ft_yummy).setTag(yummied);
        ((ImageView) findViewById(R.id.image_ft_yummy)).setImageResource(yummied ? R.drawable.icon_dishes_yummy_active : R.drawable.icon_dishes_yummy_def);
        ((Button) findViewById(R.id.button_yummy_more)).setText(getString(R.string.see_all_users, yummies.size()));
        // The yummy section is hidden when nobody has yummied.
        findViewById(R.id.layout_yummy).setVisibility(yummies.isEmpty() ? View.GONE : View.VISIBLE);
        showYummies(yummies);
        // This runs last so the no-reactions hint sees the lists just as they were changed.
        updateReactionsHint();
    }

    void refreshResnaps(List<Guid> resnaps) {
        if (destroyed) {
            return;
        }
        // The user's own resnap state comes from the dish rather than from the passed list.
        boolean resnapped = dish.isResnappedByUser(App.getGuid());
        ((ImageView) findViewById(R.id.image_ft_resnap)).setImageResource(resnapped ? R.drawable.icon_dishes_resnap_active : R.drawable.icon_dishes_resnap_def);
        ((Button) findViewById(R.id.button_resnap_more)).setText(getString(R.string.see_all_users, resnaps.size()));
        findViewById(R.id.layout_resnap).setVisibility(resnaps.isEmpty() ? View.GONE : View.VISIBLE);
        showResnaps(resnaps);
        updateReactionsHint();
    }

    private void updateReactionsHint() {
        // All three lists must be non-null; the hint shows only when none of them holds anything.
        boolean none = dish.getYummies().isEmpty() && dish.getResnaps().isEmpty() && dish.getComments().isEmpty();
        findViewById(R.id.no_reactions).setVisibility(none ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, and the cases below need a loaded dish.
        super.onClick(v);

        if (dish == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.layout_ft_yummy:
                // The tag holds whether the user has yummied; the page changes before the server
                // replies.
                if (Boolean.TRUE.equals(v.getTag())) {
                    v.setTag(false);
                    // The user's Guid is removed locally before the request is sent; the add
                    // branch puts it at index 0 so the user shows first.
                    dish.getYummies().remove(App.getGuid());
                    ApiClient.INSTANCE.deleteDishYummy(null, new YummyRemoveListener(this), new ErrorLogListener(), dishId);
                    // The two branches post different refresh tasks, so the redraw happens after
                    // this click returns.
                    handler.post(new YummyStateRefreshTask(this));
                } else {
                    v.setTag(true);
                    dish.getYummies().add(0, App.getGuid());
                    ApiClient.INSTANCE.addDishYummy(null, new YummyAddListener(this), new ErrorLogListener(), dishId);
                    // Only adding sends the YUMMY action; removing reports nothing.
                    sendDishAction(Dish.Action.YUMMY, dish);
                    handler.post(new YummyStateRefresher(this));
                }
                break;

            case R.id.layout_ft_comment: {
                Intent intent = new Intent(this, CommentListActivity.class);
                intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
                // The comment list opens with its input focused, and its OK result reloads this
                // page.
                intent.putExtra("com.peltanix.snapdish.FOCUS_INPUT", true);
                startActivityForResult(intent, REQUEST_COMMENTS);
                break;
            }

            case R.id.button_delete_comments: {
                Intent intent = new Intent(this, CommentListActivity.class);
                intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
                // This is the same list in delete mode; both ways return with REQUEST_COMMENTS.
                intent.putExtra("com.peltanix.snapdish.COMMENT_MODE", CommentListAdapter.ViewMode.DELETE);
                startActivityForResult(intent, REQUEST_COMMENTS);
                break;
            }

            case R.id.layout_ft_star:
                // The error listeners put the star back as it was.
                if (dish.isStarred()) {
                    // The flag and the icon change before the request, so the new state shows at
                    // once.
                    dish.setIsStarred(false);
                    ((ImageView) findViewById(R.id.image_ft_star)).setImageResource(R.drawable.icon_dishes_star_def);
                    ApiClient.INSTANCE.deleteDishStar(null, new StarRemoveListener(this), new StarSuccessListener(this), dishId);
                } else {
                    dish.setIsStarred(true);
                    ((ImageView) findViewById(R.id.image_ft_star)).setImageResource(R.drawable.icon_dishes_star_active);
                    ApiClient.INSTANCE.addDishStar(null, new StarAddListener(this), new StarErrorListener(this), dishId);
                }
                break;

            case R.id.layout_ft_resnap:
                // The current user goes first in the list; the error listeners undo the change.
                if (dish.isResnappedByUser(App.getGuid())) {
                    dish.getResnaps().remove(App.getGuid());
                    ApiClient.INSTANCE.deleteDishResnap(null, new ResnapRemoveListener(this), new ResnapAddListener(this), dishId);
                } else {
                    dish.getResnaps().add(0, App.getGuid());
                    ApiClient.INSTANCE.addDishResnap(null, new ResnapSuccessListener(this), new ResnapErrorListener(this), dishId);
                }
                // In both directions the resnap list is redrawn by the posted task after this
                // click.
                handler.post(new ResnapsRefreshRunnable(this));
                break;

            case R.id.layout_ft_edit: {
                Intent intent = new Intent(this, EditDish.class);
                intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
                startActivityForResult(intent, REQUEST_EDIT);
                break;
            }

            case R.id.layout_info_sub: {
                // Slides the dish info down to uncover the views, time and extra info behind it,
                // or back up.
                LinearLayout infoLayout = (LinearLayout) findViewById(R.id.layout_dish_info);
                int margin = ((RelativeLayout.LayoutParams) infoLayout.getLayoutParams()).topMargin;
                Animation animation;
                // A top margin of zero means the info is collapsed: it expands by the height of
                // the hidden info. Any other margin collapses starting from that margin.
                if (margin == 0) {
                    animation = new ExpandAnimation(this, infoLayout, findViewById(R.id.layout_additional_info).getHeight());
                    ((ImageView) findViewById(R.id.toggle_expand)).setImageResource(R.drawable.arrow_up);
                } else {
                    animation = new CollapseAnimation(this, infoLayout, margin);
                    ((ImageView) findViewById(R.id.toggle_expand)).setImageResource(R.drawable.arrow_down);
                }
                // Both directions take 300 ms.
                animation.setDuration(300);
                infoLayout.startAnimation(animation);
                break;
            }

            case R.id.layout_recipe: {
                // A credited dish id in the tag opens that dish; otherwise the recipe itself.
                if (v.getTag() != null) {
                    startActivity(NavigationIntents.detailIntent(this, String.valueOf(v.getTag())));
                } else if (dish.hasRecipe()) {
                    Intent intent;
                    if (dish.getRecipeInfo().isWebRecipe()) {
                        intent = new Intent(this, ViewWebRecipe.class);
                        intent.putExtra("com.peltanix.snapdish.TITLE", dish.getRecipeInfo().getUrlTitle());
                        intent.putExtra("com.peltanix.snapdish.URL", dish.getRecipeInfo().getUrl());
                    } else {
                        intent = new Intent(this, ViewRecipe.class);
                    }
                    // The recipe info is serialized with the shared Gson and wrapped in an object
                    // under the key rcp.
                    intent.putExtra("com.peltanix.snapdish.RECIPE", "{rcp: " + App.storageManager.gson.toJson(dish.getRecipeInfo()) + "}");
                    intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
                    // dish.getUser() must be non-null here, since both the account name and the
                    // full name are read from it.
                    intent.putExtra("com.peltanix.snapdish.USERNAME", dish.getUser().getAccountName());
                    intent.putExtra("com.peltanix.snapdish.DISHNAME", dish.getTitle());
                    intent.putExtra("com.peltanix.snapdish.FULLNAME", dish.getUser().getFullName());
                    startActivity(intent);
                }
                break;
            }

            case R.id.button_yummy_more: {
                Intent intent = new Intent(this, YummiedUserListActivity.class);
                intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
                startActivity(intent);
                break;
            }

            case R.id.button_resnap_more: {
                Intent intent = new Intent(this, ResnappedUserListActivity.class);
                intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
                startActivity(intent);
                break;
            }

            case R.id.dish_user_header:
                // Opened from the owner's profile, going back is enough.
                if (dish.getUser().getId().equals(fromProfileId)) {
                    finish();
                } else {
                    startActivity(NavigationIntents.profileIntent(this, dish.getUser().getId()));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment list always answers OK; a saved edit answers OK too. Either way the page is
        // loaded again past the cache.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_COMMENTS || requestCode == REQUEST_EDIT)) {
            loadDish(true);
        }
    }
}
