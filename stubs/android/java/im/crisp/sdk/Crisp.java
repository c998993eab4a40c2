/*
 * Stand-in for Crisp's chat SDK (not served by any registry): the entry point the app calls,
 * Crisp.initialize(Context), Crisp.getInstance() and setWebsiteId(String). It keeps the website id
 * that CrispFragment's chat page is opened with.
 */
package im.crisp.sdk;

import android.content.Context;

public final class Crisp {
    private static Crisp instance;

    private String websiteId;

    public static void initialize(Context context) {
        instance = new Crisp();
    }

    public static Crisp getInstance() {
        return instance;
    }

    public void setWebsiteId(String websiteId) {
        this.websiteId = websiteId;
    }

    public String getWebsiteId() {
        return websiteId;
    }
}
