/*
 * Holds a recipe that Gson reads from compact JSON keys: ingredient and step lists, tips, a
 * credited dish, servings, points and, for web recipes, a link with its title, count and dishes.
 * The has* checks treat null and empty alike. isIndicatingRecipe joins them with isWebRecipe and
 * the credit dish to decide whether any recipe content exists. The type field takes one of the
 * TYPE_ constants, and only TYPE_URL turns on the link branch.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class RecipeInfo
{
    /**
     * Values for the type field; isWebRecipe is the only place in this class that tests one, and
     * it tests only TYPE_URL.
     */
    public static final int TYPE_WRITTEN = 1;
    public static final int TYPE_COOKED_IT = 2;
    public static final int TYPE_URL = 3;
    @SerializedName("i")
    private List<Ingredient> ingredients;
    @SerializedName("d")
    private List<RecipeStep> recipeSteps;
    @SerializedName("t")
    private String tips;
    @SerializedName("c")
    private CreditDish creditDish;
    @SerializedName("s")
    private int servings;
    @SerializedName("type")
    private int type;
    @SerializedName("pts")
    private int points;
    // Url
    @SerializedName("recipe_url")
    private String url;
    @SerializedName("recipe_url_title")
    private String urlTitle;
    @SerializedName("recipe_url_count")
    private int urlCount;
    @SerializedName("recipe_url_dids")
    private List<Dish> urlDishes;

    /**
     * Servings, points and type alone never make this true, but a non-null credit dish does even
     * when every list is empty.
     */
    public boolean isIndicatingRecipe() {
        return isWebRecipe() || hasIngredients() || hasRecipeSteps() || hasTips() || creditDish != null;
    }

    public boolean hasIngredients() {
        return ingredients != null && !ingredients.isEmpty();
    }

    public boolean hasRecipeSteps() {
        return recipeSteps != null && !recipeSteps.isEmpty();
    }

    public boolean hasTips() {
        // Tips made only of whitespace, such as "  ", count as absent because trim leaves a length
        // of 0.
        return tips != null && tips.trim().length() > 0;
    }

    public boolean isWebRecipe() {
        // Both conditions must hold: type 3 with url " " gives false, and so does a filled url
        // under type 1.
        return type == TYPE_URL && url != null && url.trim().length() > 0;
    }

    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<Ingredient> ingredients) {
        this.ingredients = ingredients;
    }

    public List<RecipeStep> getRecipeSteps() {
        // Sorts the stored list in place on every call, by RecipeStep's natural order, so the
        // field itself stays reordered; null is returned without sorting.
        if (recipeSteps != null) {
            Collections.sort(recipeSteps);
        }
        return recipeSteps;
    }

    public void setRecipeSteps(List<RecipeStep> recipeSteps) {
        this.recipeSteps = recipeSteps;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public CreditDish getCreditDish() {
        return creditDish;
    }

    public void setCreditDish(CreditDish creditDish) {
        this.creditDish = creditDish;
    }

    public Integer getServings() {
        return servings;
    }

    /**
     * The value is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setServings(Integer servings) {
        this.servings = servings;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public int getUrlCount() {
        return urlCount;
    }

    public void setUrlCount(int urlCount) {
        this.urlCount = urlCount;
    }

    public List<Dish> getUrlDishes() {
        return urlDishes;
    }

    public void setUrlDishes(List<Dish> urlDishes) {
        this.urlDishes = urlDishes;
    }
}
