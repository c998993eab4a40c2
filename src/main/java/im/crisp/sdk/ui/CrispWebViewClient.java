/*
 * Routes mailto, tel and intent links from the chat WebView to handlers on the owning
 * CrispFragment instead of loading them. When a page finishes, it sets the fragment's static
 * isLoaded flag and then calls its static a().
 */
package im.crisp.sdk.ui;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class CrispWebViewClient extends WebViewClient {
    final CrispFragment fragment;

    CrispWebViewClient(CrispFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        String url = "";
        // Below Lollipop the URL stays empty and matches none of the prefixes, so the WebView
        // loads the page itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            url = request.getUrl().toString();
        }
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This checks for "mailto" without a colon, unlike the "tel:" check.
        if (url.startsWith("mailto")) {
            fragment.handleMailToLink(url);
            return true;
        } else if (url.startsWith("tel:")) {
            fragment.handleTelToLink(url);
            return true;
        } else if (url.startsWith("intent")) {
            fragment.handleIntentToLink(url);
            return true;
        }

        // Returning false lets the WebView load every other URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        CrispFragment.isLoaded = true;
        CrispFragment.a();
    }
}
