/*
 * Stand-in for FinestWebView's WebViewListener (com.thefinestartist:finestwebview, not served by any
 * registry): the callback the app overrides, onLoadResource(String url), told of each URL the
 * FinestWebView stand-in loads.
 */
package com.thefinestartist.finestwebview.listeners;

public abstract class WebViewListener {

    public void onLoadResource(String url) {
    }
}
