/*
 * Stand-in for FinestWebView (com.thefinestartist:finestwebview, not served by any registry): the
 * Builder the app calls (titleDefault, toolbarColorRes, statusBarColorRes, addWebViewListener, show).
 * show(url) opens the page with an ACTION_VIEW intent and tells the listeners it loads that URL.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.thefinestartist.finestwebview.listeners.WebViewListener;

import java.util.ArrayList;
import java.util.List;

public class FinestWebView {

    public static class Builder {
        protected final Context context;
        protected final List<WebViewListener> listeners = new ArrayList<>();
        protected String titleDefault;
        protected int toolbarColorRes;
        protected int statusBarColorRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleDefault(String title) {
            this.titleDefault = title;
            return this;
        }

        public Builder toolbarColorRes(int colorRes) {
            this.toolbarColorRes = colorRes;
            return this;
        }

        public Builder statusBarColorRes(int colorRes) {
            this.statusBarColorRes = colorRes;
            return this;
        }

        public Builder addWebViewListener(WebViewListener listener) {
            listeners.add(listener);
            return this;
        }

        /**
         * The library opens its own web-view screen in the set colours and reports each resource
         * the page loads; this stub ignores both colours, sends an ACTION_VIEW intent and reports
         * only the page URL, once.
         */
        public void show(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (titleDefault != null) {
                intent.putExtra(Intent.EXTRA_TITLE, titleDefault);
            }
            context.startActivity(intent);
            for (WebViewListener listener : listeners) {
                listener.onLoadResource(url);
            }
        }
    }
}
