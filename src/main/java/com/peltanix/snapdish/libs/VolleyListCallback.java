/*
 * Callback handed a paged list's response listeners, inserted count, boundary keys and page size.
 */
package com.peltanix.snapdish.libs;

import java.util.List;

public interface VolleyListCallback<T> {

    void onListResult(com.android.volley.Response.Listener<List<T>> response, com.android.volley.Response.ErrorListener error, int inserted, String lastKey, String firstKey, int pageSize);

}
