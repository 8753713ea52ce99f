/*
 * Mutable Gson model of a recipe ingredient, with both fields kept as free text.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

/**
 * One ingredient of a written recipe ("i" of RecipeInfo): its name and the quantity as typed,
 * sent as "n" and "q".
 */
public class Ingredient {

	@SerializedName("n")
	private String name;

	@SerializedName("q")
	private String quantity;

	/**
	 * Empty constructor for Gson and for building an ingredient field by field.
	 */
	public Ingredient() {
	}

	/**
	 * Quantity stays free text, such as 2 tbsp, and is never parsed as a number.
	 */
	public Ingredient(String name, String quantity) {
		this.name = name;
		this.quantity = quantity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
}
