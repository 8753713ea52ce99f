package com.peltanix.snapdish.api;

import android.net.Uri;

import com.peltanix.snapdish.libs.Tracking;

/**
 * Endpoints for dish lists. Placeholders in braces, such as {filterTime} or {objectId}, are left
 * in the URL for the caller or a URL_MODIFIER filter to fill in.
 */
public enum ApiClient$DishResultsType{

		POPULAR("https://api.mealphotos.example/dishes/popular/{filterTime}.json"),
		POPULAR_COOKEDIT("https://api.mealphotos.example/dishes/popular/{filterTime}/cookedit.json"),
		POPULAR_RECIPES("https://api.mealphotos.example/dishes/popular/{filterTime}/recipe.json"),
		PUBLIC("https://api.mealphotos.example/dishes/daily.json"),
		WEB_COOKED_IT("https://api.mealphotos.example/dishes/with_recipe_url.json"),
        
		FEED("https://api.mealphotos.example/profile/{objectId}/feed.json"),
		STREAM("https://api.mealphotos.example/dishes/me-and-friends/list.json"),
		YUMMIED("https://api.mealphotos.example/profile/{objectId}/yummies.json"),
		YUMMIES_RECEIVED("https://api.mealphotos.example/profile/{objectId}/gotyummies.json"),
        DISH("https://api.mealphotos.example/profile/{objectId}/dishes.json"),
        COMMENTED("https://api.mealphotos.example/profile/{objectId}/comments.json"),
        
        HOME("https://api.mealphotos.example/place/home/user/{objectId}.json"),
        
		/**
		 * COOKED_IT, COOKED_IT_CANDIDATES and USED_IT share one endpoint and differ only by the
		 * default query filter appended in getUrl().
		 */
		COOKED_IT("https://api.mealphotos.example/profile/{objectId}/dishes.json", UrlFilter.COOKED_IT),
		COOKED_IT_CANDIDATES("https://api.mealphotos.example/profile/{objectId}/dishes.json",UrlFilter.NOT_RECIPE),
		USED_IT("https://api.mealphotos.example/profile/{objectId}/dishes.json", UrlFilter.USED_IT),
		
		PLACE("https://api.mealphotos.example/place/{objectId}.json"),
		PLACE_AND_USER("https://api.mealphotos.example/place/{objectId}/user/{userId}.json"),
		RESNAPPED("https://api.mealphotos.example/profile/{objectId}/resnaps.json"),
		GOURMET_FRIEND("https://api.mealphotos.example/profile/{objectId}/with/person.json?w={gourmetId}&type={gourmetType}"),
		STARRED("https://api.mealphotos.example/account/star/dish.json"),
		
		PRODUCT("https://api.mealphotos.example/dishes/product/{objectId}/list.json"),
		CUISINE("https://api.mealphotos.example/dishes/by/cuisine.json"),
		EXPLORE("https://api.mealphotos.example/dishes/explore/{lat}/{lng}/{radius}/new.json"),
		
		/**
		 * Shares CUISINE's endpoint; only the HOMEMADE default filter sets it apart.
		 */
		CAMPAIGN("https://api.mealphotos.example/dishes/by/cuisine.json",UrlFilter.HOMEMADE),
		RECENT("https://api.mealphotos.example/dishes/everyone.json"),
		HISTORY("https://api.mealphotos.example/profile/{objectId}/history.json"),
		SEARCH("https://api.mealphotos.example/search.json");

		private String mUrl = null;
		private UrlFilter mDefaultFilter = null;

		private ApiClient$DishResultsType(String url) {
			this(url,null);
		}

		private ApiClient$DishResultsType(String url, UrlFilter defaultFilter) {
			mUrl = url;
			mDefaultFilter = defaultFilter;
		}

		/**
		 * Returns the template with the default filter applied, if any. For COOKED_IT this gives
		 * ".../dishes.json?cookedit=1"; on a null pointer during that step the plain template is
		 * returned.
		 */
		public String getUrl() {
			String url = mUrl;
			
			if (mDefaultFilter != null) {
				try {
					url = mDefaultFilter.applyTo(Uri.parse(url).buildUpon()).build().toString();
				} catch (NullPointerException e){
					e.printStackTrace();
					Tracking.logException(e);
				}
			}
			
			return url;
		}

		/**
		 * Lower-cased constant name, e.g. "popular_cookedit".
		 */
		public String getName() {
			return toString().toLowerCase();
		}
	}
