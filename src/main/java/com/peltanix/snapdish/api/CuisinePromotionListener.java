/*
 * Tags every promotion in a response as a cuisine promotion and hands the same list on to the
 * wrapped listener.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Promotion;

import java.util.List;

class CuisinePromotionListener implements Response.Listener<List<Promotion>>{
	
	final ApiClient client;
	final Response.Listener listener;
	
	CuisinePromotionListener(ApiClient client, Response.Listener listener) {
		this.client = client;
		this.listener = listener;
	}
	
	@Override
	public void onResponse(List<Promotion> response) {
		for(Promotion promo:response){
			promo.setPromoType(Promotion.Type.CUISINE);
		}
		
		// There is no null check here, so this listener requires a non-null wrapped listener.
		listener.onResponse(response);
	}
}
