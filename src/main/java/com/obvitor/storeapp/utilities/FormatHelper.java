package com.obvitor.storeapp.utilities;

/**
 * Builds the HTML pages shown in WebViews.
 */
public class FormatHelper {

    /**
     * Wraps body HTML in a right-to-left page styled by the asset CSS/demo.css, the same wrapping
     * the article and news pages use.
     */
    public static String MakeHtmlFile(String body) {
        return "<html dir=\"rtl\" lang=\"\"><head>\n" +
                "  <link rel=\"stylesheet\" href=\"file:///android_asset/CSS/demo.css\">\n" +
                "</head><body>" + body + "</body></html>";
    }
}
