/*
 * Plain holder of four public strings: device id, recipe id, social name and name.
 */
package com.peltanix.snapdish;

class RecipeInfo2
{
    public String deviceId;

    public String recipeId;

    public String socialName;

    public String name;
}
