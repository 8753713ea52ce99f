package com.peltanix.snapdish;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.EventNotice;
import com.peltanix.snapdish.model.EventTarget;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FadeInImageListener;
import com.peltanix.snapdish.ui.FollowButton;
import com.peltanix.snapdish.ui.TextShadowSpan;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * List adapter whose view types split each event type by filter mode, so a recycled row always has
 * the layout it was inflated with.
 */
class NoticeAdapter
extends ArrayAdapter<EventNotice> {
    /**
     * Passed only to the dish image load, so the main dish picture gets this listener while
     * avatars and thumbnails do not.
     */
    private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageOptions = new FadeInImageListener();
    /**
     * Owning fragment; read on every bind for filterType, itemHeight, boxHeight, strings,
     * resources and the activity used for styling.
     */
    final FragmentNotice fragment;

    /**
     * Keeps the caller's list as the adapter's backing list; getView may append targets to its
     * notices.
     */
    public NoticeAdapter(FragmentNotice fragmentNotice, Context context, List<EventNotice> list) {
        // The -1 resource id is never used to inflate, since getView inflates its own layouts.
        super(context, -1, list);
        this.fragment = fragmentNotice;
    }

    /**
     * Reports whether the arrow marker was already appended, so getView adds the arrow and
     * own-dish targets at most once per notice across repeated binds.
     */
    private boolean hasArrowTarget(List<?> targets) {
        for (Object target : targets) {
            if ("arrow".equals(((EventTarget) target).getDishId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Styles one character range of the message with the NoticeLink text appearance plus a white
     * TextShadowSpan; start is inclusive and end exclusive.
     */
    private void applyLinkSpans(Spannable spannable, int start, int end) {
        // Exclusive at both ends, so text inserted at either edge is not styled.
        spannable.setSpan(new TextAppearanceSpan(this.fragment.getActivity(), R.style.NoticeLink), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new TextShadowSpan(2.0f, 2.0f, 1.0f, this.fragment.getResources().getColor(android.R.color.white)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Chooses a message string by filter mode and notice type, records up to four names with their
     * profile or list links, then styles and links each name in holder.textMessage. It may also
     * show the follow button or reply action for the row.
     */
    private void bindNoticeText(NoticeViewHolder holder, EventNotice notice) {
        String fullOrAccountName = notice.getUser().getFullOrAccountName();
        // Link to the acting user's profile; stack=0 is shared by all links built here.
        String userLink = "snapdish://notice/?act=profile&prm={userId}&stack=0".replace("{userId}", notice.getUser().getId());
        // In grouped mode one of the others is named separately, so the "others" figure drops by
        // one: an otherCount of 5 reads as 4 others.
        int othersCount = this.fragment.filterType == 0 ? notice.getOtherCount() : notice.getOtherCount() - 1;
        String othersText;
        String othersLink;
        if (notice.getOtherCount() > 0) {
            // %1$,3d pads to three characters with grouping, and the spaces are stripped: 5 gives
            // "  5" then "5", 1234 gives "1,234".
            othersText = this.fragment.getString(R.string.others,
                    String.format(Locale.US, "%1$,3d", Integer.valueOf(othersCount)).replace(" ", ""));
            // cnt counts the acting user too, so an otherCount of 3 gives cnt=4; the {action}
            // placeholder is filled later by the matching case.
            othersLink = "snapdish://notice/?act={action}&prm={objectId}&cnt={count}&stack=0"
                    .replace("{count}", String.valueOf(notice.getOtherCount() + 1));
            if (notice.getDishId() != null) {
                othersLink = othersLink.replace("{objectId}", notice.getDishId());
            }
        } else {
            othersLink = null;
            othersText = null;
        }
        // Values are filled in step by step; on failure whatever was already built is still shown
        String text = "";
        String secondName = null;
        String secondLink = null;
        String thirdName = null;
        String thirdLink = null;
        try {
            if (this.fragment.filterType == 0) {
                switch (notice.getType()) {
                    case FOLLOW: {
                        text = this.fragment.getString(R.string.is_now_following_you, fullOrAccountName);
                        // Both branches set both views because rows of this type are recycled
                        // between users with different follow states.
                        if (notice.getUser().getFollowType() == 0) {
                            holder.statusIcon.setVisibility(View.GONE);
                            holder.followButton.setVisibility(View.VISIBLE);
                            holder.followButton.setTextFollow(this.fragment.getString(R.string.refollow));
                            holder.followButton.setTarget(notice.getUser());
                        } else {
                            holder.statusIcon.setVisibility(View.VISIBLE);
                            holder.followButton.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case GOURMET_FRIEND: {
                        text = this.fragment.getString(R.string.notice_withwhom, fullOrAccountName);
                        break;
                    }
                    case LIKE: {
                        // othersLink is non-null only when otherCount > 0, so this picks the "and
                        // N others" wording over the single-user one.
                        if (othersLink != null) {
                            othersLink = othersLink.replace("{action}", "yummied");
                            text = this.fragment.getString(R.string.and_have_yummied, fullOrAccountName, othersText);
                            break;
                        }
                        text = this.fragment.getString(R.string.has_yummied_your_dish_photo, fullOrAccountName);
                        break;
                    }
                    case COMMENT: {
                        text = this.fragment.getString(R.string.said_format, fullOrAccountName, notice.getCommentPreview());
                        holder.actionView.setVisibility(View.VISIBLE);
                        holder.actionView.setText(R.string.reply);
                        holder.actionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cmn_reply, 0, 0, 0);
                        holder.actionView.setOnClickListener(new ReplyClickListener(this, notice));
                        break;
                    }
                    case MENTION: {
                        // The in-comment wording needs both a comment key and a preview; otherwise
                        // the plain mention text is used.
                        if (notice.getCommentKey() != null && notice.getCommentPreview() != null) {
                            text = this.fragment.getString(R.string.mentioned_you_in_comment, fullOrAccountName, notice.getCommentPreview());
                            break;
                        }
                        text = this.fragment.getString(R.string.mentioned_you, fullOrAccountName);
                        break;
                    }
                    case COOKED_IT: {
                        if (othersLink != null) {
                            othersLink = othersLink.replace("{action}", "recipe");
                            text = this.fragment.getString(R.string.and_have_referred_to_your_recipe, fullOrAccountName, othersText);
                            break;
                        }
                        text = this.fragment.getString(R.string.has_made_a_cooked_it_post_to_your_recipe, fullOrAccountName);
                        break;
                    }
                    case RESNAP: {
                        if (othersLink != null) {
                            othersLink = othersLink.replace("{action}", "resnap");
                            text = this.fragment.getString(R.string.and_have_resnapped, fullOrAccountName, othersText);
                            break;
                        }
                        text = this.fragment.getString(R.string.has_resnapped_your_dish_photo, fullOrAccountName);
                        break;
                    }
                    case REPLY: {
                        text = this.fragment.getString(R.string.replied_format, fullOrAccountName, notice.getCommentPreview());
                        break;
                    }
                    default: {
                        text = "";
                        break;
                    }
                }
            } else {
                // Grouped mode: the second name comes from the first event target's user, and the
                // number of others picks between two names, three names, or two names plus
                // "others".
                switch (notice.getType()) {
                    case FOLLOW: {
                        // get(0) throws if the target list is empty or null, which the catch below
                        // logs.
                        User user = ((EventTarget) notice.getEventTargets().get(0)).getUser();
                        secondName = user.getFullOrAccountName();
                        secondLink = "snapdish://notice/?act=profile&prm={userId}&stack=0".replace("{userId}", user.getId());
                        // More than two: two names plus the others text; exactly two: a third name
                        // from target 1; fewer: just the two names.
                        if (notice.getOtherCount() > 2) {
                            text = this.fragment.getString(R.string.is_now_following_and_others, fullOrAccountName, secondName, othersText);
                            othersLink = othersLink.replace("{action}", "followed").replace("{objectId}", notice.getUser().getId());
                        } else if (notice.getOtherCount() != 2) {
                            text = this.fragment.getString(R.string.is_now_following, fullOrAccountName, secondName);
                        } else {
                            User thirdUser = ((EventTarget) notice.getEventTargets().get(1)).getUser();
                            thirdName = thirdUser.getFullOrAccountName();
                            thirdLink = "snapdish://notice/?act=profile&prm={userId}&stack=0".replace("{userId}", thirdUser.getId());
                            text = this.fragment.getString(R.string.is_now_following_and, fullOrAccountName, secondName, thirdName);
                        }
                        break;
                    }
                    case GOURMET_FRIEND: {
                        User user = ((EventTarget) notice.getEventTargets().get(0)).getUser();
                        secondName = user.getFullOrAccountName();
                        secondLink = "snapdish://notice/?act=profile&prm={userId}&stack=0".replace("{userId}", user.getId());
                        if (notice.getOtherCount() > 2) {
                            text = this.fragment.getString(R.string.has_added_and_others_to_with_whom, fullOrAccountName, secondName, othersText);
                            othersLink = othersLink.replace("{action}", "with").replace("{objectId}", notice.getUser().getId());
                        } else if (notice.getOtherCount() != 2) {
                            text = this.fragment.getString(R.string.has_added_to_with_whom, fullOrAccountName, secondName);
                        } else {
                            User thirdUser = ((EventTarget) notice.getEventTargets().get(1)).getUser();
                            thirdName = thirdUser.getFullOrAccountName();
                            thirdLink = "snapdish://notice/?act=profile&prm={userId}&stack=0".replace("{userId}", thirdUser.getId());
                            text = this.fragment.getString(R.string.has_added_and_to_with_whom, fullOrAccountName, secondName, thirdName);
                        }
                        break;
                    }
                    case LIKE: {
                        // With more than one other the message names only the acting user, so no
                        // second link is set.
                        if (notice.getOtherCount() > 1) {
                            text = this.fragment.getString(R.string.has_yummied_many, fullOrAccountName);
                            break;
                        }
                        User user = ((EventTarget) notice.getEventTargets().get(0)).getUser();
                        secondName = user.getFullOrAccountName();
                        secondLink = "snapdish://notice/?act=profile&prm={userId}&stack=0".replace("{userId}", user.getId());
                        text = this.fragment.getString(R.string.has_yummied, fullOrAccountName, secondName);
                        othersLink = "snapdish://notice/?act={action}&prm={objectId}&cnt={count}&stack=0"
                                .replace("{action}", "yummied")
                                .replace("{objectId}", fullOrAccountName);
                        break;
                    }
                    case COOKED_IT: {
                        if (notice.getOtherCount() > 1) {
                            text = this.fragment.getString(R.string.has_made_cooked_it_posts_to_many_recipes, fullOrAccountName);
                            break;
                        }
                        User user = ((EventTarget) notice.getEventTargets().get(0)).getUser();
                        secondName = user.getFullOrAccountName();
                        secondLink = "snapdish://notice/?act=profile&prm={userId}&stack=0".replace("{userId}", user.getId());
                        text = this.fragment.getString(R.string.has_made_a_cooked_it_post_to_recipe, fullOrAccountName, secondName);
                        othersLink = "snapdish://notice/?act={action}&prm={objectId}&cnt={count}&stack=0"
                                .replace("{action}", "recipe")
                                .replace("{objectId}", fullOrAccountName);
                        break;
                    }
                    default: {
                        text = "";
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            // The notice is serialized with the app's Gson so the logged exception carries the
            // full event.
            e.printStackTrace();
            if (notice != null) {
                Tracking.logException(new Throwable("Event malformed: " + App.storageManager.gson.toJson(notice), e));
            } else {
                Tracking.logException(e);
            }
        }
        TextView textView = holder.textMessage;
        // Spans and links are applied to whatever text was set, including the empty string when
        // the type has no wording.
        SpannableString spannable = new SpannableString(text);
        // names and links are parallel arrays: each index pairs a displayed name with the URL its
        // matches should open.
        String[] names = new String[]{fullOrAccountName, othersText, secondName, thirdName};
        String[] links = new String[]{userLink, othersLink, secondLink, thirdLink};
        for (String name : names) {
            if (name != null) {
                // Only the first occurrence of each name is styled; a name missing from the string
                // is skipped.
                int start = text.indexOf(name);
                if (start >= 0) {
                    this.applyLinkSpans(spannable, start, name.length() + start);
                }
            }
        }
        // Text must be set before Linkify runs, because addLinks scans the TextView's current
        // text.
        textView.setText(spannable);
        // Flag 16 is Pattern.LITERAL, so names with regex characters match as plain text; the link
        // string goes in as the scheme with Utils.createLinkFilter() as the transform filter, and
        // every match of the name is linked.
        for (int index = 0; index < links.length; index++) {
            if (names[index] != null && links[index] != null) {
                Linkify.addLinks(textView, Pattern.compile(names[index], 16), links[index], null, Utils.createLinkFilter());
            }
        }
        // Runs last so it sees the link spans Linkify has just added.
        Utils.removeUnderlineFromLinks(textView);
    }

    /**
     * Filter mode 0 maps each type to its ordinal and mode 1 shifts it by the number of types:
     * with N types, a LIKE row in mode 1 gets LIKE's ordinal plus N.
     */
    @Override
    public int getItemViewType(int position) {
        int ordinal = this.getItem(position).getType().ordinal();
        int offset = this.fragment.filterType == 0 ? 0 : EventNotice.EventType.values().length;
        return ordinal + offset;
    }

    /**
     * Twice the number of event types, covering both ranges returned by getItemViewType.
     */
    @Override
    public int getViewTypeCount() {
        return 2 * EventNotice.EventType.values().length;
    }

    /**
     * Creates and caches a holder when no view is recycled, then rebinds images, thumbnails and
     * text on every call.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        EventNotice eventNotice = this.getItem(position);
        NoticeViewHolder holder;
        // Layout, icon and avatar choice happen only here; recycled views keep them, which is safe
        // because view types encode both type and filter mode.
        if (view == null) {
            int layoutId = R.layout.zzz_notice;
            int iconId = R.drawable.ic_notice_yummy;
            boolean showUserImage = false;
            // The defaults (plain layout, yummy icon, no avatar) apply to any type not changed
            // below, including REPLY.
            switch (eventNotice.getType()) {
                case FOLLOW: {
                    iconId = R.drawable.ic_notice_follow;
                    showUserImage = true;
                    break;
                }
                case GOURMET_FRIEND: {
                    iconId = R.drawable.ic_notice_with;
                    showUserImage = true;
                    break;
                }
                case MENTION: {
                    iconId = R.drawable.ic_notice_mention;
                    showUserImage = true;
                }
                // falls through
                case LIKE: {
                    // In grouped mode LIKE rows, and MENTION rows reaching here, use the
                    // multi-dish layout with thumbnail slots.
                    if (this.fragment.filterType == 1) {
                        layoutId = R.layout.zzz_notice_multidishes;
                    }
                    break;
                }
                case COMMENT: {
                    iconId = R.drawable.ic_notice_comment;
                    showUserImage = true;
                    break;
                }
                case COOKED_IT: {
                    if (this.fragment.filterType == 1) {
                        layoutId = R.layout.zzz_notice_multidishes;
                    } else {
                        layoutId = R.layout.zzz_notice;
                    }
                    iconId = R.drawable.ic_notice_recipe;
                    break;
                }
                case RESNAP: {
                    iconId = R.drawable.ic_notice_resnap;
                    break;
                }
                default: {
                    break;
                }
            }
            // Grouped mode always shows the avatar, whatever the type.
            boolean showUser = this.fragment.filterType == 1 || showUserImage;
            view = LayoutInflater.from(this.getContext()).inflate(layoutId, viewGroup, false);
            holder = new NoticeViewHolder();
            holder.textMessage = (TextView) view.findViewById(R.id.text_message);
            holder.userImage = (ImageView) view.findViewById(R.id.image_user);
            holder.dishImage = (ImageView) view.findViewById(R.id.image_dish);
            holder.statusIcon = (ImageView) view.findViewById(R.id.image_status_icon);
            holder.followButton = (FollowButton) view.findViewById(R.id.button_follow);
            holder.actionView = (TextView) view.findViewById(R.id.action);
            // Layouts may lack any of these views, so each is null-checked; follow and action
            // start hidden and bindNoticeText shows them for FOLLOW and COMMENT.
            if (holder.followButton != null) {
                holder.followButton.setVisibility(View.GONE);
            }
            if (holder.actionView != null) {
                holder.actionView.setVisibility(View.GONE);
            }
            if (holder.statusIcon != null) {
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(iconId);
            }
            if (holder.userImage != null) {
                if (showUser) {
                    holder.userImage.setVisibility(View.VISIBLE);
                    holder.userImage.setOnClickListener(new AvatarClickListener(this));
                } else {
                    holder.userImage.setVisibility(View.GONE);
                    // Clearing the reference makes every later bind skip the avatar load for this
                    // row.
                    holder.userImage = null;
                }
            }
            if (holder.dishImage != null) {
                holder.dishImage.setOnClickListener(new NoticeDishClickListener(this));
            }
            // Thumbnail views are looked up only if the first notice bound to this row had
            // targets.
            if (eventNotice.getEventTargets() != null) {
                int[] thumbIds = new int[]{R.id.image_dish_1, R.id.image_dish_2, R.id.image_dish_3, R.id.image_dish_4};
                // Caps the loop at both the four known ids and the holder's array size.
                int count = Math.min(thumbIds.length, holder.thumbs.length);
                for (int index = 0; index < count; index++) {
                    ImageView thumb = (ImageView) view.findViewById(thumbIds[index]);
                    holder.thumbs[index] = thumb;
                    if (thumb != null) {
                        // Thumbnails are sized as squares of the fragment's itemHeight.
                        thumb.getLayoutParams().width = this.fragment.itemHeight;
                        thumb.getLayoutParams().height = this.fragment.itemHeight;
                        thumb.setOnClickListener(new ThumbClickListener(this));
                    }
                }
            }
            // Caches the holder so recycled views skip the findViewById lookups.
            view.setTag(holder);
        } else {
            // A recycled view already has a holder for the same view type.
            holder = (NoticeViewHolder) view.getTag();
        }
        // For a grouped COOKED_IT notice with its own dish, appends an arrow marker and then that
        // dish to the targets; the list is mutated in place, so hasArrowTarget keeps later binds
        // from appending again.
        if (this.fragment.filterType == 1 && eventNotice.getType() == EventNotice.EventType.COOKED_IT
                && eventNotice.getDishId() != null && eventNotice.getEventTargets() != null
                && !this.hasArrowTarget(eventNotice.getEventTargets())) {
            // "arrow" target is drawn as a forward arrow before the own dish
            EventTarget arrowTarget = new EventTarget();
            arrowTarget.setDishId("arrow");
            eventNotice.getEventTargets().add(arrowTarget);
            EventTarget dishTarget = new EventTarget();
            dishTarget.setDishId(eventNotice.getDishId());
            eventNotice.getEventTargets().add(dishTarget);
        }
        // The user id is stored as the tag so the avatar click listener can tell which user was
        // tapped.
        if (holder.userImage != null) {
            ImageManager.load(ApiClient.UrlType.USER_IMAGE, eventNotice.getUser().getId(), holder.userImage, this.fragment.boxHeight, true);
            holder.userImage.setTag(eventNotice.getUser().getId());
        }
        if (holder.dishImage != null) {
            // With a dish picture the status icon shrinks to 20dp; without one it grows to a
            // boxHeight square in the freed space.
            if (eventNotice.getDishId() != null) {
                holder.dishImage.setVisibility(View.VISIBLE);
                ImageManager.load(ApiClient.UrlType.DISH_IMAGE, eventNotice.getDishId(), holder.dishImage, this.fragment.itemHeight, false, this.imageOptions);
                holder.dishImage.setTag(eventNotice.getDishId());
                if (holder.statusIcon != null) {
                    holder.statusIcon.getLayoutParams().height = App.dpToPx(20);
                    holder.statusIcon.getLayoutParams().width = App.dpToPx(20);
                }
            } else {
                holder.dishImage.setVisibility(View.GONE);
                if (holder.statusIcon != null) {
                    holder.statusIcon.getLayoutParams().height = this.fragment.boxHeight;
                    holder.statusIcon.getLayoutParams().width = this.fragment.boxHeight;
                }
            }
        }
        // Fills slots in target order; the arrow marker shows a forward icon with a null tag so a
        // thumbnail click has no dish id.
        if (eventNotice.getEventTargets() != null) {
            int length = holder.thumbs.length;
            for (int index = 0; index < length; index++) {
                if (holder.thumbs[index] != null) {
                    // Slots past the target count become INVISIBLE rather than GONE, keeping the
                    // strip's width, and their tags are cleared so a stale dish id is not reused.
                    if (index < eventNotice.getEventTargets().size()) {
                        String dishId = ((EventTarget) eventNotice.getEventTargets().get(index)).getDishId();
                        holder.thumbs[index].setVisibility(View.VISIBLE);
                        if (dishId.equals("arrow")) {
                            holder.thumbs[index].setTag(null);
                            holder.thumbs[index].setImageResource(R.drawable.ic_action_forward);
                        } else {
                            holder.thumbs[index].setTag(dishId);
                            ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dishId, holder.thumbs[index], this.fragment.itemHeight);
                        }
                    } else {
                        holder.thumbs[index].setVisibility(View.INVISIBLE);
                        holder.thumbs[index].setTag(null);
                    }
                }
            }
        }
        // Text is bound last because the FOLLOW and COMMENT cases change views the setup above had
        // hidden.
        this.bindNoticeText(holder, eventNotice);
        return view;
    }
}
