package com.peltanix.snapdish.model;

/**
 * One ingredient of a written recipe ("i" of RecipeInfo). Nothing in the app reads its fields
 * yet; the recipe screens define them.
 */
public class Ingredient {
}
