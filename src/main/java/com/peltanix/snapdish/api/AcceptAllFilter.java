/*
 * Volley request filter whose apply returns true, selecting every request it is given.
 */
package com.peltanix.snapdish.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

final class AcceptAllFilter implements RequestQueue.RequestFilter {
    @Override
    public boolean apply(Request<?> request) {
        return true;
    }
}
