/*
 * HurlStack whose connections come from an OkHttp client instead of plain URL connections. The
 * no-argument constructor makes its own client, and passing null throws NullPointerException.
 */
package com.peltanix.snapdish.api;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OkHttpStack extends HurlStack {
	private final com.squareup.okhttp.OkHttpClient client;

	public OkHttpStack() {
		this(new com.squareup.okhttp.OkHttpClient());
	}

	public OkHttpStack(com.squareup.okhttp.OkHttpClient client) {
		if (client == null) {
			throw new NullPointerException("Client must not be null.");
		}
		this.client = client;
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return client.open(url);
	}
}
