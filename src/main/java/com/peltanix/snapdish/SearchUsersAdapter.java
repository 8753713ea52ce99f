/*
 * Builds the rows of the user search results. It tells the load-more listener when the last row is
 * drawn, then reuses or inflates the row and binds the user's avatar, names and icon. It fills up
 * to four dish thumbnails, each opening that dish when tapped. Finally it picks between a follow
 * button and an arrow based on follow state and the app's signup flag.
 */
package com.peltanix.snapdish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.SearchResultUser;
import com.peltanix.snapdish.ui.EndReachedListener;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.List;

class SearchUsersAdapter extends ArrayAdapter<SearchResultUser> {
    SearchUsersFragment fragment;
    private LayoutInflater inflater;
    /**
     * Called from getView whenever the last item is drawn, to ask for the next page. It may be
     * null, in which case no paging happens.
     */
    private EndReachedListener loadMoreListener;

    public SearchUsersAdapter(SearchUsersFragment fragment, Context context, int textViewResourceId,
            List<SearchResultUser> objects, EndReachedListener loadMoreListener) {
        super(context, textViewResourceId, objects);

        this.fragment = fragment;
        inflater = LayoutInflater.from(fragment.getActivity());
        this.loadMoreListener = loadMoreListener;
    }

    public boolean isLastItem(int position) {
        // True only for the final position. For example, with 10 items position 9 gives 10 - 9 =
        // 1, which is true, and position 8 gives 2, which is false.
        return (getCount() - position) <= 1;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // This fires every time the last row is bound, including when it is redrawn. Repeated
        // calls are left to the listener to handle.
        if(loadMoreListener != null && isLastItem(position)) loadMoreListener.onEndReached();

        SearchResultUser user = getItem(position);

        SearchUserViewHolder holder;
        // New rows are inflated and sized once, and their views are cached in the holder. Recycled
        // rows skip all of this and take the holder from the tag.
        if( v == null ) {
            v = inflater.inflate(R.layout.zzz_featured_detail, parent, false);
            holder = new SearchUserViewHolder();

            holder.image = (ImageView) v.findViewById(R.id.image_user);
            holder.image.getLayoutParams().width = SearchUsersFragment.avatarSizePx;
            holder.image.getLayoutParams().height = SearchUsersFragment.avatarSizePx;

            holder.screenName = (TextView) v.findViewById(R.id.text_user_screen);
            holder.fullName = (TextView) v.findViewById(R.id.text_user_name);

            View text = v.findViewById(R.id.text_dish_genre);
            // INVISIBLE rather than GONE keeps the genre text's space, so the layout stays the
            // same.
            text.setVisibility(View.INVISIBLE);

            holder.followButton = (FollowButton) v.findViewById(R.id.button_follow);
            holder.arrow = (ImageView) v.findViewById(R.id.image_arrow);

            int[] imageIds = new int[] {
                    R.id.image_dish_1,
                    R.id.image_dish_2,
                    R.id.image_dish_3,
                    R.id.image_dish_4,
            };

            // Keeps the loop inside both arrays if the id list and the holder's slot count ever
            // differ.
            int max = Math.min(imageIds.length, holder.dishImages.length);
            for(int i = 0; i < max; i++) {
                ImageView imageView = (ImageView) v.findViewById(imageIds[i]);
                imageView.getLayoutParams().width = fragment.thumbSizePx;
                imageView.getLayoutParams().height = fragment.thumbSizePx;
                holder.dishImages[i] = imageView;
            }

            // The holder is stored on the row so the else branch below can find it when the view
            // is recycled.
            v.setTag(holder);
        } else {
            holder = (SearchUserViewHolder) v.getTag();
        }

        ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), holder.image,
                SearchUsersFragment.avatarSizePx, true);
        holder.screenName.setText(user.getAccountName());
        holder.fullName.setText(user.getFullName());
        Utils.setUserIcon(holder.fullName, user.getUserType());

        // Slots with a dish are shown and loaded, and the rest are hidden. For example, a user
        // with 2 dish ids shows slots 0 and 1 and hides slots 2 and 3. Hiding them matters because
        // a recycled row may still hold images from another user.
        for(int i = 0; i < holder.dishImages.length; i++) {
            if(i < user.getDishIds().size()) {
                Guid id = (Guid) user.getDishIds().get(i);

                ImageView imageView = holder.dishImages[i];
                imageView.setVisibility(View.VISIBLE);
                ImageManager.load(ApiClient.UrlType.DISH_IMAGE, id.getOid(), imageView,
                        fragment.thumbSizePx);
                // The tag carries the dish id to SearchUserDishClickListener, which reads it when
                // the thumbnail is tapped.
                imageView.setTag(id.getOid());
                imageView.setOnClickListener(new SearchUserDishClickListener(this));
            } else {
                holder.dishImages[i].setVisibility(View.INVISIBLE); // Avoid view recycling errors.
            }
        }

        // Tapping a row opens the user's profile only when the app is not in its signup flow.
        if(!App.signup) v.setOnClickListener(new SearchUserClickListener(this, user));

        // The signed-in user's own row never shows a follow button.
        if(!user.getId().equals(App.userId)) {
            holder.followButton.setTarget(user);

            // An already-followed user shows the arrow instead of the button. During signup the
            // follow button stays visible, so follows can still be toggled.
            if(holder.followButton.isFollowing() && !App.signup) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
            }
        } else {
            holder.followButton.setVisibility(View.GONE);
        }

        return v;
    }
}
