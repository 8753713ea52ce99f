/*
 * Callback contract through which a search screen asks for one page of results and gets them back
 * asynchronously.
 */
package com.peltanix.snapdish.libs;

import com.android.volley.Response;

import java.util.List;

/**
 * Sends the request for one page of search results on behalf of a SearchFragment.
 */
public interface SearchDispatcher<T> {

    /**
     * page and pageSize select the slice; the results go to listener and failures to
     * errorListener.
     */
    void dispatch(Response.Listener<List<T>> listener, Response.ErrorListener errorListener, int page, String query, String sort, int pageSize);

}
