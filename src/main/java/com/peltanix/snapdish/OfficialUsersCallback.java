/*
 * Builds the official-users section of FeaturedUserActivity's pickup layout from a fetched list,
 * adding one inflated row per user to list_official. Each row reuses the featured-detail layout to
 * show names, avatar, up to four dish thumbnails and a follow button wired to
 * OfficialFollowListener for tracking. Nothing happens once the activity is destroyed, and an
 * empty list removes the whole pickup section.
 */
package com.peltanix.snapdish;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.List;

class OfficialUsersCallback implements Response.Listener<List<User>> {

    final FeaturedUserActivity activity;

    OfficialUsersCallback(FeaturedUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(List<User> officialUsers) {
        if (this.activity.destroyed) {
            return;
        }

        if (officialUsers.isEmpty()) {
            this.activity.pickupLayout.removeAllViews();
        } else {
            LinearLayout list = (LinearLayout) this.activity.pickupLayout.findViewById(R.id.list_official);
            // Old rows are removed first, so a repeated response does not duplicate entries.
            list.removeAllViews();

            for (User user : officialUsers) {
                // Each row is inflated without a parent and attached by addView at the end of the
                // loop.
                View row = LayoutInflater.from(this.activity).inflate(R.layout.zzz_featured_detail, null);

                ((TextView) row.findViewById(R.id.text_user_screen)).setText(user.getAccountName());
                ((TextView) row.findViewById(R.id.text_user_name)).setText(user.getFullName());

                // Official rows have no genre text; INVISIBLE keeps its space in the layout.
                row.findViewById(R.id.text_dish_genre).setVisibility(View.INVISIBLE);

                ImageView userImage = (ImageView) row.findViewById(R.id.image_user);
                userImage.getLayoutParams().width = FeaturedUserActivity.thumbnailHeight;
                userImage.getLayoutParams().height = FeaturedUserActivity.thumbnailHeight;
                ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), userImage, FeaturedUserActivity.thumbnailHeight, true);

                int[] dishImageIds = {R.id.image_dish_1, R.id.image_dish_2, R.id.image_dish_3, R.id.image_dish_4};

                // Here getDishIds() is a list, so its size is the bound; e.g. three ids show slots
                // 0 to 2 and hide slot 3.
                for (int i = 0; i < dishImageIds.length; i++) {
                    ImageView dishImage = (ImageView) row.findViewById(dishImageIds[i]);

                    if (i < user.getDishIds().size()) {
                        Guid dishId = (Guid) user.getDishIds().get(i);
                        dishImage.setVisibility(View.VISIBLE);
                        ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dishId.getOid(), dishImage, FeaturedUserActivity.thumbnailWidth);
                    } else {
                        dishImage.setVisibility(View.INVISIBLE);
                    }
                }

                FollowButton followButton = (FollowButton) row.findViewById(R.id.button_follow);
                // The listener is set on every row, including the user's own row, where the button
                // is hidden.
                followButton.setOnFollowStatusChangeListener(new OfficialFollowListener(this));

                // The user's own row gets no follow button; every other row shows it with that
                // user as target.
                if (!user.getId().equals(App.userId)) {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setTarget(user);
                } else {
                    followButton.setVisibility(View.GONE);
                }

                list.addView(row);
            }
        }
    }

}
