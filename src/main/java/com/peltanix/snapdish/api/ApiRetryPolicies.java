package com.peltanix.snapdish.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

interface ApiRetryPolicies {
    /**
     * Five-second initial timeout with one retry and a backoff multiplier of 1, so the retry also
     * waits five seconds.
     */
    RetryPolicy DEFAULT_RETRY_POLICY = new DefaultRetryPolicy(5000, 1, 1f);
    /**
     * Ten-second timeout with no retries.
     */
    RetryPolicy NO_RETRY_POLICY = new DefaultRetryPolicy(10000, 0, 0f);
    /**
     * Sixty-second timeout with no retries: a picture upload may take long, and a repeated POST
     * would upload it twice.
     */
    RetryPolicy UPLOAD_RETRY_POLICY = new DefaultRetryPolicy(60000, 0, 0f);
}
