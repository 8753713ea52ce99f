/*
 * Turns a list response into Dish objects: readItem hands each item's JSON object to parseDish,
 * and the header and parameter overrides only forward to ListRequest. parseDish maps short keys
 * onto a fresh Dish. It collects like and comment counts in a separate CounterInfoDish, which is
 * attached once the object is closed.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.peltanix.snapdish.libs.Tracking;
import com.peltanix.snapdish.model.CounterInfoDish;
import com.peltanix.snapdish.model.DateWrapper;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.Place;
import com.peltanix.snapdish.model.User;

import java.util.List;
import java.util.Map;

public class DishRequest extends ListRequest<Dish> {

	@Override
	protected Dish readItem(JsonReader reader) {
		return parseDish(reader);
	}

	@Override
	public void setHeader(String key, String value) {
		super.setHeader(key, value);
	}

	@Override
	public void setParams(Map<String, String> params) {
		super.setParams(params);
	}

	@Override
	public Map<String, String> getHeaders() {
		return super.getHeaders();
	}

	/**
	 * Passes Dish.class to ListRequest as the item type.
	 */
	DishRequest(int requestMethod, String url, Response.Listener<List<Dish>> listener, Response.ErrorListener error) {
		super(requestMethod, url, Dish.class, listener, error);
	}

	/**
	 * A property whose read throws is logged and skipped, and the rest of the object is still
	 * read. A failure outside a single property, such as the value not being an object, returns
	 * null instead of a Dish.
	 */
	protected Dish parseDish(JsonReader reader) {
		Dish dish = null;
		CounterInfoDish counter = new CounterInfoDish();
		try {
			// Starts with an empty Guid that the '_id' key replaces when present.
			dish = new Dish(new Guid(""));
			reader.beginObject();
			while (reader.hasNext()) {
				try {
					if (reader.peek() == JsonToken.NAME) {
						String key = reader.nextName();
						if ("pr".equals(key)) {
							String nextString = reader.nextString();
							// An empty price string leaves the price unset.
							if (nextString != null && nextString.length() > 0) {
								dish.setPrice(nextString);
							}
						} else if ("c".equals(key)) {
							dish.setCurrencyCode(reader.nextInt());
						} else if ("n".equals(key)) {
							dish.setTitle(reader.nextString());
						} else if ("r".equals(key)) {
							dish.setRating(reader.nextInt());
						} else if ("pv".equals(key)) {
							dish.setViews(reader.nextInt());
						} else if ("h".equals(key)) {
							// Flags arrive as integers; only 1 counts as true, so 0 or 2 both give
							// false.
							dish.setTakenAtHome(reader.nextInt() == 1);
						} else if ("k".equals(key)) {
							String nextString = reader.nextString();
							if (null != nextString && nextString.length() > 0) {
								try {
									// Calories arrive as a string; a non-numeric value such as
									// "abc" is printed and ignored, leaving calories unset.
									dish.setCalories(Integer.parseInt(nextString));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else if ("lk".equals(key)) {
							counter.setYummies(reader.nextInt());
						} else if ("cmts".equals(key)) {
							counter.setComments(reader.nextInt());
						} else if ("u".equals(key)) {
							// Only the user's Guid is sent, so the User is built from it alone.
							dish.setUser(new User(gson.fromJson(reader, Guid.class)));
						} else if ("g".equals(key)) {
							dish.setPlace(gson.fromJson(reader, Place.class));
						} else if ("at".equals(key)) {
							dish.setCreatedAt(gson.fromJson(reader, DateWrapper.class));
						} else if ("_id".equals(key)) {
							dish.setGuid(gson.fromJson(reader, Guid.class));
						} else if ("hd".equals(key)) {
							dish.setHidden(reader.nextInt() == 1);
						} else {
							reader.skipValue();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Tracking.logException(new Throwable("When parsing history dish, we skipped a property.", e));
					reader.skipValue();
				}
			}
			reader.endObject();
			dish.setCounter(counter);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return dish;
	}

}
