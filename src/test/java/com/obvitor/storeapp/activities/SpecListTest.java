/*
 * Robolectric tests that walk from the home screen to the spec-table product lists and place
 * orders in tons through the count dialog. Each test opens the app and reaches a list either
 * through the group list or through the coworker row. It then waits for the rows to be bound and
 * drives the dialog that a row's order button raises. Results are read from the shared preferences
 * the cart is saved to. findRecycler finds the list to act on in any screen's view tree.
 */
package com.obvitor.storeapp.activities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.obvitor.storeapp.activities.HomeScreenTest.startApp;
import static com.obvitor.storeapp.activities.HomeScreenTest.texts;
import static com.obvitor.storeapp.activities.ProductListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** From the group list, spec-table lists (AhanyabProductListActivity, MultiSectionProductList) and the bulk order. */
@RunWith(RobolectricTestRunner.class)
public class SpecListTest extends AppHarness {
    /**
     * Runs before each test: the harness server starts with listDisplayType 1 in the store
     * settings, and under it the group list is expected to lead to AhanyabProductListActivity.
     */
    @Before
    public void seed() {
        startServer();
        server.store().settings.addProperty("listDisplayType", 1);
    }

    @Test
    public void groupListLeadsToTheSpecTableAndBulkOrderFillsTheCart() throws Exception {
        MainActivity home = startApp();
        home.findViewById(R.id.nav_item_all_groups_lay).performClick();
        GroupListActivity groups = follow(GroupListActivity.class);
        // Waits for the groups to load from the server before a group is tapped by its title.
        idleUntil(() -> texts(groups.getWindow().getDecorView()).contains("کالای دیجیتال"));
        tap(groups.getWindow().getDecorView(), "کالای دیجیتال");   // drills in place
        tap(groups.getWindow().getDecorView(), "گوشی موبایل");
        AhanyabProductListActivity list = follow(AhanyabProductListActivity.class);
        // The list counts as loaded once a spec line of a product row shows.
        idleUntil(() -> texts(list.getWindow().getDecorView()).contains("ابعاد : 160 x 75 x 8 میلی‌متر"));
        List<String> seen = texts(list.getWindow().getDecorView());
        assertTrue(seen.contains("گوشی موبایل نوا ۱۲") && seen.contains("گوشی موبایل آریا ۵"));
        // A product outside the tapped group must not be listed.
        assertTrue(!seen.contains("هدفون سیمی صدا"));

        // The first shown RecyclerView in the screen; one that is hidden is passed over.
        RecyclerView rows = findRecycler(list.getWindow().getDecorView());
        for (int order = 1; order <= 2; order++) {   // 5 tons, then 5 more of the same
            // Each pass opens the count dialog from the first row's order button, and the newest
            // dialog is taken, so the second pass gets its own dialog.
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_do_order).performClick();
            AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
            // One plus tap per order, giving the 5 noted on the loop.
            count.findViewById(R.id.btn_ton_plus).performClick();
            count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Lets the positive button's work run until the dialog closes, so the first order is
            // in the cart before the second is placed.
            idleUntil(() -> !count.isShowing());
        }
        // Both orders are for the same product, so the cart holds one entry whose count adds up:
        // 10000 from two equal orders means each added 5000.
        assertEquals("1", Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
        // The cart JSON is the failure message, so a wrong count shows the whole cart.
        assertTrue(Snippets.getSP(Constants.SP_SHOPPING_CART), Snippets.getSP(Constants.SP_SHOPPING_CART).contains("\"count\":10000"));
    }

    @Test
    public void anEmptiedTonFieldCountsFromZero() throws Exception {
        MainActivity home = startApp();
        home.findViewById(R.id.nav_item_all_groups_lay).performClick();
        GroupListActivity groups = follow(GroupListActivity.class);
        idleUntil(() -> texts(groups.getWindow().getDecorView()).contains("کالای دیجیتال"));
        tap(groups.getWindow().getDecorView(), "کالای دیجیتال");
        tap(groups.getWindow().getDecorView(), "گوشی موبایل");
        AhanyabProductListActivity list = follow(AhanyabProductListActivity.class);
        // findViewHolderForAdapterPosition gives null until the row is laid out, so the wait
        // covers both the list appearing and its first row being bound.
        idleUntil(() -> findRecycler(list.getWindow().getDecorView()) != null && findRecycler(list.getWindow().getDecorView()).findViewHolderForAdapterPosition(0) != null);
        findRecycler(list.getWindow().getDecorView()).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_do_order).performClick();
        AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.edt_ton_amount)).setText("");
        count.findViewById(R.id.btn_ton_plus).performClick();
        // After the field is emptied, plus counts from zero, so the field reads 5.
        assertEquals("5", ((EditText) count.findViewById(R.id.edt_ton_amount)).getText().toString());
    }

    @Test
    public void coworkerRowOpensTheMultiSectionList() throws Exception {
        MainActivity home = startApp();
        // The coworker row's full-list control appears only after home loads, so the test waits
        // for it before the click.
        idleUntil(() -> home.findViewById(R.id.coworkerItemsFullList) != null);
        home.findViewById(R.id.coworkerItemsFullList).performClick();
        MultiSectionProductList list = follow(MultiSectionProductList.class);
        idleUntil(() -> texts(list.getWindow().getDecorView()).contains("گوشی موبایل نوا ۱۲"));
        assertTrue(texts(list.getWindow().getDecorView()).contains("ابعااد : 160 x 75 x 8 میلی‌متر"));
        assertEquals(3, findRecycler(list.getWindow().getDecorView()).getAdapter().getItemCount());   // the group's header and its two phones
    }

    @Test
    public void aClearedAmountOrdersNothing() throws Exception {
        MainActivity home = startApp();
        idleUntil(() -> home.findViewById(R.id.coworkerItemsFullList) != null);
        home.findViewById(R.id.coworkerItemsFullList).performClick();
        MultiSectionProductList list = follow(MultiSectionProductList.class);
        idleUntil(() -> texts(list.getWindow().getDecorView()).contains("گوشی موبایل نوا ۱۲"));
        // Position 1 is the first phone, since position 0 is the group header.
        findRecycler(list.getWindow().getDecorView()).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_do_order).performClick();
        AlertDialog count = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) count.findViewById(R.id.edt_ton_amount)).setText("");
        // The amount field is emptied before the dialog is confirmed.
        count.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !count.isShowing());
        // The cart preference still reads Constants.FALSE, so no cart was saved.
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.SP_SHOPPING_CART));
    }

    /**
     * Depth-first search, in child order, for the first RecyclerView that is shown; returns null
     * when the tree has none.
     */
    static RecyclerView findRecycler(android.view.View v) {
        // isShown needs the view and all its ancestors visible and attached, so lists on hidden
        // pages are passed over.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        // A RecyclerView that is not shown is still a ViewGroup, so its children are searched too.
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }
}
