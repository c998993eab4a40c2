package com.obvitor.storeapp.utilities;

import com.android.volley.VolleyError;

/**
 * Callback types shared by screens and adapters.
 */
public class Interfaces {

    /**
     * Answers of NetworkRequests. tag is the value the caller passed with the request, so one
     * listener can tell its requests apart.
     */
    public interface NetworkListeners {
        void onResponse(String response, String tag);

        void onError(VolleyError error, String tag);

        void onOffline(String tag);
    }
}
