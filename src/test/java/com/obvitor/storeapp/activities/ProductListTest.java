/*
 * Robolectric tests walk the home screen's group tiles down to a leaf group's product list and
 * exercise sorting, paging, search, filtering and the quick add-to-cart button against the harness
 * server. Each test changes the server's store settings or data before startApp, so the app loads
 * the changed data. find locates a shown view by its exact text, tap clicks it or its nearest
 * clickable ancestor, and listed checks a list's texts; ProductDetailsTest also uses tap. Because
 * started activities are only recorded, the filter test builds FiltersActivity from the captured
 * intent and passes its result back itself.
 */
package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.obvitor.storeapp.activities.HomeScreenTest.startApp;
import static com.obvitor.storeapp.activities.HomeScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drill-down to a leaf group, product list (sort, paging), search, filters. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends AppHarness {
    @Before
    public void seed() {
        startServer();
    }

    /** Taps the view showing text (or the nearest ancestor that takes taps). */
    static void tap(View root, String text) {
        // A text that is not shown fails with an AssertionError naming that text rather than
        // returning quietly.
        View v = find(root, text);
        if (v == null) throw new AssertionError("not shown: " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View view, String text) {
        // A hidden view and all its children are skipped, so only what the user could see is
        // matched, and the text must match exactly.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static boolean listed(Activity list, String... titles) {
        // Only membership is checked: order and extra rows don't matter.
        List<String> seen = texts(list.findViewById(R.id.listView));
        return seen.containsAll(Arrays.asList(titles));
    }

    @Test
    public void leafGroupListsItsProductsSortedAndPaged() throws Exception {
        // Store settings are changed before startApp so the app reads them at launch.
        server.store().settings.addProperty("listDisplayType", 2);
        MainActivity home = startApp();
        idleUntil(() -> find(home.getWindow().getDecorView(), "کالای دیجیتال") != null);
        tap(home.findViewById(R.id.mainActivityBaseLinearLay), "کالای دیجیتال");
        MainActivity group = follow(MainActivity.class);
        idleUntil(() -> find(group.getWindow().getDecorView(), "هدفون") != null);
        tap(group.findViewById(R.id.mainActivityBaseLinearLay), "هدفون");
        ProductListActivity list = follow(ProductListActivity.class);
        idleUntil(() -> listed(list, "هدفون سیمی صدا", "هدفون بی‌سیم آوا"));
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.listView)).getAdapter().getItemCount());   // the group's only

        // sorted by the chosen order: the dearest first
        list.findViewById(R.id.btn_sort).performClick();
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick(4) picks the fifth sort option, which the wait below expects to put the
        // dearer headphone first.
        shadowOf(sort.getListView()).performItemClick(4);
        idleUntil(() -> {
            List<String> seen = texts(list.findViewById(R.id.listView));
            // indexOf returns -1 when a title is absent, so presence is checked before the
            // positions are compared.
            return seen.indexOf("هدفون بی‌سیم آوا") >= 0 && seen.indexOf("هدفون بی‌سیم آوا") < seen.indexOf("هدفون سیمی صدا");
        });

        // the home screen's "see all" of the newest: nine, then the next page on scroll
        home.findViewById(R.id.newItemsFullList).performClick();
        ProductListActivity all = follow(ProductListActivity.class);
        RecyclerView rv = all.findViewById(R.id.listView);
        // The first page holds nine products.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 9);
        idleUntil(() -> {
            // Each pass scrolls down 2000 pixels and idles, repeating until the next page brings
            // the count to twelve.
            rv.scrollBy(0, 2000);
            return rv.getAdapter().getItemCount() == 12;
        });
    }

    @Test
    public void searchListsOnlyTheMatchingProducts() throws Exception {
        MainActivity home = startApp();
        home.findViewById(R.id.toolbarSearch).performClick();
        SearchActivity search = follow(SearchActivity.class);
        ((EditText) search.findViewById(R.id.searchEditText)).setText("هدفون");
        search.findViewById(R.id.fab).performClick();
        ProductListActivity found = follow(ProductListActivity.class);
        idleUntil(() -> listed(found, "هدفون سیمی صدا", "هدفون بی‌سیم آوا"));
        assertEquals(2, ((RecyclerView) found.findViewById(R.id.listView)).getAdapter().getItemCount());
    }

    @Test
    public void filtersComeBackAndNarrowTheList() throws Exception {
        server.store().settings.addProperty("listDisplayType", 2);
        // deepCopy leaves the stored product 107 unchanged; the copy gets a new id, title, price
        // and date and is added to the store as a separate product.
        JsonObject silk = server.store().product(107).deepCopy();   // a second, older and dearer scarf
        silk.addProperty("id", 120);
        silk.addProperty("title", "شال ابریشم");
        silk.addProperty("price", 900000);
        silk.addProperty("created", "2023-01-01 10:00");
        server.store().products.add(silk);
        MainActivity home = startApp();
        idleUntil(() -> find(home.getWindow().getDecorView(), "پوشاک") != null);
        tap(home.findViewById(R.id.mainActivityBaseLinearLay), "پوشاک");
        MainActivity group = follow(MainActivity.class);
        idleUntil(() -> find(group.getWindow().getDecorView(), "زنانه") != null);
        tap(group.findViewById(R.id.mainActivityBaseLinearLay), "زنانه");
        ProductListActivity list = follow(ProductListActivity.class);
        idleUntil(() -> listed(list, "شال زنانه", "پالتو زنانه"));

        list.findViewById(R.id.btn_filter).performClick();
        // Robolectric only records started activities, so the filters screen is built from the
        // captured intent and its result is delivered back through receiveResult.
        Intent asked = shadowOf(list).getNextStartedActivity();
        FiltersActivity filters = org.robolectric.Robolectric.buildActivity(FiltersActivity.class, asked).setup().get();
        idleUntil(() -> find(filters.findViewById(R.id.list_filters), "نوع") != null);
        tap(filters.findViewById(R.id.list_filters), "نوع");
        idleUntil(() -> find(filters.findViewById(R.id.list_filter_select), "شال") != null);
        tap(filters.findViewById(R.id.list_filter_select), "شال");
        filters.findViewById(R.id.btn_do_filter).performClick();
        // Applying the filter finishes the screen, leaving its result code and intent ready to be
        // passed on.
        assertTrue(filters.isFinishing());
        shadowOf(list).receiveResult(asked, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        RecyclerView rv = list.findViewById(R.id.listView);
        idleUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(listed(list, "شال زنانه", "شال ابریشم"));
        assertFalse(listed(list, "پالتو زنانه"));

        // another sort order keeps the filter: the dearest first
        RecyclerView.Adapter filtered = rv.getAdapter();
        list.findViewById(R.id.btn_sort).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(4);
        idleUntil(() -> rv.getAdapter() != filtered && listed(list, "شال زنانه", "شال ابریشم"));
        assertEquals(2, rv.getAdapter().getItemCount());
        List<String> seen = texts(rv);
        // The dearer silk scarf comes first while the filter still holds the list to two rows.
        assertTrue(seen.toString(), seen.indexOf("شال ابریشم") < seen.indexOf("شال زنانه"));
    }

    @Test
    public void filtersOfAGroupWithNothingToFilterOfferToClose() throws Exception {
        // A new group 13 under parent 1 with no products gives the filters screen nothing to
        // offer.
        server.store().groups.add(com.google.gson.JsonParser.parseString("{\"id\": 13, \"parentId\": 1, \"title\": \"ساعت هوشمند\"}"));
        startApp();
        FiltersActivity filters = org.robolectric.Robolectric.buildActivity(FiltersActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FiltersActivity.class).putExtra("GroupID", 13)).setup().get();
        // The screen answers with a shown dialog, and its filter list stays empty.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) filters.findViewById(R.id.list_filters)).getAdapter().getItemCount());
    }

    @Test
    public void quickAddPutsAListedProductInTheCart() throws Exception {
        server.store().settings.addProperty("listDisplayType", 2);
        server.store().settings.addProperty("addToQuickCart", true);
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);   // as a login leaves it
        // The logged-in user is the store's first user, stored as its JSON text.
        Snippets.setSP(Constants.USER_INFO, server.store().users.get(0).toString());
        MainActivity home = startApp();
        idleUntil(() -> find(home.getWindow().getDecorView(), "کالای دیجیتال") != null);
        tap(home.findViewById(R.id.mainActivityBaseLinearLay), "کالای دیجیتال");
        MainActivity group = follow(MainActivity.class);
        idleUntil(() -> find(group.getWindow().getDecorView(), "گوشی موبایل") != null);
        tap(group.findViewById(R.id.mainActivityBaseLinearLay), "گوشی موبایل");
        ProductListActivity list = follow(ProductListActivity.class);
        idleUntil(() -> listed(list, "گوشی موبایل آریا ۵"));
        RecyclerView rv = list.findViewById(R.id.listView);
        // Position 1 is the second row; its add button puts that product in the cart without
        // leaving the list.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_add_to_car).performClick();
        assertEquals("1", Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
        assertTrue(Snippets.getSP(Constants.SP_SHOPPING_CART).contains("گوشی موبایل آریا ۵"));
        // The toolbar badge shows the new cart size.
        assertEquals("1", ((TextView) list.findViewById(R.id.toolbarShoppingCartBadge)).getText().toString());
    }
}
