package com.peltanix.snapdish.libs;

import java.util.List;

public interface VolleyListCallback<T> {

    /**
     * Result and error types are the Volley classes named here; pagination details arrive with
     * each result.
     */
    void onListResult(com.android.volley.v<List<T>> response, com.android.volley.u error, int inserted, String lastKey, String firstKey, int pageSize);

}
