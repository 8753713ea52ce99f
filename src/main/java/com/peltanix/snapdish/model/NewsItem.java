package com.peltanix.snapdish.model;

/**
 * One entry of the news list (notice/news/me.json). Nothing in the app reads its fields yet; the
 * news list adapter defines them.
 */
public class NewsItem {
}
