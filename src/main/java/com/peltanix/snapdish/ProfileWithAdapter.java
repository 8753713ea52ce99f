/*
 * Binds a list of gourmet friends to recycled row views through a WithListViewHolder. Each row
 * shows the friend's name, the count of dishes eaten together, an avatar and a social-network
 * icon. Rows typed "snpd", "fb", "tw" or "mx" show the friend's own data. Any other type is shown
 * as a family row with a fixed label and icon. Each bind attaches a fresh click listener that
 * opens the friend's dish list.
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
import com.peltanix.snapdish.model.GourmetFriend;

import java.util.List;

class ProfileWithAdapter extends ArrayAdapter<GourmetFriend> {
    final ProfileWith with;
    /**
     * Built once from the context given to the constructor and reused for every new row.
     */
    private LayoutInflater inflater;

    public ProfileWithAdapter(ProfileWith with, Context context, List<GourmetFriend> list) {
        // The resource id 0 is never used for inflation because getView inflates zzz_with_list
        // itself.
        super(context, 0, list);

        this.with = with;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GourmetFriend data = getItem(position);

        WithListViewHolder holder;
        // A new row is inflated only when no recycled view is offered, and its child views are
        // looked up once and cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zzz_with_list, parent, false);
            holder = new WithListViewHolder();
            holder.cuisineName = (TextView) convertView.findViewById(R.id.text_cuisine_name);
            holder.cuisineCount = (TextView) convertView.findViewById(R.id.text_cuisine_count);
            holder.socialIcon = (ImageView) convertView.findViewById(R.id.image_social_icon);
            holder.userImage = (ImageView) convertView.findViewById(R.id.image_user);
            convertView.setTag(holder);
        } else {
            holder = (WithListViewHolder) convertView.getTag();
            // A recycled row's avatar is reset to the base colour so the previous friend's picture
            // does not linger while the new one loads.
            holder.userImage.setImageResource(R.color.base);
        }

        holder.cuisineName.setText(data.getFullOrAccountName());
        // "%1$,3d" adds grouping separators and pads to at least three characters. With the
        // default locale's separator, 5 becomes "  5" and 1234 becomes "1,234".
        holder.cuisineCount.setText(String.format("%1$,3d", data.getDishesEatenTogetherCount()));

        // Family entries load no remote avatar; their image is set from a drawable further down.
        if (!data.getType().equals("family"))
            ImageManager.load(ApiClient.UrlType.USER_IMAGE, data.getId(), holder.userImage, ImageManager.SIZE_ICON_SMALL, true);

        if ("snpd".equals(data.getType())) {
            holder.socialIcon.setVisibility(View.GONE);
        } else if ("fb".equals(data.getType())) {
            holder.socialIcon.setVisibility(View.VISIBLE);
            holder.socialIcon.setImageResource(R.drawable.ic_social_facebook);
        } else if ("tw".equals(data.getType())) {
            holder.socialIcon.setVisibility(View.VISIBLE);
            holder.socialIcon.setImageResource(R.drawable.ic_social_twitter);
        } else if ("mx".equals(data.getType())) {
            holder.socialIcon.setVisibility(View.VISIBLE);
            holder.socialIcon.setImageResource(R.drawable.ic_social_mixi);
        } else {
            // Every type not matched above lands here, including "family", and replaces the name
            // set earlier with the family label.
            holder.cuisineName.setText(with.getString(R.string.with_family));
            holder.socialIcon.setVisibility(View.GONE);
            holder.userImage.setImageResource(R.drawable.ic_social_family);
        }

        // A new listener is attached on every bind, so a recycled row opens the friend it
        // currently shows.
        convertView.setOnClickListener(new GourmetFriendClickListener(this, data));

        return convertView;
    }
}
