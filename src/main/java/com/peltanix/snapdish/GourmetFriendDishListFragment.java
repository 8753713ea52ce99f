/*
 * Dish list fragment for one companion. newInstance stores the companion as a JSON string in the
 * arguments, and onCreate parses it back. The header shows the companion and a formatted count,
 * styled by the companion's type. Each page request adds the companion's id and type as URL
 * modifiers.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.api.FilterConfiguration;
import com.peltanix.snapdish.api.UrlFilter;
import com.peltanix.snapdish.api.UrlFilter.Type;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.GourmetFriend;

import java.util.List;

public class GourmetFriendDishListFragment extends DishListFragment {
	
	public static final String TAG2 = GourmetFriendDishListFragment.class.getSimpleName();
	
	GourmetFriend friend;
	private String userName;
	private int count;

	/**
	 * The friend is stored as a JSON string in the arguments and rebuilt in onCreate, so it
	 * survives fragment recreation as the rest of the arguments do.
	 */
	static GourmetFriendDishListFragment newInstance(DishResultsType resultsType,
			FilterConfiguration selectedFilter, String objectId, String name, GourmetFriend friend, int count) {
		GourmetFriendDishListFragment f = new GourmetFriendDishListFragment();

        Bundle args = new Bundle();
        args.putSerializable("type", resultsType);
        args.putParcelable("filters", selectedFilter);
        args.putString("parentObjectId", objectId);
        args.putString("name", name);
        args.putInt("count", count);
        
        String friendString = App.storageManager.gson.toJson(friend);
        args.putString("friend", friendString);

        f.setArguments(args);

        return f;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the JSON cannot be parsed, the error is reported, a toast is shown and the hosting
		// activity is finished; name and count are still read afterwards.
		try {
			this.friend = App.storageManager.gson.fromJson(getArguments().getString("friend"),
					GourmetFriend.class);
		}
		catch(Exception e) {
			e.printStackTrace();
			Tracking.logException(new Throwable("Gourmet friend object could not be parsed: " +
					getArguments().getString("friend"), e));
			
			Toast.makeText(getActivity(), R.string.error_unknown, Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
		
		this.userName = getArguments().getString("name");
		this.count = getArguments().getInt("count");
	}
	
	@Override
	protected View createHeaderView(ListView listView) {
		// The count is formatted with "%1$,3d": grouped digits at least three wide, so 1234 shows
		// "1,234" and 5 shows "  5".
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.zzz_gourmet_friend_header, listView, false);
		
		((TextView) view.findViewById(R.id.text_with_count)).setText(String.format("%1$,3d", count));
		
		((TextView) view.findViewById(R.id.full_name)).setText(friend.getFullOrAccountName());
		((TextView) view.findViewById(R.id.text_with_screen)).setText(userName);
		
		String type = friend.getType();
		
		// "family" hides the social icon and arrow, uses a fixed image and replaces the name;
		// "snpd" loads the image by friend id at 66dp. The other three types show a social icon
		// and load from the friend's image URL. Every type except "family" sets a click listener,
		// and an unknown type keeps the plain layout with no click.
		if ("family".equals(type)) {
			view.findViewById(R.id.image_social_icon).setVisibility(View.GONE);
			
			ImageView image = (ImageView) view.findViewById(R.id.user_image);
			image.setImageResource(R.drawable.ic_social_family);
			
			((TextView) view.findViewById(R.id.full_name)).setText(R.string.with_family);

			view.findViewById(R.id.image_arrow).setVisibility(View.GONE);
		}
		else if ("snpd".equals(type)) {
			view.findViewById(R.id.image_social_icon).setVisibility(View.GONE);
			
			ImageView image = (ImageView) view.findViewById(R.id.user_image);
			ImageManager.load(UrlType.USER_IMAGE, friend.getId(), image,
					App.dpToPx(66), true);
			
			view.setOnClickListener(new FriendDishClickListener(this));
		}
		else if ("fb".equals(type)) {
			view.findViewById(R.id.image_social_icon).setVisibility(View.VISIBLE);
			
			ImageView socialImage = (ImageView) view.findViewById(R.id.image_social_icon);
			socialImage.setImageResource(R.drawable.ic_social_facebook);
			
			ImageView image = (ImageView) view.findViewById(R.id.user_image);
			ImageManager.load(UrlType.USER_IMAGE, friend.getImageUrl(), image,
					ImageManager.SIZE_ICON_SMALL, true);
			
			view.setOnClickListener(new FriendHeaderFacebookClickListener(this));
		}
		else if ("tw".equals(type)) {
			view.findViewById(R.id.image_social_icon).setVisibility(View.VISIBLE);
			
			ImageView socialImage = (ImageView) view.findViewById(R.id.image_social_icon);
			socialImage.setImageResource(R.drawable.ic_social_twitter);
			
			ImageView image = (ImageView) view.findViewById(R.id.user_image);
			ImageManager.load(UrlType.USER_IMAGE, friend.getImageUrl(), image,
					ImageManager.SIZE_ICON_SMALL, true);
			
			view.setOnClickListener(new FriendHeaderTwitterClickListener(this));
		}
		else if ("mx".equals(type)) {
			view.findViewById(R.id.image_social_icon).setVisibility(View.VISIBLE);
			
			ImageView socialImage = (ImageView) view.findViewById(R.id.image_social_icon);
			socialImage.setImageResource(R.drawable.ic_social_mixi);			
			
			ImageView image = (ImageView) view.findViewById(R.id.user_image);
			ImageManager.load(UrlType.USER_IMAGE, friend.getImageUrl(), image,
					ImageManager.SIZE_ICON_SMALL, true);
			
			view.setOnClickListener(new FriendHeaderMixiClickListener(this));
		}

		return view;
	}
	
	@Override
	protected void onPageLoaded(List<Dish> result) {
		// Skipped when the fragment has no activity, such as after detaching.
		if (getActivity() != null) {
			((TextView) getView().findViewById(R.id.text_with_count)).setText(String.format("%1$,3d", count));
			
			super.onPageLoaded(result);
		}
	}
	
	/**
	 * requestId 0 passes true as the first-page flag, and the offset is page size times requestId,
	 * so with 20 per page request 3 starts at 60; selectedFilter is sent alongside the two
	 * companion modifiers.
	 */
	@Override
	public void dispatchRequest(int requestId, String source) {

		ApiClient.INSTANCE.getDishes(getRequestTag(), createSuccessListener(),
				createErrorListener(), requestId == 0, resultsType, parentObjectId,
				new UrlFilter[] { selectedFilter, new UrlFilter("gourmetId", friend.getId(), Type.URL_MODIFIER),
				new UrlFilter("gourmetType", friend.getType(), Type.URL_MODIFIER) },
				getMinPageSize(), getMinPageSize() * requestId, null);
	}
}
