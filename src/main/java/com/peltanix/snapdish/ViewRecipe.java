/*
 * Recipe screen that draws whatever recipe it already has, then fills in from the dish request.
 * onCreate reads the intent extras and draws the name, author and any passed recipe through
 * setRecipes, then asks for the dish. ViewRecipeDishLoadListener stores the dish in dish,
 * overwrites the name fields and redraws the star, and calls setRecipes again only when no recipe
 * came in the intent. The star and cooked-it actions need dish to be set. Both the cooked-it
 * button and the upload menu leave a credit string in App.handedOverRecipe before the camera
 * screen opens.
 */
package com.peltanix.snapdish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.CreditDish;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Ingredient;
import com.peltanix.snapdish.model.RecipeInfo;
import com.peltanix.snapdish.model.RecipeStep;
import com.peltanix.snapdish.ui.ObservableScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dish's written recipe: servings, ingredients, numbered steps, tips and the dish it credits.
 * With the RECIPE extra ("{rcp: <json>}") it is shown at once and the dish (DISHID) is loaded only
 * for the actions bar; without it the recipe comes with the dish. The actions bar stars the dish
 * and posts a "cooked it" dish crediting this recipe; with SHOW_ACTIONS_MENU the camera menu does
 * the same.
 */
public class ViewRecipe extends BaseActivity {

    /**
     * Null until the dish request answers, and set back to null if it answers null; toggleStar and
     * updateStar do nothing while it is null.
     */
    Dish dish;
    String dishId;
    /**
     * The header and the cooked-it credit read these names; they start from the intent extras and
     * are replaced by the loaded dish's values.
     */
    String dishName;
    String userName;
    String fullName;
    /**
     * Set once the screen is up (RefreshMenuRunnable), so the camera menu is added on the next
     * menu pass.
     */
    boolean menuReady;
    private boolean showActionsMenu;
    /**
     * Records which way the actions bar last slid, so repeated scroll events in the same direction
     * start no new animation.
     */
    private boolean actionsHidden;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_recipe);
        setTitle(R.string.recipe);

        Intent intent = getIntent();
        dishId = intent.getStringExtra("com.peltanix.snapdish.DISHID");
        // Without a dish id there is nothing to load, so the screen fails and returns before any
        // listener or request is set up.
        if (dishId == null) {
            failMissingParameter("com.peltanix.snapdish.DISHID");
            return;
        }
        dishName = intent.getStringExtra("com.peltanix.snapdish.DISHNAME");
        userName = intent.getStringExtra("com.peltanix.snapdish.USERNAME");
        fullName = intent.getStringExtra("com.peltanix.snapdish.FULLNAME");
        showActionsMenu = intent.getBooleanExtra("com.peltanix.snapdish.SHOW_ACTIONS_MENU", false);

        findViewById(R.id.layout_ft_star).setOnClickListener(this);
        findViewById(R.id.layout_cooked_it).setOnClickListener(this);
        findViewById(R.id.layout_link).setOnClickListener(this);
        ((ObservableScrollView) findViewById(R.id.body)).setOnScrollChangedListener(new RecipeScrollListener(this));

        // A missing, empty or unparsable extra gives null, and setRecipes then draws only the
        // header.
        RecipeInfo recipeInfo = parseRecipe(intent.getStringExtra("com.peltanix.snapdish.RECIPE"));
        setRecipes(recipeInfo);

        // recipeInfo != null becomes the listener's skip flag, so a recipe that came in the intent
        // is not redrawn from the dish.
        ApiClient.INSTANCE.getDish(getRequestTag(), new ViewRecipeDishLoadListener(this, recipeInfo != null), new ErrorLogListener(), false, dishId);
        // Posting to the body delays the menu refresh until the view is attached and the main loop
        // reaches it, after onCreate returns.
        findViewById(R.id.body).post(new RefreshMenuRunnable(this));
    }

    private RecipeInfo parseRecipe(String recipe) {
        if (recipe != null && recipe.length() > 0) {
            // Gson reads only the object under "rcp". Any exception, from a missing key or bad
            // JSON, is logged and turns into null instead of failing the screen.
            try {
                String recipeJson = new JSONObject(recipe).getJSONObject("rcp").toString();
                return App.storageManager.gson.fromJson(recipeJson, RecipeInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                Tracking.logException(e);
            }
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The camera menu needs both the intent flag and menuReady; until RefreshMenuRunnable has
        // run, only the base class menu is built.
        if (menuReady && showActionsMenu) {
            inflateCameraMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class clears the upload hand-over fields for menu_upload; the post then
        // credits this recipe.
        boolean handled = super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.menu_upload) {
            App.handedOverRecipe = cookedItRecipe();
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_ft_star:
                toggleStar();
                break;
            case R.id.layout_cooked_it:
                App.handedOverRecipe = cookedItRecipe();
                Intent intentCamera = new Intent(this, Cooking.class);
                intentCamera.putExtra("com.peltanix.snapdish.CAPTURE_MODE", "SNAP");
                // SINGLE_TOP with REORDER_TO_FRONT brings an existing Cooking screen forward
                // instead of stacking another one.
                intentCamera.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intentCamera);
                break;
            case R.id.layout_link:
                // setRecipes sets the tag only when the recipe credits a dish; with no tag the tap
                // does nothing.
                if (v.getTag() != null) {
                    Intent intent = new Intent(this, DetailActivity.class);
                    intent.putExtra("com.peltanix.snapdish.DISHID", String.valueOf(v.getTag()));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The icon changes at once and the request follows. Each error listener puts back the state
     * before the tap: StarRemoveErrorListener the unstarred one (with the starred-count limit
     * message), StarAddErrorListener the starred one.
     */
    private void toggleStar() {
        // Taps before the load finishes are ignored, since there is no dish id to send.
        if (dish == null) return;

        ImageView starView = (ImageView) findViewById(R.id.image_ft_star);
        if (dish.isStarred()) {
            // The flag flips before the request, so a second tap before the answer toggles from
            // the new state.
            dish.setIsStarred(false);
            starView.setImageResource(R.drawable.icon_dishes_star_def);
            ApiClient.INSTANCE.deleteDishStar(getRequestTag(), new StarRemoveSuccessListener(this), new StarAddErrorListener(this, starView), dish.getId());
        } else {
            dish.setIsStarred(true);
            starView.setImageResource(R.drawable.icon_dishes_star_active);
            ApiClient.INSTANCE.addDishStar(getRequestTag(), new StarAddSuccessListener(this), new StarRemoveErrorListener(this, starView), dish.getId());
        }
    }

    /**
     * Shows the loaded dish's star state; with an action it also plays that action's animation.
     */
    void updateStar(Dish.Action action) {
        if (dish == null) return;

        ((ImageView) findViewById(R.id.image_ft_star)).setImageResource(dish.isStarred() ? R.drawable.icon_dishes_star_active : R.drawable.icon_dishes_star_def);
        if (action != null) {
            sendDishAction(action, dish);
        }
    }

    /**
     * The recipe hand-over Upload reads from App.handedOverRecipe: a "cooked it" credit ("c") naming
     * this dish, its title and its author.
     */
    private String cookedItRecipe() {
        // Example: dishId "42" and dishName "Curry" give
        // {"rcp":{"c":{"did":"42","n":"Curry","nm":…,"sn":…}}}. JSONObject.put with a null value
        // leaves that key out.
        try {
            JSONObject credit = new JSONObject();
            credit.put("did", dishId);
            credit.put("n", dishName);
            credit.put("nm", fullName);
            credit.put("sn", userName);
            return new JSONObject().put("rcp", new JSONObject().put("c", credit)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Tracking.logException(e);
            // On failure the hand-over is an empty string, not null.
            return "";
        }
    }

    /**
     * Shows the dish and author, then the recipe's parts; a part the recipe lacks stays hidden.
     * The steps come in their number order.
     */
    void setRecipes(RecipeInfo recipeInfo) {
        ((TextView) findViewById(R.id.text_dish_name)).setText(dishName);
        ((TextView) findViewById(R.id.text_user_name)).setText(fullName != null ? fullName : userName);
        // The header text is always set; with no recipe, the recipe sections keep whatever the
        // layout or an earlier call left.
        if (recipeInfo == null) return;

        LayoutInflater inflater = LayoutInflater.from(this);

        int servings = recipeInfo.getServings();
        TextView servingsText = (TextView) findViewById(R.id.text_servings);
        // Example: servings 4 fills format_servings with 4 and shows the line; 0 or less clears
        // and hides it.
        servingsText.setText(servings > 0 ? String.format(getString(R.string.format_servings), servings) : "");
        servingsText.setVisibility(servings > 0 ? View.VISIBLE : View.GONE);
        LinearLayout ingredientsList = (LinearLayout) findViewById(R.id.layout_ingredients_list);
        // Rows are cleared first, so a repeated call replaces the rows instead of appending to
        // them.
        ingredientsList.removeAllViews();
        if (recipeInfo.hasIngredients()) {
            for (Ingredient ingredient : recipeInfo.getIngredients()) {
                // The row is inflated with attachToRoot false so the list's layout params apply,
                // and addView does the attaching.
                View row = inflater.inflate(R.layout.zzz_recipe_view_ingredient, ingredientsList, false);
                ((TextView) row.findViewById(R.id.title)).setText(ingredient.getName());
                ((TextView) row.findViewById(R.id.subtitle)).setText(ingredient.getQuantity());
                ingredientsList.addView(row);
            }
        }
        // The ingredients section also stays visible for servings alone, even with no ingredient
        // rows.
        findViewById(R.id.layout_ingredients).setVisibility(recipeInfo.hasIngredients() || servings > 0 ? View.VISIBLE : View.GONE);

        LinearLayout directionsList = (LinearLayout) findViewById(R.id.layout_directions_list);
        directionsList.removeAllViews();
        if (recipeInfo.hasRecipeSteps()) {
            for (RecipeStep step : recipeInfo.getRecipeSteps()) {
                View row = inflater.inflate(R.layout.zzz_recipe_view_step, directionsList, false);
                ((TextView) row.findViewById(R.id.text_step_number)).setText(String.valueOf(step.getStep()));
                ((TextView) row.findViewById(R.id.text_direction)).setText(step.getBody());
                directionsList.addView(row);
            }
        }
        findViewById(R.id.layout_directions).setVisibility(recipeInfo.hasRecipeSteps() ? View.VISIBLE : View.GONE);

        ((TextView) findViewById(R.id.text_tips)).setText(recipeInfo.getTips());
        findViewById(R.id.layout_tips).setVisibility(recipeInfo.hasTips() ? View.VISIBLE : View.GONE);

        // The credited dish opens its root dish when one is known, else the credited dish itself.
        CreditDish creditDish = recipeInfo.getCreditDish();
        View link = findViewById(R.id.layout_link);
        if (creditDish != null) {
            ((TextView) findViewById(R.id.link_recipe)).setText(getString(R.string.cooked_it_title, creditDish.getUserFullName(), creditDish.getDishTitle()));
            link.setTag(creditDish.getRootDishId() != null ? creditDish.getRootDishId() : creditDish.getDishId());
            link.setVisibility(View.VISIBLE);
        } else {
            link.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the actions bar out of sight (scrolling down) or back (scrolling up); only once the
     * dish has shown it.
     */
    void slideActions(boolean hide) {
        LinearLayout actions = (LinearLayout) findViewById(R.id.actions);
        // Does nothing until the dish loader has made the bar visible, or when the bar is already
        // in the requested position.
        if (actions.getVisibility() != View.VISIBLE || hide == actionsHidden) return;

        actionsHidden = hide;
        // Both animations move the bar by 60 dp, which matches the body's bottom padding set when
        // the dish loads; each takes 200 ms.
        Animation animation = hide ? new MarginAnimation(this, actions, App.dpToPx(60)) : new LayoutMarginAnimation(this, actions, App.dpToPx(60));
        animation.setDuration(200);
        actions.startAnimation(animation);
    }
}
