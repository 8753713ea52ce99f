/*
 * Turns an incoming link URI into a launch of the matching screen and then finishes without
 * showing anything itself. The URI host picks the branch: two web hosts are matched by their path,
 * and every other host is a fixed name read together with its query parameters. Each branch calls
 * launchActivity or launchActivityWithParents, which start the target either with a built back
 * stack or on its own, depending on withBackStack. Short links and account names are resolved
 * asynchronously through ApiClient, and their listeners open the screen later through the static
 * launchActivity. Any exception, including one for an unknown host, is logged and leads to Main.
 */
package com.peltanix.snapdish;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ApiClient.DishResultsType;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.NavigationIntents;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Promotion;

public class Scheme extends BaseActivity {
	/**
	 * Read by both launch helpers; it is set once near the start of onCreate, before any launch,
	 * and it is also used by the listeners that launch later.
	 */
	private boolean withBackStack = true;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri intentUri = getIntent().getData();
        // With no data URI nothing is launched, and the activity only finishes.
        if(intentUri != null) {
        	try {
				String host = intentUri.getHost();

				// Thrown so that the catch below sends the user to Main instead of leaving them
				// with nothing.
				if (host == null) throw new Exception("Given host was null for intent uri " + intentUri.toString());

				/* extract back stack extra */
				if (getIntent().hasExtra("com.peltanix.snapdish.WITH_BACK_STACK")) withBackStack = getIntent().getBooleanExtra("com.peltanix.snapdish.WITH_BACK_STACK", true);
				else if (intentUri.getQueryParameter("stack") != null) {
					String stackExtra = intentUri.getQueryParameter("stack");
					// The intent extra takes precedence over the query. A value of "0" or "false"
					// turns the back stack off, and any other value turns it on, so "?stack=no"
					// still builds one.
					withBackStack = (!"0".equals(stackExtra) && !"false".equals(stackExtra));
				}

				if ("food-photos.example".equalsIgnoreCase(host) || "food-short.example".equalsIgnoreCase(host)) {
					// The "/dish" test must come before the "/d" test, because "/dish/…" also
					// starts with "/d". "/dish/123" gives the id "123" by removing every "/dish/"
					// in the path.
					if (intentUri.getPath() != null && intentUri.getPath().startsWith("/dish")) {
						String dishId = intentUri.getPath().replace("/dish/", "");
						Intent intent = new Intent(this, DetailActivity.class);
						intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
						launchActivity(intent);
					} else if (intentUri.getPath() != null && intentUri.getPath().startsWith("/d")) {
						// Resolved asynchronously; this activity finishes right after, and
						// DishSelectListener opens the screen once the reply arrives.
						ApiClient.INSTANCE.decodeShortUrl(null, new DishSelectListener(this), new ErrorLogListener(), intentUri);
					} else {
						// Other paths on these hosts are passed on as a plain VIEW intent marked
						// with SCHEME_HANDLED; if that intent comes back here, the marker stops it
						// from being sent again, so nothing launches and the activity only
						// finishes.
						if (!getIntent().hasExtra("com.peltanix.snapdish.SCHEME_HANDLED")) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.putExtra("com.peltanix.snapdish.SCHEME_HANDLED", true);
							intent.setData(intentUri);
							launchActivity(intent);
						}
					}
				} else {
					if ("main".equalsIgnoreCase(host)) {
						launchActivity(new Intent(this, Main.class));
					} else if ("help".equalsIgnoreCase(host)) {
						String url = intentUri.getQueryParameter("url");
						Uri helpUri = url == null ? null : Uri.parse(url);
						// The given url is kept only if it is https and its host matches one of
						// the three allowed help hosts, ignoring case; otherwise the fixed
						// help-center address is used. A missing host becomes the text "null" and
						// fails the match.
						if (helpUri == null || !"https".equalsIgnoreCase(helpUri.getScheme()) || !String.valueOf(helpUri.getHost()).matches("(?i)help\\.food-photos\\.example|help\\.example|helpdesk\\.example")) url = "https://help.food-photos.example/hc";

						Intent intent = new Intent(this, Browser.class);
						intent.putExtra("com.peltanix.snapdish.TITLE", getString(R.string.menu_help));
						intent.putExtra("com.peltanix.snapdish.OPEN_LINKS_INTERNALLY", true);
						intent.setData(Uri.parse(url));
						launchActivity(intent);
					} else if ("detail".equalsIgnoreCase(host) || "dish".equalsIgnoreCase(host)) {
						String dishId = intentUri.getQueryParameter("dish");
						// The "dish" parameter wins over "id"; if both are missing, the extra is
						// null.
						if (dishId == null) dishId = intentUri.getQueryParameter("id");

						Intent intent = new Intent(this, DetailActivity.class);
						intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
						launchActivity(intent);
					} else if ("recipe".equalsIgnoreCase(host)) {
						String dishId = intentUri.getQueryParameter("id");
						// Only the exact value "1" turns the actions menu on.
						boolean showActionBar = "1".equals(intentUri.getQueryParameter("cookedit"));

						Intent intent = new Intent(this, ViewRecipe.class);
						intent.putExtra("com.peltanix.snapdish.DISHID", dishId);
						intent.putExtra("com.peltanix.snapdish.SHOW_ACTIONS_MENU", showActionBar);
						// The detail screen of the same dish and the first home tab are given as
						// parents, and they are used only when withBackStack is true.
						launchActivityWithParents(intent, NavigationIntents.detailIntent(this, dishId), NavigationIntents.rootIntent(this, 0));
					} else if ("product".equalsIgnoreCase(host)) {
						String productId = intentUri.getQueryParameter("id");

						Intent intent = new Intent(this, ProductDetail.class);
						intent.putExtra("com.peltanix.snapdish.PRODUCT_ID", productId);
						launchActivity(intent);
					} else if ("tutorial".equalsIgnoreCase(host)) {
						launchActivity(new Intent(this, Tutorial.class));
					} else if ("official_accounts".equalsIgnoreCase(host)) {
						launchActivityWithParents(
								new Intent(this, OfficialAccount.class),
								NavigationIntents.rootIntent(this, 1));
					} else if ("recommended_accounts".equalsIgnoreCase(host)) {
						launchActivityWithParents(
								new Intent(this, FeaturedUserActivity.class),
								NavigationIntents.rootIntent(this, 1));
					} else if ("popular_dishes".equalsIgnoreCase(host)) {
						Intent intent = new Intent(this, CommonGrid.class);
						intent.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.POPULAR);
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("popular_recipes".equalsIgnoreCase(host)) {
						Intent intent = new Intent(this, CommonGrid.class);
						intent.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.POPULAR_RECIPES);
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("popular_cookedit".equalsIgnoreCase(host)) {
						Intent intent = new Intent(this, CommonGrid.class);
						intent.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.POPULAR_COOKEDIT);
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("settings".equalsIgnoreCase(host)) {
						launchActivityWithParents(new Intent(this, Settings.class), NavigationIntents.rootIntent(this, 3));
					} else if ("profile_account_settings".equalsIgnoreCase(host)) {
						launchActivity(new Intent(this, EditProfile.class));
					} else if ("profile_connections_settings".equalsIgnoreCase(host)) {
						launchActivity(new Intent(this, Connection.class));
					} else if ("profile_notifications_settings".equalsIgnoreCase(host)) {
						launchActivity(new Intent(this, SetNotice.class));
					} else if ("recent_dishes".equalsIgnoreCase(host)) {
						Intent intent = new Intent(this, CommonGrid.class);
						intent.putExtra("com.peltanix.snapdish.TYPE", DishResultsType.RECENT);
						// Puts an explicit USERID on the intent together with the RECENT type.
						intent.putExtra("com.peltanix.snapdish.USERID", "");
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("search".equalsIgnoreCase(host)) {
						Intent intent = new Intent(this, SearchActivity.class);
						intent.setAction(Intent.ACTION_SEARCH);
						intent.putExtra(SearchManager.QUERY, intentUri.getQueryParameter("keyword"));
						launchActivity(intent);
					} else if ("serial".equalsIgnoreCase(host)) {
						String id = intentUri.getQueryParameter("tag");
						// In this branch and in theme and cuisine, "tag" wins over "id", and the
						// same value is used as the screen title.
						if (id == null) id = intentUri.getQueryParameter("id");
						Intent intent = new Intent(this, PromotionActivity.class);
						intent.putExtra("com.peltanix.snapdish.ID", id);
						intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.SERIAL_STORY);
						intent.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
						intent.putExtra("com.peltanix.snapdish.TITLE", id);
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("theme".equalsIgnoreCase(host)) {
						String id = intentUri.getQueryParameter("tag");
						if (id == null) id = intentUri.getQueryParameter("id");
						Intent intent = new Intent(this, PromotionActivity.class);
						intent.putExtra("com.peltanix.snapdish.ID", id);
						intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.THEME);
						intent.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
						intent.putExtra("com.peltanix.snapdish.TITLE", id);
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("books".equalsIgnoreCase(host)) {
						String id = intentUri.getQueryParameter("id");
						Intent intent = new Intent(this, Books.class);
						// The ID extra is added only when present, so Books can tell a missing id
						// from a given one.
						if (id != null) intent.putExtra("com.peltanix.snapdish.ID", id);
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("profile".equalsIgnoreCase(host)) {
						String name = intentUri.getQueryParameter("name");
						if (name != null) {
							// Asynchronous like the short-link case; UserSelectListener launches
							// the profile after the name is resolved. A name takes precedence over
							// the user and id parameters.
							ApiClient.INSTANCE.decodeAccountName(null, new UserSelectListener(this), new ErrorLogListener(), name);
						} else {
							String userId = intentUri.getQueryParameter("user");
							if (userId == null) userId = intentUri.getQueryParameter("id");
							Intent intent = new Intent(this, ProfileActivity.class);
							intent.putExtra("com.peltanix.snapdish.USERID", userId);
							launchActivity(intent);
						}
					} else if ("campaign".equalsIgnoreCase(host)) {
						String campaignId = intentUri.getQueryParameter("id");
						Intent intent = new Intent(this, PromotionActivity.class);
						intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.CAMPAIGN);
						intent.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true);
						intent.putExtra("com.peltanix.snapdish.ID", campaignId);
						// Unlike serial, theme and cuisine, no title is passed here.
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("cuisine".equalsIgnoreCase(host)) {
						String id = intentUri.getQueryParameter("tag");
						if (id == null) id = intentUri.getQueryParameter("id");
						Intent intent = new Intent(this, PromotionActivity.class);
						intent.putExtra("com.peltanix.snapdish.ID", id);
						intent.putExtra("com.peltanix.snapdish.TYPE", Promotion.Type.CUISINE);
						intent.putExtra("com.peltanix.snapdish.TITLE", id);
						launchActivityWithParents(intent, NavigationIntents.rootIntent(this, 1));
					} else if ("notice".equalsIgnoreCase(host)) {
							String act = intentUri.getQueryParameter("act");
							String prm = intentUri.getQueryParameter("prm");
							// Parsed only for the resnap and yummied actions, where a missing or
							// non-numeric cnt makes Integer.parseInt throw, and the catch then
							// opens Main.
							String cnt = intentUri.getQueryParameter("cnt");

							if ("profile".equals(act)) {
								Intent intent = new Intent(this, ProfileActivity.class);
								intent.putExtra("com.peltanix.snapdish.USERID", prm);
								launchActivity(intent);
							} else if ("resnap".equals(act)) {
								Intent intent = new Intent(this, ResnappedUserListActivity.class);
								intent.putExtra("com.peltanix.snapdish.DISHID", prm);
								intent.putExtra("com.peltanix.snapdish.COUNT", Integer.parseInt(cnt));
								launchActivityWithParents(intent, NavigationIntents.detailIntent(this, prm), NavigationIntents.rootIntent(this, 2));
							} else if ("yummied".equals(act)) {
								Intent intent = new Intent(this, YummiedUserListActivity.class);
								intent.putExtra("com.peltanix.snapdish.DISHID", prm);
								intent.putExtra("com.peltanix.snapdish.COUNT", Integer.parseInt(cnt));
								launchActivityWithParents(intent, NavigationIntents.detailIntent(this, prm), NavigationIntents.rootIntent(this, 2));
							} else if ("recipe".equals(act)) {
								Intent intent = new Intent(this, ViewRecipe.class);
								intent.putExtra("com.peltanix.snapdish.DISHID", prm);
								launchActivityWithParents(intent, NavigationIntents.detailIntent(this, prm), NavigationIntents.rootIntent(this, 2));
							} else if ("followed".equals(act)) {
								Intent intent = new Intent(this, FollowUserListActivity.class);
								intent.putExtra("com.peltanix.snapdish.USERID",prm);
								intent.putExtra("com.peltanix.snapdish.DATATYPE", "FOLLOWING");
								launchActivityWithParents(intent, NavigationIntents.profileIntent(this, prm), NavigationIntents.rootIntent(this, 2));
							} else if ("with".equals(act)) {
								Intent intent = new Intent(this, ProfileWith.class);
								intent.putExtra("com.peltanix.snapdish.USERID", prm);
								intent.putExtra("com.peltanix.snapdish.USERNM", "");
								launchActivityWithParents(intent, NavigationIntents.profileIntent(this, prm), NavigationIntents.rootIntent(this, 2));
							} else if (prm != null && prm.length() > 0) {
								Intent intent = new Intent(this, DetailActivity.class);
								intent.putExtra("com.peltanix.snapdish.DISHID", prm);
								launchActivity(intent);
							} else {
								launchActivity(NavigationIntents.rootIntent(this, 2));
							}
					} else if ("discover".equalsIgnoreCase(host)) {
						launchActivity(NavigationIntents.rootIntent(this, 1));
					} else if ("feed".equalsIgnoreCase(host)) {
						launchActivity(NavigationIntents.rootIntent(this, 0));
					} else if ("account".equalsIgnoreCase(host)) {
						launchActivity(NavigationIntents.rootIntent(this, 3));
					} else if ("howto".equalsIgnoreCase(host)) {
						launchActivity(new Intent(this, Tutorial.class));
					} else {
						// Unknown hosts end up in the catch, so they open Main.
						throw new Exception("No scheme handling for host " + host + " of intent uri " + intentUri.toString());
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
				Tracking.logException(e);
				// Launched through the same helper, so withBackStack also applies to this
				// fallback.
				launchActivity(new Intent(this, Main.class));
			}
        }

        // Runs on every path, including the async ones and the error path, so this activity never
        // stays in the task.
        finish();
    }

	/**
	 * For the listeners that open a screen once a link has been decoded.
	 */
	static void launchActivity(Scheme scheme, Intent intent) {
		// Lets the decode listeners launch through this instance, which applies the withBackStack
		// value it holds.
		scheme.launchActivity(intent);
	}

	private void launchActivity(Intent intent) {
		if (withBackStack) {
			// Starts the target together with the back stack that NavigationIntents builds for it.
			NavigationIntents.buildBackStack(this, intent).startActivities();
		} else {
			// Without a back stack, only the target starts.
			startActivity(intent);
		}
	}

	private void launchActivityWithParents(Intent intent, Intent... parents) {
		if (withBackStack) {
			// The given parents go to buildBackStack with the target, and the whole stack starts
			// at once.
			NavigationIntents.buildBackStack(this, intent, parents).startActivities();
		} else {
			// The parents are dropped here, and only the target starts.
			startActivity(intent);
		}
	}
}
