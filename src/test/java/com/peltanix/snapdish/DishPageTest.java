/*
 * Drives the dish detail screen end to end under Robolectric against the server that
 * AppTestSupport exposes as server. Each test signs a member up and posts a dish through
 * AsynchronousUpload, the same staging path the app's uploader uses. It then works DetailActivity,
 * CommentListActivity, EditDish and Zoom by clicks, captured intents and fed-back activity
 * results. The helpers share one flow: postDish reads the new dish's id back from the feed, open
 * and comments wait until their screen has loaded, and switchTo signs out before the next member
 * signs up. Server calls answer asynchronously, so most checks poll with waitFor instead of
 * asserting at once.
 */
package com.peltanix.snapdish;

import static com.peltanix.snapdish.ConnectionsTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.libs.NavigationIntents;
import com.peltanix.snapdish.model.AppUser;
import com.peltanix.snapdish.model.Comment;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.ui.Suggestion;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class DishPageTest extends AppTestSupport {

	/** Posts a dish of the signed-in user as UploadTask stages it and AsynchronousUpload sends it; answers its id. */
	private static String postDish(String title, String description, String... tags) throws Exception {
		// Passes an empty JSONObject, so no extra fields are merged into the staged data.
		return postDish(title, description, new JSONObject(), tags);
	}

	/** Posts a dish with further fields of the staged upload (e.g. "rcp", "product_id"). */
	private static String postDish(String title, String description, JSONObject extra, String... tags) throws Exception {
		// A real 16x16 JPEG is written so the upload carries a decodable image; the zoom test
		// later checks for that width of 16.
		File photo = File.createTempFile("dish", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The nanoTime suffix gives every staged upload its own key, so two posts in one test
		// never share a record.
		String key = "Uploadretry_" + System.nanoTime();
		JSONObject data = new JSONObject();
		// Both fields take the same key-derived value, tying the staged record to the key that
		// stageUpload and startUpload receive.
		data.put("_id", key + ".pre");
		data.put("lid", key + ".pre");
		// Owner fields come from App's signed-in member, so a member must be signed in before this
		// runs.
		data.put("sn", App.screenName);
		data.put("nm", App.fullName);
		// The "$oid" and "$date" wrappers follow MongoDB extended JSON, the shape the staged
		// record uses for ids and times.
		data.put("u", new JSONObject().put("$oid", App.userId));
		data.put("at", new JSONObject().put("$date", System.currentTimeMillis()));
		data.put("hd", 0);
		data.put("hm", 1);
		data.put("n", title);
		// Tags keep the order given; the first test relies on that order when it checks which
		// cuisine chip comes first.
		data.put("tg", new JSONArray(Arrays.asList(tags)));
		data.put("g", new JSONObject().put("_id", new JSONObject().put("$oid", "place1")).put("fn", "Corner Cafe")
				.put("g", new JSONArray().put(35.68).put(139.76)));
		// When present, the description becomes the dish's first comment, written by the owner.
		// This is why later tests start from one comment.
		if (description != null) {
			data.put("cmts", new JSONArray().put(new JSONObject().put("t", description).put("sn", App.screenName)
					.put("u", new JSONObject().put("$oid", App.userId))));
		}
		data.put("hasTemporary", false);
		// Extra fields are copied last, so JSONObject.put replaces any same-named field set above.
		for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext();) {
			String field = keys.next();
			data.put(field, extra.get(field));
		}
		// stageUpload must succeed before startUpload is called with the same key.
		assertTrue(AsynchronousUpload.stageUpload(key, Uri.fromFile(photo), data));
		AsynchronousUpload.startUpload(key);
		// The assertion on the title guards the assumption that the first feed entry is the dish
		// just posted.
		List<Dish> mine = fetchFeed();
		assertEquals(title, mine.get(0).getTitle());
		return mine.get(0).getId();
	}

	private static List<Dish> fetchFeed() {
		AtomicReference<List<Dish>> feed = new AtomicReference<>();
		// The error callback throws, so a failed feed request surfaces as a test failure. The
		// AtomicReference carries the list across from whatever thread answers.
		ApiClient.INSTANCE.getDishStream(null, feed::set, error -> { throw new AssertionError(error); }, true, 10, 0, null);
		waitFor("the feed", () -> feed.get() != null);
		return feed.get();
	}

	/** Signs the current member out, as on another phone, and a new one in. */
	private static AppUser switchTo(String name) {
		// Waiting until ApiClient no longer reports a session keeps the old member's sign-in from
		// overlapping the new sign-up.
		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		return signUpAndSignIn(name);
	}

	private static DetailActivity open(Intent intent) {
		// setup() runs the activity through create, start and resume. The page counts as open only
		// once layout_scroll_parts is visible, which a dish that fails to load never reaches.
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitFor("the dish page", () -> page.findViewById(R.id.layout_scroll_parts).getVisibility() == View.VISIBLE);
		return page;
	}

	private static DetailActivity open(String dishId) {
		return open(NavigationIntents.detailIntent(RuntimeEnvironment.getApplication(), dishId));
	}

	private static CommentListFragment comments(Intent intent) {
		CommentListActivity screen = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		// The list fragment is hosted in R.id.body. It is ready once its adapter exists and it has
		// stopped loading.
		CommentListFragment list = (CommentListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.body);
		waitFor("the comments", () -> list.adapter != null && !list.isLoading());
		return list;
	}

	/**
	 * The id must refer to a TextView or the cast fails.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aDishOpensFromTheFeedWithOwnerPlaceCuisineAndComments() throws Exception {
		signUpAndSignIn("hanako");
		String dishId = postDish("Miso soup", "With tofu", "Japanese", "Spring Picnic", "Bread at Home");
		Root root = Robolectric.buildActivity(Root.class).setup().get();
		FragmentDishes feed = (FragmentDishes) root.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FragmentDishes).findFirst().get();
		// The wait needs exactly one dish and no load in progress, so a late reload cannot swap
		// the rows under the tap.
		waitFor("the feed", () -> feed.dishes.size() == 1 && !feed.loading);
		// An explicit 720x1280 measure and layout pass creates the row views, so getChildAt(0) has
		// a row to tap.
		feed.listDishes.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		feed.listDishes.layout(0, 0, 720, 1280);

		new SingleTapListener(feed.adapter).onAction(feed.listDishes.getChildAt(0).findViewById(R.id.image_dish));
		// The started intent is only recorded, not launched; the test opens the page from it
		// itself.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(dishId, opened.getStringExtra("com.peltanix.snapdish.DISHID"));
		DetailActivity page = open(opened);

		assertEquals("Miso soup", text(page, R.id.text_dish));
		assertEquals("hanako", text(page, R.id.full_name));
		assertEquals("Corner Cafe", text(page, R.id.text_where));
		// The campaign section fills in asynchronously after the page appears.
		waitFor("the campaign", () -> page.findViewById(R.id.layout_campaign).getVisibility() == View.VISIBLE);
		assertEquals("Spring Picnic", text(page, R.id.text_campaign_title));
		LinearLayout cuisines = (LinearLayout) page.findViewById(R.id.layout_cuisine);
		// Of the three tags, "Spring Picnic" appears as the campaign and the other two as cuisine
		// chips. The second chip needs promotionIds filled first.
		waitFor("the serial stories", () -> page.promotionIds.containsKey("Bread at Home"));
		assertEquals(2, cuisines.getChildCount());
		assertEquals("Japanese", ((TextView) cuisines.getChildAt(0)).getText().toString());
		cuisines.getChildAt(0).performClick();
		// A plain cuisine chip opens its listing by type.
		assertEquals(Promotion.Type.CUISINE, shadowOf(page).getNextStartedActivity().getSerializableExtra("com.peltanix.snapdish.TYPE"));
		cuisines.getChildAt(1).performClick();
		// A serial-story chip passes the id the page looked up in promotionIds instead of a type.
		assertEquals("8f0000000000000000000003", shadowOf(page).getNextStartedActivity().getStringExtra("com.peltanix.snapdish.ID"));
		LinearLayout preview = (LinearLayout) page.findViewById(R.id.layout_comment_parent);
		// The single preview comment is the description that postDish stored as the first comment.
		assertEquals(1, preview.getChildCount());
		assertEquals("With tofu", ((TextView) preview.getChildAt(0).findViewById(R.id.text_comment)).getText().toString());
		// On one's own dish, edit is offered and resnap is hidden; the report test shows the
		// opposite on another member's dish.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_ft_edit).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.layout_ft_resnap).getVisibility());
	}

	@Test
	public void aRefreshedDishShowsItsRecipeSummaryAndProduct() throws Exception {
		signUpAndSignIn("natsuko");
		// The recipe holds one ingredient and one direction step, so both section names appear in
		// the summary.
		JSONObject recipe = new JSONObject().put("i", new JSONArray().put(new JSONObject().put("n", "Paste").put("q", "2 tbsp")))
				.put("d", new JSONArray().put(new JSONObject().put("1", "Simmer")));
		String dishId = postDish("Green curry", null, new JSONObject().put("rcp", recipe).put("product_id", "6f0000000000000000000001"));
		DetailActivity page = open(dishId);

		// The product and recipe summary are only checked after an explicit refresh.
		page.onRefreshRequested();

		waitFor("the product", () -> page.findViewById(R.id.layout_usedit).getVisibility() == View.VISIBLE);
		assertEquals("Green Curry Paste", ((TextView) page.findViewById(R.id.layout_usedit).findViewById(R.id.title)).getText().toString());
		// With both sections present, the summary joins their names with "・".
		assertEquals(page.getString(R.string.ingredients) + "・" + page.getString(R.string.directions), text(page, R.id.text_recipe));
		page.findViewById(R.id.layout_recipe).performClick();
		assertEquals(ViewRecipe.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingThePhotoZoomsIt() throws Exception {
		signUpAndSignIn("jiro");
		DetailActivity page = open(postDish("Ramen", null));

		// Tapping the photo starts Zoom rather than acting on the page.
		new DishImageClickListener(page).onAction(page.findViewById(R.id.image_dish));

		Zoom zoom = startedActivity(Zoom.class);
		// The usage toast serves as the signal that the photo has loaded in Zoom.
		waitFor("the photo", () -> zoom.getString(R.string.usage_tap_or_back).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, zoom.findViewById(R.id.layout_zoom_wait).getVisibility());
		// The intrinsic width of 16 matches the bitmap that postDish compressed.
		assertEquals(16, zoom.imageView.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aPostedCommentShowsInTheListAndOnTheDishPage() throws Exception {
		signUpAndSignIn("saburo");
		String dishId = postDish("Curry", "Spicy");
		DetailActivity page = open(dishId);

		page.findViewById(R.id.layout_ft_comment).performClick();
		Intent toComments = shadowOf(page).getNextStartedActivity();
		CommentListFragment list = comments(toComments);
		// The one comment at the start is the dish's description.
		assertEquals(1, list.comments.size());
		// Posting with an empty input only shows a toast; the server copy still holds one comment
		// afterwards.
		list.getView().findViewById(R.id.post_comment).performClick();
		assertEquals(page.getString(R.string.please_enter_comment), ShadowToast.getTextOfLatestToast());
		assertEquals(1, fetchDish(dishId).getComments().size());
		list.commentInput.setText("Looks great");
		list.getView().findViewById(R.id.post_comment).performClick();
		waitFor("the new comment", () -> list.comments.size() == 2);
		assertEquals("Looks great", list.comments.get(1).getBody());
		// After a successful post, the input is cleared.
		assertEquals("", list.commentInput.getText().toString());

		// Returning RESULT_OK to the page makes it reload comments, so the preview grows from 1 to
		// 2.
		shadowOf(page).receiveResult(toComments, Activity.RESULT_OK, null);
		LinearLayout preview = (LinearLayout) page.findViewById(R.id.layout_comment_parent);
		waitFor("the comment on the dish page", () -> preview.getChildCount() == 2);
	}

	@Test
	public void aReplyGoesToTheCommenterAndAMentionSuggestsUsers() throws Exception {
		AppUser owner = signUpAndSignIn("goro");
		String dishId = postDish("Udon", "Homemade noodles");
		// Switching members makes the replier differ from the dish owner, so the reply target is
		// another member.
		switchTo("rokuro");
		DetailActivity page = open(dishId);

		LinearLayout preview = (LinearLayout) page.findViewById(R.id.layout_comment_parent);
		// The reply button on a preview comment opens the list with that comment as its reply
		// target.
		preview.getChildAt(0).findViewById(R.id.image_reply).performClick();
		CommentListFragment list = comments(shadowOf(page).getNextStartedActivity());
		waitFor("the reply target", () -> list.replyTarget != null);
		assertEquals(View.VISIBLE, list.getView().findViewById(R.id.text_in_reply_to_user).getVisibility());

		list.getView().findViewById(R.id.action_add_mention).performClick();
		assertEquals("@", list.commentInput.getText().toString());
		// A device filters on a worker thread; Robolectric's Filter runs on the main thread, where
		// the blocking look-up would wait for its own answer, so the test makes it from a thread.
		AtomicReference<List<Suggestion>> found = new AtomicReference<>();
		// The look-up takes the adapter and the typed prefix "gor", and answers suggestions whose
		// names carry the "@" sign.
		new Thread(() -> found.set(ApiClient.INSTANCE.getUserNamesSync(list.commentInput.getAdapter(), "gor"))).start();
		waitFor("the suggestions", () -> found.get() != null);
		assertEquals("@goro", found.get().get(0).name);

		// The false argument to AutoCompleteTextView.setText skips filtering, so no suggestion
		// look-up runs on the main thread.
		list.commentInput.setText("Thanks @goro", false);
		list.getView().findViewById(R.id.post_comment).performClick();
		waitFor("the reply", () -> list.comments.size() == 2);
		Comment reply = fetchDish(dishId).getComments().get(1);
		// The stored reply is addressed to the owner and points to the first comment through its
		// parent key.
		assertEquals(owner.getId(), reply.getToUser().getId());
		assertEquals(list.comments.get(0).getKey(), reply.getParentKey());
	}

	@Test
	public void onlyOnesOwnCommentsCanBeDeletedOnAnothersDish() throws Exception {
		AppUser owner = signUpAndSignIn("hachiro");
		String dishId = postDish("Gyoza", "From scratch");
		switchTo("kuro");
		DetailActivity page = open(dishId);
		// A visitor with no comment on the dish gets no delete button.
		assertEquals(View.GONE, page.findViewById(R.id.button_delete_comments).getVisibility());
		CommentListFragment list = comments(new Intent(page, CommentListActivity.class).putExtra("com.peltanix.snapdish.DISHID", dishId));
		list.commentInput.setText("Yum");
		list.getView().findViewById(R.id.post_comment).performClick();
		waitFor("the comment", () -> list.comments.size() == 2);

		// Reopening the page after the visitor has commented makes the delete button appear.
		page = open(dishId);
		assertEquals(View.VISIBLE, page.findViewById(R.id.button_delete_comments).getVisibility());
		page.findViewById(R.id.button_delete_comments).performClick();
		CommentListFragment deletable = comments(shadowOf(page).getNextStartedActivity());
		// The delete list shows only the visitor's own comment, leaving out the owner's
		// description.
		assertEquals(1, deletable.comments.size());
		assertEquals("Yum", deletable.comments.get(0).getBody());
		// Deletion asks for confirmation; pressing the positive button sends it.
		new CommentActionListener(deletable).onDeleteComment(0, deletable.comments.get(0));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> deletable.comments.isEmpty());
		// Only the owner's description remains on the server.
		assertEquals(Arrays.asList("From scratch"), bodies(fetchDish(dishId)));

		// The earlier list screen is still live and posts a second visitor comment.
		list.commentInput.setText("Again");
		list.getView().findViewById(R.id.post_comment).performClick();
		waitFor("the second comment", () -> list.comments.size() == 2);
		App.signOut();
		App.signIn(owner);
		// In DELETE mode the dish owner sees both remaining comments: the description and the
		// visitor's "Again".
		CommentListFragment ownersList = comments(new Intent(page, CommentListActivity.class).putExtra("com.peltanix.snapdish.DISHID", dishId)
				.putExtra("com.peltanix.snapdish.COMMENT_MODE", com.peltanix.snapdish.ui.adapter.CommentListAdapter.ViewMode.DELETE));
		assertEquals(2, ownersList.comments.size());
	}

	/**
	 * Collects comment bodies in their stored order, so a comparison with a list also checks the
	 * order.
	 */
	private static List<String> bodies(Dish dish) {
		List<String> bodies = new java.util.ArrayList<>();
		for (Comment comment : dish.getComments()) {
			bodies.add(comment.getBody());
		}
		return bodies;
	}

	@Test
	public void anotherUsersDishCanBeReported() throws Exception {
		signUpAndSignIn("juro");
		String dishId = postDish("Onigiri", null);
		switchTo("ichiro");
		DetailActivity other = open(dishId);
		// choose(0) picks the first option of the dialog that the multi button opens, which here
		// reports the dish.
		other.onMultiButtonSelected();
		choose(0);
		waitFor("the report", () -> other.getString(R.string.dish_reported).equals(ShadowToast.getTextOfLatestToast()));
		// On another member's dish, resnap is offered.
		assertEquals(View.VISIBLE, other.findViewById(R.id.layout_ft_resnap).getVisibility());
	}

	@Test
	public void sharingOpensTheDishsShortLink() throws Exception {
		signUpAndSignIn("mako");
		String dishId = postDish("Sushi", null);
		DetailActivity page = open(dishId);
		// The share option is checked only after the short link has arrived.
		waitFor("the short link", () -> page.getDish().getShortUrl() != null);

		assertTrue(page.menuItem.isVisible());
		page.onMultiButtonSelected();
		// The share path takes two successive dialog choices before a browser intent is started.
		choose(1);
		choose(4);

		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The short link is built from the server base, "/d/" and the dish id.
		assertEquals(server.baseUrl() + "/d/" + dishId, browser.getDataString());
	}

	@Test
	public void editingADishSavesTitleCuisinesPlaceAndRecipeLink() throws Exception {
		signUpAndSignIn("yoko");
		String dishId = postDish("Salad", null, "Greek");
		DetailActivity page = open(dishId);
		page.findViewById(R.id.layout_ft_edit).performClick();
		Intent toEdit = shadowOf(page).getNextStartedActivity();
		// EditDish is built from the intent the page started, so it edits the same dish.
		EditDish edit = Robolectric.buildActivity(EditDish.class, toEdit).setup().get();
		waitFor("the dish to edit", () -> edit.dish != null);
		assertEquals("Salad", ((TextView) edit.findViewById(R.id.edit_dishname)).getText().toString());

		((TextView) edit.findViewById(R.id.edit_dishname)).setText("Caesar salad");
		edit.findViewById(R.id.layout_cuisine).performClick();
		// The picker's result replaces the posted tag "Greek" with the two new cuisines.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("com.peltanix.snapdish.CUISINE", new java.util.ArrayList<>(Arrays.asList("Italian", "Salad"))));
		edit.findViewById(R.id.layout_place).performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("com.peltanix.snapdish.PLACE", "Trattoria").putExtra("com.peltanix.snapdish.FSID", "venue9")
						.putExtra("com.peltanix.snapdish.LAT", "35681236").putExtra("com.peltanix.snapdish.LNG", "139767125"));
		edit.findViewById(R.id.layout_recipe).performClick();
		PopupMenu recipeMenu = ShadowPopupMenu.getLatestPopupMenu();
		// The recipe popup is answered by calling its click listener directly with the URL item.
		shadowOf(recipeMenu).getOnMenuItemClickListener().onMenuItemClick(recipeMenu.getMenu().findItem(R.id.menu_recipe_url));
		Intent toRecipe = shadowOf(edit).getNextStartedActivity();
		assertEquals(RecipeByUrl.class.getName(), toRecipe.getComponent().getClassName());
		shadowOf(edit).receiveResult(toRecipe, Activity.RESULT_OK,
				new Intent().putExtra("com.peltanix.snapdish.URL", "https://recipes.example/salad").putExtra("com.peltanix.snapdish.TITLE", "Salad recipe"));
		edit.onMultiButtonSelected();
		waitFor("the save", () -> edit.isFinishing());
		// Passing EditDish's result intent back makes the page show the saved changes.
		shadowOf(page).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		waitFor("the edited dish on its page", () -> "Caesar salad".equals(text(page, R.id.text_dish)));
		assertEquals("Trattoria", text(page, R.id.text_where));
		page.findViewById(R.id.layout_where).performClick();
		// The place link on the page carries the edited latitude as an int extra.
		assertEquals(35681236, shadowOf(page).getNextStartedActivity().getIntExtra("com.peltanix.snapdish.LAT", 0));

		Dish saved = fetchDish(dishId);
		assertEquals("Caesar salad", saved.getTitle());
		assertEquals(Arrays.asList("Italian", "Salad"), saved.getTags());
		assertEquals("Trattoria", saved.getPlace().getTitle());
		assertEquals("https://recipes.example/salad", saved.getRecipeInfo().getUrl());
	}

	/** Asks the server for the dish until the condition holds. */
	private static Dish fetchDishUntil(String dishId, java.util.function.Predicate<Dish> condition) {
		// Makes at most 50 reads with no pause of its own, then fails rather than waiting forever.
		for (int i = 0; i < 50; i++) {
			Dish dish = fetchDish(dishId);
			if (condition.test(dish)) {
				return dish;
			}
		}
		throw new AssertionError("the server never held the expected dish");
	}

	@Test
	public void yummyAndResnapOnThePageShowTheMemberAndReachTheServer() throws Exception {
		signUpAndSignIn("kaito");
		String dishId = postDish("Katsu", null);
		AppUser fan = switchTo("rin");
		DetailActivity page = open(dishId);
		// Before any reaction, the page shows its empty-reactions view.
		assertEquals(View.VISIBLE, page.findViewById(R.id.no_reactions).getVisibility());

		page.findViewById(R.id.layout_ft_yummy).performClick();
		page.findViewById(R.id.layout_ft_resnap).performClick();
		// Idling the main looper runs UI work queued by the two clicks before the views are
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(View.GONE, page.findViewById(R.id.no_reactions).getVisibility());
		LinearLayout yummied = (LinearLayout) page.findViewById(R.id.layout_yummied);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_yummy).getVisibility());
		// Each reaction avatar is tagged with the member's id, so the first tag identifies who
		// reacted.
		assertEquals(fan.getId(), yummied.getChildAt(0).getTag());
		LinearLayout resnapped = (LinearLayout) page.findViewById(R.id.layout_resnapped);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_resnap).getVisibility());
		assertEquals(fan.getId(), resnapped.getChildAt(0).getTag());
		// The server may record the reactions after the page shows them, so it is polled until
		// both appear.
		Dish saved = fetchDishUntil(dishId, d -> d.getYummies().size() == 1 && d.getResnaps().size() == 1);
		assertEquals(fan.getId(), saved.getYummies().get(0).getOid());
	}

	@Test
	public void aGoneDishShowsTheErrorAndACommentOnItIsRefused() throws Exception {
		signUpAndSignIn("sora");
		String dishId = postDish("Mochi", null);
		// The list is opened before the deletion, so it still holds the dish when posting is
		// tried.
		CommentListFragment list = comments(new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
				.putExtra("com.peltanix.snapdish.DISHID", dishId));
		AtomicReference<Object> deleted = new AtomicReference<>();
		// The same setter serves both callbacks, so either outcome ends the wait.
		ApiClient.INSTANCE.deleteDish(null, deleted::set, deleted::set, fetchDish(dishId));
		waitFor("the deletion", () -> deleted.get() != null);

		list.commentInput.setText("Still there?");
		list.getView().findViewById(R.id.post_comment).performClick();
		// Posting on the deleted dish shows the comment error toast.
		waitFor("the refusal", () -> list.getString(R.string.error_post_comment).equals(ShadowToast.getTextOfLatestToast()));

		// The page is built directly because open() would wait for content that never appears.
		// FORCE_UPDATE is set to true on this intent.
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class, NavigationIntents.detailIntent(RuntimeEnvironment.getApplication(), dishId)
				.putExtra("com.peltanix.snapdish.FORCE_UPDATE", true)).setup().get();
		waitFor("the error", () -> page.findViewById(R.id.error).getVisibility() == View.VISIBLE);
		// The error view replaces the dish content.
		assertEquals(View.GONE, page.findViewById(R.id.layout_scroll_parts).getVisibility());
	}

	/** Opens EditDish on the dish, lets the caller change it and saves. */
	private static void edit(String dishId, java.util.function.Consumer<EditDish> change) {
		// The intent carries only the dish id, the same extra the detail intents in this test use.
		EditDish edit = Robolectric.buildActivity(EditDish.class, new Intent(RuntimeEnvironment.getApplication(), EditDish.class)
				.putExtra("com.peltanix.snapdish.DISHID", dishId)).setup().get();
		waitFor("the dish to edit", () -> edit.dish != null);
		change.accept(edit);
		edit.onMultiButtonSelected();
		// The screen finishing marks the save as done.
		waitFor("the save", () -> edit.isFinishing());
	}

	@Test
	public void editingOnlyTheTitleKeepsAHomeDishAtHome() throws Exception {
		signUpAndSignIn("kyoko");
		String dishId = postDish("Stew", null);
		String home = RuntimeEnvironment.getApplication().getString(R.string.home);
		edit(dishId, screen -> {
			screen.findViewById(R.id.layout_place).performClick();
			// The place result carries only the home label, with no venue id or coordinates.
			shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("com.peltanix.snapdish.PLACE", home));
		});
		// Choosing the home label marks the dish as taken at home.
		assertTrue(fetchDish(dishId).isTakenAtHome());

		edit(dishId, screen -> {
			// The second edit starts from the home label, and changing only the title must leave
			// isTakenAtHome true.
			assertEquals(home, text(screen, R.id.text_place));
			((TextView) screen.findViewById(R.id.edit_dishname)).setText("Beef stew");
		});

		Dish saved = fetchDish(dishId);
		assertEquals("Beef stew", saved.getTitle());
		assertTrue(saved.isTakenAtHome());
	}
}
