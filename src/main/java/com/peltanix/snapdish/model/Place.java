/*
 * Place record read from JSON, holding a title, address, ids, dishes, two timestamps and a
 * position. The position can arrive as a "g" array or as separate "lat"/"lng" strings; getLocation
 * reconciles the two forms on first use and returns integer millionths of a degree, while
 * setLocation writes all three fields at once. fromJSONArray turns a JSON array into places using
 * the app's shared Gson instance.
 */
package com.peltanix.snapdish.model;

import com.google.gson.annotations.SerializedName;
import com.peltanix.snapdish.App;
import com.peltanix.snapdish.libs.Tracking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Place model
 */
public class Place {

	@SerializedName("addr")
	private String address;

	@SerializedName("_id")
	private Guid guid;

	@SerializedName("p")
	protected DateWrapper createdAt;

	@SerializedName("d")
	private List<Dish> dishes;

	@SerializedName("fn")
	private String title;

	@SerializedName("fid")
	private String foursquareId;

	@SerializedName("g")
	private String[] location;
	@SerializedName("lat")
	private String latitude;
	@SerializedName("lng")
	private String longitude;

	@SerializedName("at")
	protected DateWrapper publishedAt;

	public Place() {
	};

	public Place(String title) {
		this.title = title;
	}

	/**
	 * @return the foursquareId
	 */
	public String getFoursquareId() {
		// Falls back to the place's own id when no separate one was set, so it is null only when
		// both are missing.
		return foursquareId != null ? foursquareId : getId();
	}

	/**
	 * @param foursquareId
	 *            the foursquareId to set
	 */
	public void setFoursquareId(String foursquareId) {
		this.foursquareId = foursquareId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

    /**
     * @return the id
     */
    public String getId() {
        return guid != null ? guid.getOid() : null;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        setGuid(new Guid(id));
    }

	public Guid getGuid() {
		return guid;
	}

	public void setGuid(Guid guid) {
		this.guid = guid;
	}

	/**
	 * Returns latitude and longitude in millionths of a degree, or null when no location is set.
	 */
	public Integer[] getLocation() {
		Integer[] result;
		try {
			// Only lat/lng exist: a latitude with a decimal point marks degrees, so "35.5" and
			// "139.25" become 35500000 and 139250000 by scaling by 1E6 and truncating; without a
			// point the strings are taken as already scaled.
			if (location == null && latitude != null && longitude != null) {
				if (latitude.contains(".")) {
					location = new String[] {
							String.valueOf((int)( Double.parseDouble(latitude)*1E6)),
							String.valueOf((int)( Double.parseDouble(longitude)*1E6))
					};
					// replace latitude/longitude
					latitude = location[0];
					longitude = location[1];
				} else {
					location = new String[] { latitude, longitude };
				}
			} else if (location != null && latitude == null
					&& longitude == null) {
				latitude = String.valueOf((int)( Double.parseDouble(location[0])*1E6));
				longitude = String.valueOf((int)( Double.parseDouble(location[1])*1E6));
			}

			// With neither form present, Integer.valueOf(null) throws NumberFormatException, the
			// catch logs it, and the final check still returns null.
			result = new Integer[] { Integer.valueOf(latitude),
					Integer.valueOf(longitude) };

		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
			// A parse failure yields {0, 0}, unless the array was never filled, in which case null
			// is returned.
			result = new Integer[] { 0, 0 };
		}

		return location == null ? null : result;
	}


	/**
	 * Expects values already in millionths of a degree and at least two entries; a null or shorter
	 * array throws.
	 */
	public void setLocation(Integer[] locations) {
		latitude = String.valueOf(locations[0]);
		longitude = String.valueOf(locations[1]);
		location = new String[] { latitude, longitude };
	}

	/**
	 * @return the createdAt
	 */
	public DateWrapper getCreatedAt() {
		return createdAt;
	}

	/**
	 * @param createdAt
	 *            the createdAt to set
	 */
	public void setCreatedAt(DateWrapper createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * @return the publishedAt
	 */
	public DateWrapper getPublishedAt() {
		return publishedAt;
	}

	/**
	 * @param publishedAt
	 *            the publishedAt to set
	 */
	public void setPublishedAt(DateWrapper publishedAt) {
		this.publishedAt = publishedAt;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public List<Dish> getDishes() {
		// Created on demand, so this never returns null, even after setDishes(null).
		if (dishes == null) {
			dishes = new ArrayList<Dish>();
		}
		return dishes;
	}

	public void setDishes(List<Dish> dishes) {
		this.dishes = dishes;
	}

	public static List<Place> fromJSONArray(JSONArray array){
		List<Place> places = new ArrayList<Place>();

		// A null array or a bad element ends the loop inside the try; the places parsed before it
		// are still returned.
		try {
			for(int i = 0; i < array.length(); i ++)
			places.add(App.storageManager.gson.fromJson(array.getJSONObject(i).toString(), Place.class));
		} catch (Exception e) {
			e.printStackTrace();
			Tracking.logException(e);
		}

		return 	places;
	}


}
