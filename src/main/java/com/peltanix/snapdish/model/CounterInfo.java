/*
 * Holds fourteen integer counters, each mapped by Gson to one KEY_ constant and starting at 0, and
 * lets callers read or write any of them by that string key. setCountByKey and getCountByKey
 * compare the key against the constants in turn and forward to the matching typed setter or
 * getter. Adding a counter therefore needs a field, its accessors and a branch in both methods.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;

public class CounterInfo {

	/**
	 * Each constant serves both as the JSON key of its field and as a lookup key accepted by the
	 * by-key methods.
	 */
	public static final String KEY_COMMENTS = "comment";
	public static final String KEY_CUISINES = "cuisine";
	public static final String KEY_YUMMY = "yummy";
	public static final String KEY_RESNAP = "resnap";
	/**
	 * KEY_STAR has no field and no branch in either by-key method, so passing it throws
	 * UnsupportedOperationException.
	 */
	public static final String KEY_STAR = "star";
	public static final String KEY_RECIPES = "recipe";
	public static final String KEY_FOLLOWING = "following";
	public static final String KEY_FOLLOWERS = "follower";
	public static final String KEY_PLACES = "place";
	public static final String KEY_HOMEMADE = "homemade";//dishes - home made
	public static final String KEY_DISH = "dish";
	public static final String KEY_GOURMET_FRIENDS = "with";
	public static final String KEY_GOT_YUMMIES = "gotyummy";
	public static final String KEY_USED_IT = "usedit";
	public static final String KEY_COOKED_IT = "cookedit";

	/**
	 * These are boxed Integer fields. The 0 initializer covers keys absent from the JSON, but a
	 * setter given null, or an explicit JSON null, leaves the field null, and its getter then
	 * returns null.
	 */
	@SerializedName(value = KEY_COMMENTS)
	protected Integer comments = 0;
	@SerializedName(value = KEY_CUISINES)
	protected Integer cuisines = 0;
	@SerializedName(value = KEY_YUMMY)
	protected Integer yummies = 0;
	@SerializedName(value = KEY_RESNAP)
	protected Integer resnaps = 0;
	@SerializedName(value = KEY_RECIPES)
	protected Integer recipes = 0;
	@SerializedName(value = KEY_FOLLOWING)
	protected Integer following = 0;
	@SerializedName(value = KEY_FOLLOWERS)
	protected Integer followers = 0;
	@SerializedName(value = KEY_PLACES)
	protected Integer places = 0;
	/**
	 * The homemade counter is separate from the dishes counter below; neither is derived from the
	 * other here.
	 */
	@SerializedName(value = KEY_HOMEMADE)
	protected Integer dishesHomeMade = 0;
	@SerializedName(value = KEY_DISH)
	protected Integer dishes = 0;
	@SerializedName(value = KEY_GOURMET_FRIENDS)
	protected Integer gourmetFriends = 0;
	@SerializedName(value = KEY_GOT_YUMMIES)
	protected Integer yummiesReceived = 0;
	@SerializedName(value = KEY_USED_IT)
	protected Integer usedIt = 0;
	@SerializedName(value = KEY_COOKED_IT)
	protected Integer cookedIt = 0;

	/**
	 * Each branch calls constant.equals(key), so a null key reaches the else branch and throws
	 * UnsupportedOperationException rather than NullPointerException. Any unknown string throws
	 * the same way, and the message names the key. For example, setCountByKey("gotyummy", 5) sets
	 * yummiesReceived, not yummies.
	 */
	public void setCountByKey(String key, Integer i) {
		if (KEY_FOLLOWERS.equals(key)) {
			setFollowers(i);
		} else if (KEY_FOLLOWING.equals(key)) {
			setFollowing(i);
		} else if (KEY_RESNAP.equals(key)) {
			setResnaps(i);
		} else if (KEY_YUMMY.equals(key)) {
			setYummies(i);
		} else if (KEY_GOT_YUMMIES.equals(key)) {
			// "gotyummy" updates yummiesReceived, a counter kept apart from the "yummy" one
			// handled above.
			setYummiesReceived(i);
		} else if (KEY_DISH.equals(key)) {
			setDishes(i);
		} else if (KEY_COMMENTS.equals(key)) {
			setComments(i);
		} else if (KEY_CUISINES.equals(key)) {
			setCuisines(i);
		} else if (KEY_RECIPES.equals(key)) {
			setRecipes(i);
		} else if (KEY_PLACES.equals(key)) {
			setPlaces(i);
		} else if (KEY_HOMEMADE.equals(key)) {
			setDishesHomeMade(i);
		} else if (KEY_GOURMET_FRIENDS.equals(key)) {
			setGourmetFriends(i);
		} else if (KEY_COOKED_IT.equals(key)) {
			setCookedIt(i);
		} else if (KEY_USED_IT.equals(key)) {
			setUsedIt(i);
		} else {
			throw new UnsupportedOperationException("Not able to set a value for key " + key);
		}
	}

	/**
	 * Mirrors setCountByKey branch for branch, so any key accepted by one is accepted by the
	 * other. The result may be null if that counter was set to null.
	 */
	public Integer getCountByKey(String key) {
		Integer result;
		if (KEY_FOLLOWERS.equals(key)) {
			result = getFollowers();
		} else if (KEY_FOLLOWING.equals(key)) {
			result = getFollowing();
		} else if (KEY_RESNAP.equals(key)) {
			result = getResnaps();
		} else if (KEY_YUMMY.equals(key)) {
			result = getYummies();
		} else if (KEY_GOT_YUMMIES.equals(key)) {
			result = getYummiesReceived();
		} else if (KEY_DISH.equals(key)) {
			result = getDishes();
		} else if (KEY_COMMENTS.equals(key)) {
			result = getComments();
		} else if (KEY_CUISINES.equals(key)) {
			result = getCuisines();
		} else if (KEY_RECIPES.equals(key)) {
			result = getRecipes();
		} else if (KEY_PLACES.equals(key)) {
			result = getPlaces();
		} else if (KEY_HOMEMADE.equals(key)) {
			result = getDishesHomeMade();
		} else if (KEY_GOURMET_FRIENDS.equals(key)) {
			result = getGourmetFriends();
		} else if (KEY_COOKED_IT.equals(key)) {
			result = getCookedIt();
		} else if (KEY_USED_IT.equals(key)) {
			result = getUsedIt();
		} else {
			throw new UnsupportedOperationException("Not able to get a value for key " + key);
		}
		return result;
	}

	public Integer getComments() {
		return comments;
	}

	public void setComments(Integer comments) {
		this.comments = comments;
	}

	public Integer getCuisines() {
		return cuisines;
	}

	public void setCuisines(Integer cuisines) {
		this.cuisines = cuisines;
	}

	public Integer getYummies() {
		return yummies;
	}

	public void setYummies(Integer yummies) {
		this.yummies = yummies;
	}

	public Integer getResnaps() {
		return resnaps;
	}

	public void setResnaps(Integer resnaps) {
		this.resnaps = resnaps;
	}

	public Integer getRecipes() {
		return recipes;
	}

	public void setRecipes(Integer recipes) {
		this.recipes = recipes;
	}

	public Integer getFollowing() {
		return following;
	}

	public void setFollowing(Integer following) {
		this.following = following;
	}

	public Integer getFollowers() {
		return followers;
	}

	public void setFollowers(Integer followers) {
		this.followers = followers;
	}

	public Integer getPlaces() {
		return places;
	}

	public void setPlaces(Integer places) {
		this.places = places;
	}

	public Integer getDishesHomeMade() {
		return dishesHomeMade;
	}

	public void setDishesHomeMade(Integer dishesHomeMade) {
		this.dishesHomeMade = dishesHomeMade;
	}

	public Integer getDishes() {
		return dishes;
	}

	public void setDishes(Integer dishes) {
		this.dishes = dishes;
	}

	public Integer getGourmetFriends() {
		return gourmetFriends;
	}

	public void setGourmetFriends(Integer gourmetFriends) {
		this.gourmetFriends = gourmetFriends;
	}

	/**
	 * Backed by the "gotyummy" key, separate from getYummies, which reads "yummy".
	 */
	public Integer getYummiesReceived() {
		return yummiesReceived;
	}

	public void setYummiesReceived(Integer yummiesReceived) {
		this.yummiesReceived = yummiesReceived;
	}

	public Integer getUsedIt() {
		return usedIt;
	}

	public void setUsedIt(Integer usedIt) {
		this.usedIt = usedIt;
	}

	public Integer getCookedIt() {
		return cookedIt;
	}

	/**
	 * Like every setter here, this stores the value as given with no range check, so negatives and
	 * null are kept.
	 */
	public void setCookedIt(Integer cookedIt) {
		this.cookedIt = cookedIt;
	}
}
