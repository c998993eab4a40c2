/*
 * Stand-in for com.thefinestartist Base (the utils library under FinestWebView, not served by any
 * registry): initialize(Context) keeps the application context that ServiceUtil works with.
 */
package com.thefinestartist;

import android.content.Context;

public class Base {
    private static Context context;

    public static void initialize(Context context) {
        Base.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
