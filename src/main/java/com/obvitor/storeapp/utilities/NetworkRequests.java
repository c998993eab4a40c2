/*
 * Both request builders wrap a Volley StringRequest whose success and error callbacks forward to
 * the listener together with tag. Each then hands the request to send, which sets the retry policy
 * and either adds it to AppController's queue or reports offline. Offline is reported
 * synchronously, inside getRequest or postRequest. A response or error always arrives later
 * through Volley's delivery, after the builder has returned.
 */
package com.obvitor.storeapp.utilities;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * Volley requests whose answers go to an Interfaces.NetworkListeners with the caller's tag. When
 * the device is offline nothing is queued and onOffline is called instead. A null listener sends
 * the request and ignores the answer.
 */
public class NetworkRequests {

    /**
     * Sends a GET to url. In debug builds the url and every response body are written with Log.e.
     */
    public static void getRequest(final String url, final Interfaces.NetworkListeners listener, final String tag) {
        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "url: " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response for " + url + " = " + response);
                // The null check sits inside each callback, so a request with no listener is still
                // sent and its answer is simply dropped.
                if (listener != null)
                    listener.onResponse(response, tag);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.onError(error, tag);
            }
        });

        // Retry policy and the online check live in send, so GET and POST behave the same in both.
        send(strReq, listener, tag);
    }

    /**
     * Posts jsonBody as the request body with content type application/json.
     */
    public static void postRequest(final String url, final Interfaces.NetworkListeners listener, final String tag, final String jsonBody) {
        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "url: " + url + " body: " + jsonBody);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response for " + url + " = " + response);
                if (listener != null)
                    listener.onResponse(response, tag);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.onError(error, tag);
            }
        }) {

            // The content type names the request's params encoding, which is UTF-8 by Volley's
            // default, and getBody encodes with that same encoding.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // If the encoding is unsupported, the stack trace is printed and null is returned,
                // so the POST is sent without a body.
                byte[] body = null;
                try {
                    body = jsonBody.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
        };

        send(strReq, listener, tag);
    }

    private static void send(StringRequest strReq, Interfaces.NetworkListeners listener, String tag) {
        // Timeout and retry count come from Constants; the backoff multiplier is Volley's default.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, Constants.VOLLEY_RETRY_COUNT, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The online check runs only at send time; a connection lost after queuing shows up as
        // onError rather than onOffline. The tag is handed to the queue as well as to the
        // callbacks.
        if (Snippets.isOnline(AppController.applicationContext))
            AppController.getInstance().addToRequestQueue(strReq, tag);
        else if (listener != null)
            listener.onOffline(tag);
    }
}
