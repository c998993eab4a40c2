/*
 * Robolectric test that a shared product web link resolves, through the manifest's intent filters,
 * to the app's product screen and opens that product. The tap helper plays a message app: it
 * clicks a URLSpan, captures the view intent that was started and lists which app activities
 * resolve it. The test then builds the activity that takes the link, with that intent made
 * explicit. It covers the /product/ form, which also records the link's utm_campaign, the /id/
 * form that RedirectionActivity takes, and two near-miss URLs that nothing may take.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A product link shared with someone opens the product in the app. */
@RunWith(RobolectricTestRunner.class)
public class SharedLinkTest extends AppHarness {
    /** Taps a link in a message: the intent the platform sends and the app's activities that take it. */
    private static Intent tap(String url, List<String> takers) {
        // A bare Activity gives the span a context; the click starts its intent from here, not
        // from any app screen.
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        // URLSpan.onClick starts an ACTION_VIEW intent for the URL's Uri; Robolectric does not
        // deliver it but records it on the application shadow.
        new URLSpan(url).onClick(new TextView(messages));
        // Takes the recorded intent off the shadow's queue, so the next tap reads its own intent
        // and not this one.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Resolves the implicit intent against the manifest's intent filters; names are appended
        // and never cleared, so callers clear the list between taps whose results they compare.
        for (ResolveInfo r : messages.getPackageManager().queryIntentActivities(view, 0)) takers.add(r.activityInfo.name);
        return view;
    }

    @Test
    public void aSharedProductLinkOpensTheProduct() throws Exception {
        // The product screens load their data from the harness server, so it must run before any
        // of them is built.
        startServer();
        List<String> takers = new ArrayList<>();
        // After /product/ come the group id, the product id and a non-ASCII slug, and the query
        // carries utm parameters; only ProductActivity may resolve it.
        Intent link = tap("https://shop.example/product/gi-11/pi-101/گوشی-موبایل?utm_source=affilate&utm_campaign=7", takers);
        assertEquals(List.of(ProductActivity.class.getName()), takers);
        // Robolectric does not launch implicit intents, so the same intent, with its data and
        // query, is pointed at ProductActivity explicitly.
        final ProductActivity product = Robolectric.buildActivity(ProductActivity.class, link.setClass(RuntimeEnvironment.getApplication(), ProductActivity.class)).setup().get();
        // Waits until the product title from the harness server is on screen, which shows the ids
        // in the path were read.
        idleUntil(() -> visibleTexts(product).contains("گوشی موبایل نوا ۱۲"));
        // The utm_campaign value from the link's query, 7, has been saved to preferences.
        assertEquals("7", Snippets.getSP(Constants.SP_UTM_CAMPAIGN));

        // the other link form, /id/gi-G/pi-P, is RedirectionActivity's, which reads it without failing
        takers.clear();
        link = tap("http://shop.example/id/gi-11/pi-101/", takers);
        assertEquals(List.of(RedirectionActivity.class.getName()), takers);
        RedirectionActivity redirect = Robolectric.buildActivity(RedirectionActivity.class, link.setClass(RuntimeEnvironment.getApplication(), RedirectionActivity.class)).setup().get();
        assertTrue(redirect.isFinishing());                                                // it opens the product and closes
        // The redirect's onward intent is read from its own shadow and launched unchanged.
        final ProductActivity opened = Robolectric.buildActivity(ProductActivity.class, shadowOf(redirect).getNextStartedActivity()).setup().get();
        idleUntil(() -> visibleTexts(opened).contains("گوشی موبایل نوا ۱۲"));
        takers.clear();
        // Begins with /id but is not the /id/ form, so no activity may take it; the list was
        // cleared just above.
        tap("https://shop.example/identity", takers);
        // An empty list here also means the next tap needs no clear before its result is compared.
        assertEquals(List.of(), takers);
        tap("https://shop.example/products/gi-11/pi-101/", takers);                        // not a product link
        assertEquals(List.of(), takers);
    }
}
