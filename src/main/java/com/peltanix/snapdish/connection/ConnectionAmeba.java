/*
 * Reuses all of ConnectionLivedoor's OAuth handling and changes only the configuration: after the
 * parent's configure runs, it overwrites the title, slug and connect endpoint.
 */
package com.peltanix.snapdish.connection;

import com.peltanix.snapdish.App;

/**
 * Connects an Ameba blog through OAuth the way ConnectionLivedoor connects livedoor: it stores the
 * blog settings under its own slug, registers it as the blog-share service, and returns its details.
 */
public class ConnectionAmeba extends ConnectionLivedoor {
	@Override
	protected void configure() {
		// Called first so these assignments replace the parent's values, not the other way round.
		super.configure();
		// Constants for this service.
		serviceTitle	= "Amebaブログ";
		serviceSlug		= "ameba";

		// Set the endpoint URL for authenticating with this service.
		endpointUrl = "https://api.example/connect/ameba.json?api_key="+App.apiKey+"&api_secret="+App.apiSecret;
	}
}
