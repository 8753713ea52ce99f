/*
 * Plain two-value enum with no fields or methods.
 */
package com.peltanix.snapdish.api;

/**
 * Kind of dishes a dish search looks for: all dishes, or only those with a recipe.
 */
public enum DishType {
	DISHES, RECIPES
}
