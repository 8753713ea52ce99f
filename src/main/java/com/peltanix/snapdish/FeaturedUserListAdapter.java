/*
 * Binds FeaturedUser entries into rows showing the avatar, names, type icon, tag, up to four dish
 * thumbnails and a follow control. Each row is inflated once, sized from FeaturedUserActivity's
 * thumbnail fields, and its views are cached in a FeaturedUserViewHolder tag. On each bind, the
 * follow state decides whether the follow button or the arrow shows, and the signed-in user's own
 * row hides the follow button.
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
import com.peltanix.snapdish.model.FeaturedUser;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.ui.FollowButton;

import java.util.List;

class FeaturedUserListAdapter extends ArrayAdapter<FeaturedUser> {

    final FeaturedUserActivity activity;

    private LayoutInflater inflater;

    public FeaturedUserListAdapter(FeaturedUserActivity activity, Context context, int resource, List<FeaturedUser> objects) {
        super(context, resource, objects);

        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeaturedUser user = getItem(position);
        FeaturedUserViewHolder holder;

        if (convertView == null) {
            // Inflating with a null parent means the root's layout params from XML are not
            // resolved against the list.
            convertView = this.inflater.inflate(R.layout.zzz_featured_detail, null);

            holder = new FeaturedUserViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image_user);
            // The avatar is square with both sides set to thumbnailHeight; the dish images below
            // use thumbnailWidth on both sides.
            holder.image.getLayoutParams().width = FeaturedUserActivity.thumbnailHeight;
            holder.image.getLayoutParams().height = FeaturedUserActivity.thumbnailHeight;
            holder.screenName = (TextView) convertView.findViewById(R.id.text_user_screen);
            holder.fullName = (TextView) convertView.findViewById(R.id.text_user_name);
            holder.genre = (TextView) convertView.findViewById(R.id.text_dish_genre);
            holder.followButton = (FollowButton) convertView.findViewById(R.id.button_follow);
            holder.arrow = (ImageView) convertView.findViewById(R.id.image_arrow);

            int[] dishImageIds = {R.id.image_dish_1, R.id.image_dish_2, R.id.image_dish_3, R.id.image_dish_4};

            // The loop is bounded by the shorter of the id array and the holder slots, both four,
            // so a size change in either cannot overrun.
            int min = Math.min(dishImageIds.length, holder.dishImages.length);
            for (int i = 0; i < min; i++) {
                ImageView dishImage = (ImageView) convertView.findViewById(dishImageIds[i]);
                dishImage.getLayoutParams().width = FeaturedUserActivity.thumbnailWidth;
                dishImage.getLayoutParams().height = FeaturedUserActivity.thumbnailWidth;

                holder.dishImages[i] = dishImage;
            }

            convertView.setTag(holder);
        } else {
            holder = (FeaturedUserViewHolder) convertView.getTag();
        }

        ImageManager.load(ApiClient.UrlType.USER_IMAGE, user.getId(), holder.image, FeaturedUserActivity.thumbnailHeight, true);
        holder.screenName.setText(user.getAccountName());
        holder.fullName.setText(user.getFullName());
        Utils.setUserIcon(holder.fullName, user.getUserType());
        holder.genre.setText(user.getTag());
        // Slots past the user's dish count are made INVISIBLE rather than GONE, so the row keeps
        // its layout; e.g. 2 dish ids show slots 0 and 1 and hide slots 2 and 3.
        for (int i = 0; i < holder.dishImages.length; i++) {
            if (i < user.getDishIds().length) {
                Guid dishId = user.getDishIds()[i];
                holder.dishImages[i].setVisibility(View.VISIBLE);
                ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dishId.getOid(), holder.dishImages[i], FeaturedUserActivity.thumbnailWidth);
            } else {
                holder.dishImages[i].setVisibility(View.INVISIBLE);
            }
        }

        // Rows open the user's profile only when App.signup is false.
        if (!App.signup) {
            convertView.setOnClickListener(new FeaturedUserClickListener(this, user));
        }

        // The user's own row hides the follow button. Other rows get the user as follow target,
        // and isFollowing then decides whether the arrow or the button is visible.
        if (!user.getId().equals(App.userId)) {
            holder.followButton.setTarget(user);

            if (holder.followButton.isFollowing()) {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                holder.arrow.setVisibility(View.GONE);
            }
        } else {
            holder.followButton.setVisibility(View.GONE);
        }

        return convertView;
    }

}
