/*
 * WebView client that loads its stored URL into the held WebView each time a page finishes
 * loading.
 */
package com.peltanix.snapdish;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MapWebViewClient extends WebViewClient {
final MapDishListFragment fragment;
final WebView webView;
final String url;

MapWebViewClient(MapDishListFragment f, WebView webView, String url) {
	this.fragment = f;
	this.webView = webView;
	this.url = url;
}

// 페이지 로딩이 끝나면 지정된 URL을 로드합니다.
@Override
public void onPageFinished(WebView view, String url) {
	// this.url is the URL given at construction, not the url parameter of the finished page.
	webView.loadUrl(this.url);
}
}
