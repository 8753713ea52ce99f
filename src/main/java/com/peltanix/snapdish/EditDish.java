/*
 * Lets the user edit an existing dish's details and send them back to the server. onCreate reads
 * the dish id from the intent, wires up the form and starts a fetch through ApiClient with
 * listener objects that receive this activity. bindDish fills the form from a Dish. Taps open
 * picker screens whose results arrive in onActivityResult, which writes them into the shared dish,
 * productId and productName fields and refreshes the labels. The done action runs saveDish, where
 * collectDish copies the form into that same dish before ApiClient.updateDish sends it with
 * productId.
 */
package com.peltanix.snapdish;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.libs.Logger2;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.GourmetFriend;
import com.peltanix.snapdish.model.Place;
import com.peltanix.snapdish.model.RecipeInfo;
import com.peltanix.snapdish.ui.OverflowMenu;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONObject;

public class EditDish extends BaseActivity {

    /**
     * Holds the publish state in its tag as a Boolean: true means public, false means hidden.
     * collectDish turns a false tag into setHidden(true).
     */
    private ImageView publishCheck;
    /**
     * Overlay shown while a load or save request is running. showRefreshing and hideRefreshing
     * toggle it.
     */
    private LinearLayout waitLayout;
    /**
     * Message inside the wait overlay. It is set just before each showRefreshing call, so the
     * overlay names the running request.
     */
    private TextView waitText;

    /**
     * Star count from 1 to 5 picked by tapping, or taken from the dish in bindDish. 0 means not
     * yet rated, and collectDish sends whatever value is here.
     */
    private int rating = 0;
    /**
     * Product chosen in the cuisine picker, or read from the dish's product in bindDish.
     * updateCuisineLabel counts a non-null productName as one extra cuisine, and saveDish sends
     * productId with the update.
     */
    private String productId, productName;
    /**
     * Five star views in order, so index i is star i+1. The click cases and bindDish rely on this
     * order and on there being exactly five.
     */
    private ArrayList<ImageView> ratingStars = new ArrayList<>();

    /**
     * The dish being edited. It has package visibility and is only reassigned in saveDish. The
     * cuisine, with-whom, homemade and recipe handlers dereference it, so they need it set before
     * the user taps them.
     */
    Dish dish;
    /**
     * Id of the dish to edit, taken from the intent extra and passed to getDish.
     */
    String dishId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this id nothing can be loaded. The method returns before setContentView, so no
        // view or listener is set up in that case.
        dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");
        if (dishId == null) {
            failMissingParameter("No dish id was given.");
            return;
        }

        // キーボードが勝手に出てこないようにする
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.edit_dish);

        setActionBarTitle(getString(R.string.edit));

        // Each section is routed to this activity's onClick, which switches on the view id.
        findViewById(R.id.layout_place).setOnClickListener(this);
        findViewById(R.id.layout_cuisine).setOnClickListener(this);
        findViewById(R.id.layout_with).setOnClickListener(this);
        findViewById(R.id.layout_publish).setOnClickListener(this);
        findViewById(R.id.button_handmade).setOnClickListener(this);
        findViewById(R.id.layout_recipe).setOnClickListener(this);

        ratingStars.add((ImageView) findViewById(R.id.rating_star1));
        ratingStars.add((ImageView) findViewById(R.id.rating_star2));
        ratingStars.add((ImageView) findViewById(R.id.rating_star3));
        ratingStars.add((ImageView) findViewById(R.id.rating_star4));
        ratingStars.add((ImageView) findViewById(R.id.rating_star5));
        // Gives all five stars the same listener; onClick tells them apart by id.
        for (View v : ratingStars) {
            v.setOnClickListener(this);
        }
        waitLayout = (LinearLayout) findViewById(R.id.layout_editphoto_wait);
        // Starts hidden; showRefreshing makes it visible once a request begins.
        waitLayout.setVisibility(View.GONE);
        waitText = (TextView) waitLayout.findViewById(R.id.text_cmn_wait);


        // 通貨
        String currencies[] = getResources().getStringArray(R.array.currency);
        ((TextView) findViewById(R.id.text_label_price)).setText(getString(R.string.price) + "(" + currencies[App.currency] + ")");

        // The tag starts as true (public). bindDish later sets it from the dish's hidden flag.
        publishCheck = (ImageView) findViewById(R.id.image_check);
        publishCheck.setTag(true);

        // Runs last, because its callbacks need the views and fields set up above.
        loadDish();
    }

    /**
     * 料理を読み込む。
     */
    private void loadDish() {
        // With no connection the screen cannot show anything, so it closes with RESULT_CANCELED.
        // saveDish, by contrast, stays open when offline.
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        waitText.setText(R.string.progress_get_dish);
        showRefreshing();
        // Fetches the dish by dishId. The success and error listeners are given this activity;
        // getRequestTag() identifies the request.
        ApiClient.INSTANCE.getDish(getRequestTag(), new EditDishLoadListener(this), new EditDishLoadErrorListener(this), false, dishId);
    }

    /**
     * 料理を保存する。
     */
    private void saveDish() {
        // When offline, saving only shows a toast and keeps the screen open, so the user's edits
        // are not lost.
        if (!App.isNetworkConnected()) {
            Toast.makeText(this, R.string.error_connection, Toast.LENGTH_LONG).show();
            return;
        }

        // Saving needs the loaded dish, since collectDish writes into that same instance. If dish
        // is still null, nothing is sent.
        if (dish != null) {
            waitText.setText(R.string.sending);
            showRefreshing();
            // The form values are written into dish before the request, so dish already holds the
            // edited state even if the save then fails.
            dish = collectDish();
            // productId travels with the dish because the cuisine picker stores the product apart
            // from the dish's tags.
            ApiClient.INSTANCE.updateDish(getRequestTag(), new DishSavedListener(this), new DishSaveErrorListener(this), dish, productId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the done item; choosing it reaches onMultiButtonSelected.
        addDoneItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMultiButtonSelected() {
        // Returns true whether or not a save started, so the action counts as handled either way.
        if (dish != null) {
            saveDish();
        }
        return true;
    }

    @Override
    public void showRefreshing() {
        super.showRefreshing();

        // Extends the base progress display with this screen's own overlay; hideRefreshing
        // reverses both.
        waitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRefreshing() {
        super.hideRefreshing();

        waitLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; ids not listed below fall through the
        // switch.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_place: {
                Intent intent = new Intent(v.getContext(), Where.class);
                intent.putExtra("com.peltanix.snapdish.OPTION", 1);
                // Passes the current place text to the picker so it can start from it. Request
                // code 101 is matched in onActivityResult.
                CharSequence currentPlace = ((TextView) findViewById(R.id.text_place)).getText();
                if (currentPlace != null && !"".equals(currentPlace)) {
                    intent.putExtra("com.peltanix.snapdish.PLACE", currentPlace.toString());
                }
                startActivityForResult(intent, 101);
                break;
            }

            case R.id.layout_cuisine: {
                Intent intent = new Intent(v.getContext(), CuisineActivity.class);
                // Sends the current tags, the product and a count to the cuisine picker. The cast
                // needs getTags() to return an ArrayList at run time. Results return under 102.
                intent.putStringArrayListExtra("com.peltanix.snapdish.CUISINE", (ArrayList<String>) dish.getTags());
                intent.putExtra("com.peltanix.snapdish.PRODUCT_ID", productId);
                intent.putExtra("com.peltanix.snapdish.PRODUCT_NAME", productName);
                intent.putExtra("com.peltanix.snapdish.COUNT", 5);
                startActivityForResult(intent, 102);
                break;
            }

            case R.id.layout_with: {
                // Companions are sent as strings made by toLegacyString, and case 103 turns them
                // back with GourmetFriend.fromLegacyString.
                ArrayList<String> list = new ArrayList<>();
                for (GourmetFriend gf : dish.getGourmetFriends()) {
                    list.add(gf.toLegacyString());
                }
                Intent intent = new Intent(v.getContext(), WithWhom.class);
                intent.putStringArrayListExtra("com.peltanix.snapdish.WITHWHOM", list);
                startActivityForResult(intent, 103);
                break;
            }

            // Each star case lights that star and all before it, turns the rest off, and stores
            // the count. For example, tapping star 3 lights indices 0–2, clears 3–4 and sets
            // rating to 3.
            case R.id.rating_star1:
                ratingStars.get(0).setImageResource(R.drawable.star_on);
                ratingStars.get(1).setImageResource(R.drawable.star_off);
                ratingStars.get(2).setImageResource(R.drawable.star_off);
                ratingStars.get(3).setImageResource(R.drawable.star_off);
                ratingStars.get(4).setImageResource(R.drawable.star_off);
                rating = 1;
                break;
            case R.id.rating_star2:
                ratingStars.get(0).setImageResource(R.drawable.star_on);
                ratingStars.get(1).setImageResource(R.drawable.star_on);
                ratingStars.get(2).setImageResource(R.drawable.star_off);
                ratingStars.get(3).setImageResource(R.drawable.star_off);
                ratingStars.get(4).setImageResource(R.drawable.star_off);
                rating = 2;
                break;
            case R.id.rating_star3:
                ratingStars.get(0).setImageResource(R.drawable.star_on);
                ratingStars.get(1).setImageResource(R.drawable.star_on);
                ratingStars.get(2).setImageResource(R.drawable.star_on);
                ratingStars.get(3).setImageResource(R.drawable.star_off);
                ratingStars.get(4).setImageResource(R.drawable.star_off);
                rating = 3;
                break;
            case R.id.rating_star4:
                ratingStars.get(0).setImageResource(R.drawable.star_on);
                ratingStars.get(1).setImageResource(R.drawable.star_on);
                ratingStars.get(2).setImageResource(R.drawable.star_on);
                ratingStars.get(3).setImageResource(R.drawable.star_on);
                ratingStars.get(4).setImageResource(R.drawable.star_off);
                rating = 4;
                break;
            case R.id.rating_star5:
                ratingStars.get(0).setImageResource(R.drawable.star_on);
                ratingStars.get(1).setImageResource(R.drawable.star_on);
                ratingStars.get(2).setImageResource(R.drawable.star_on);
                ratingStars.get(3).setImageResource(R.drawable.star_on);
                ratingStars.get(4).setImageResource(R.drawable.star_on);
                rating = 5;
                break;

            case R.id.layout_publish:
                // Flips the Boolean tag and its icon together, so the tag and the image always
                // match.
                if (publishCheck.getTag().equals(true)) {
                    publishCheck.setTag(false);
                    publishCheck.setImageResource(R.drawable.check_off);
                } else {
                    publishCheck.setTag(true);
                    publishCheck.setImageResource(R.drawable.check_on);
                }

                break;
            case R.id.button_handmade: {
                // The flag is toggled on the dish right away, not kept in a field, so collectDish
                // sends it as part of the same object.
                dish.setHomemade(!dish.isHomemade());
                Button handmadeButton = (Button) findViewById(R.id.button_handmade);
                handmadeButton.setCompoundDrawablesWithIntrinsicBounds(dish.isHomemade() ? R.drawable.ic_homemade : R.drawable.ic_homemade_off, 0, 0, 0);
                break;
            }

            case R.id.layout_recipe:
                Logger2.logDebug(screenName, String.valueOf(dish.getRecipeInfo()));
                // A recipe with a credit dish asks for confirmation before unselecting; this
                // dialog cannot be dismissed by back. A web recipe gets its own confirmation, and
                // its listener also gets the tapped view. With no recipe, the recipe menu opens
                // straight away.
                if (dish.getRecipeInfo() != null && dish.getRecipeInfo().getCreditDish() != null) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.are_you_sure_to_unselect_cooked_it)
                            .setPositiveButton(getString(R.string.yes), new RecipeClearDialogListener(this))
                            .setNegativeButton(getString(R.string.no), null).setCancelable(false).create();
                    dialog.show();
                } else if (dish.getRecipeInfo() != null && dish.getRecipeInfo().isWebRecipe()) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.are_you_sure_to_unselect_recipe_url)
                            .setPositiveButton(R.string.yes, new RecipeResetDialogListener(this, v))
                            .setNegativeButton(R.string.no, null).setCancelable(true).create();
                    dialog.show();
                } else {
                    showRecipeMenu(v);
                }
                break;
        }
    }

    /**
     * メニューを表示する。
     *
     * @param anchor アンカー
     */
    void showRecipeMenu(View anchor) {
        // Pops up the upload_recipe menu anchored to the given view. Item choices go to an
        // EditDishMenuListener that holds this activity.
        OverflowMenu dlg = new OverflowMenu(this, anchor);
        Menu menu = dlg.getMenu();
        MenuInflater infrater = dlg.getMenuInflater();
        infrater.inflate(R.menu.upload_recipe, menu);
        dlg.setItemSelectListener(new EditDishMenuListener(this));
        dlg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers leave everything unchanged; only RESULT_OK is applied.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101: {
                    // off the place
                    String place = data.getStringExtra("com.peltanix.snapdish.PLACE");
                    // Builds a new Place each time, so the old place on the dish is fully
                    // replaced.
                    Place dishplace = new Place();
                    dishplace.setTitle(place);
                    // The home and no-place answers both get location {0, 0} and an empty
                    // Foursquare id. They differ only in the label: home shows its name, no-place
                    // shows blank.
                    if (getString(R.string.home).equals(place)) {
                        ((TextView) findViewById(R.id.text_place)).setText(place);
                        dishplace.setLocation(new Integer[]{0, 0});
                        dishplace.setFoursquareId("");
                    } else if (getString(R.string.no_place).equals(place)) {
                        ((TextView) findViewById(R.id.text_place)).setText("");
                        dishplace.setLocation(new Integer[]{0, 0});
                        dishplace.setFoursquareId("");
                    } else {
                        ((TextView) findViewById(R.id.text_place)).setText(place);
                        // Coordinates are floored to whole degrees. For example, LAT "35.68"
                        // becomes 35 and LNG "-0.5" becomes -1. A missing or non-numeric LAT or
                        // LNG throws here, and nothing catches it.
                        dishplace.setLocation(new Integer[]{(int) Math.floor(Double.parseDouble(data.getStringExtra("com.peltanix.snapdish.LAT"))), (int) Math.floor(Double.parseDouble(data.getStringExtra("com.peltanix.snapdish.LNG")))});
                        dishplace.setFoursquareId(data.getStringExtra("com.peltanix.snapdish.FSID"));
                    }
                    dish.setPlace(dishplace);
                    break;
                }

                case 102: {
                    // off the cuisine
                    dish.setTags(data.getStringArrayListExtra("com.peltanix.snapdish.CUISINE"));
                    productName = data.getStringExtra("com.peltanix.snapdish.PRODUCT_NAME");
                    productId = data.getStringExtra("com.peltanix.snapdish.PRODUCT_ID");
                    updateCuisineLabel(dish);
                    break;
                }

                case 103: {
                    // with whom
                    ArrayList<GourmetFriend> guys = new ArrayList<>();
                    // The dish gets a fresh empty list first. A null WITHWHOM extra therefore
                    // clears all companions rather than keeping the old ones.
                    dish.setGourmetFriends(guys);
                    ArrayList<String> list = data.getStringArrayListExtra("com.peltanix.snapdish.WITHWHOM");
                    if (list != null) {
                        for (String gfStr : list) {
                            GourmetFriend gf = GourmetFriend.fromLegacyString(gfStr);
                            dish.getGourmetFriends().add(gf);
                        }
                    }
                    // Label rules: no one gives blank; one friend of type "family" gives the
                    // family label; otherwise the people are counted. If any friend's full name
                    // equals the family string, that entry is left out of the count. For example,
                    // family plus 2 friends gives size 3, shown as family_and 2 people.
                    if (dish.getGourmetFriends().isEmpty()) {
                        ((TextView) findViewById(R.id.text_withwhom)).setText("");
                    } else if (dish.getGourmetFriends().size() == 1 && dish.getGourmetFriends().get(0).getType().equals("family")) {
                        ((TextView) findViewById(R.id.text_withwhom)).setText(getString(R.string.family));
                    } else {
                        boolean isFamily = false;
                        for (GourmetFriend gfd : dish.getGourmetFriends()) {
                            if (gfd.getFullName().equals(getString(R.string.family))) {
                                isFamily = true;
                                break;
                            }
                        }
                        if (isFamily) {
                            ((TextView) findViewById(R.id.text_withwhom)).setText(String.format("%s %d %s", getString(R.string.family_and), dish.getGourmetFriends().size() - 1, getString(R.string.people)));
                        } else {
                            ((TextView) findViewById(R.id.text_withwhom)).setText(String.format("%d %s", dish.getGourmetFriends().size(), getString(R.string.people)));
                        }
                    }
                    break;
                }

                // Shows the returned rating text as it is; it does not change the rating field or
                // the stars.
                case 104: {
                    // rating
                    ((TextView) findViewById(R.id.text_rating)).setText(data.getStringExtra("com.peltanix.snapdish.RATING"));
                    break;
                }

                case 105: {
                    // cooked eit
                    try {
                        // Starts out empty so that an absent or empty RECIPE still stores a recipe
                        // object. The existing comment describes the branches.
                        RecipeInfo info = new RecipeInfo();
                        // A URL extra makes this a web recipe (type 3). Otherwise the RECIPE
                        // JSON's "rcp" object is deserialized. If RECIPE is absent or empty (the
                        // editor's answer for a cleared recipe), an empty RecipeInfo is stored,
                        // which replaces any earlier recipe.
                        if (data.hasExtra("com.peltanix.snapdish.URL")) {
                            String title = data.getStringExtra("com.peltanix.snapdish.TITLE");
                            String url = data.getStringExtra("com.peltanix.snapdish.URL");
                            info.setType(3);
                            info.setUrl(url);
                            info.setUrlTitle(title);
                        } else {
                            String recipe = data.getStringExtra("com.peltanix.snapdish.RECIPE");
                            if (recipe != null && recipe.length() > 0) {
                                // Only the "rcp" member of the returned JSON is mapped to
                                // RecipeInfo through the app's shared Gson.
                                String recipeJsonInfo = new JSONObject(recipe).getJSONObject("rcp").toString();
                                info = App.storageManager.gson.fromJson(recipeJsonInfo, RecipeInfo.class);
                            }
                        }
                        dish.setRecipeInfo(info);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Tracking.logException(ex);
                        Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
                    }

                    // Label priority: a web recipe shows its URL; otherwise a positive cooked-it
                    // count shows related dishes with that count; otherwise the parts present are
                    // listed. For example, credit dish and ingredients give their two labels
                    // joined by "・".
                    if (dish.hasRecipe()) {
                        RecipeInfo recipe = dish.getRecipeInfo();
                        LinkedList<String> labels = new LinkedList<>();
                        if (recipe != null && recipe.isWebRecipe()) {
                            labels.add(recipe.getUrl());
                        } else if (dish.getCookedItCount() > 0) {
                            labels.add(getString(R.string.related_dishes) + "(" + dish.getCookedItCount() + ")");
                        } else if (recipe != null) {
                            if (recipe.getCreditDish() != null) {
                                labels.add(getString(R.string.credit_dish));
                            }
                            if (recipe.hasIngredients()) {
                                labels.add(getString(R.string.ingredients));
                            }
                            if (recipe.hasRecipeSteps()) {
                                labels.add(getString(R.string.directions));
                            }
                            if (recipe.hasTips()) {
                                labels.add(getString(R.string.tips_and_tricks));
                            }
                        }
                        ((TextView) findViewById(R.id.text_recipe)).setText(TextUtils.join("・", labels));
                    } else {
                        ((TextView) findViewById(R.id.text_recipe)).setText("");
                    }

                    break;
                }
            }
        }
    }

    /**
     * 料理を画面に表示する。
     *
     * @param dish 料理
     */
    void bindDish(Dish dish) {
        // check publication status
        if (dish.isHidden()) {
            // Sets the tag and icon to match the dish, so the publish toggle starts from the saved
            // state.
            publishCheck.setTag(false);
            publishCheck.setImageResource(R.drawable.check_off);
        } else {
            publishCheck.setTag(true);
            publishCheck.setImageResource(R.drawable.check_on);
        }
        // title
        if (dish.getTitle() != null && dish.getTitle().length() > 0) {
            ((EditText) findViewById(R.id.edit_dishname)).setText(dish.getTitle());
        }
        // is it home-made??
        if (dish.isHomemade()) {
            // Both branches set the icon from the same isHomemade() expression, so the icon always
            // follows the flag.
            Button handmadeButton = (Button) findViewById(R.id.button_handmade);
            handmadeButton.setCompoundDrawablesWithIntrinsicBounds(dish.isHomemade() ? R.drawable.ic_homemade : R.drawable.ic_homemade_off, 0, 0, 0);
        } else {
            Button handmadeButton = (Button) findViewById(R.id.button_handmade);
            handmadeButton.setCompoundDrawablesWithIntrinsicBounds(dish.isHomemade() ? R.drawable.ic_homemade : R.drawable.ic_homemade_off, 0, 0, 0);
        }

        // where was taken
        if (dish.getPlace() != null) {
            ((TextView) findViewById(R.id.text_place)).setText(dish.getPlace().getTitle());
        } else if (dish.isTakenAtHome()) {
            ((TextView) findViewById(R.id.text_place)).setText(getString(R.string.home));
            // Home is kept as the place picker gives it, so saving sends it again.
            dish.setPlace(new Place(getString(R.string.home)));
        }
        // The product is held in fields because the cuisine picker and saveDish deal with it apart
        // from the dish.
        if (dish.getProduct() != null) {
            productId = dish.getProduct().getId();
            productName = dish.getProduct().getTitle();
        }

        // Runs after productName is set, since the label counts the product.
        updateCuisineLabel(dish);

        // Stars are only turned on here, never off, so unlit stars keep the layout's image. A
        // rating of 0 leaves both the field and the stars unchanged. A value above 5 lights all
        // five, and a negative value sets the field but lights none.
        if (dish.getRating() != 0) {
            rating = dish.getRating();
            if (dish.getRating() > 0) {
                ratingStars.get(0).setImageResource(R.drawable.star_on);
            }
            if (dish.getRating() > 1) {
                ratingStars.get(1).setImageResource(R.drawable.star_on);
            }
            if (dish.getRating() > 2) {
                ratingStars.get(2).setImageResource(R.drawable.star_on);
            }
            if (dish.getRating() > 3) {
                ratingStars.get(3).setImageResource(R.drawable.star_on);
            }
            if (dish.getRating() > 4) {
                ratingStars.get(4).setImageResource(R.drawable.star_on);
            }
        }


        // set the budget
        if (dish.getPrice() != null) {
            ((EditText) findViewById(R.id.edit_price)).setText(dish.getPrice());
        }
        // set Kcal
        if (dish.getCalories() > 0) {
            ((EditText) findViewById(R.id.edit_kcal)).setText(String.format("%d", dish.getCalories()));
        }

        // with whom
        if (!dish.getGourmetFriends().isEmpty()) {
            if (dish.getGourmetFriends().size() == 1) {
                GourmetFriend gfd = dish.getGourmetFriends().get(0);
                ((TextView) findViewById(R.id.text_withwhom)).setText(gfd.getType().equals("family") ? getString(R.string.family) : gfd.getFullOrAccountName());
            } else {
                ((TextView) findViewById(R.id.text_withwhom)).setText(String.format("%d %s", dish.getGourmetFriends().size(), getString(R.string.people)));
            }
        } else {
            ((TextView) findViewById(R.id.text_withwhom)).setText("");
        }

        // Uses the same label rules as request 105, so the recipe row reads the same after a load
        // or after picking.
        if (dish.hasRecipe()) {
            RecipeInfo recipe = dish.getRecipeInfo();
            LinkedList<String> labels = new LinkedList<>();
            if (recipe != null && recipe.isWebRecipe()) {
                labels.add(recipe.getUrl());
            } else if (dish.getCookedItCount() > 0) {
                labels.add(getString(R.string.related_dishes) + "(" + dish.getCookedItCount() + ")");
            } else if (recipe != null) {
                if (recipe.getCreditDish() != null) {
                    labels.add(getString(R.string.credit_dish));
                }
                if (recipe.hasIngredients()) {
                    labels.add(getString(R.string.ingredients));
                }
                if (recipe.hasRecipeSteps()) {
                    labels.add(getString(R.string.directions));
                }
                if (recipe.hasTips()) {
                    labels.add(getString(R.string.tips_and_tricks));
                }
            }
            ((TextView) findViewById(R.id.text_recipe)).setText(TextUtils.join("・", labels));
        } else {
            ((TextView) findViewById(R.id.text_recipe)).setText("");
        }
    }

    /**
     * 郷土料理ラベルを更新する。
     */
    private void updateCuisineLabel(Dish dish) {
        // cuisine
        if (dish.getTags() != null && (dish.getTags().size() != 0 || productName != null)) {
            // One tag shows that tag. No tags plus a product shows the product name. Otherwise a
            // count is shown: the tags plus one for a product. The two ints are added before the
            // string is appended, so 2 tags and a product give 3 followed by the cuisine text.
            // Null tags, or no tags and no product, show the choose prompt.
            if (dish.getTags().size() == 1 || (dish.getTags().isEmpty() && productName != null)) {
                ((TextView) findViewById(R.id.text_cuisine)).setText(dish.getTags().isEmpty() ? productName : dish.getTags().get(0));
            } else {
                ((TextView) findViewById(R.id.text_cuisine)).setText(
                        dish.getTags().size() + (productName == null ? 0 : 1) + getString(R.string.cuisine));
            }
        } else {
            ((TextView) findViewById(R.id.text_cuisine)).setText(R.string.choose);
        }
    }

    /**
     * 画面状態を料理インスタンスに設定し、サーバー保存用に返す。
     */
    private Dish collectDish() {
        // Writes into the loaded dish itself rather than a new object, so fields the form doesn't
        // show (place, tags, friends, recipe, homemade) keep the values set elsewhere.
        Dish request = dish;
        // title
        request.setTitle(((EditText) findViewById(R.id.edit_dishname)).getText().toString());
        // rating
        request.setRating(rating);

        // Kcal
        int kcal = 0;
        // Empty input sends 0. Text that won't parse, such as "12a" or a number too big for an
        // int, is logged and also sends 0.
        String kcalStr = ((EditText) findViewById(R.id.edit_kcal)).getText().toString();
        if (kcalStr.length() > 0) {
            try {
                kcal = Integer.parseInt(kcalStr);
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
        request.setCalories(kcal);

        // 限定/非限定
        request.setHidden(publishCheck.getTag().equals(false));

        // 価格
        String price = ((EditText) findViewById(R.id.edit_price)).getText().toString();
        // An empty field sends null rather than an empty string; bindDish does the same in
        // reverse.
        if (price.length() > 0) {
            request.setPrice(price);
        } else {
            request.setPrice(null);
        }
        // Always sends the app-wide currency index, the same one that labels the price field in
        // onCreate.
        request.setCurrencyCode(App.currency);

        return request;
    }

}
