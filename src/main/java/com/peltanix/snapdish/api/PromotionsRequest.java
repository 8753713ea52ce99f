/*
 * Builds the promotion list of one type from the 'discover' object of the response. Inside it, the
 * type's own list gives the promotions, or for CUISINE the cuisine1 list followed by cuisine2.
 * 'promotions' entries give promoted dish stubs keyed by title, CAMPAIGN reads featured info from
 * info.top, and 'serial_caption' goes to App.pendingAction. Afterwards each promotion receives the
 * type and the dishes listed under its title. The first campaign whose title matches the featured
 * key also gets the featured info. An 'error' key before 'discover' becomes an ApiError failure.
 */
package com.peltanix.snapdish.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.model.Dish;
import com.peltanix.snapdish.model.FeaturedInfo;
import com.peltanix.snapdish.model.Guid;
import com.peltanix.snapdish.model.Promotion;
import com.peltanix.snapdish.model.User;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionsRequest extends BaseGsonRequest<List<Promotion>> {

	/**
	 * Static lookup from type to the discover key that holds that type's list.
	 */
	private static final Map<Promotion.Type, String> TYPE_NAMES = new PromotionTypeNames();
	private Promotion.Type type;

	PromotionsRequest(int method, Promotion.Type type, String url, Response.Listener<List<Promotion>> listener, Response.ErrorListener errorListener) {
		// A class literal cannot carry the List's element type, so the raw List.class is cast.
		super(method, url, (Class) List.class, listener, errorListener);
		this.type = type;
	}

	/**
	 * Each type reads its own list from the shared discover address, so the cache keeps one entry
	 * per type: requests for several types at once must not be handed one another's answer.
	 */
	@Override
	public String getCacheKey() {
		return type + ":" + super.getCacheKey();
	}

	@Override
	protected Response<List<Promotion>> parseNetworkResponse(NetworkResponse response) {
		try {
			JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.data), HttpHeaderParser.parseCharset(response.headers)));
			List<Promotion> res = new ArrayList<>();
            List<Dish> dishes;
            // The promotions dishes by promotion title
            Map<String, List<Dish>> titleDishes = new HashMap<>();
            // Promotions of the second cuisine list, appended after the first
            List<Promotion> cuisine2 = new ArrayList<>();
			FeaturedInfo featured = null;

			reader.beginObject();
			while (reader.hasNext()) {
				if (reader.peek() == JsonToken.NAME) {
					String key = reader.nextName();
					if ("discover".equals(key)) {
						reader.beginObject();
						while (reader.hasNext()) {
							if (reader.peek() == JsonToken.NAME) {
								key = reader.nextName();
								// CUISINE maps to null and never matches here. Reading of discover
								// stops after this list, so 'promotions', 'info' and
								// 'serial_caption' only count when they come before it.
								if (key.equals(TYPE_NAMES.get(type))) {
									reader.beginArray();
									while (reader.hasNext()) {
										res.add(gson.fromJson(reader, Promotion.class));
									}
									break;
								} else if (type == Promotion.Type.CUISINE && ("cuisine1".equals(key) || "cuisine2".equals(key))) {
									reader.beginArray();
									while (reader.hasNext()) {
										if ("cuisine1".equals(key)) {
											res.add(gson.fromJson(reader, Promotion.class));
										} else {
											cuisine2.add(gson.fromJson(reader, Promotion.class));
										}
									}
									reader.endArray();
								} else if ("promotions".equals(key)) {
									reader.beginArray();
									while (reader.hasNext()) {
										dishes = new ArrayList<>();
										String title = null;
                                        String creator_id = null;
                                        reader.beginObject();
										while (reader.hasNext()) {
											JsonToken token = reader.peek();
											if (token == JsonToken.NAME) {
												key = reader.nextName();
												if ("nm".equals(key)) {
													title = reader.nextString();
												} else if ("uid".equals(key)) {
													creator_id = reader.nextString();
												} else if ("dishes".equals(key)) {
													reader.beginArray();
													while (reader.hasNext()) {
														// Each dish id becomes a Dish stub carrying only its
														// Guid, marked as promoted.
														Dish d = new Dish(new Guid(reader.nextString()));
														d.setPromoted(true);
														dishes.add(d);
													}
													reader.endArray();
												} else {
													reader.skipValue();
												}
											} else {
												reader.skipValue();
											}
										}
										reader.endObject();
                                        // Entries without 'nm' are dropped, and a repeated title
                                        // replaces the earlier entry's dishes. A 'uid' makes that
                                        // user the owner of every dish in the entry.
                                        if (null != title) {
                                            if (creator_id != null) {
                                                for (Dish d : dishes) {
                                                    d.setUser(new User(new Guid(creator_id)));
                                                }
                                            }
                                            titleDishes.put(title, dishes);
                                        }
									}
									reader.endArray();
								} else if (Promotion.Type.CAMPAIGN == type && "info".equals(key)) {
									reader.beginObject();
									while (reader.hasNext()) {
										if (reader.peek() == JsonToken.NAME) {
											key = reader.nextName();
											if ("top".equals(key)) {
												// Only 'top' is kept from info; other keys are
												// skipped.
												featured = gson.fromJson(reader, FeaturedInfo.class);
											} else {
												reader.skipValue();
											}
										} else {
											reader.skipValue();
										}
									}
									reader.endObject();
								} else if ("serial_caption".equals(key)) {
									// Keep the serial promotion caption
									App.pendingAction = reader.nextString();
								} else {
									reader.skipValue();
								}
							}
						}
						// Top-level keys after discover are not read, so an 'error' placed after
						// it is ignored.
						break;
					} else if ("error".equals(key)) {
						return Response.error(ApiError.createFromResponse(reader.nextString()));
					} else {
						reader.skipValue();
					}
				}
			}
            res.addAll(cuisine2);
			// Starts true unless this is a campaign request with featured info, so only that case
			// searches the titles.
			boolean featuredCampaignContained = type != Promotion.Type.CAMPAIGN || featured == null;
			for (Promotion p : res) {
				// Only the first promotion whose title equals the featured key receives the info.
				if (!featuredCampaignContained && p.getTitle().equals(featured.getKey())) {
					p.setFeaturedInfo(featured);
					featuredCampaignContained = true;
				}
				p.setPromoType(type);
				// A title with no 'promotions' entry gets null rather than an empty list.
				p.setPromotedDishes(titleDishes.get(p.getTitle()));
			}
			return Response.success(res, buildCacheEntry(HttpHeaderParser.parseCacheHeaders(response), response));
		} catch (UnsupportedEncodingException e) {
			// Charset, JSON syntax and I/O failures all become error responses through wrapError.
			return wrapError(e);
		} catch (com.google.gson.JsonSyntaxException e) {
			return wrapError(e);
		} catch (IOException e) {
			return wrapError(e);
		}
	}
}
