/*
 * Tests the recipe feature end to end against a running server: writing a recipe in the step and
 * ingredient editor, attaching it to a new post or to an existing dish, linking a web page or a
 * bookmarked site instead, and viewing a recipe together with the dishes cooked from it. Each test
 * signs up a fresh member, drives activities through Robolectric, and checks both the screens and
 * what the server returns. The helpers share one pattern: an API call fills an AtomicReference
 * from its callback, and waitFor blocks until the reference is set. Editor results travel back to
 * the opening screen through returnResult, and a recipe always moves between screens as a JSON
 * string holding the recipe under the key "rcp".
 */
package com.peltanix.snapdish;

import static com.peltanix.snapdish.PostingTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.AsynchronousUpload;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.RecipeBookmark;
import com.peltanix.snapdish.model.RecipeInfo;
import com.peltanix.snapdish.model.RecipeStep;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * Helpers not declared here, such as signUpAndSignIn, waitFor, startedActivity, text and
 * fetchDish, are inherited through AppTestSupport; returnResult is statically imported from
 * PostingTest.
 */
public class RecipeTest extends AppTestSupport {

	/** The camera menu clears the cooked-it hand-over before the next post; tests open Upload directly. */
	@After
	public void clearRecipeHandOver() {
		// The reset runs after every test, not only the ones that set a hand-over, so a value left
		// by a failed test never reaches a later test's Upload form.
		App.handedOverRecipe = "";
	}

	// ----- helpers -----

	/** Posts the form and answers the dish as the server then holds it. */
	private static Dish post(Upload upload, String title) {
		((TextView) upload.findViewById(R.id.text_dishname)).setText(title);
		// Submitting closes the form once the post is queued, so isFinishing is the signal that
		// the next screen can be inspected.
		upload.onMultiButtonSelected();
		waitFor("the post to be queued", upload::isFinishing);
		// The feed wait below holds until the first entry is no longer temporary, which this
		// helper treats as the upload having reached the server.
		Root root = startedActivity(Root.class);
		FragmentDishes feed = (FragmentDishes) root.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof FragmentDishes).findFirst().get();
		waitFor("the upload", () -> !feed.dishes.isEmpty() && !feed.dishes.get(0).isTemporary());
		// feed() asks the server again, once for the assertion and once for the return value, and
		// both answers must list the new dish first.
		assertEquals(title, feed().get(0).getTitle());
		return feed().get(0);
	}

	/** Posts a dish of the signed-in member as UploadTask stages it and AsynchronousUpload sends it. */
	private static String postDish(String title, JSONObject recipe) throws Exception {
		// The photo only has to be a real JPEG file, so a 16 by 16 bitmap at quality 90 is enough.
		File photo = File.createTempFile("dish", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// System.nanoTime makes the key distinct per call, so two dishes posted in one test never
		// share a staging key; "_id" and "lid" both take the key plus ".pre".
		String key = "Uploadretry_" + System.nanoTime();
		JSONObject data = new JSONObject().put("_id", key + ".pre").put("lid", key + ".pre").put("sn", App.screenName)
				.put("nm", App.fullName).put("u", new JSONObject().put("$oid", App.userId)).put("hd", 0).put("hm", 1)
				.put("n", title).put("tg", new JSONArray()).put("hasTemporary", false);
		// With a null recipe the dish is posted without any "rcp" entry at all.
		if (recipe != null) {
			data.put("rcp", recipe);
		}
		// The assertion requires staging to report success before the upload is started. After
		// that, the only proof of arrival is the server feed showing the title first, so a
		// same-titled older dish could satisfy the wait.
		assertTrue(AsynchronousUpload.stageUpload(key, Uri.fromFile(photo), data));
		AsynchronousUpload.startUpload(key);
		waitFor("the posted dish", () -> !feed().isEmpty() && title.equals(feed().get(0).getTitle()));
		return feed().get(0).getId();
	}

	private static List<Dish> feed() {
		// The API answers through callbacks, so the result is carried out in an AtomicReference.
		// An error callback throws AssertionError instead of leaving the wait to time out.
		AtomicReference<List<Dish>> feed = new AtomicReference<>();
		ApiClient.INSTANCE.getDishStream(null, feed::set, error -> { throw new AssertionError(error); }, true, 10, 0, null);
		waitFor("the feed", () -> feed.get() != null);
		return feed.get();
	}

	private static DetailActivity openDish(String dishId) {
		// The dish id goes in the DISHID extra, and the parts layout becoming visible is taken as
		// the sign that the dish has loaded.
		DetailActivity page = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("com.peltanix.snapdish.DISHID", dishId)).setup().get();
		waitFor("the dish page", () -> page.findViewById(R.id.layout_scroll_parts).getVisibility() == View.VISIBLE);
		return page;
	}

	/** Picks an item of the latest pop-up menu. */
	private static void pickFromMenu(int itemId) {
		// Calling the click listener directly picks the item without drawing the menu. An id that
		// is not in the menu makes findItem return null.
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Taps a button of the latest dialog; its listener runs once the main looper turns. */
	private static void answer(int button) {
		// The button constant is one of AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. The looper
		// is idled because the dialog's listener runs only when the main looper turns.
		latestDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a step in the form that tapping a step row (or adding one) opened. */
	private static void writeStep(Recipe recipe, String text) {
		// The form must be the activity the editor started last, so this helper is called right
		// after a step row or the add button is tapped.
		RecipeForm form = startedActivity(RecipeForm.class);
		form.textInput.setText(text);
		form.onMultiButtonSelected();
		returnResult(recipe, form);
	}

	private static Recipe openEditor(String recipe) {
		return Robolectric.buildActivity(Recipe.class, new Intent().putExtra("com.peltanix.snapdish.RECIPE", recipe)).setup().get();
	}

	/** Taps done in the editor and reads the recipe it hands back ("" for none). */
	private static String done(Recipe recipe) {
		recipe.onMultiButtonSelected();
		// Both assertions make a cancelled or still-open editor fail here, rather than surfacing
		// as a missing extra.
		assertTrue(recipe.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recipe).getResultCode());
		return shadowOf(recipe).getResultIntent().getStringExtra("com.peltanix.snapdish.RECIPE");
	}

	private static RecipeInfo parse(String recipe) throws Exception {
		// The JSON is unwrapped at "rcp" and read with the app's own gson, so field names map
		// exactly as they do in the app.
		return App.storageManager.gson.fromJson(new JSONObject(recipe).getJSONObject("rcp").toString(), RecipeInfo.class);
	}

	private static LinearLayout directions(Activity screen) {
		return (LinearLayout) screen.findViewById(R.id.layout_directions_list);
	}

	/** The steps shown, as "number text". */
	private static List<String> steps(Activity screen) {
		List<String> steps = new ArrayList<>();
		LinearLayout list = directions(screen);
		// Each row is joined as number, space, text, so an empty step reads "3 " with a trailing
		// space.
		for (int i = 0; i < list.getChildCount(); i++) {
			steps.add(text(list.getChildAt(i), R.id.text_step_number) + " " + text(list.getChildAt(i), R.id.text_direction));
		}
		return steps;
	}

	private static List<String> steps(RecipeInfo info) {
		List<String> steps = new ArrayList<>();
		for (RecipeStep step : info.getRecipeSteps()) {
			// Uses the same "number text" format as the screen version, so a saved recipe compares
			// directly with the rows shown.
			steps.add(step.getStep() + " " + step.getBody());
		}
		return steps;
	}

	/** Drags a row by its handle and lets it go over the upper half of another row of the same list. */
	private static void dragAbove(View row, View over) {
		LinearLayout list = (LinearLayout) row.getParent();
		// Pressing the drag handle at (1, 1) starts the drag, and the row is expected to hide
		// while it is carried.
		row.findViewById(R.id.image_dragdrop).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.INVISIBLE, row.getVisibility());
		list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).setLocalState(row).build());
		// getLeft and getTop are relative to the list that receives the event, so adding 1 lands
		// just inside the top edge of the target row. No ACTION_DROP is sent; the order is
		// expected to change from the location event alone.
		list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_LOCATION).setLocalState(row)
				.setX(over.getLeft() + 1).setY(over.getTop() + 1).build());
		list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setLocalState(row).build());
		// Idling the looper lets the work queued by the drag end run before the row's visibility
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, row.getVisibility());
	}

	// ----- writing a recipe -----

	@Test
	public void aWrittenRecipeIsPostedWithTheDishAndShownWithItsStepsInOrder() throws Exception {
		signUpAndSignIn("akiko");
		Upload upload = PostingTest.compose();
		// The recipe button opens a pop-up menu, and the edit item of that menu starts the Recipe
		// editor.
		upload.findViewById(R.id.button_recipe).performClick();
		pickFromMenu(R.id.menu_edit);
		Recipe recipe = startedActivity(Recipe.class);

		recipe.findViewById(R.id.layout_servings).performClick();
		// The item at index 2 of the servings list is expected to show as "2 servings" on the
		// recipe page.
		shadowOf(latestDialog()).clickOnItem(2);
		View ingredient = ((LinearLayout) recipe.findViewById(R.id.layout_ingredients_list)).getChildAt(0);
		((EditText) ingredient.findViewById(R.id.edit_ingredient_name)).setText("Rice");
		((EditText) ingredient.findViewById(R.id.edit_ingredient_quantity)).setText("2 cups");
		// A blank editor already holds one step row, so the first step is written by tapping that
		// row and the second by adding a new one.
		directions(recipe).getChildAt(0).findViewById(R.id.text_direction).performClick();
		writeStep(recipe, "Wash the rice");
		recipe.findViewById(R.id.button_add_direction).performClick();
		writeStep(recipe, "Cook it");
		assertEquals(List.of("1 Wash the rice", "2 Cook it"), steps(recipe));
		done(recipe);
		returnResult(upload, recipe);
		// Once a recipe is attached, the button names the parts it holds, joined with "・": here
		// ingredients and directions.
		assertEquals(upload.getString(R.string.ingredients) + "・" + upload.getString(R.string.directions),
				((TextView) upload.findViewById(R.id.button_recipe)).getText().toString());

		Dish dish = post(upload, "Steamed rice");

		DetailActivity page = openDish(dish.getId());
		page.findViewById(R.id.layout_recipe).performClick();
		ViewRecipe view = startedActivity(ViewRecipe.class);
		assertEquals(List.of("1 Wash the rice", "2 Cook it"), steps(view));
		assertEquals("Steamed rice", text(view.getWindow().getDecorView(), R.id.text_dish_name));
		assertEquals("2 servings", text(view.getWindow().getDecorView(), R.id.text_servings));
		View shownIngredient = ((LinearLayout) view.findViewById(R.id.layout_ingredients_list)).getChildAt(0);
		assertEquals("Rice", text(shownIngredient, R.id.title));
		assertEquals("2 cups", text(shownIngredient, R.id.subtitle));
		// The recipe has no tips, so the tips section stays hidden.
		assertEquals(View.GONE, view.findViewById(R.id.layout_tips).getVisibility());
	}

	@Test
	public void stepsKeepTheOrderTheyAreDraggedAndRemovedIntoAndEmptyRowsAreLeftOut() throws Exception {
		signUpAndSignIn("benji");
		// The steps arrive keyed "1", "3", "2"; the editor is expected to show them in key order.
		Recipe recipe = openEditor("{rcp: {\"s\": 4, \"i\": [{\"n\": \"Egg\", \"q\": \"2\"}], \"d\": [{\"1\": \"Chop\"}, {\"3\": \"Serve\"}, {\"2\": \"Fry\"}], \"t\": \"Hot\"}}");
		assertEquals(List.of("1 Chop", "2 Fry", "3 Serve"), steps(recipe));
		assertEquals("4 servings", text(recipe.getWindow().getDecorView(), R.id.text_servings));

		// Dragging row 2 (Serve) over row 0 moves it to the front and renumbers all rows: 1 Serve,
		// 2 Chop, 3 Fry.
		dragAbove(directions(recipe).getChildAt(2), directions(recipe).getChildAt(0));
		assertEquals(List.of("1 Serve", "2 Chop", "3 Fry"), steps(recipe));
		// Removing row 1 (Chop) renumbers what remains to 1 Serve, 2 Fry.
		directions(recipe).getChildAt(1).findViewById(R.id.button_remove).performClick();
		assertEquals(List.of("1 Serve", "2 Fry"), steps(recipe));
		recipe.findViewById(R.id.button_add_ingredient).performClick();
		recipe.findViewById(R.id.button_add_direction).performClick();
		RecipeForm blank = startedActivity(RecipeForm.class);
		// Backing out of an untouched form cancels without a dialog, yet the added row stays on
		// screen as "3 ".
		blank.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());
		assertEquals(List.of("1 Serve", "2 Fry", "3 "), steps(recipe));

		RecipeInfo info = parse(done(recipe));
		// The empty step row and the empty added ingredient are both dropped from the saved
		// recipe, while servings and tips are kept.
		assertEquals(List.of("1 Serve", "2 Fry"), steps(info));
		assertEquals(1, info.getIngredients().size());
		assertEquals(4, (int) info.getServings());
		assertEquals("Hot", info.getTips());
		assertEquals(RecipeInfo.TYPE_WRITTEN, info.getType());
	}

	@Test
	public void theAddButtonsHideWhileAListIsFull() throws Exception {
		signUpAndSignIn("bunta");
		JSONArray twenty = new JSONArray();
		for (int i = 1; i <= 20; i++) {
			// Builds twenty steps keyed "1" to "20", which fills the step list.
			twenty.put(new JSONObject().put(String.valueOf(i), "Step " + i));
		}
		Recipe recipe = openEditor("{rcp: " + new JSONObject().put("d", twenty) + "}");
		View addStep = recipe.findViewById(R.id.button_add_direction);
		assertEquals(View.GONE, addStep.getVisibility());
		assertEquals("20 Step 20", steps(recipe).get(19));
		// Removing the first of twenty steps brings back the add button and renumbers the last
		// step from 20 to 19.
		directions(recipe).getChildAt(0).findViewById(R.id.button_remove).performClick();
		assertEquals(View.VISIBLE, addStep.getVisibility());
		assertEquals("19 Step 20", steps(recipe).get(18));

		View addIngredient = recipe.findViewById(R.id.button_add_ingredient);
		// After these 29 extra rows the ingredient list is full, and removing any one row shows
		// the add button again.
		for (int i = 1; i < 30; i++) {
			addIngredient.performClick();
		}
		assertEquals(View.GONE, addIngredient.getVisibility());
		((LinearLayout) recipe.findViewById(R.id.layout_ingredients_list)).getChildAt(3).findViewById(R.id.button_remove).performClick();
		assertEquals(View.VISIBLE, addIngredient.getVisibility());
	}

	@Test
	public void leavingTheStepFormWithChangesAsksWhetherToKeepThem() {
		signUpAndSignIn("chika");
		Recipe recipe = openEditor("{rcp: {\"d\": [{\"1\": \"Boil\"}, {\"2\": \"Drain\"}]}}");
		directions(recipe).getChildAt(1).findViewById(R.id.text_direction).performClick();
		RecipeForm form = startedActivity(RecipeForm.class);
		// The form opens holding the text of the tapped step.
		assertEquals("Drain", form.textInput.getText().toString());

		form.textInput.setText("Drain well");
		form.onBackPressed();
		// An edited form stays open on back and asks first: the positive button keeps the change,
		// and the negative one (at the second tap) discards it, leaving the steps unchanged.
		assertFalse(form.isFinishing());
		answer(AlertDialog.BUTTON_POSITIVE);
		returnResult(recipe, form);
		assertEquals(List.of("1 Boil", "2 Drain well"), steps(recipe));

		directions(recipe).getChildAt(0).findViewById(R.id.text_direction).performClick();
		RecipeForm other = startedActivity(RecipeForm.class);
		other.textInput.setText("Simmer");
		other.onBackPressed();
		answer(AlertDialog.BUTTON_NEGATIVE);
		returnResult(recipe, other);
		assertEquals(List.of("1 Boil", "2 Drain well"), steps(recipe));
	}

	@Test
	public void anEmptyOrClearedRecipeLeavesThePostWithoutOne() throws Exception {
		signUpAndSignIn("daiki");
		Upload upload = PostingTest.compose();
		upload.findViewById(R.id.button_recipe).performClick();
		pickFromMenu(R.id.menu_edit);
		Recipe empty = startedActivity(Recipe.class);
		// An editor left empty hands back "", and Upload stores that as its recipe data.
		assertEquals("", done(empty));
		returnResult(upload, empty);
		assertEquals("", upload.recipeData);

		upload.findViewById(R.id.button_recipe).performClick();
		pickFromMenu(R.id.menu_edit);
		Recipe recipe = startedActivity(Recipe.class);
		((EditText) recipe.findViewById(R.id.edit_tips)).setText("Use day-old rice");
		done(recipe);
		returnResult(upload, recipe);
		// A recipe with only tips labels the button with the tips caption alone.
		assertEquals(upload.getString(R.string.tips_and_tricks), ((TextView) upload.findViewById(R.id.button_recipe)).getText().toString());

		upload.findViewById(R.id.button_recipe).performClick();
		pickFromMenu(R.id.menu_edit);
		Recipe again = startedActivity(Recipe.class);
		// Reopening the editor shows the tips again, so Upload passes its stored recipe back in.
		assertEquals("Use day-old rice", ((EditText) again.findViewById(R.id.edit_tips)).getText().toString());
		again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remove));
		answer(AlertDialog.BUTTON_POSITIVE);
		returnResult(upload, again);
		// Removing a written recipe leaves "" in recipeData. Unlinking a web address in a later
		// test leaves null instead.
		assertEquals("", upload.recipeData);
		assertEquals("", ((TextView) upload.findViewById(R.id.button_recipe)).getText().toString());
	}

	@Test
	public void aRecipeWrittenInTheDishEditIsSavedAndOpensAgainForEditing() throws Exception {
		signUpAndSignIn("emi");
		String dishId = postDish("Omelette", null);
		EditDish edit = Robolectric.buildActivity(EditDish.class, new Intent().putExtra("com.peltanix.snapdish.DISHID", dishId)).setup().get();
		waitFor("the dish to edit", () -> edit.dish != null);

		edit.findViewById(R.id.layout_recipe).performClick();
		// The dish has no recipe, so tapping the recipe row goes straight to the pop-up menu with
		// no confirmation.
		pickFromMenu(R.id.menu_edit);
		Recipe recipe = startedActivity(Recipe.class);
		directions(recipe).getChildAt(0).findViewById(R.id.text_direction).performClick();
		writeStep(recipe, "Beat the eggs");
		recipe.findViewById(R.id.button_add_direction).performClick();
		writeStep(recipe, "Fold");
		done(recipe);
		returnResult(edit, recipe);
		assertEquals(edit.getString(R.string.directions), text(edit.getWindow().getDecorView(), R.id.text_recipe));
		edit.onMultiButtonSelected();
		waitFor("the save", edit::isFinishing);
		// The saved steps are read back from the server, not from the screen.
		assertEquals(List.of("1 Beat the eggs", "2 Fold"), steps(fetchDish(dishId).getRecipeInfo()));

		EditDish again = Robolectric.buildActivity(EditDish.class, new Intent().putExtra("com.peltanix.snapdish.DISHID", dishId)).setup().get();
		waitFor("the dish to edit", () -> again.dish != null);
		again.findViewById(R.id.layout_recipe).performClick();
		pickFromMenu(R.id.menu_edit);
		Recipe written = startedActivity(Recipe.class);
		assertEquals(List.of("1 Beat the eggs", "2 Fold"), steps(written));
		written.onOptionsItemSelected(new RoboMenuItem(R.id.menu_remove));
		answer(AlertDialog.BUTTON_POSITIVE);
		returnResult(again, written);
		// Removing the recipe here is expected to raise no toast and to clear the recipe label.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("", text(again.getWindow().getDecorView(), R.id.text_recipe));
	}

	@Test
	public void aLinkedOrCreditedRecipeIsUnlinkedInTheDishEditBeforeAnotherIsChosen() throws Exception {
		signUpAndSignIn("goro");
		String webDish = postDish("Soup", new JSONObject().put("type", 3).put("recipe_url", "http://recipes.example/soup").put("recipe_url_title", "Soup"));
		EditDish edit = Robolectric.buildActivity(EditDish.class, new Intent().putExtra("com.peltanix.snapdish.DISHID", webDish)).setup().get();
		waitFor("the dish to edit", () -> edit.dish != null);
		edit.findViewById(R.id.layout_recipe).performClick();
		// A dish with a linked page asks before unlinking; after yes the dish has no recipe and
		// the pop-up menu follows.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(edit.dish.hasRecipe());
		assertEquals("", text(edit.getWindow().getDecorView(), R.id.text_recipe));
		pickFromMenu(R.id.menu_edit);
		Recipe blank = startedActivity(Recipe.class);
		// A fresh editor shows a single empty step, numbered 1.
		assertEquals(List.of("1 "), steps(blank));

		String cookedDish = postDish("Soup again", new JSONObject().put("type", 2)
				.put("c", new JSONObject().put("did", webDish).put("n", "Soup").put("nm", "goro").put("sn", "goro")));
		EditDish credited = Robolectric.buildActivity(EditDish.class, new Intent().putExtra("com.peltanix.snapdish.DISHID", cookedDish)).setup().get();
		waitFor("the dish to edit", () -> credited.dish != null);
		credited.findViewById(R.id.layout_recipe).performClick();
		// For a credited dish, confirming drops the credit and opens the editor directly with an
		// empty recipe, skipping the pop-up menu.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertNull(credited.dish.getRecipeInfo().getCreditDish());
		Recipe fresh = startedActivity(Recipe.class);
		assertEquals("", fresh.getIntent().getStringExtra("com.peltanix.snapdish.RECIPE"));
	}

	// ----- importing a recipe -----

	@Test
	public void aTypedRecipeAddressIsCompletedOrRefused() throws Exception {
		signUpAndSignIn("fumi");
		Upload upload = PostingTest.compose();
		upload.findViewById(R.id.button_recipe).performClick();
		pickFromMenu(R.id.menu_recipe_url);
		RecipeByUrl byUrl = startedActivity(RecipeByUrl.class);

		byUrl.urlInput.setText("not a web address");
		byUrl.onMultiButtonSelected();
		// Text that cannot be read as a web address raises a toast and keeps the screen open.
		assertEquals(byUrl.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast());
		assertFalse(byUrl.isFinishing());

		byUrl.urlInput.setText("recipes.example/curry");
		byUrl.onMultiButtonSelected();
		assertEquals("http://recipes.example/curry", shadowOf(byUrl).getResultIntent().getStringExtra("com.peltanix.snapdish.TITLE"));
		returnResult(upload, byUrl);
		RecipeInfo info = parse(upload.recipeData);
		assertEquals("http://recipes.example/curry", info.getUrl());
		assertTrue(info.isWebRecipe());
		assertEquals(upload.getString(R.string.recipe_url), ((TextView) upload.findViewById(R.id.button_recipe)).getText().toString());

		upload.findViewById(R.id.button_recipe).performClick();
		// Tapping the button again with a linked page asks to unlink; yes leaves recipeData null,
		// and the menu then offers a site search.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertNull(upload.recipeData);
		assertEquals("", ((TextView) upload.findViewById(R.id.button_recipe)).getText().toString());
		pickFromMenu(R.id.menu_recipe_search);
		assertEquals(RecipeBySite.class.getName(), shadowOf(upload).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aRecipeSiteIsSearchedAndThePageAcceptedInTheBrowserIsReturned() throws Exception {
		signUpAndSignIn("gen");
		RecipeBySite bySite = Robolectric.buildActivity(RecipeBySite.class).setup().get();
		bySite.findViewById(R.id.tab_sites).performClick();
		RecipeSiteListFragment sites = (RecipeSiteListFragment) bySite.getSupportFragmentManager().findFragmentByTag("sites");
		waitFor("the recipe sites", () -> sites.adapter.getCount() == 1);
		assertEquals("Recipe Search", sites.adapter.getItem(0).getTitle());

		MenuBuilder menu = new MenuBuilder(bySite);
		// The options menu is built by hand so that the search item's SearchView can be reached.
		bySite.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		SearchView search = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		search.setQuery("green curry", true);

		RecipeBrowser browser = startedActivity(RecipeBrowser.class);
		// Submitting the query opens the browser on the site's search address, with the space
		// encoded as %20.
		assertEquals("http://recipes.example/search?q=green%20curry", browser.getIntent().getStringExtra("com.peltanix.snapdish.URL"));
		browser.onMultiButtonSelected();
		returnResult(bySite, browser);
		// Accepting the page in the browser closes the site picker with that page's address as its
		// result.
		assertTrue(bySite.isFinishing());
		assertEquals("http://recipes.example/search?q=green%20curry", shadowOf(bySite).getResultIntent().getStringExtra("com.peltanix.snapdish.URL"));
	}

	@Test
	public void aBookmarkIsAddedPickedAndDeleted() throws Exception {
		signUpAndSignIn("hana");
		RecipeBySite bySite = Robolectric.buildActivity(RecipeBySite.class).setup().get();
		RecipeBookmarkListFragment bookmarks = (RecipeBookmarkListFragment) bySite.getSupportFragmentManager().findFragmentByTag("bookmarks");
		View empty = bookmarks.getView().findViewById(R.id.text_empty);
		waitFor("the empty bookmarks", () -> empty.getVisibility() == View.VISIBLE);

		bookmarks.getView().findViewById(R.id.button_add_bookmark).performClick();
		// Adding a bookmark opens a second picker for a result; receiveResult stands in for its
		// answer.
		Intent pick = shadowOf(bySite).getNextStartedActivityForResult().intent;
		assertEquals(RecipeBySite.class.getName(), pick.getComponent().getClassName());
		shadowOf(bySite).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putExtra("com.peltanix.snapdish.URL", "http://recipes.example/curry").putExtra("com.peltanix.snapdish.TITLE", "Curry"));
		assertEquals(View.GONE, empty.getVisibility());
		waitFor("the bookmark on the server", () -> serverBookmarks().size() == 1);
		// The saved bookmark keeps only the host of its address.
		assertEquals("recipes.example", serverBookmarks().get(0).getHostName());

		ListView list = bookmarks.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(bySite.isFinishing());
		assertEquals("Curry", shadowOf(bySite).getResultIntent().getStringExtra("com.peltanix.snapdish.TITLE"));

		RecipeBySite later = Robolectric.buildActivity(RecipeBySite.class).setup().get();
		RecipeBookmarkListFragment saved = (RecipeBookmarkListFragment) later.getSupportFragmentManager().findFragmentByTag("bookmarks");
		waitFor("the saved bookmark", () -> saved.adapter.getCount() == 1);
		// In edit mode a tap deletes the bookmark instead of picking it, so the screen stays open
		// and the empty text returns.
		saved.onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
		ListView savedList = saved.getListView();
		savedList.performItemClick(savedList.getAdapter().getView(0, null, savedList), 0, 0);
		assertFalse(later.isFinishing());
		assertEquals(View.VISIBLE, saved.getView().findViewById(R.id.text_empty).getVisibility());
		waitFor("the deletion on the server", () -> serverBookmarks().isEmpty());
	}

	private static List<RecipeBookmark> serverBookmarks() {
		AtomicReference<List<RecipeBookmark>> bookmarks = new AtomicReference<>();
		// Uses the same callback-to-reference pattern as feed(), with the error callback turned
		// into an assertion failure.
		ApiClient.INSTANCE.getRecipeBookmarks(null, bookmarks::set, error -> { throw new AssertionError(error); }, true);
		waitFor("the bookmarks", () -> bookmarks.get() != null);
		return bookmarks.get();
	}

	// ----- viewing a recipe -----

	@Test
	public void aWebRecipeShowsTheDishesCookedFromTheSamePage() throws Exception {
		signUpAndSignIn("ippei");
		JSONObject web = new JSONObject().put("type", 3).put("recipe_url", "http://recipes.example/curry").put("recipe_url_title", "Curry");
		postDish("Curry at home", web);
		String dishId = postDish("Curry again", web);
		// A second member views the dishes, so the cooked-it panel is seen from outside the
		// posting account.
		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		signUpAndSignIn("kana");

		DetailActivity page = openDish(dishId);
		page.findViewById(R.id.layout_recipe).performClick();
		ViewWebRecipe recipe = startedActivity(ViewWebRecipe.class);
		assertEquals("http://recipes.example/curry", recipe.getIntent().getStringExtra("com.peltanix.snapdish.URL"));
		View panel = recipe.findViewById(R.id.layout_group);
		waitFor("the cooked-it dishes", () -> panel.isShown());
		// Two dishes link the same page, so the title counts 2, the second image slot shows and
		// the third stays invisible.
		assertEquals(recipe.getString(R.string.cooked_it) + " (2)", text(panel, R.id.text_title));
		assertEquals(View.VISIBLE, recipe.findViewById(R.id.image_dish_2).getVisibility());
		assertEquals(View.INVISIBLE, recipe.findViewById(R.id.image_dish_3).getVisibility());

		panel.performClick();
		// Loading more opens a grid of every dish cooked from that page address.
		recipe.findViewById(R.id.button_load_more).performClick();
		Intent more = shadowOf(recipe).getNextStartedActivity();
		assertEquals(CommonGrid.class.getName(), more.getComponent().getClassName());
		assertEquals("http://recipes.example/curry", more.getStringExtra("com.peltanix.snapdish.URL"));
	}

	@Test
	public void aRecipeLinkLoadsTheRecipeWithItsDishAndOffersTheCameraToCookIt() throws Exception {
		signUpAndSignIn("yuki");
		// Steps keyed "2" then "1" are shown in key order: 1 Layer, 2 Bake.
		String dishId = postDish("Gratin", new JSONObject().put("t", "Bake until brown")
				.put("d", new JSONArray().put(new JSONObject().put("2", "Bake")).put(new JSONObject().put("1", "Layer"))));
		ViewRecipe view = Robolectric.buildActivity(ViewRecipe.class, new Intent().putExtra("com.peltanix.snapdish.DISHID", dishId)
				.putExtra("com.peltanix.snapdish.SHOW_ACTIONS_MENU", true)).setup().get();
		waitFor("the recipe", () -> directions(view).getChildCount() == 2);
		assertEquals(List.of("1 Layer", "2 Bake"), steps(view));
		assertEquals("Bake until brown", text(view.getWindow().getDecorView(), R.id.text_tips));
		assertEquals("Gratin", text(view.getWindow().getDecorView(), R.id.text_dish_name));

		MenuBuilder menu = new MenuBuilder(view);
		view.onCreateOptionsMenu(menu);
		view.onOptionsItemSelected(menu.findItem(R.id.menu_upload));
		// The upload menu item stores a hand-over recipe whose credit points back at this dish id.
		assertEquals(dishId, new JSONObject(App.handedOverRecipe).getJSONObject("rcp").getJSONObject("c").getString("did"));
	}

	@Test
	public void cookedItPostsADishThatCreditsTheRecipe() throws Exception {
		signUpAndSignIn("jun");
		String recipeDish = postDish("Pancakes", new JSONObject().put("type", 1)
				.put("d", new JSONArray().put(new JSONObject().put("1", "Mix"))));
		DetailActivity page = openDish(recipeDish);
		page.findViewById(R.id.layout_recipe).performClick();
		ViewRecipe view = startedActivity(ViewRecipe.class);
		waitFor("the actions bar", () -> view.findViewById(R.id.actions).getVisibility() == View.VISIBLE);

		view.findViewById(R.id.layout_cooked_it).performClick();
		Intent camera = shadowOf(view).getNextStartedActivity();
		// Cooked-it starts the camera screen.
		assertEquals(Cooking.class.getName(), camera.getComponent().getClassName());
		// The camera is left out (no camera here); its photo goes to the post form as Cooking hands it over.
		Upload upload = PostingTest.compose();
		// Because the hand-over is set, a new form opens with the cooked-it title filled in from
		// the member and the recipe's dish name.
		assertEquals(upload.getString(R.string.cooked_it_title, "jun", "Pancakes"), text(upload.getWindow().getDecorView(), R.id.text_dishname));

		Dish cooked = post(upload, upload.getString(R.string.cooked_it_title, "jun", "Pancakes"));
		// The posted dish credits the dish the recipe came from.
		assertEquals(recipeDish, cooked.getRecipeInfo().getCreditDish().getDishId());
		// The hand-over is used once: the next post starts without the credit.
		Upload next = PostingTest.compose();
		// The next form starts without the cooked-it title.
		assertNotEquals(upload.getString(R.string.cooked_it_title, "jun", "Pancakes"), text(next.getWindow().getDecorView(), R.id.text_dishname));
		AtomicReference<List<Dish>> cookedFrom = new AtomicReference<>();
		// The server lists the new dish among those cooked from the recipe dish.
		ApiClient.INSTANCE.getCookedIt(null, cookedFrom::set, error -> { throw new AssertionError(error); }, true, recipeDish);
		waitFor("the cooked-it dishes", () -> cookedFrom.get() != null);
		assertEquals(cooked.getId(), cookedFrom.get().get(0).getId());

		App.signOut();
		waitFor("sign-out", () -> !ApiClient.INSTANCE.isSignedIn());
		signUpAndSignIn("kei");
		DetailActivity recipePage = openDish(recipeDish);
		// Another member sees the recipe label extended with the count of related dishes, here
		// one.
		assertEquals(recipePage.getString(R.string.directions) + "・" + recipePage.getString(R.string.related_dishes) + "(1)",
				text(recipePage.getWindow().getDecorView(), R.id.text_recipe));
		View firstCooked = recipePage.findViewById(R.id.image_dish_1);
		waitFor("the cooked-it dishes", () -> recipePage.findViewById(R.id.cooked_it_images).getVisibility() == View.VISIBLE);
		firstCooked.performClick();
		DetailActivity cookedPage = startedActivity(DetailActivity.class);
		waitFor("the cooked dish", () -> cookedPage.getDish() != null);
		assertEquals(cooked.getId(), cookedPage.getDish().getId());
		cookedPage.findViewById(R.id.layout_recipe).performClick();
		// The cooked dish's recipe row opens the original recipe dish, not the dish itself.
		assertEquals(recipeDish, shadowOf(cookedPage).getNextStartedActivity().getStringExtra("com.peltanix.snapdish.DISHID"));
	}
}
