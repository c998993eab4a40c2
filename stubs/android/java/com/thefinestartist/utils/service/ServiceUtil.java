/*
 * Stand-in for com.thefinestartist ServiceUtil (the utils library under FinestWebView, not served by
 * any registry): getSystemService(String) from the context given to Base.initialize.
 */
package com.thefinestartist.utils.service;

import com.thefinestartist.Base;

public class ServiceUtil {

    public static Object getSystemService(String name) {
        return Base.getContext().getSystemService(name);
    }
}
