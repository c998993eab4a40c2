/*
 * Stand-in for Crisp's chat SDK (not served by any registry): the chat fragment. It inflates
 * im.crisp.sdk.R.layout.crisp_view, opens the chat page of the website id kept by Crisp in the
 * WebView crisp_view_webview through the SDK's own CrispWebViewClient, which sets isLoaded and calls
 * a() when the page has loaded, and hands mailto, tel and intent links on as Android intents.
 */
package im.crisp.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.URISyntaxException;

import im.crisp.sdk.Crisp;
import im.crisp.sdk.R;

public class CrispFragment extends Fragment {
    static final String CHAT_URL = "https://go.crisp.chat/chat/embed/?website_id=";

    static boolean isLoaded = false;
    private static CrispFragment shown;

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.crisp_view, container, false);
        webView = (WebView) view.findViewById(R.id.crisp_view_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new CrispWebViewClient(this));
        // The chat stays hidden until its page has finished loading (a()).
        webView.setVisibility(View.INVISIBLE);
        isLoaded = false;
        shown = this;
        webView.loadUrl(CHAT_URL + Crisp.getInstance().getWebsiteId());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shown == this) {
            shown = null;
        }
        webView = null;
    }

    /** Called once the chat page has loaded: shows the chat. */
    static void a() {
        if (shown != null && shown.webView != null) {
            shown.webView.setVisibility(View.VISIBLE);
        }
    }

    void handleMailToLink(String url) {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
    }

    void handleTelToLink(String url) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
    }

    void handleIntentToLink(String url) {
        try {
            startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (URISyntaxException e) {
        }
    }
}
