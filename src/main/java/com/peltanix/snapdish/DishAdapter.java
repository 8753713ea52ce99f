/*
 * Builds each row of the dishes feed from a list of Dish objects in one of three forms: a
 * pending-upload card for a temporary dish, a wrapper of promoted dishes for items of type "g", or
 * a full dish card. Full cards cache their child views in a DishViewHolder2 stored as the row's
 * tag. Every bind resets each part of the card, so a recycled row keeps nothing from the dish it
 * showed before. Many click listeners are shared by all rows and tell rows apart by the tags
 * written during the bind, such as dish ids, user ids and the Dish itself. Temporary rows start or
 * reuse a DishFetchTask kept in the fragment's pendingRequests map, one task per dish id.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ABTesting;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.ShareHelper;
import com.peltanix.snapdish.libs.TextLinkifier;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Tracking.ProductPromoType;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Comment;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.RecipeInfo;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.social.SocialService;
import com.peltanix.snapdish.ui.DishCardRenderer;
import com.peltanix.snapdish.ui.DoubleTapImageView;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.LinkedList;
import java.util.List;

/**
 * This is the internal dishes feed adapter
 *
 */
class DishAdapter extends ArrayAdapter<Dish> {

    private LayoutInflater inflater;
    /**
     * Edge length in pixels of the square dish image, taken from the screen width in the
     * constructor; it is also the size requested from ImageManager.
     */
    private int imageSize;
    /**
     * One listener serves every dish image; when a load completes it fetches the Dish found in the
     * image view's tag, so getView must set that tag on each bind.
     */
    private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoadListener = new DishImageListener(this);

    /**
     * These listeners are shared by all rows; getView tags each view they are attached to with
     * user ids, comment keys with dish ids, or the Dish, so one instance can serve every row.
     */
    private OnClickListener userClickListener = new ProfileClickListener(this);
    private OnClickListener commentClickListener = new CommentClickListener(this);
    private OnClickListener shareClickListener = new ShareClickListener(this);
    /**
     * The owning fragment supplies the activity, resources and strings, and holds the
     * pendingReview flag and the pendingRequests task map that this adapter writes.
     */
    final FragmentDishes fragment;

    public DishAdapter(FragmentDishes fragmentDishes, Context context, int textViewResourceId,
            List<Dish> objects) {
        super(context, textViewResourceId, objects);
        this.fragment = fragmentDishes;
        inflater = LayoutInflater.from(context);
        // Dish images are square with the screen width as their edge, so a 1080-pixel-wide screen
        // gives 1080x1080.
        imageSize = App.getScreenWidth();
    }

    @Override
    public int getViewTypeCount() {
        // There are two recyclable kinds: 0 for dish cards and temporary dishes, and 1 for
        // promoted-dish wrappers. This count must cover every value getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Items whose type string is "g" use the wrapper layout; any other type, including null,
        // gives 0 because the literal is the receiver of equals.
        return "g".equals(getItem(position).getType()) ? 1 : 0;
    }

    /**
     * Returns true if the current item is
     * one of the last two elements
     *
     * @param position item (dish) position
     * @return true if its near the end
     */
    public boolean isNearEnd(int position) {
        // With 10 items, positions 8 and 9 give 2 and 1 and count as near the end; position 7
        // gives 3 and does not.
        return getCount() - position < 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Lazy loading
        if(isNearEnd(position)) {
            // This only raises a flag on the fragment; the adapter does not load more items
            // itself.
            fragment.pendingReview = true;
        }
        
        final Dish dish = getItem(position);
        final User user = dish.getUser();
        final int viewType = getItemViewType(position);

        DishViewHolder2 holder;
        View ret;
        
        // Temporary dishes are local uploads; once storage records a real dish uid for the
        // temporary id, that real id is adopted here.
        if(dish.isTemporary()) {
            // Check if the dish has already been evolved into a full dish
            String actualDish = App.storageManager.findDishUidByTdid(dish.getTemporaryId());
            if(actualDish != null) {
                dish.setId(actualDish);
                
            }
            Logger2.logDebug(BaseFragment.logTag, "AdapterDishes: Checking if this temporary dish was evolved into a full dish. (ID:"+dish.getId()+" / TID:"+dish.getTemporaryId());
        }

        // isTemporary is asked again after the lookup above, so the layout chosen reflects the
        // dish after any id change. Temporary and wrapper rows are inflated new on each bind and
        // carry no tag.
        if (dish.isTemporary()) {
            Logger2.logDebug(BaseFragment.logTag, "AdapterDishes: Adding a TEMPORARY dish to the list.");
            ret = inflater.inflate(R.layout.zzz_offline_upload, parent, false);

            showTemporaryDish(ret, position, dish);

        } else if (1 == viewType) {
            // Wrapper rows are not recycled; the promoted dishes are drawn into the ad_dishes
            // container, and an impression is logged for them on every bind.
            ret = inflater.inflate(R.layout.cmn_ad_wrapper, parent, false);
            DishCardRenderer.populateDishes(fragment.getActivity(), (LinearLayout)ret.findViewById(R.id.ad_dishes), R.id.ad_contents, dish.getPromotedDishes());
            Tracking.trackAdImpressions(getContext(), dish.getPromotedDishes());

        } else {
            Logger2.logDebug(BaseFragment.logTag, "AdapterDishes: Adding a REGULAR dish to the list.");

            // A null tag also rules out recycled temporary rows, which share view type 0 but use
            // another layout without a holder; such a convertView is dropped and a full card is
            // inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                ret = inflater.inflate(R.layout.zzz_dishes, parent, false);

                // The holder lookups run once per inflated row. Listeners that need nothing per
                // dish are attached here rather than on every bind.
                holder = new DishViewHolder2();

                // find all views
                holder.dishInfoLayout = (ViewGroup) ret.findViewById(R.id.layout_dish_info);
                holder.userText = (TextView) ret.findViewById(R.id.text_user);
                holder.dishNameText = (TextView) ret.findViewById(R.id.text_dishname);
                holder.shareText = (TextView) ret.findViewById(R.id.share);
                holder.followButton = (FollowButton) ret.findViewById(R.id.follow_user);

                holder.yummiesStat = (TextView) ret.findViewById(R.id.stat_yummies);
                holder.resnapsStat = (TextView) ret.findViewById(R.id.stat_resnaps);
                holder.userImage = (ImageView) ret.findViewById(R.id.image_dish_user);

                holder.commentLayout = (LinearLayout)ret.findViewById(R.id.layout_comment);
                holder.commentParentLayout = (LinearLayout)ret.findViewById(R.id.layout_comment_parent);
                holder.timeIndicator = (TextView)ret.findViewById(R.id.text_indicator_time);
                holder.extraLayout = (LinearLayout) ret.findViewById(R.id.layout_extra);
                holder.extraText = (TextView) ret.findViewById(R.id.text_extra);
                holder.extraIcon = (ImageView) ret.findViewById(R.id.icon_extra);
                holder.pinImage = (ImageView) ret.findViewById(R.id.image_pin);
                holder.handmadeImage = (ImageView) ret.findViewById(R.id.image_handmade);
                holder.yummyButton = (ImageButton) ret.findViewById(R.id.button_yummy);
                holder.commentButton = (ImageButton) ret.findViewById(R.id.button_comment);
                holder.resnapButton = (ImageButton) ret.findViewById(R.id.button_resnap);
                holder.starButton = (ImageButton) ret.findViewById(R.id.button_star);
                holder.presentButton = (ImageButton) ret.findViewById(R.id.button_present);
                holder.userInfoLayout = (LinearLayout) ret.findViewById(R.id.layout_user_info);
                holder.recipeLink = (TextView) ret.findViewById(R.id.link_recipe);
                holder.usedItLink = (TextView) ret.findViewById(R.id.link_usedit);
                holder.campaignLink = (TextView) ret.findViewById(R.id.link_campaign);
                holder.adIndicator = (TextView) ret.findViewById(R.id.indicator_ad);
                holder.externalLink = (TextView) ret.findViewById(R.id.link_external);
                holder.dishHead = (LinearLayout) ret.findViewById(R.id.dish_head);
                holder.viewFlipper = (ViewFlipper) ret.findViewById(R.id.view_flipper);

                holder.dishImage = (DoubleTapImageView) ret.findViewById(R.id.image_dish);
                // The size is fixed before layout so the image is a square of imageSize.
                holder.dishImage.getLayoutParams().width = imageSize;
                holder.dishImage.getLayoutParams().height = imageSize;
                holder.dishImage.setOnSingleTapListener(new SingleTapListener(this));

                // add Click listeners
                holder.commentButton.setOnClickListener(new CommentButtonListener(this));
                // Exactly three comment rows are pre-inflated; the comment block below fills at
                // most this many and hides the rest.
                for (int i = 0; i < 3;i++) {
                    LinearLayout item = (LinearLayout)inflater.inflate(R.layout.zzz_dishlist_comment, holder.commentLayout, false);
                    TextView comment = (TextView) item.findViewById(R.id.text_comment_user);
                    holder.commentLayout.addView(item);
                    comment.setOnClickListener(userClickListener);
                }
                holder.campaignLink.setOnClickListener(new DishesCampaignClickListener(this));
                holder.yummiesStat.setOnClickListener(new YummyCountClickListener(this));
                holder.resnapsStat.setOnClickListener(new ResnapCountClickListener(this));
                holder.recipeLink.setOnClickListener(new RecipeClickListener(this));
                holder.adIndicator.setOnClickListener(new LoginPromptClickListener(this));
                holder.usedItLink.setOnClickListener(new DishesProductClickListener(this));

                // set holder
                ret.setTag(holder);
            } else {
                // For a recycled full card the holder is reused, so every section below must
                // overwrite the state left by the previous dish.
                holder = (DishViewHolder2)convertView.getTag();
                ret = convertView;
            }

            if (dish != null) {
                Tracking.logEvent(fragment.getActivity(), "Dish in feed dishId:" + dish.getId());
            }

            // Yummy button
            ImageButton yummyButton = holder.yummyButton;

            // Each section sits in its own try/catch. A failure in one part, such as a missing
            // counter, is logged through Tracking and the rest of the card is still bound.
            try {
                View shareNudge = ret.findViewById(R.id.share_nudge);
                // The nudge appears only for a visible dish that has an entry in App's list
                // values; that list holds the social service names the dish was already shared to.
                if (dish.isHidden() || App.getInstance().getListValue(dish.getId()) == null) {
                    if (shareNudge != null) {
                        // The nudge is hidden rather than removed, so the same view can be shown
                        // again if this row later binds a dish that qualifies.
                        shareNudge.setVisibility(View.GONE);
                    }

                } else {
                    // If this row already holds a nudge for the same dish it is only shown again;
                    // otherwise any old nudge is removed and a new one is built, so repeated binds
                    // do not stack nudges.
                    if (shareNudge != null && shareNudge.getTag() == dish) {
                        shareNudge.setVisibility(View.VISIBLE);
                    } else {
                        // A stale nudge for another dish is removed before a new one is built. If
                        // both networks are already shared, the old nudge is removed and none is
                        // added.
                        if (shareNudge != null) {
                            ((ViewGroup)ret).removeView(shareNudge);
                        }
                        List<String> sharedNetwork = App.getInstance().getListValue(dish.getId());

                        boolean sharedFacebook = sharedNetwork.contains(SocialService.FACEBOOK.getParamName());
                        boolean sharedTwitter = sharedNetwork.contains(SocialService.TWITTER.getParamName());

                        // A nudge is built only when at least one network is unshared; for
                        // example, a dish shared to Facebook but not Twitter gets a nudge with
                        // just the Twitter button.
                        if (!sharedFacebook || !sharedTwitter) {

                            // share nudge
                            ViewGroup nudgeLayout = (ViewGroup) inflater.inflate(R.layout.zzz_nudge_share, (ViewGroup)ret, false);

                            if (nudgeLayout != null) {
                                final ShareHelper helper = new ShareHelper(dish);

                                if (!sharedFacebook) {
                                    // The Facebook button is tagged with the dish, while the
                                    // Twitter listener receives the dish directly; both listeners
                                    // get the shared-network list.
                                    nudgeLayout.findViewById(R.id.button_nudge_facebook).setTag(dish);
                                    nudgeLayout.findViewById(R.id.button_nudge_facebook).setOnClickListener(
                                            new FacebookShareClickListener(this, helper, sharedNetwork));
                                } else {
                                    nudgeLayout.findViewById(R.id.button_nudge_facebook).setVisibility(View.GONE);
                                }

                                if (!sharedTwitter) {
                                    nudgeLayout.findViewById(R.id.button_nudge_twitter).setOnClickListener(
                                            new TwitterShareClickListener(this, helper, sharedNetwork, dish));
                                } else {
                                    nudgeLayout.findViewById(R.id.button_nudge_twitter).setVisibility(View.GONE);
                                }

                                nudgeLayout.findViewById(R.id.dismiss).setOnClickListener(
                                        new DeleteDishClickListener(this, dish, nudgeLayout));

                                // The next bind of this row compares against the dish tag on the
                                // share_nudge view. Index 0 places the nudge above the card.
                                nudgeLayout.findViewById(R.id.share_nudge).setTag(dish);
                                ((ViewGroup)ret).addView(nudgeLayout, 0);
                            }
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            // show photo
            try{

                // The square image is requested at imageSize through the shared imageLoadListener,
                // which expects a Dish as this view's tag; the tag and double-tap listener are set
                // right after.
                ImageManager.load(UrlType.DISH_IMAGE,
                    dish.getId(),
                    holder.dishImage,
                    imageSize,
                    false,
                    imageLoadListener);
                ((DoubleTapImageView)holder.dishImage).setTag(dish);
                ((DoubleTapImageView)holder.dishImage).setOnDoubleTapListener(new DishesYummyAutoClickListener(this, dish, yummyButton));

            } catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            // Set Title
            try {
                // The info row shows when there is a non-empty title, a homemade flag or a place.
                // The title is linkified after it is set, and each icon follows its own flag.
                if ((dish.getTitle() != null && !"".equals(dish.getTitle()))
                        || dish.isHomemade() || dish.getPlace() != null) {
                    holder.dishInfoLayout.setVisibility(View.VISIBLE);
                    holder.dishNameText.setText(dish.getTitle());

                    TextLinkifier.linkify(holder.dishNameText);

                    holder.handmadeImage.setVisibility(dish.isHomemade() ? View.VISIBLE : View.GONE);
                    holder.pinImage.setVisibility(dish.getPlace() == null ? View.GONE : View.VISIBLE);

                } else {
                    holder.dishInfoLayout.setVisibility(View.GONE);
                }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try {
                // The author's avatar is loaded without the shared listener; the user id goes in
                // the layout tag for the shared profile listener.
                ImageManager.load(UrlType.USER_IMAGE, user.getId(), holder.userImage, ImageManager.SIZE_ICON_SMALL, true);
                holder.userInfoLayout.setTag(user.getId());
                holder.userInfoLayout.setOnClickListener(userClickListener);
                holder.userText.setText(user.getFullName());

            } catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            // ad
            try {
                // Promoted dishes show the ad label instead of share, get a padded, highlighted
                // header and log an impression on every bind. Their header, info row and title are
                // clickable only when the dish has a URL.
                if (dish.isPromoted()) {
                    holder.adIndicator.setVisibility(View.VISIBLE);
                    holder.shareText.setVisibility(View.GONE);
                    // log that we've shown the ad
                    Tracking.trackAdImpression(getContext(), dish);
                    // indicate that this dish is promoted and clickable
                    int margin = App.dpToPx(10);
                    holder.dishHead.setPadding(margin, margin, margin, margin);
                    holder.dishHead.setBackgroundColor(fragment.getResources().getColor(R.color.promoted_bg));
                    if (dish.getUrl() == null) {
                        // Listeners are cleared when there is no URL, so a recycled row cannot
                        // keep handlers for an earlier dish.
                        holder.dishHead.setOnClickListener(null);
                        holder.dishInfoLayout.setOnClickListener(null);
                        holder.dishNameText.setOnClickListener(null);
                    } else {
                        holder.dishHead.setOnClickListener(new DishOpenClickListener(this, dish));
                        holder.dishInfoLayout.setOnClickListener(new DishViewClickListener(this, dish));
                        holder.dishNameText.setOnClickListener(new DishPreviewClickListener(this, dish));
                    }
                } else {
                    // ensure that a recycled view does not retain 'promoted' status
                    holder.dishHead.setPadding(0,0,0,0);
                    holder.dishHead.setBackgroundColor(fragment.getResources().getColor(android.R.color.transparent));
                    holder.dishHead.setOnClickListener(null);

                    // ensure that a recycled view does not retain 'promoted' status
                    holder.dishInfoLayout.setOnClickListener(null);
                    holder.dishNameText.setOnClickListener(null);

                    // hide indicator
                    holder.adIndicator.setVisibility(View.GONE);
                    // show share
                    if (!dish.isHidden()) {
                        // A/B Testing
                        if(!ABTesting.INSTANCE.resnapAsMultiButton) {
                            // This branch is reached only for a non-hidden dish outside the
                            // multi-button variant; the dish goes in the tag for the shared share
                            // listener.
                            holder.shareText.setVisibility(View.VISIBLE);
                            holder.shareText.setTag(dish);
                            holder.shareText.setOnClickListener(shareClickListener);
                        } else {
                            holder.shareText.setVisibility(View.GONE);
                        }
                    } else {
                        // hide share button, if it's displayed
                        holder.shareText.setVisibility(View.GONE);
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try {
	            // external link if available
	            if (dish.getUrl() != null) {
	                // The label text comes from getUrlLabel, and the click goes to a listener that
	                // holds this dish.
	                holder.externalLink.setVisibility(View.VISIBLE);
	                holder.externalLink.setText(dish.getUrlLabel());
	                holder.externalLink.setOnClickListener(new DishTitleClickListener(this, dish));
	            } else {
	                holder.externalLink.setVisibility(View.GONE);
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
            
            // present
            if (!dish.hasPresent() || dish.getUrl() == null) {
                // now hide it
                holder.presentButton.setVisibility(View.GONE);
            } else {
                // shown and clickable
                holder.presentButton.setVisibility(View.VISIBLE);
                // The present button is shown only when the dish has both a present and a URL.
                holder.presentButton.setOnClickListener(new DishesPresentClickListener(this, dish));
            }

            // Do not show the follow button on the user's own dishes
            if (!user.getId().equals(App.userId)) {
                // setTarget followed by refresh updates the button for this user before
                // isFollowing is read; users already followed get no button.
                holder.followButton.setTarget(user);
                holder.followButton.refresh();
                if(holder.followButton.isFollowing()){
                    holder.followButton.setVisibility(View.GONE);
                } else{
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.followButton.setVisibility(View.GONE);
            }

            try{
	            // Set published time
	            if(holder.followButton.getVisibility() == View.VISIBLE || dish.getPublishedAt() == null || dish.isPromoted()){
	                holder.timeIndicator.setVisibility(View.GONE);
	            } else {
	                holder.timeIndicator.setVisibility(View.VISIBLE);
	                holder.timeIndicator.setText(Utils.formatTimeAgo(getContext(), dish.getPublishedAt().getTimestamp()));
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            //counters
            try{
	            // A missing counter or a count of zero or less hides the stat. The dish id tag is
	            // for the count click listener attached when the holder was built.
	            if (dish.getCounter() == null || dish.getCounter().getYummies() <= 0) {
	                holder.yummiesStat.setVisibility(View.GONE);
	            } else {
	                holder.yummiesStat.setVisibility(View.VISIBLE);
	                holder.yummiesStat.setTag(dish.getId());
	                holder.yummiesStat.setText(fragment.getString(R.string.show_yummies, dish.getCounter().getYummies()));
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
            
            try{
	            // Resnaps follow the same rule as yummies.
	            if (dish.getCounter() == null || dish.getCounter().getResnaps() <= 0) {
	                holder.resnapsStat.setVisibility(View.GONE);
	            } else {
	                holder.resnapsStat.setVisibility(View.VISIBLE);
	                holder.resnapsStat.setTag(dish.getId());
	                holder.resnapsStat.setText(fragment.getString(R.string.show_resnaps, dish.getCounter().getResnaps()));
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            // Set recipe info
            try {
	            // The recipe link is hidden when there is no recipe or the recipe credits another
	            // dish.
	            if (!dish.hasRecipe() || dish.getRecipeInfo().getCreditDish() != null) {
	                holder.recipeLink.setVisibility(View.GONE);
	            } else {
	                holder.recipeLink.setVisibility(View.VISIBLE);
	                // The tag is keyed by a resource id so it does not clash with other tags on
	                // this view.
	                holder.recipeLink.setTag(R.string.dishes, dish);
	
	                RecipeInfo ri = dish.getRecipeInfo();
	                List<String> li = new LinkedList<String>();
	
	                // A web recipe shows only its URL title; otherwise there is one label per part
	                // the recipe has. For example, ingredients and steps with a cooked-it count of
	                // 4 give three labels, the last ending in "(4)".
	                if (ri.isWebRecipe()) {
	                    li.add(ri.getUrlTitle());
	                } else {
	                    if (ri.hasIngredients()) {
	                        li.add(fragment.getString(R.string.ingredients));
	                    }
	                    if (ri.hasRecipeSteps()) {
	                        li.add(fragment.getString(R.string.directions));
	                    }
	                    if (ri.hasTips()) {
	                        li.add(fragment.getString(R.string.tips_and_tricks));
	                    }
	                    if (dish.getCookedItCount() > 0) {
	                        li.add(fragment.getString(R.string.related_dishes) + "(" + dish.getCookedItCount() + ")");
	                    }
	                }
	
	                SpannableStringBuilder builder = new SpannableStringBuilder();
	                SpannableString s1 = new SpannableString(fragment.getText(R.string.with_recipe));
	                // The first StyleSpan of the prefix string is recolored gray; if the string
	                // has no StyleSpan, it is used unchanged.
	                StyleSpan[] ss = s1.getSpans(0, s1.length()-1, StyleSpan.class);
	                if(ss.length > 0) {
	                    int start = s1.getSpanStart(ss[0]);
	                    int end = s1.getSpanEnd(ss[0]);
	                    s1.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gray)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                }
	                // The prefix is followed by the labels joined with a single separator
	                // character; an empty list leaves just the prefix.
	                builder.append(s1).append(TextUtils.join("\u30fb", li));
	                
	                holder.recipeLink.setText(builder);
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try {
	            // Set campaign info
	            if(!dish.hasCampaign()){
	                holder.campaignLink.setVisibility(View.GONE);
	            } else {
	                holder.campaignLink.setVisibility(View.VISIBLE);
	                // The campaign id tag is for the campaign click listener attached when the
	                // holder was built.
	                holder.campaignLink.setTag(dish.getCampaign().getId());
	
	                SpannableStringBuilder builder = new SpannableStringBuilder();
	
	                SpannableString s1 = new SpannableString(fragment.getText(R.string.with_campaign));
	                // The prefix's first StyleSpan is recolored gray in the same way as in the
	                // recipe link.
	                StyleSpan[] ss = s1.getSpans(0, s1.length()-1, StyleSpan.class);
	                if(ss.length > 0){
	                    int start = s1.getSpanStart(ss[0]);
	                    int end = s1.getSpanEnd(ss[0]);
	                    s1.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gray)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                }
	
	                builder.append(s1).append(dish.getCampaign().getTitle());
	                holder.campaignLink.setText(builder);
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try{
	            // Set resnap / private info
	            if(!dish.isResnapped() &&! dish.isHidden()){
	                holder.extraLayout.setVisibility(View.GONE);
	            } else {
	                holder.extraLayout.setVisibility(View.VISIBLE);
	
	                if(dish.isResnapped() || dish.getResnappedByUser() != null) {
	                    // The resnapping user's name is preferred; without one, the local user's
	                    // full name from App is shown.
	                    holder.extraText.setText(dish.getResnappedByUser() != null ? dish.getResnappedByUser().getFullOrAccountName() : App.fullName);
	                    holder.extraIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_cmn_resnap));
	                } else if (dish.isHidden()) {
	                    // This is reached only for a hidden dish that is not resnapped and has no
	                    // resnapping user.
	                    holder.extraText.setText(R.string.private_);
	                    holder.extraIcon.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_cmn_lock));
	                }
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try {
	            // Set used product info
	            if(dish.getProduct() == null){
	                holder.usedItLink.setVisibility(View.GONE);
	            } else {
	                holder.usedItLink.setVisibility(View.VISIBLE);
	                // The product id tag feeds the product click listener. A product impression is
	                // tracked on every bind of a dish that has a product.
	                holder.usedItLink.setTag(dish.getProduct().getId());
	
	                SpannableStringBuilder builder = new SpannableStringBuilder();
	
	                SpannableString s1 = new SpannableString(fragment.getText(R.string.with_used_it));
	                StyleSpan[] ss = s1.getSpans(0, s1.length()-1, StyleSpan.class);
	                if(ss.length > 0){
	                    int start = s1.getSpanStart(ss[0]);
	                    int end = s1.getSpanEnd(ss[0]);
	                    s1.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.gray)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                }
	
	                builder.append(s1).append(dish.getProduct().getTitle());
	                holder.usedItLink.setText(builder);
	                Tracking.trackProductImpression(fragment.getActivity(), dish.getProduct(), ProductPromoType.USED_IT_FEED);
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try {
	            // show comments if available
	            if (dish.getComments().isEmpty()) {
	                holder.commentParentLayout.setVisibility(View.GONE);
	            } else {
	                holder.commentParentLayout.setVisibility(View.VISIBLE);
	                holder.commentParentLayout.setTag(dish.getId());
	
	                // The pre-inflated comment rows are filled in order and any surplus is hidden;
	                // for example, 2 comments show rows 0 and 1 and hide row 2, while 5 comments
	                // show only the first 3.
	                int count = holder.commentLayout.getChildCount();
	                for (int i = 0; i < count; i++) {
	                    LinearLayout child = (LinearLayout) holder.commentLayout.getChildAt(i);
	                    if (i < dish.getComments().size()) {
	                        child.setVisibility(View.VISIBLE);
	
	                        TextView tv = (TextView) child.findViewById(R.id.text_comment_body);
	                        tv.setText(((Comment) dish.getComments().get(i)).getBody());
	
	                        // The comment key and dish id are stored under separate resource-id
	                        // keys for the shared comment listener.
	                        tv.setTag(R.id.commentFocus, ((Comment) dish.getComments().get(i)).getKey());
	                        tv.setTag(R.id.content, dish.getId());
	                        tv.setOnClickListener(commentClickListener);
	
	                        tv = (TextView) child.findViewById(R.id.text_comment_user);
	                        tv.setText(((Comment) dish.getComments().get(i)).getUser().getFullName());
	                        // The author id tag is for the shared profile listener attached when
	                        // the row was inflated.
	                        tv.setTag(((Comment) dish.getComments().get(i)).getUser().getId());
	                    } else {
	                        child.setVisibility(View.GONE);
	                    }
	                }
	            }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try {
	            // local user's state
	            if (dish.isYummiedByUser(App.getGuid())) {
	                // The Boolean tag records the state drawn on the button, on or off, as checked
	                // against the local user's guid.
	                holder.yummyButton.setTag(Boolean.valueOf(true));
	                holder.yummyButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_feed_yummy_on));
	            } else {
	                holder.yummyButton.setTag(Boolean.valueOf(false));
	                holder.yummyButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_feed_yummy_off));
	            }
	
	            if (dish.isResnappedByUser(App.getGuid())) {
	                holder.resnapButton.setTag(Boolean.valueOf(true));
	                holder.resnapButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_feed_resnap_on));
	            } else {
	                holder.resnapButton.setTag(Boolean.valueOf(false));
	                holder.resnapButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.btn_feed_resnap_off));
	            }
	
	            // The star state comes from the dish itself rather than from the user guid.
	            holder.starButton.setTag(Boolean.valueOf(dish.isStarred()));
	            holder.starButton.setImageDrawable(fragment.getResources().getDrawable(dish.isStarred() ? R.drawable.btn_feed_star_on : R.drawable.btn_feed_star_off));
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try{
	            // reset view flipper
	            ViewFlipper v = holder.viewFlipper;
	            // Animations are cleared before jumping to child 0, so resetting a recycled row
	            // does not animate; they are then restored for later flips.
	            v.setInAnimation(null);
	            v.setOutAnimation(null);
	            v.setDisplayedChild(0);
	            v.setInAnimation(fragment.getActivity(), android.R.anim.slide_in_left);
	            v.setOutAnimation(fragment.getActivity(), android.R.anim.slide_out_right);
	
	            // The yummy listener receives the flipper along with the dish and the button.
	            holder.yummyButton.setOnClickListener(new YummyClickListener(this, dish, yummyButton, v));
            } catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
            
            // The dish id tag is for the comment button listener added when the holder was built.
            holder.commentButton.setTag(dish.getId());

            try {

                ImageButton resnapButton = holder.resnapButton;

                // experiment
                ABTesting.INSTANCE.trackEvent("btnResnap", null);
                // The A/B event is logged on every bind, and then the resnap listener for the
                // active variant is chosen.
                if(ABTesting.INSTANCE.resnapAsMultiButton) {
                    holder.resnapButton.setOnClickListener(new ResnapMenuClickListener(this, dish, resnapButton));
                } else {
                    holder.resnapButton.setOnClickListener(new ResnapClickListener(this, dish, resnapButton));
                }
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }

            try {
	            ImageButton starButton = holder.starButton;
	
	            // A new listener bound to this dish replaces the one left from the row's previous
	            // dish.
	            holder.starButton.setOnClickListener(new StarClickListener(this, dish, starButton));
            }catch(Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }

        // A view is always returned: wrapper and temporary rows are new, while full cards are new
        // or recycled.
        return ret;
    }

    /**
     * Fills the pending-upload layout for a dish that so far exists only locally.
     */
    private void showTemporaryDish(
            View ret,
            int position,
            final Dish dish) {

        // The temporary id with every ".pre" removed names the local photo file and keys the
        // upload task, so "abc.pre" gives "abc".
        try {
            // get temporary dish id
            final String dishId = dish.getTemporaryId().replace(".pre", "");

            Uri fileUri = Uri.fromFile(AsynchronousUpload.getPhotoFile(dishId));
            ImageView imageBack = (ImageView)ret.findViewById(R.id.image_back);
            
            // show the temporary photo
            com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                    .displayImage(fileUri.toString(), imageBack);

            // adjust the transparency
            if(Build.VERSION.SDK_INT < 16) {
	            // setImageAlpha exists from API 16; older versions use setAlpha(int). Both dim the
	            // local preview by the same value.
	            imageBack.setAlpha(70);
            } else {
	            imageBack.setImageAlpha(70);
            }

            // setup remove button (cancel upload)
            Button removeButton = (Button) ret.findViewById(R.id.btn_cancel);
            // The cancel button carries the stripped id, and its listener gets the row position.
            removeButton.setTag(dishId);
            removeButton.setOnClickListener(new DeleteItemClickListener(this, position));

            // setup retry button
            View retryButton = ret.findViewById(R.id.btn_retry);
            // The retry listener gets the row view, id, cancel button, dish and position so it can
            // act on this row.
            retryButton.setOnClickListener(new RetryUploadListener(this, ret, dishId, removeButton, dish, position));

            // start upload task to check current upload status
            if (App.isNetworkConnected()) {

                // When online, the fetch task is reused or started without forcing; when offline,
                // the retry buttons and failure text are shown at once.
                checkUploadTask(dishId, ret, false);

            } else {

                // show buttons
                ret.findViewById(R.id.retry_buttons).setVisibility(View.VISIBLE);
                ((TextView)ret.findViewById(R.id.text_failure)).setText(R.string.failed_to_upload);
            }

        }catch(Exception e) {
            e.printStackTrace();
            Tracking.logException(e);
        }
    }

    /**
     * Keeps one DishFetchTask per dish id in fragment.pendingRequests, so rebinding a row does not
     * start duplicate fetches.
     */
    void checkUploadTask(String dishId, View ret, boolean force) {

        // get fetch task
        DishFetchTask task2;
        // A new task starts when none is stored, or when force is set and the stored one has
        // finished. On the first bind none exists, so one starts; a rebind while it runs does
        // nothing; a forced call after it finishes replaces it. A finished task without force is
        // left as is.
        if ((task2 = ((DishFetchTask)fragment.pendingRequests.get(dishId)))==null || (force && task2.getStatus() == AsyncTask.Status.FINISHED)) {
            // start a new task
            task2 = new DishFetchTask(fragment, ret);
            task2.execute(dishId);
            // The task is stored after execute so the next bind finds it.
            fragment.pendingRequests.put(dishId, task2);

        } else if(task2.isCancelled()) {
            // show buttons
            ret.findViewById(R.id.retry_buttons).setVisibility(View.VISIBLE);
        }
    }
}
