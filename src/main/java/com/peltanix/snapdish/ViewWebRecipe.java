/*
 * Browser screen for a recipe page that adds a cooked-it panel to the activity's content view.
 * recipeInfo is parsed from the intent before the browser sets up, and the panel is inflated and
 * drawn from it right after. WebRecipeDishLoadListener later replaces recipeInfo with the loaded
 * dish's and calls showCookedItDishes again. The panel's thumbnails open DetailActivity through
 * WebRecipeDishClickListener, and its header toggles the panel's children through onGroupClicked.
 */
package com.peltanix.snapdish;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltanix.snapdish.api.ApiClient;
import com.peltanix.snapdish.api.ErrorLogListener;
import com.peltanix.snapdish.libs.ImageManager;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.libs.WebPageListener;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.RecipeInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * A dish's recipe on the web (URL, TITLE), with a bottom panel of the dishes others "cooked" from
 * the same page. The RECIPE extra ("{rcp: <json>}") fills the panel at once; the dish (DISHID) is
 * then loaded for the current count and dishes.
 */
public class ViewWebRecipe extends Browser {

    RecipeInfo recipeInfo;
    private ViewGroup cookedItGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so recipeInfo is already set before any base-class setup
        // runs.
        recipeInfo = parseRecipe(getIntent().getStringExtra("com.peltanix.snapdish.RECIPE"));

        super.onCreate(savedInstanceState);

        // The panel is added last to the activity's content view, after the browser's own layout,
        // not inside it.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        cookedItGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.zzz_web_recipe_cooked_it, content, false);
        content.addView(cookedItGroup);
        cookedItGroup.findViewById(R.id.layout_group).setOnClickListener(new RecipeGroupClickListener(this, cookedItGroup));
        cookedItGroup.findViewById(R.id.button_load_more).setOnClickListener(new CookedItClickListener(this));
        showCookedItDishes();
    }

    private RecipeInfo parseRecipe(String recipe) {
        if (recipe != null && recipe.length() > 0) {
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
    public WebPageListener createRefreshListener() {
        return new RecipeWebViewListener(this);
    }

    /**
     * Loads the dish for its recipe's cooked-it dishes instead of the browser's dish overlay.
     */
    @Override
    protected void loadDishIfNeeded() {
        String dishId = getIntent().getStringExtra("com.peltanix.snapdish.DISHID");
        // Without a DISHID extra no request is made, and the panel keeps the recipe from the
        // intent.
        if (dishId != null) {
            ApiClient.INSTANCE.getDish(this, new WebRecipeDishLoadListener(this), new ErrorLogListener(), false, dishId);
        }
    }

    /**
     * Shows the panel only while the recipe has cooked-it dishes: the count, and up to four
     * thumbnails that open their dish.
     */
    void showCookedItDishes() {
        // Null until onCreate has inflated the panel, so an earlier call does nothing.
        if (cookedItGroup == null) return;

        // Example: a urlCount of 0, or no recipe at all, hides the whole panel.
        if (recipeInfo == null || recipeInfo.getUrlCount() <= 0) {
            cookedItGroup.setVisibility(View.GONE);
            return;
        }
        cookedItGroup.setVisibility(View.VISIBLE);
        ((TextView) cookedItGroup.findViewById(R.id.text_title)).setText(getString(R.string.cooked_it) + " (" + recipeInfo.getUrlCount() + ")");

        List<Dish> dishes = recipeInfo.getUrlDishes();
        // Four square thumbnails share the screen width minus the side margins
        int size = (int) Math.ceil((App.getScreenWidth() - App.dpToPx(72)) / 4);
        int[] imageIds = { R.id.image_dish_1, R.id.image_dish_2, R.id.image_dish_3, R.id.image_dish_4 };
        for (int index = 0; index < imageIds.length; index++) {
            ImageView imageView = (ImageView) cookedItGroup.findViewById(imageIds[index]);
            imageView.getLayoutParams().width = size;
            imageView.getLayoutParams().height = size;
            // Slots past the end of the list, or every slot when the list is null, get no id and
            // are made INVISIBLE, so the remaining thumbnails keep their positions.
            String dishId = dishes != null && index < dishes.size() ? dishes.get(index).getId() : null;
            if (dishId != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageManager.load(ApiClient.UrlType.DISH_IMAGE, dishId, imageView, size);
                // The tag carries the dish id read by WebRecipeDishClickListener.
                imageView.setTag(dishId);
                imageView.setOnClickListener(new WebRecipeDishClickListener(this));
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens or closes the group's dishes.
     */
    void onGroupClicked(ViewGroup group) {
        View children = group.findViewById(R.id.layout_children);
        // Children that are GONE or INVISIBLE both count as closed, so the tap opens them and
        // shows arrow_down.
        boolean open = children.getVisibility() != View.VISIBLE;
        children.setVisibility(open ? View.VISIBLE : View.GONE);
        ((ImageView) group.findViewById(R.id.toggle_expand)).setImageResource(open ? R.drawable.arrow_down : R.drawable.arrow_up);
    }
}
