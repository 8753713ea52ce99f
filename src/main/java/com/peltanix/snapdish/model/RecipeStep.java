/*
 * Mutable recipe step that orders itself by step number; it carries no Gson annotations because a
 * separate adapter maps it.
 */
package com.peltanix.snapdish.model;

/**
 * One numbered step of a written recipe. Its JSON ({"2": "body"}) is read and written by
 * RecipeStepTypeAdapter; steps sort by their number.
 */
public class RecipeStep implements Comparable<RecipeStep> {

	/**
	 * Boxed, so a step not yet numbered is null.
	 */
	private Integer step;
	private String body;

	public RecipeStep() {
	}

	public Integer getStep() {
		return step;
	}

	public void setStep(Integer step) {
		this.step = step;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public int compareTo(RecipeStep another) {
		// Compares numerically, so step 2 sorts before step 10; a step whose number is null throws
		// NullPointerException when compared.
		return step.compareTo(another.step);
	}
}
