/*
 * Drives the product screen end to end under Robolectric. Each test seeds or changes the harness
 * server's store, walks from the splash screen and home screen through a product card into
 * ProductActivity, and then taps views the way a person would. It checks both what the page shows
 * and what the server store or the saved cart in shared preferences holds afterwards. The usual
 * sequence is openFromHome, then loaded, then tap. Login is simulated by writing the same
 * preferences a real login writes, and the cart is read back by parsing its saved JSON.
 */
package com.obvitor.storeapp.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.rey.material.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page opened from a home-screen card (and its deep link): view, share, comments, notify me,
 *  add to cart and the cart drawer, against the shop-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest extends AppHarness {
    /**
     * The seeded demo account's e-mail. It is the key for looking the user up in the server store
     * and the value written as the logged-in user's e-mail.
     */
    private static final String DEMO = "demo@shop.example";

    /**
     * Runs before every test, so each one starts with a running server and a reset free-shipping
     * limit.
     */
    @Before
    public void seed() {
        startServer();
        // loaded() treats -1 as "limit not fetched yet", so a logged-in page counts as ready only
        // once the page has replaced this value.
        AppController.minimumFreeShippingLimit = -1;   // a fresh process: nothing loaded yet
    }

    // ---- view ------------------------------------------------------------------------------------------------------

    @Test
    public void showsTheProductFromAnOfferCardAndFromItsDeepLink() throws Exception {
        // The product is reached through its special-offer card (productSpecialCV), not the plain
        // product card, so the offer countdown is present.
        final ProductActivity page = openFromHome("گوشی موبایل آریا ۵", R.id.productSpecialCV);
        // Waits for the product's name to render, since the product data arrives asynchronously
        // from the server.
        idleUntil(() -> visibleTexts(page).contains("Aria 5 Phone"));
        List<String> texts = visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("آریا"));                       // brand
        assertTrue(texts.contains("۶٬۸۰۰٬۰۰۰ ریال"));                                 // price
        assertTrue(texts.contains("۷٬۵۰۰٬۰۰۰ ریال"));                                 // previous price
        assertTrue(texts.contains("موجود"));                                          // availability
        assertTrue(texts.contains("گوشی موبایل نوا ۱۲"));                              // related product
        WebView longDesc = page.findViewById(R.id.longDescription);
        // The long description is loaded into the WebView as HTML, so the check reads the last
        // data handed to loadDataWithBaseURL rather than any visible text.
        assertTrue(shadowOf(longDesc).getLastLoadDataWithBaseURL().data.contains("مناسب برای استفاده روزمره"));
        assertTrue(page.findViewById(R.id.specialOfferTimer).isShown());              // this product's offer's countdown
        // The expected countdown comes from the same offer length the server serves, so the test
        // follows the seed instead of hard-coding it.
        int hours = server.store().product(102).getAsJsonObject("offer").get("hours").getAsInt();
        // The test expects the countdown to have already dropped below the full hour count. For
        // example, 50 hours gives (50 - 1) / 24 = 2 days here and (50 - 1) % 24 = 1 hour on the
        // next line.
        assertEquals((hours - 1) / 24, Integer.parseInt(text(page, R.id.specialOfferDay)));
        assertEquals((hours - 1) % 24, Integer.parseInt(text(page, R.id.specialOfferHour)));

        // The link a share carries, opened in a fresh process: the manifest sends it to the product page.
        AppController.settingModel = new SettingModel();
        // The query's utm_campaign value is expected to be stored in preferences when the page
        // opens from this link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/product/gi-11/pi-101?utm_campaign=spring"));
        // Resolving the intent through the package manager proves the manifest's intent filter
        // routes this URL to ProductActivity, independent of launching it.
        assertEquals(ProductActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The activity is built directly from the link intent, so no home screen or card is
        // involved on this path.
        final ProductActivity linked = Robolectric.buildActivity(ProductActivity.class, link).setup().get();
        idleUntil(() -> visibleTexts(linked).contains("Nova 12 Phone"));
        assertTrue(visibleTexts(linked).contains("نوا"));
        assertEquals("spring", Snippets.getSP(Constants.SP_UTM_CAMPAIGN));
        assertTrue(linked.slider.isShown());                                           // the gallery slider
        // Tapping the current slider picture should start the gallery, which is read back as the
        // next started activity.
        linked.slider.getCurrentSlider().getView().performClick();                      // a tap on its picture
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets a count extra and one extra per picture, keyed IMAGE plus the index. At
        // least three pictures are expected for product 101.
        assertTrue(gallery.getIntExtra(Constants.MAX_NUMBER, 0) >= 3);
        // Index 0 is the large main picture, and the extra pictures follow from index 1.
        assertTrue(gallery.getStringExtra(Constants.IMAGE + 0).endsWith("/images/products/101-large.jpg"));
        assertTrue(gallery.getStringExtra(Constants.IMAGE + 1).endsWith("/images/products/101-1.jpg"));
    }

    // ---- share -----------------------------------------------------------------------------------------------------

    @Test
    public void sharesTheProductLinkAndTheAffiliateLink() throws Exception {
        ProductActivity page = openFromHome("گوشی موبایل نوا ۱۲", R.id.productCV);
        loaded(page);
        // A share while logged out does not start a chooser. It shows the login prompt dialog
        // instead.
        tap(page.findViewById(R.id.toolbarShare)); // not logged in: the login prompt
        assertTrue(dialogTexts().contains("ورود به حساب"));

        logIn();
        tap(page.findViewById(R.id.toolbarShare));
        // The expected share link is the server URL, the group and product ids, and the product
        // name as a path segment.
        String link = server.url() + "/product/gi-11/pi-101/گوشی-موبایل-نوا-۱۲";
        // The shared text ends with a newline and then the link, so any leading text before it is
        // not checked.
        assertTrue(sharedText().endsWith("\n" + link));

        // The page is reopened after this change because the affiliate card only appears on a page
        // loaded while the plan is on.
        server.store().settings.addProperty("affiliatePlan", true);                      // the shop turns the plan on
        page = openFromHome("گوشی موبایل نوا ۱۲", R.id.productCV);
        loaded(page);
        tap(page.findViewById(R.id.affiliate_cv));
        // The affiliate share reuses the product link and appends the fixed utm_source and
        // utm_campaign query.
        assertTrue(sharedText().endsWith("\n" + link + "?utm_source=affilate&utm_campaign=1"));
    }

    // ---- comments --------------------------------------------------------------------------------------------------

    @Test
    public void listsCommentsWithRepliesAndPostsOne() throws Exception {
        ProductActivity page = openFromHome("گوشی موبایل نوا ۱۲", R.id.productCV);
        loaded(page);
        // Comments load after the tap, so the wait below polls the latest dialog until a known
        // comment text appears.
        tap(page.findViewById(R.id.comments));
        idleUntil(() -> dialogTexts().contains("باتری خیلی خوبی دارد."));
        // The dialog should show both the comment authors and the shop's reply, including the
        // reply label and its text.
        assertTrue(dialogTexts().containsAll(Arrays.asList("مریم", "رضا", "پاسخ فروشگاه", "از نظر شما سپاسگزاریم.")));

        // The comments dialog's positive button opens the new-comment form as the next latest
        // dialog.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.author)).setText("نگار");
        ((EditText) form.findViewById(R.id.cmTitle)).setText("نمایشگر");
        ((EditText) form.findViewById(R.id.cmText)).setText("صفحه نمایش روشنی دارد.");
        tap(form.findViewById(R.id.addComment));
        idleUntil(() -> dialogTexts().contains("نظر شما با موفقیت ثبت شد"));
        // A new comment is appended to the store's list, so the last element is the one just
        // posted.
        JsonObject saved = server.store().comments.get(server.store().comments.size() - 1).getAsJsonObject();
        // objId ties the comment to product 101, the product of the open page.
        assertEquals(101, saved.get("objId").getAsInt());
        assertEquals("نگار", saved.get("author").getAsString());
        assertEquals("صفحه نمایش روشنی دارد.", saved.get("text").getAsString());

        // Reopening the comments refetches them, so the posted comment now appears in the list.
        tap(page.findViewById(R.id.comments)); // listed again
        idleUntil(() -> dialogTexts().contains("صفحه نمایش روشنی دارد."));
    }

    // ---- notify me -------------------------------------------------------------------------------------------------

    @Test
    public void notifyMeAsksToLogInThenStoresTheRequest() throws Exception {
        // This product is out of stock in the seed, so the add-to-cart control acts as a notify-me
        // request.
        final ProductActivity page = openFromHome("هدفون بی‌سیم آوا", R.id.productCV);
        loaded(page);
        // For an unavailable product, the bottom price label carries the notify-me text instead of
        // a price.
        TextView button = page.findViewById(R.id.priceBottom);
        assertEquals("به من اطلاع بده", button.getText().toString());
        tap(page.findViewById(R.id.addToCart));
        assertTrue(dialogTexts().contains("ورود به حساب"));
        // A logged-out tap must not reach the server, so no stock request is stored.
        assertTrue(server.store().stockRequests.isEmpty());

        logIn();
        tap(page.findViewById(R.id.addToCart));
        // Both the stored request and the on-page confirmation are awaited together, because the
        // request is sent asynchronously.
        idleUntil(() -> !server.store().stockRequests.isEmpty() && visibleTexts(page).toString().contains("به اطلاع شما خواهد رسید"));
        JsonObject request = server.store().stockRequests.get(0);
        // kid is the requested product's id, and uid is the user's membership id, not the user id.
        assertEquals(104, request.get("kid").getAsInt());
        assertEquals(server.store().user(DEMO).get("membershipId").getAsString(), request.get("uid").getAsString());
    }

    // ---- add to cart -----------------------------------------------------------------------------------------------

    @Test
    public void addsVariantsWithTheirPriceAndStock() throws Exception {
        // Logging in first lets loaded() also wait for the free-shipping limit, which the progress
        // text below depends on.
        logIn();
        ProductActivity page = openFromHome("شال زنانه", R.id.productCV);
        loaded(page);
        // Material position 1 is chosen in the sheet's price spinner, and the displayed price
        // follows that choice.
        Dialog sheet = addToCartSheet(page, 1);                                           // pink, standard, silk
        assertEquals("۶۴۰٬۰۰۰ ریال", ((TextView) sheet.findViewById(R.id.priceValue)).getText().toString());
        tap(sheet.findViewById(R.id.addToCart));
        // Adding to the cart updates the free-shipping progress area on the page.
        idleUntil(() -> visibleTexts(page).contains("هزینه ارسال رایگان می شود."));      // the free-shipping progress
        assertTrue(visibleTexts(page).contains("در صورتی که تا ۵٬۰۰۰٬۰۰۰ تومان خرید کنید"));
        List<ShoppingCartProductModel> cart = savedCart();
        assertEquals(1, cart.size());
        // The saved line records the chosen material, with id 3002 for silk.
        assertEquals(3002, cart.get(0).getSelectedMaterial().GetID());
        // The price is stored as a string of plain digits, without the formatting used on screen.
        assertEquals("640000", cart.get(0).getPrice());

        // The same color, size and material again raises the existing line's count instead of
        // adding a line.
        tap(addToCartSheet(page, 1).findViewById(R.id.addToCart));                       // the same variant: its count
        assertEquals(1, savedCart().size());
        assertEquals(2, savedCart().get(0).getCount(), 0);
        // With a stock of 2 and a count of 2 already, the add is refused and the count stays at 2.
        tap(addToCartSheet(page, 1).findViewById(R.id.addToCart));                       // past its stock of 2: refused
        assertEquals(2, savedCart().get(0).getCount(), 0);
        // A different material of the same product becomes a separate cart line at index 1.
        tap(addToCartSheet(page, 0).findViewById(R.id.addToCart));                       // cotton: a line of its own
        assertEquals(2, savedCart().size());
        assertEquals(380000, savedCart().get(1).getSelectedMaterial().GetPrice());

        // The shirt's sheet offers a color spinner whose choice decides the sizes listed in the
        // size spinner.
        ProductActivity shirt = openFromHome("تی‌شرت نخی مردانه", R.id.productCV);          // colours with their sizes
        loaded(shirt);
        tap(shirt.findViewById(R.id.addToCart));
        sheet = ShadowDialog.getLatestDialog();
        ((Spinner) sheet.findViewById(R.id.sizeSpinner)).performItemClick(null, 2, 2);      // blue XL: none in stock
        // An out-of-stock combination shows the unavailable label in place of a price and disables
        // the add button.
        assertEquals("ناموجود", ((TextView) sheet.findViewById(R.id.priceValue)).getText().toString());
        assertFalse(sheet.findViewById(R.id.addToCart).isEnabled());
        ((Spinner) sheet.findViewById(R.id.colorSpinner)).performItemClick(null, 1, 1);     // green: its own sizes
        ((Spinner) sheet.findViewById(R.id.sizeSpinner)).performItemClick(null, 1, 1);      // L
        // Green L is in stock, so the price returns and the add button can be tapped.
        assertEquals("۴۵۰٬۰۰۰ ریال", ((TextView) sheet.findViewById(R.id.priceValue)).getText().toString());
        tap(sheet.findViewById(R.id.addToCart));
        // The third line keeps both the chosen size and color ids.
        assertEquals(2005, savedCart().get(2).getSelectedSize().getId());
        assertEquals(1005, savedCart().get(2).getSelectedColor().getColorId());

        // The page is rebuilt from the same intent so that it reloads the shop flag from the
        // server.
        server.store().shop.addProperty("sellWithoutStock", true);                        // stock no longer enforced
        final ProductActivity again = Robolectric.buildActivity(ProductActivity.class, page.getIntent()).setup().get();
        loaded(again);
        tap(addToCartSheet(again, 1).findViewById(R.id.addToCart));
        // With stock not enforced, the silk line passes its stock of 2 and reaches 3.
        assertEquals(3, savedCart().get(0).getCount(), 0);
    }

    /**
     * 17,000,001 is above 2^24 (16,777,216), past which a float cannot hold every integer. The
     * exact digits only appear if the price is never rounded through float precision.
     */
    @Test
    public void showsAPriceAboveSixteenMillionExactly() throws Exception {
        // Overrides the price of material index 1 (silk) in the first size of the first color of
        // product 107 before the page loads it.
        server.store().product(107).getAsJsonArray("colorList").get(0).getAsJsonObject().getAsJsonArray("size").get(0)
                .getAsJsonObject().getAsJsonArray("materials").get(1).getAsJsonObject().addProperty("price", 17000001);
        logIn();
        ProductActivity page = openFromHome("شال زنانه", R.id.productCV);
        loaded(page);
        assertEquals("۱۷٬۰۰۰٬۰۰۱ ریال", ((TextView) addToCartSheet(page, 1).findViewById(R.id.priceValue)).getText().toString());
    }

    // ---- the cart drawer -------------------------------------------------------------------------------------------

    @Test
    public void cartDrawerChangesTheSavedCartAndKeepsTheMinimumOrder() throws Exception {
        // Any cart total below 1,000,000 must keep checkout disabled.
        server.store().settings.addProperty("minOrderPrice", 1000000);
        logIn();
        final ProductActivity page = openFromHome("شال زنانه", R.id.productCV);
        loaded(page);
        // A single silk line of 640,000 is below 1,000,000, so checkout starts disabled and the
        // minimum-total label is shown.
        tap(addToCartSheet(page, 1).findViewById(R.id.addToCart));                       // silk: 640,000, 2 in stock
        final RecyclerView rows = openCartDrawer(page);
        assertEquals(1, rows.getChildCount());
        Button checkout = page.findViewById(R.id.btn_continue_cart);
        assertEquals("۶۴۰٬۰۰۰ ریال", text(page, R.id.btn_total_cart_price));
        assertFalse(checkout.isEnabled());                                                // below the minimum order
        assertTrue(page.findViewById(R.id.lbl_min_total).isShown());

        // Plus raises the saved count to 2. The total becomes 2 x 640,000 = 1,280,000, which
        // reaches the minimum, so checkout is enabled.
        tap(rows.getChildAt(0).findViewById(R.id.countPlus));
        assertEquals(2, savedCart().get(0).getCount(), 0);
        assertEquals("۱٬۲۸۰٬۰۰۰ ریال", text(page, R.id.btn_total_cart_price));
        assertTrue(checkout.isEnabled());
        tap(rows.getChildAt(0).findViewById(R.id.countPlus));                             // no third in stock
        assertEquals(2, savedCart().get(0).getCount(), 0);

        // Minus drops the total back to 640,000, below the minimum, so checkout is disabled again.
        tap(rows.getChildAt(0).findViewById(R.id.countMinus));
        assertEquals(1, savedCart().get(0).getCount(), 0);
        assertEquals("۶۴۰٬۰۰۰ ریال", text(page, R.id.btn_total_cart_price));
        assertFalse(checkout.isEnabled());

        // Removing the only line resets the saved cart to the FALSE marker and shows the
        // empty-cart notice.
        tap(rows.getChildAt(0).findViewById(R.id.img_remove_product));
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.SP_SHOPPING_CART));
        assertTrue(page.findViewById(R.id.lbl_empty_cart_notice).isShown());
    }

    @Test
    public void cartDrawerKeepsUnlimitedStockUnlimitedAndDropsEmptiedLines() throws Exception {
        // With stock not enforced, the drawer's plus button is never blocked by a stock count.
        server.store().shop.addProperty("sellWithoutStock", true);                        // stock not enforced
        logIn();
        ProductActivity page = openFromHome("شال زنانه", R.id.productCV);
        loaded(page);
        tap(addToCartSheet(page, 1).findViewById(R.id.addToCart));
        tap(addToCartSheet(page, 1).findViewById(R.id.addToCart));
        RecyclerView rows = openCartDrawer(page);
        // Minus then plus returns to 2, so the line stays unlimited after being edited in the
        // drawer.
        tap(rows.getChildAt(0).findViewById(R.id.countMinus));
        tap(rows.getChildAt(0).findViewById(R.id.countPlus));                             // still unlimited
        assertEquals(2, savedCart().get(0).getCount(), 0);

        List<ShoppingCartProductModel> cart = savedCart();                                // a line whose count ran out
        // The line is inserted at the front so it becomes the first of two saved lines.
        cart.add(0, new ShoppingCartProductModel(109, 0, "x", "95000", "", "", "", null, null, null, null, -1, 1, "0"));
        Snippets.setSP(Constants.SP_SHOPPING_CART, new Gson().toJson(cart));
        // The saved size is written to match the two lines, so the page reads both of them.
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, "2");
        ProductActivity again = Robolectric.buildActivity(ProductActivity.class, page.getIntent()).setup().get();
        loaded(again);
        // Gives the reopened page time to drop the emptied line from both the saved cart and the
        // drawer's adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, savedCart().size());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.list_drawer_cart_button)).getAdapter().getItemCount());
    }

    // ---- helpers ---------------------------------------------------------------------------------------------------

    /** Taps "show cart" and runs the frames of the drawer's slide; returns the drawer's rows. */
    private static RecyclerView openCartDrawer(ProductActivity page) throws Exception {
        // The show-cart button only appears once the page has a cart, so the wait covers its
        // delayed creation.
        idleUntil(() -> page.findViewById(R.id.btn_show_cart) != null && page.findViewById(R.id.btn_show_cart).isShown());
        tap(page.findViewById(R.id.btn_show_cart));
        DrawerLayout drawer = page.findViewById(R.id.drawerLayout);
        // Each pass drives the drawer's settling scroll and then advances the looper by about one
        // 60 fps frame. Sixty passes cover about one second of slide.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        return page.findViewById(R.id.list_drawer_cart_button);
    }


    /** The launcher, the home screen, then a tap on the card (view id cardId) showing title. */
    private static ProductActivity openFromHome(String title, int cardId) throws Exception {
        // Launching from the splash screen makes the app go through its normal startup before the
        // home screen.
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        final MainActivity main = follow(MainActivity.class);
        // Home cards load asynchronously, so the search is repeated until the titled card exists.
        idleUntil(() -> card(main.getWindow().getDecorView(), title, cardId) != null);
        tap(card(main.getWindow().getDecorView(), title, cardId));
        // The card tap starts ProductActivity, which follow then returns.
        return follow(ProductActivity.class);
    }

    /** The view with id cardId around the first shown text equal to text. */
    private static View card(View view, String text, int cardId) {
        // Hidden subtrees are skipped, so a matching text that is not on screen is never chosen.
        if (!view.isShown()) return null;
        // On a text match, the code climbs the parents to the nearest view with cardId. If no
        // parent has that id, the search moves on to the siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (v.getId() == cardId) return v;
        // The search is depth-first in child order, so the first shown match wins.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = card(((ViewGroup) view).getChildAt(i), text, cardId);
                if (found != null) return found;
            }
        return null;
    }

    /** Logs the seed's demo user in the way LoginActivity does. */
    private static void logIn() {
        // deepCopy keeps the server store's record intact while the password is removed from the
        // copy saved as user info.
        JsonObject user = server.store().user(DEMO).deepCopy();
        user.remove("password");
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
        Snippets.setSP(Constants.SP_ADDRESS_LIST, Constants.FALSE);
        Snippets.setSP(Constants.USER_INFO, user.toString());
        Snippets.setSP(Constants.USER_EMAIL, DEMO);
        Snippets.setSP(Constants.USER_NAME, user.get("fullName").getAsString());
        Snippets.setSP(Constants.USER_ID, user.get("userId").getAsString());
        // The cart and its size are reset to the FALSE marker, so a logged-in page starts with an
        // empty cart.
        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
        Snippets.setSP(Constants.USER_MEMBERSHIP_ID, user.get("membershipId").getAsString());
    }

    /** Idles until the page shows its product (and, logged in, has the free-shipping limit). */
    private static void loaded(final ProductActivity page) throws Exception {
        // The add-to-cart listener marks a loaded product. When logged in, the test also waits
        // until the free-shipping limit is no longer -1.
        idleUntil(() -> page.findViewById(R.id.addToCart).hasOnClickListeners()
                && (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE) || AppController.minimumFreeShippingLimit != -1));
    }

    /** The add-to-cart sheet of the page with the material at position material picked. */
    private static Dialog addToCartSheet(ProductActivity page, int material) {
        // The sheet opened by this tap is taken as the latest dialog, so no other dialog may open
        // between the tap and the read.
        tap(page.findViewById(R.id.addToCart));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing() && sheet.getWindow().getDecorView().isShown());
        Spinner materials = sheet.findViewById(R.id.priceSpinner);
        assertTrue(materials.isShown());
        // Picking by position drives the same selection path as a person's pick in the spinner.
        materials.performItemClick(null, material, material);
        return sheet;
    }

    /** A person's tap: only on a view that is shown and enabled. */
    private static void tap(View view) {
        // The assertion makes a hidden or disabled view fail the test instead of being clicked in
        // a way no person could.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Idling the main looper runs the work posted by the click before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses the cart JSON saved in preferences back into model objects, so tests check exactly
     * what the app saved.
     */
    private static List<ShoppingCartProductModel> savedCart() {
        return new Gson().fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), new TypeToken<List<ShoppingCartProductModel>>() {
        }.getType());
    }

    /** The text of the ACTION_SEND the share chooser was started with. */
    private static String sharedText() {
        // Consumes the next started activity, so each share must be read exactly once and in
        // order.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Texts shown in the latest dialog. */
    private static List<String> dialogTexts() {
        // The list stays empty when there is no latest dialog or it is not showing.
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views and their whole subtree are left out, so only texts a person could see are
        // collected.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * Reads a TextView on the page by id, and assumes the id names a TextView.
     */
    private static String text(ProductActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
