/*
 * Picks one promotion out of a response list and hands it to the wrapped listener. Campaigns match
 * by id, every other type by title, and the first match wins.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Response;
import com.peltanix.snapdish.model.Promotion;

import java.util.List;

class PromotionMatchListener implements Response.Listener<List<Promotion>>{

	final ApiClient client;
	final Promotion.Type type;
	final String promotionId;
	final String promotionTitle;
	final Response.Listener listener;
	
	PromotionMatchListener(ApiClient client, Promotion.Type type, String promotionId, String promotionTitle, Response.Listener listener) {
		this.client = client;
		this.type = type;
		this.promotionId = promotionId;
		this.promotionTitle = promotionTitle;
		this.listener = listener;
	}
	
	@Override
	public void onResponse(List<Promotion> response) {
		boolean isCampaign = type == Promotion.Type.CAMPAIGN;
		Promotion matchPromo = null;
		
		for(Promotion promo:response){
			if (isCampaign ? promo.getId().equals(promotionId) : promo.getTitle().equals(promotionTitle)){
				matchPromo = promo;
				break;
			}
		}
		
		//a cuisine that was not found is created from the given values
		if (matchPromo == null && Promotion.Type.CUISINE.equals(type)){
			// E.g. a cuisine whose title is absent from the list yields a new cuisine promotion
			// with the given id and title.
			matchPromo = new Promotion();
			matchPromo.setId(promotionId);
			matchPromo.setTitle(promotionTitle);
			matchPromo.setPromoType(Promotion.Type.CUISINE);
			listener.onResponse(matchPromo);
		} else {
			// A match, or null for any non-cuisine type with no match, campaigns included.
			listener.onResponse(matchPromo);
		}
		
	}
}
