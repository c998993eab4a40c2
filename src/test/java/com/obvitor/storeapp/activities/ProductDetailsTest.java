/*
 * Robolectric tests open a product from the home screen's new-items row and follow its specs,
 * compare and gallery links against the local server that seed starts. Both tests reach
 * ProductActivity the same way and wait for techSpecs to get its click listener before using it.
 * The compare step switches the second column to another product through a picker dialog, and a
 * Volley request listener signals when that product's specs have returned, since the request runs
 * on Volley's own threads. clickable and findPager are depth-first searches of the view tree that
 * reach the picture slider and the gallery's pager.
 */
package com.obvitor.storeapp.activities;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.obvitor.storeapp.activities.HomeScreenTest.startApp;
import static com.obvitor.storeapp.activities.HomeScreenTest.texts;
import static com.obvitor.storeapp.activities.ProductListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Technical specs, compare two products of a group, the full-screen gallery: from a product page. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsTest extends AppHarness {
    @Before
    public void seed() {
        startServer();
    }

    @Test
    public void specsCompareAndGalleryOfAProduct() throws Exception {
        MainActivity home = startApp();
        idleUntil(() -> texts(home.findViewById(R.id.newItemsLay)).contains("گوشی موبایل نوا ۱۲"));
        tap(home.findViewById(R.id.newItemsLay), "گوشی موبایل نوا ۱۲");
        ProductActivity product = follow(ProductActivity.class);
        // Waiting for the listener keeps the click from landing before the view is wired up.
        idleUntil(() -> product.findViewById(R.id.techSpecs).hasOnClickListeners());

        product.findViewById(R.id.techSpecs).performClick();
        TechnicalSpecsActivity specs = follow(TechnicalSpecsActivity.class);
        idleUntil(() -> texts(specs.getWindow().getDecorView()).contains("160 x 75 x 8 میلی‌متر"));
        List<String> seen = texts(specs.getWindow().getDecorView());
        // The failure message prints everything seen, so a failed run shows what the screen held.
        assertTrue(seen.toString(), seen.contains("نمایشگر") && seen.contains("ابعاد") && seen.contains("IPS LCD"));

        product.findViewById(R.id.compare).performClick();
        CompareProductActivity compare = follow(CompareProductActivity.class);
        idleUntil(() -> texts(compare.getWindow().getDecorView()).contains("160 x 75 x 8 میلی‌متر"));
        compare.findViewById(R.id.productHeader2).performClick();
        // The picker is taken as the latest dialog, so it must be the one the header click just
        // opened.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView choices = picker.findViewById(R.id.listView);
        idleUntil(() -> choices.getAdapter() != null && texts(choices).contains("گوشی موبایل آریا ۵"));
        assertEquals(2, choices.getAdapter().getItemCount());   // the products of the same group
        tap(choices, "گوشی موبایل آریا ۵");
        // the second product's specs come back before a frame of the fade-out runs; idling then runs the frames out
        CountDownLatch back = new CountDownLatch(1);
        // The listener runs on Volley's dispatch thread and counts down only for the
        // technical-specs URL, so other requests finishing do not release the wait; await blocks
        // for up to ten seconds and returns false on timeout, which fails the assertion.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().contains("=technicalspecifications"))
                back.countDown();
        });
        picker.findViewById(R.id.chooseProduct).performClick();
        assertTrue(back.await(10, TimeUnit.SECONDS));
        // Seeing both products' dimensions shows the second column filled in without replacing the
        // first.
        idleUntil(() -> texts(compare.getWindow().getDecorView()).contains("155 x 72 x 9 میلی‌متر"));
        assertTrue(texts(compare.getWindow().getDecorView()).contains("160 x 75 x 8 میلی‌متر"));
        // Alpha and scale back at 1 show the fade animation ran through to its end.
        assertEquals(1f, compare.findViewById(R.id.baseLinLay).getAlpha(), 0);
        assertEquals(1f, compare.findViewById(R.id.baseLinLay).getScaleX(), 0);

        // a tap on the product's picture slider: the pictures it shows (the main one, two of the gallery, the two
        // colours'), full screen
        clickable(product.findViewById(R.id.headerSlider)).performClick();
        ImageGalleryActivity gallery = follow(ImageGalleryActivity.class);
        ViewPager pager = findPager(gallery.getWindow().getDecorView());
        assertEquals(5, pager.getAdapter().getCount());
        // The picture URLs travel as numbered extras, and IMAGE0 is the main large picture at the
        // server's URL.
        assertEquals(server.url() + "/images/products/101-large.jpg", gallery.getIntent().getStringExtra("IMAGE0"));
    }

    @Test
    public void specsAfterAGroupWithoutRowsAreShown() throws Exception {
        // Product 101 in the store is edited in place before the app starts, so the app receives
        // specs whose first group is empty.
        com.google.gson.JsonObject product = server.store().product(101), specs = new com.google.gson.JsonObject();
        specs.add("بسته‌بندی", new com.google.gson.JsonObject());                         // a group with no rows, first
        // Gson's JsonObject keeps insertion order, so adding the empty group first and copying the
        // existing groups after it puts the empty group at the top.
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : product.getAsJsonObject("specs").entrySet()) specs.add(e.getKey(), e.getValue());
        product.add("specs", specs);
        MainActivity home = startApp();
        idleUntil(() -> texts(home.findViewById(R.id.newItemsLay)).contains("گوشی موبایل نوا ۱۲"));
        tap(home.findViewById(R.id.newItemsLay), "گوشی موبایل نوا ۱۲");
        ProductActivity page = follow(ProductActivity.class);
        idleUntil(() -> page.findViewById(R.id.techSpecs).hasOnClickListeners());
        page.findViewById(R.id.techSpecs).performClick();
        TechnicalSpecsActivity specsPage = follow(TechnicalSpecsActivity.class);
        // Finding the display row after an empty group shows the screen went on past it instead of
        // stopping there.
        idleUntil(() -> texts(specsPage.getWindow().getDecorView()).contains("IPS LCD"));
        assertTrue(texts(specsPage.getWindow().getDecorView()).contains("160 x 75 x 8 میلی‌متر"));
    }

    /**
     * Depth-first: returns v itself when it has a click listener, otherwise the first such
     * descendant in child order, or null when none has one.
     */
    static android.view.View clickable(android.view.View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        return null;
    }

    /**
     * Same depth-first walk as clickable, stopping at the first ViewPager; returns null when the
     * tree has none.
     */
    static ViewPager findPager(android.view.View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }
}
