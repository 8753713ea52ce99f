/*
 * Shows one user's profile: a list whose header view holds the cover image, profile picture and
 * counters, and whose rows come from that user's dishes, fetched nine at a time. The user id comes
 * from the launching intent and keys every request. onStart fetches the user and the first dish
 * page, and the responses go to listener objects built around this activity. Taps on the header
 * open pickers when the profile belongs to the signed-in user, and otherwise open viewer,
 * follower, grid and list screens, several of which need the fetched user for counts. Image loads
 * start in onResume, are cancelled in onPause and are cleared in onStop.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ImageType;
import com.peltanix.snapdish.picker.ImagePicker;
import com.peltanix.snapdish.picker.ImagePickerDialog;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.User;
import com.peltanix.snapdish.ui.FollowButton;
import com.peltanix.snapdish.ui.ItemAdapter;

import java.util.LinkedList;
import java.util.List;

public class Profile extends com.peltanix.snapdish.BaseActivity{
	/**
	 * Dishes per request. fetchDishes uses it as the limit and, multiplied by the page number, as
	 * the offset.
	 */
	private static int pageSize = 9;
	private Boolean detailsExpanded = true;
	private int screenWidth;
	private int coverHeight;
	LinearLayout profileWaitLayout;
	private TextView profileWaitText;
	private ListView listView;
	private final int columnCount = 3;
	private int gridItemSize;
	/**
	 * Stays null until a user response is handled, so every click case that reads counters or the
	 * user's name checks it first.
	 */
	User user;
	int page = 0;
	boolean loadingDishes;
	boolean isRefreshing;
	/**
	 * Backing list handed to the adapter, so the dish rows are drawn from this list.
	 */
	List<Guid> dishes = new LinkedList<Guid>();
	private String userId;
	ItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("com.peltanix.snapdish.USERID");
		if(userId==null){
			finish();
		}
		setContentView(R.layout.profile);
		initHeader();
		screenWidth = App.getScreenWidth();
		// The cover is shown at a 3:2 ratio: on a 1080-pixel-wide screen the height is round(1080
		// * 2 / 3) = 720.
		coverHeight = Math.round((float)screenWidth * 2 / 3);
		// Cell width for three columns after reserving 10 dp. If that converts to 30 pixels, a
		// 1080-pixel screen gives (1080 - 30) / 3 = 350.
		gridItemSize = (App.getScreenWidth() - App.dpToPx(10))/columnCount;
		findViewById(R.id.image_header_logo).setVisibility(View.GONE);
		((TextView)findViewById(R.id.text_header_title)).setText(R.string.profile);
		findViewById(R.id.button_header_multi).setVisibility(View.GONE);
		findViewById(R.id.button_header_snap).setVisibility(View.GONE);
		profileWaitLayout = (LinearLayout)findViewById(R.id.layout_profile_wait);
		profileWaitLayout.setVisibility(View.GONE);
		profileWaitText = (TextView)findViewById(R.id.text_cmn_wait);
		adapter = new ItemAdapter(this, 0, dishes);
		
		listView = (ListView)findViewById(R.id.list);
		// The header holds the profile views that the click handlers find by id. It is added
		// before setAdapter and marked unselectable, so dish rows start at list position 1.
		View header = createHeaderView();
		if(header!=null){
			listView.addHeaderView(header,null,false);
		}
		listView.setAdapter(adapter);
		
		// Image loading keeps running while the user drags and pauses only during flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		
		findViewById(R.id.wrapper).setOnClickListener(this);
		// detailsExpanded starts true, so this single toggle opens the screen with the details
		// block collapsed.
		toggleDetails();
		
	}
	@Override
	public void onStart(){
		super.onStart();
		// When offline, refreshUser shows the connection toast and reloadDishes returns silently,
		// so the user sees one toast rather than two.
		refreshUser();
		reloadDishes();
		((FollowButton)findViewById(R.id.button_follow)).refresh();
	}
	@Override
	public void onResume(){
		super.onResume();
		ImageView profImageView = (ImageView)findViewById(R.id.image_prof_user);
		profImageView.setOnClickListener(this);
		// Reloaded on every resume because onPause cancels this image's display task and onStop
		// clears it.
		App.loadImageWithFlag(ImageType.USER_IMAGE, userId, profImageView, App.dpToPx(96),true);
		// Does nothing while user is still null, as on the first resume before any response has
		// arrived.
		showCover(user);
	}
	@Override
	public void onPause(){
		super.onPause();
		ImageView imageView = (ImageView)findViewById(R.id.image_cover);
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView = (ImageView)findViewById(R.id.image_prof_user);
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		
	}
	@Override
	public void onStop(){
		super.onStop();
		Utils.clearImage(findViewById(R.id.image_cover));
		Utils.clearImage(findViewById(R.id.image_prof_user));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// When App.guestMode is set or App.sessionToken is empty, only the refresh menu is
		// inflated. Otherwise the home_refresh_settings menu is used.
		if (App.guestMode || App.sessionToken.equals("")) {
			getMenuInflater().inflate(R.menu.refresh, menu);
		} else {
			getMenuInflater().inflate(R.menu.home_refresh_settings, menu);
		}
		return true;
	}	

	@Override
	protected Object getRequestTag() {
		// Every API request from this screen is tagged with the activity instance itself.
		return this;
	}
	private void refreshUser(){
		fetchUser(false);
	}
	/**
	 * The wait overlay is shown before the request. The flag is passed to getUser unchanged and is
	 * true only when called from onRefresh.
	 */
	private void fetchUser(boolean pullToRefresh){
		if (!App.isOnline()) {
			Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
		} else {
			profileWaitText.setText(R.string.progress_loading);
		 	profileWaitLayout.setVisibility(View.VISIBLE);
			ApiClient.INSTANCE.getUser(getRequestTag(), createUserListener(), createUserErrorListener(), pullToRefresh, userId);
		}
	}
	
	private void reloadDishes(){
		if (App.isOnline()) {
			// Restarting at page 0 makes fetchDishes send offset 0 with its boolean argument set
			// to true.
			page = 0;
			fetchDishes(page);
		}
	}
	
	private void fetchDishes(int page) {
		if (!App.isOnline()) {
			Toast.makeText(this, R.string.connection_error, Toast.LENGTH_LONG).show();
		} else {
			loadingDishes = true;
			// The offset is pageSize * page, so page 2 asks for 9 dishes starting at 18. The
			// fourth argument is true only for page 0.
			ApiClient.INSTANCE.getUserDishes(
					getRequestTag(),
					createDishListListener(),
					createDishListErrorListener(),
					page==0,
					userId,
					pageSize,
					pageSize*page);
		}
	}
	
	private Response.Listener<List<Guid>> createDishListListener() {
		return new DishListResponseListener(this);
	}

	private Response.ErrorListener createDishListErrorListener() {
		return new DishListErrorListener(this);
	}
	private Response.Listener<User> createUserListener() {
		return new UserResponseListener(this);
	}

	private Response.ErrorListener createUserErrorListener() {
		return new UserErrorListener(this);
	}
	
	/**
	 * Loads the cropped cover at screen width when one exists, and reveals the change-cover icon
	 * only when the profile belongs to the signed-in user.
	 */
	private void showCover(User user){
		if(user!=null){
			ImageView imageView = (ImageView)findViewById(R.id.image_cover);
			if(user.getCover()!=null){
				App.loadImage(ImageType.COVER_IMAGE, user.getCover().getCroppedUrl(), imageView, screenWidth);
			}
			if(App.currentUserId.equals(user.getId())){
				findViewById(R.id.image_change_cover).setVisibility(View.VISIBLE);;
			}
		}
	}
	
	private View createHeaderView(){
		// Inflated with the list as parent but not attached, so it gets list layout params. The
		// cover is then sized to screenWidth by coverHeight, which onCreate computes before this
		// call.
		View view = LayoutInflater.from(this).inflate(R.layout.zzz_profile_header, (ViewGroup)findViewById(R.id.list), false);
		if(view!=null){	
			ImageView imageView = (ImageView)view.findViewById(R.id.image_cover);
			imageView.getLayoutParams().width = screenWidth;
			imageView.getLayoutParams().height = coverHeight;
		}
		return view;
	}

	@Override
	public void onRefresh() {
		// The user is invalidated and the cache cleared before the refetch. The list jumps to the
		// top so the reloaded first page is in view.
		App.invalidateUser(user);
		App.clearCache();
		scrollToTop();
		fetchUser(true);
		reloadDishes();
	}
	
	public void scrollToTop(){
		// Position 0 is the header view, so this brings the cover into view.
		listView.setSelection(0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Picker results for the picture and cover layouts go to ImagePicker. Codes 8000 and 8001
		// with RESULT_OK refresh the profile picture and the cover. R.string.profile with
		// RESULT_OK reloads dishes from page 0.
		switch(requestCode){
		case R.id.layout_profile_picture:
		case R.id.layout_cover_picture:
			ImagePicker.handleResult(this, requestCode, resultCode, data);
			break;
		case 8000:
			if(resultCode==RESULT_OK){
				ImageView profImageView = (ImageView)findViewById(R.id.image_prof_user);
				// Loads by the signed-in user's id rather than userId, and without the extra flag
				// that onResume passes.
				App.loadImage(ImageType.USER_IMAGE, App.currentUserId, profImageView, App.dpToPx(96));
			}
			break;
		case 8001:
			if(resultCode == RESULT_OK){
				App.invalidateUser(user);
				// showCover does nothing if user is still null.
				showCover(user);
			}
			break;
		case R.string.profile:
			if(resultCode == RESULT_OK){
				reloadDishes();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()){
		case R.id.layout_back_arrow:
			onBackPressed();
			break;
		case R.id.image_prof_user:
			// On the signed-in user's own profile this opens a picture options dialog anchored to
			// quick_prof_user. For any other user it shows the full image in Zoom.
			if(userId.equals(App.currentUserId)){
				ImagePickerDialog quickItemDialog = ImagePicker.createPictureDialog(this, findViewById(R.id.quick_prof_user), new ProfileMenuListener(this));
				quickItemDialog.setCategory(1);
				quickItemDialog.show();
			}else{
				intent = new Intent(this, Zoom.class);
				intent.setData(Uri.parse(ApiClient.getImageUrl(ImageType.USER_IMAGE, userId)));
				startActivity(intent);
			}
			break;
		case R.id.image_cover:
			if(userId.equals(App.currentUserId)){
				ImagePicker.createCoverDialog(this, findViewById(R.id.image_change_cover)).show();
			}else{
				intent = new Intent(this, Zoom.class);
				// user is null before the user response arrives; the tap is ignored then.
				if(user==null) break;
				// Falls back to a fixed drawable URI when there is no cover or its URL is empty.
				intent.setData(Uri.parse((user.getCover()!=null && !user.getCover().getUrl().equals(""))? user.getCover().getUrl(): "drawable://2130837764"));
				startActivity(intent);
			}
			break;
		case R.id.stat_followers:
			if(user==null) break;
			intent = new Intent(this, FollowUserListActivity.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.DATATYPE", "FOLLOWER");
			// The follower count comes from the fetched user, which is why the null check above is
			// needed.
			intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getFollowers());
			startActivity(intent);
			break;
		case R.id.stat_following:
			if(user==null) break;
			intent = new Intent(this, FollowUserListActivity.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.DATATYPE", "FOLLOWING");
			intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getFollowing());
			startActivity(intent);
			break;
		case R.id.stat_got_yummies:
			if(user==null) break;
			intent = new Intent(this, CommonGrid.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.DATATYPE", "GOTYUMMY");
			intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getYummiesReceived());
			startActivity(intent);
			break;
		case R.id.stat_dishes:
			((ListView)findViewById(R.id.list)).setSelection(1);
			break;
		// These cases compare the view id with string resource ids, so they match only views whose
		// id was set to those values.
		case R.string.with_friends:
			if(user==null) break;
			intent = new Intent(this, ProfileWith.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);		
			intent.putExtra("com.peltanix.snapdish.USERNM", user.getFullOrAccountName());
			startActivity(intent);
			break;
		case R.string.yummied:
			intent = new Intent(this, CommonGrid.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.DATATYPE", "YUMMY");
			startActivity(intent);
			break;
		case R.string.resnaps:
			intent = new Intent(this, CommonGrid.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.DATATYPE", "RESNAP");
			startActivity(intent);
			break;
		case R.string.comments:
			intent = new Intent(this, CommonGrid.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.DATATYPE", "COMMENT");
			startActivity(intent);
			break;
		case R.string.recipe:
			intent = new Intent(this, CommonGrid.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.DATATYPE", "DISH");
			// Opens the same DISH grid as the homemade case below, but narrowed by a RECIPE extra
			// of 1 instead of HANDMADE.
			intent.putExtra("com.peltanix.snapdish.RECIPE", 1);
			startActivity(intent);
			break;
		case R.string.homemade:
			intent = new Intent(this, CommonGrid.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.DATATYPE", "DISH");
			intent.putExtra("com.peltanix.snapdish.HANDMADE", 1);
			startActivity(intent);
			break;
		case R.string.at_places:
			if(user==null) break;
			intent = new Intent(this, PlaceList.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getPlaces());
			startActivity(intent);
			break;
		case R.string.cuisines:
			if(user==null) break;
			intent = new Intent(this, CuisineList.class);
			intent.putExtra("com.peltanix.snapdish.USERID", userId);
			intent.putExtra("com.peltanix.snapdish.COUNT", user.getCounter().getCuisines());
			startActivity(intent);
			break;
		case R.id.wrapper:
			toggleDetails();
			break;
		default:
			// Ids not handled here fall through to BaseActivity's click handling.
			super.onClick(view);
			break;
		}
	}

	// Collapses or expands the profile details block
	private void toggleDetails() {
		LinearLayout wrappedLayout = (LinearLayout)findViewById(R.id.wrapped);

		// The flag flips first and the new state is then applied: false collapses the block, true
		// expands it.
		detailsExpanded = !detailsExpanded;

		if (!detailsExpanded) {
			((ImageView)findViewById(R.id.image_more)).setImageResource(R.drawable.arrow_down );
			((TextView)findViewById(R.id.text_more)).setText(R.string.profile_details);
			// Collapsed height is 100 pixels, since layout params are in pixels. The list then
			// returns to the top so the header stays in view.
			wrappedLayout.getLayoutParams().height = 100;
			scrollToTop();
		} else {
			((ImageView)findViewById(R.id.image_more)).setImageResource(R.drawable.arrow_up );
			((TextView)findViewById(R.id.text_more)).setText(R.string.close);
			// WRAP_CONTENT lets the block grow to fit all of its details.
			wrappedLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}
}
