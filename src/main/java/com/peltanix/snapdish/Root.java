/*
 * Hosts the four-tab home screen: a pager of fragments plus a bottom row of four tab buttons, with
 * the tab highlight, an unread badge and a search action kept in step with the pager. An intent
 * extra can choose the starting tab. It is read in onResumeFragments and then cleared, and
 * onNewIntent replaces it so that a later delivery is honoured too. A refresh from the menu and a
 * badge broadcast both end in broadcastTabAction, which sends a force-update action built from the
 * fragment class of one tab. The badge receiver is registered only between onResume and onPause.
 */
package com.peltanix.snapdish;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient.UrlType;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.Utils;
import com.peltanix.snapdish.ui.FixedViewPager;

public class Root extends BaseActivity implements OnPageChangeListener, OnClickListener {
	private FixedViewPager viewPager;
	/**
	 * Created once in onCreate, registered in onResume and unregistered in onPause; these two
	 * calls must stay paired, because unregistering a receiver that is not registered throws
	 * IllegalArgumentException.
	 */
	private BadgeReceiver badgeReceiver;

	/**
	 * Null until onCreateOptionsMenu runs, which is why onResume checks it before collapsing.
	 */
	private MenuItem searchMenuItem;
	// Menu added after search and camera; its refresh item reaches onRefreshRequested, which
	// forwards it to the current tab.
	private int menuOptions = R.menu.refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.root);

		setActionBarTitle(null);
		getSupportActionBar().setHomeButtonEnabled(false);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		findViewById(R.id.layout_menu_dishlist).setOnClickListener(this);
		findViewById(R.id.layout_menu_discover).setOnClickListener(this);
		findViewById(R.id.layout_menu_notice).setOnClickListener(this);
		findViewById(R.id.layout_menu_account).setOnClickListener(this);

		viewPager = (FixedViewPager) findViewById(R.id.pager);
		if (viewPager != null) {
			viewPager.setAdapter(new RootPagerAdapter(this, getSupportFragmentManager()));
			viewPager.setPageMarginDrawable(R.color.search_tab_bg);
			viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.tab_page_margin_width));

			viewPager.setOnPageChangeListener(this);
			// Keeps one page on each side of the current one alive, so with four tabs at most
			// three fragments exist at once.
			viewPager.setOffscreenPageLimit(1);
			// Forces the first tab only on a fresh launch; after recreation savedInstanceState is
			// non-null, so the pager keeps the page it restored.
			if (getIntent() != null && savedInstanceState == null) viewPager.setCurrentItem(0);
		}

		badgeReceiver = new BadgeReceiver(this);
		// Shows the badge count already held in App.badge before any broadcast arrives, since the
		// receiver is not registered until onResume.
		updateBadge();
	}

	@Override
	public void onStart() {
		super.onStart();

		ImageView imageAccount = (ImageView)findViewById(R.id.image_menu_account);
		// Reloaded on every start, so a changed user image appears on the account tab when the
		// activity becomes visible again.
		ImageManager.load(UrlType.USER_IMAGE, App.userId, imageAccount, App.dpToPx(20), true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Badge updates are received only while the activity is in the foreground; a change made
		// while paused shows up only once updateBadge runs again, either at recreation or on a
		// later broadcast.
		registerReceiver(badgeReceiver, new IntentFilter("com.peltanix.snapdish.BADGE_UPDATE"));

		// Returns the search action to its icon whenever the activity comes back, so an expanded
		// search field left over from before is not shown.
		if (searchMenuItem != null) MenuItemCompat.collapseActionView(searchMenuItem);
	}

	@Override
	public void onPause() {
		super.onPause();

		unregisterReceiver(badgeReceiver);
	}

	@Override
	public void onResumeFragments() {
		super.onResumeFragments();

		Intent intent = getIntent();
		if (intent != null) {
			// Option 1, 2 or 3 selects that tab, and any other value, including a missing number
			// read as 0, selects the first tab; jumps are made without animation.
			if (intent.hasExtra("com.peltanix.snapdish.OPTION")) {
				switch (intent.getIntExtra("com.peltanix.snapdish.OPTION", 0)) {
				case 1:
					viewPager.setCurrentItem(1, false);
					break;

				case 2:
					viewPager.setCurrentItem(2, false);
					break;

				case 3:
					viewPager.setCurrentItem(3, false);
					break;

				default:
					viewPager.setCurrentItem(0, false);
					break;
				}

				// Clears the intent so that this selection runs only once; onNewIntent installs
				// the next intent, and the next resume applies it.
				setIntent(null);
			}
		}
	}

	@Override
	public void onBackPressed() {
		App.showExitDialog(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Without this, getIntent would keep returning the intent that created the activity, and
		// onResumeFragments would never see the new OPTION extra.
		setIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int menuResource = R.menu.search;

		getMenuInflater().inflate(menuResource, menu);

		searchMenuItem = menu.findItem(R.id.menu_search);
		MenuItem cameraItem = inflateCameraMenu(menu);

		if (searchMenuItem != null){
			MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

			// Associate searchable configuration with the SearchView
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			// If no search service is available, the view gets null searchable info instead of
			// failing.
			searchView.setSearchableInfo(searchManager != null ? searchManager.getSearchableInfo(new ComponentName(this, SearchActivity.class)) : null);
			searchView.setQueryRefinementEnabled(true);

			// The listener receives the camera item found by inflateCameraMenu, so expanding or
			// collapsing search can act on that item as well.
			MenuItemCompat.setOnActionExpandListener(searchMenuItem, new RootMenuItemListener(this, cameraItem));
		}

		// Adds the refresh menu after search and camera; the base class decides the return value.
		return super.inflateMenu(menu, menuOptions);
	}

	@Override
	public boolean onRefreshRequested(){
		broadcastTabAction(viewPager.getCurrentItem());
		return true;
	}

	/**
	 * Tabs 0 to 3 map to the force-update action of FragmentDishes, FragmentDiscover,
	 * FragmentNotice and FragmentAccount in that order, the same order used by onClick and
	 * onPageSelected.
	 */
	final void broadcastTabAction(int position) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setAction(Utils.getForceUpdateAction(FragmentDishes.class));
			break;

		case 1:
			intent.setAction(Utils.getForceUpdateAction(FragmentDiscover.class));
			break;

		case 2:
			intent.setAction(Utils.getForceUpdateAction(FragmentNotice.class));
			break;

		case 3:
			intent.setAction(Utils.getForceUpdateAction(FragmentAccount.class));
			break;

		default:
			break;
		}
		// Sent through the base context as a normal broadcast, so any receiver registered for that
		// action gets it, not only the fragment on screen.
		getBaseContext().sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		// Tab buttons switch pages without animation; onPageSelected then updates the highlight.
		switch (v.getId()) {
		case R.id.layout_menu_dishlist:
			viewPager.setCurrentItem(0, false);
			break;

		case R.id.layout_menu_discover:
			viewPager.setCurrentItem(1, false);
			break;

		case R.id.layout_menu_notice:
			viewPager.setCurrentItem(2, false);
			break;

		case R.id.layout_menu_account:
			viewPager.setCurrentItem(3, false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	// Highlights the tab icon and label for the given page position.
	@Override
	public void onPageSelected(int position) {
		// Hides the keyboard on every page change, so a field focused on the old page does not
		// leave it open.
		Utils.hideKeyboard(this);
		ImageView imageDishlist = (ImageView)findViewById(R.id.image_menu_dishlist);
		ImageView imageDiscover = (ImageView)findViewById(R.id.image_menu_discover);
		ImageView imageNotice = (ImageView)findViewById(R.id.image_menu_notice);

		TextView textDishlist = (TextView)findViewById(R.id.text_menu_dishlist);
		TextView textDiscover = (TextView)findViewById(R.id.text_menu_discover);
		TextView textNotice = (TextView)findViewById(R.id.text_menu_notice);
		TextView textAccount = (TextView)findViewById(R.id.text_menu_account);

		switch (position) {
		case 0:
			imageDishlist.setImageResource(R.drawable.menu_icon_dishlist_on);
			imageDiscover.setImageResource(R.drawable.menu_icon_discover_off);
			imageNotice.setImageResource(R.drawable.menu_icon_notice_off);

			textDishlist.setTextColor(getResources().getColor(R.color.menusel));
			textDiscover.setTextColor(getResources().getColor(R.color.menudef));
			textNotice.setTextColor(getResources().getColor(R.color.menudef));
			textAccount.setTextColor(getResources().getColor(R.color.menudef));
			break;

		case 1:
			imageDishlist.setImageResource(R.drawable.menu_icon_dishlist_off);
			imageDiscover.setImageResource(R.drawable.menu_icon_discover_on);
			imageNotice.setImageResource(R.drawable.menu_icon_notice_off);

			textDishlist.setTextColor(getResources().getColor(R.color.menudef));
			textDiscover.setTextColor(getResources().getColor(R.color.menusel));
			textNotice.setTextColor(getResources().getColor(R.color.menudef));
			textAccount.setTextColor(getResources().getColor(R.color.menudef));
			Tracking.trackScreenView(this, "Home tab:discover");
			break;

		case 2:
			imageDishlist.setImageResource(R.drawable.menu_icon_dishlist_off);
			imageDiscover.setImageResource(R.drawable.menu_icon_discover_off);
			imageNotice.setImageResource(R.drawable.menu_icon_notice_on);

			textDishlist.setTextColor(getResources().getColor(R.color.menudef));
			textDiscover.setTextColor(getResources().getColor(R.color.menudef));
			textNotice.setTextColor(getResources().getColor(R.color.menusel));
			textAccount.setTextColor(getResources().getColor(R.color.menudef));
			Tracking.trackScreenView(this, "Home tab:notifications type:self");
			break;

		// The account tab keeps its image because it shows the user picture loaded in onStart, so
		// only its label colour changes.
		case 3:
			imageDishlist.setImageResource(R.drawable.menu_icon_dishlist_off);
			imageDiscover.setImageResource(R.drawable.menu_icon_discover_off);
			imageNotice.setImageResource(R.drawable.menu_icon_notice_off);

			textDishlist.setTextColor(getResources().getColor(R.color.menudef));
			textDiscover.setTextColor(getResources().getColor(R.color.menudef));
			textNotice.setTextColor(getResources().getColor(R.color.menudef));
			textAccount.setTextColor(getResources().getColor(R.color.menusel));
			Tracking.trackScreenView(this, "Home tab:account");
			break;

		default:
			break;
		}
	}

	final void updateBadge() {
		// Returns without touching views once the base class marks the activity as destroyed.
		if(this.destroyed) return;
		TextView textBadge = (TextView)findViewById(R.id.text_badge);
		int count = App.badge;
		if (count == 0) {
			textBadge.setVisibility(View.GONE);
		} else {
			textBadge.setVisibility(View.VISIBLE);
			// Counts above 1000 go through String.format with grouping, so 12345 becomes "12,345"
			// where the locale groups with commas, while 1000 or less is shown as plain digits.
			String countString = count > 1000 ? String.format("%1$,3d", count) : count + "";
			textBadge.setText(countString);
		}
	}

	@Override
	public boolean shouldShowTitle() {
		return false;
	}

	@Override
	public boolean isTrackedScreen() {
		return false;
	}

	public class BadgeReceiver extends BroadcastReceiver {
		final Root root;

		public BadgeReceiver(Root root) {
			super();
			this.root = root;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			root.updateBadge();
			// Unless the broadcast carries FORCE_UPDATE set to false, the notice tab at position 2
			// is also told to reload; a missing extra counts as true.
			if (intent.getBooleanExtra("com.peltanix.snapdish.FORCE_UPDATE", true)) root.broadcastTabAction(2);
		}
	}
}
