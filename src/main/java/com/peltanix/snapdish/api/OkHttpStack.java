package com.peltanix.snapdish.api;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HurlStack that gets its connections from the given client instead of opening them directly.
 */
public class OkHttpStack extends HurlStack {
	private final com.c.a.j client;

	public OkHttpStack() {
		// Uses a new client with default settings.
		this(new com.c.a.j());
	}

	public OkHttpStack(com.c.a.j client) {
		if (client == null) {
			throw new NullPointerException("Client must not be null.");
		}
		this.client = client;
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return client.a(url);
	}
}
