/*
 * Robolectric tests that drive checkout end to end against the seeded shop-server. Each test
 * starts with a fresh server and a phone that looks logged in, then clicks through the product,
 * cart drawer, checkout, delivery-time, payment, order-list and address screens. The helpers
 * chain: addToCart returns the product screen, openCheckout presses its continue button and keeps
 * the new checkout's controller in the static checkoutScreen, and chooseAddressAndMethod and
 * placeOrder act on that screen. Tests change server state through server.store() before or
 * between clicks. They then check both what the screens show and what the server recorded.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonArray;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.TimeSpanModel;

import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.net.URL;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart check, addresses, delivery time, order and payment, order history. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends AppHarness {
    /**
     * Stored as the user's membership id and also used as the key of the server's address map, so
     * server.store().addresses.get(MEMBER) reads this user's addresses.
     */
    static final String MEMBER = "7c1f3e2a-0000-4000-8000-000000000001";
    /**
     * The main screen reached from the splash screen; tests use its drawer entries.
     */
    MainActivity main;

    @Before
    public void startLoggedIn() throws Exception {
        // A fresh seeded server per test drops the orders, addresses and state changes left by
        // earlier tests.
        startServer();
        // What a new start of the program holds.
        AppController.saved_addresses = new ArrayList<>();
        // These AppController fields are static and live as long as the JVM, so without these
        // resets a previous test's address position and chosen time span would carry over.
        AppController.selected_position = -1;
        AppController.timeSpanModel = new TimeSpanModel();
        // What EnterSmsCodeActivity writes when the seed user's code is right.
        JsonObject user = server.store().user("demo@shop.example").deepCopy();
        // deepCopy leaves the server's own record intact while the password is removed from the
        // copy.
        user.remove("password");
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.TRUE);
        // Writing FALSE makes these keys read the same as never-stored ones, so every test starts
        // with an empty cart and no kept addresses.
        Snippets.setSP(Constants.SP_ADDRESS_LIST, Constants.FALSE);
        Snippets.setSP(Constants.USER_INFO, user.toString());
        Snippets.setSP(Constants.USER_EMAIL, "demo@shop.example");
        Snippets.setSP(Constants.USER_NAME, user.get("fullName").getAsString());
        Snippets.setSP(Constants.USER_ID, "1");
        Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
        Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);
        Snippets.setSP(Constants.USER_MEMBERSHIP_ID, MEMBER);
        // The splash screen picks the next screen; follow throws unless it started MainActivity.
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(() -> splash.isFinishing());
        main = follow(MainActivity.class);
    }

    /** Opens a product the way a card does and adds it through the add-to-cart sheet. */
    static ProductActivity addToCart(int productId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra(Constants.PRODUCT_ID, productId);
        // The title is just "p" plus the id, such as p102.
        intent.putExtra(Constants.TITLE, "p" + productId);
        intent.putExtra(Constants.HEADER_IMAGE, "");
        final ProductActivity product = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // The button must be both shown and enabled before the click; idleUntil fails after ten
        // seconds if that never happens.
        idleUntil(() -> product.findViewById(R.id.addToCart).isShown() && product.findViewById(R.id.addToCart).isEnabled());
        product.findViewById(R.id.addToCart).performClick();
        // The sheet has its own view with the addToCart id, distinct from the product screen's
        // button that shares it, so the lookup goes through the dialog.
        final Dialog sheet = ShadowDialog.getLatestDialog();
        idleUntil(() -> sheet.isShowing());
        sheet.findViewById(R.id.addToCart).performClick();
        // One idle lets work posted by the sheet's click run before the helper returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return product;
    }

    /** Texts a person sees in a view tree (a dialog's window, a list row). */
    static List<String> texts(View view) {
        // Unlike visibleTexts this walks any view rather than an activity's decor view. A hidden
        // view is skipped along with its whole subtree, and empty texts are dropped.
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view.isShown() && view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /**
     * Unlike follow, this asserts on the class name and returns the controller, so a test can
     * later pause and resume the screen.
     */
    static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Controller of the checkout last opened by openCheckout. Tests pause and resume it around
     * receiveResult, and resuming it is what shows the time chosen on TabBarActivity.
     */
    static ActivityController<ProductShoppingCartActivity> checkoutScreen;

    /** Cart drawer "continue" with an unchanged cart: the stock check passes and the checkout opens. */
    static ProductShoppingCartActivity openCheckout(final ProductActivity product) throws Exception {
        product.findViewById(R.id.btn_continue_cart).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        checkoutScreen = next(ProductShoppingCartActivity.class);
        final ProductShoppingCartActivity checkout = checkoutScreen.get();
        // Waits for exactly two shipping-method radios, the count the seeded server offers; with
        // any other count the wait times out.
        idleUntil(() -> ((ViewGroup) checkout.findViewById(R.id.rg_shipping_methods)).getChildCount() == 2);
        return checkout;
    }

    /** Picks the server's saved address and the shipping method at index. */
    static void chooseAddressAndMethod(ProductShoppingCartActivity checkout, int method) {
        RecyclerView addresses = checkout.findViewById(R.id.list_address);
        // Clicking the first address card selects it before the method radio is pressed.
        addresses.getChildAt(0).findViewById(R.id.cv_address).performClick();
        ((ViewGroup) checkout.findViewById(R.id.rg_shipping_methods)).getChildAt(method).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts the order; the payment methods of the new order are listed. */
    static JsonObject placeOrder(final ProductShoppingCartActivity checkout) throws Exception {
        checkout.findViewById(R.id.btn_continue).performClick();
        final RecyclerView methods = checkout.findViewById(R.id.list_payment_methods);
        idleUntil(() -> methods.getChildCount() > 0);
        // Exactly one order is expected, so placeOrder fits only a single call per test on a fresh
        // server.
        assertEquals(1, server.store().orders.size());
        return server.store().orders.get(0);
    }

    @Test
    public void cartCheckCorrectsPriceAndStockThenOpensCheckout() throws Exception {
        // Product 109 goes in first and 102 second, so the cart holds two entries before the
        // check.
        addToCart(109);
        final ProductActivity product = addToCart(102);
        // Meanwhile the shop raises one price and sells out the other product.
        server.store().product(102).addProperty("price", 7000000);
        server.store().product(109).addProperty("stock", 0);
        product.findViewById(R.id.btn_continue_cart).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                "قیمت برخی از کالاهی انتخاب شده تغییر کرده است و بعضی از کالاهای انتخابی قبلا خریده شده اند و حداکثر موجودی آن ها انتخاب شده است"));
        // No started activity proves the check stopped at the alert and did not open the checkout.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ShoppingCartProductModel[] cart = new Gson().fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), ShoppingCartProductModel[].class);
        // Only 102 is left, now at the raised price 7000000, since 109's stock dropped to 0.
        assertEquals(1, cart.length);
        assertEquals(102, cart[0].getProductId());
        assertEquals("7000000", cart[0].getPrice());

        // Continuing again with the corrected cart passes the check.
        ProductShoppingCartActivity checkout = openCheckout(product);
        List<String> seen = visibleTexts(checkout);
        // Addresses show as province - city - address text; both the server's address and the
        // profile's are listed.
        assertTrue(seen.toString(), seen.contains("تهران - تهران - تهران، خیابان دوم، پلاک ۲"));
        assertTrue(seen.toString(), seen.contains("تهران - تهران - تهران، خیابان نمونه، پلاک ۱"));
    }

    @Test
    public void openDeliveryTimeIsChosenAndReachesTheOrder() throws Exception {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and % 7 maps Saturday to 0. So Tuesday
        // 3 stays 3 with tomorrow 4, while Saturday gives 0 with tomorrow 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7, tomorrow = (today + 1) % 7;
        // The first shipping method's times array is emptied and refilled, so the screen sees only
        // these three spans.
        JsonArray times = server.store().shipping.getAsJsonArray("methods").get(0).getAsJsonObject().getAsJsonArray("times");
        while (times.size() > 0) times.remove(0);
        times.add(span(1, today, 0, 5));      // started already
        times.add(span(2, tomorrow, 9, 0));   // full
        times.add(span(3, tomorrow, 16, 4));  // open
        ProductShoppingCartActivity checkout = openCheckout(addToCart(102));
        chooseAddressAndMethod(checkout, 0);
        checkout.findViewById(R.id.lbl_time_span).performClick();
        // The time label opens TabBarActivity, which holds the day tabs as fragments.
        TabBarActivity tabs = next(TabBarActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        List<RecyclerView> days = new ArrayList<>();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) days.add((RecyclerView) f.getView().findViewById(R.id.list_times));
        // Two tabs are expected, today's and tomorrow's, the only days that have spans.
        assertEquals(2, days.size());
        assertTrue(texts(days.get(0)).toString(), texts(days.get(0)).contains("منقضی شده"));
        assertTrue(texts(days.get(1)).toString(), texts(days.get(1)).contains("ظرفیت تکمیل شد"));
        // Tapping the started span and then the full one must leave nothing selected.
        days.get(0).getChildAt(0).findViewById(R.id.lin_time_span).performClick();
        days.get(1).getChildAt(0).findViewById(R.id.lin_time_span).performClick();
        assertFalse(AppController.timeSpanModel.getSelected());
        days.get(1).getChildAt(1).findViewById(R.id.lin_time_span).performClick();
        // Tomorrow's second row is span 3, the open one, and choosing it stores its id.
        assertEquals(3, AppController.timeSpanModel.getId());
        tabs.finish();
        // Finishing the tabs and then pausing and resuming the checkout makes it read the chosen
        // span. The label then reads 16 to 20 in Persian digits, because span's to is from + 4.
        checkoutScreen.pause().resume();
        assertEquals("زمان تحویل: از ساعت " + Constants.persianNumbers("16") + " تا " + Constants.persianNumbers("20"), ((TextView) checkout.findViewById(R.id.lbl_time_span)).getText().toString());
        JsonObject order = placeOrder(checkout);
        assertEquals("3", order.get("timeSpanId").getAsString());
        // Placing the order uses one place in the span: capacity 4 becomes 3.
        assertEquals(3, times.get(2).getAsJsonObject().get("capacity").getAsInt());
    }

    @Test
    public void orderIsStoredWithItsTotalThenPaidOrNot() throws Exception {
        JsonObject saved = server.store().addresses.get(MEMBER).get(0).getAsJsonObject();   // outside the profile's province
        // Moving the server's address to another province and city changes the order's state and
        // city codes and its total.
        saved.addProperty("province", "فارس");
        saved.addProperty("city", "کازرون");
        ProductShoppingCartActivity checkout = openCheckout(addToCart(102));
        chooseAddressAndMethod(checkout, 1);   // post, 250,000 rial, no delivery times
        JsonObject order = placeOrder(checkout);
        assertEquals(3, order.get("sState").getAsInt());
        // These are the server's ids for that province and city.
        assertEquals(303, order.get("sCity").getAsInt());
        // 6,800,000 for product 102, plus 250,000 for post, plus 100,000 gives 7,150,000, the
        // amount the payment screen must show.
        assertEquals(6800000 + 250000 + 100000, order.get("total").getAsInt());   // other provinces pay 100,000 more
        ((RecyclerView) checkout.findViewById(R.id.list_payment_methods)).getChildAt(0).findViewById(R.id.cv_payment_method_grid).performClick();
        // The first payment-method card opens PaymentActivity for this order.
        PaymentActivity payment = next(PaymentActivity.class).get();
        assertTrue(visibleTexts(payment).toString(), visibleTexts(payment).toString().contains(Constants.persianNumbers(Constants.formatPrice("7150000"))));
        ViewGroup methods = payment.findViewById(R.id.paymentMethodsLay);
        assertEquals(2, methods.getChildCount());   // paying from credit ("19") is not offered here
        // Choosing the first method and pressing shop opens a browser view intent whose link names
        // the order id and ordertype=8.
        methods.getChildAt(0).findViewById(R.id.radioBtn).performClick();
        payment.findViewById(R.id.shopBtn).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("orderid=" + order.get("ordID").getAsInt()) && browser.getDataString().contains("&ordertype=8"));

        // In the browser the person pays; the gateway page sends them back to the app's link.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString() + "&pay=yes").openConnection();
        // Redirects are not followed, so the Location header holds the app link the gateway sends
        // back; reading the header is what sends the request.
        page.setInstanceFollowRedirects(false);
        String back = page.getHeaderField("Location");
        // The server marks the order paid at once, but the phone's cart stays until the app
        // handles the return link.
        assertTrue(order.get("paid").getAsBoolean());
        assertNotEquals(Constants.FALSE, Snippets.getSP(Constants.SP_SHOPPING_CART));
        // Opening the return link in PaymentActivity shows the success layout and resets the
        // stored cart to FALSE.
        PaymentActivity paid = Robolectric.buildActivity(PaymentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paid.findViewById(R.id.paymentSuccessfulLay).isShown());
        assertEquals(255, paid.findViewById(R.id.backToMainPage).getBackground().getAlpha());   // the product page's toolbar fade leaves it be
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.SP_SHOPPING_CART));

        // The same link with /no instead of /yes must show the not-paid alert text instead.
        Robolectric.buildActivity(PaymentActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(back.replace("/yes", "/no")))).setup();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("پرداخت انجام نشده!"));
    }

    @Test
    public void placedOrderIsListedWithItsItemsAndInvoice() throws Exception {
        // The order is posted straight to the server without the app. It asks for two of product
        // 102 with shipping method 2, in JSON with unquoted keys.
        HttpURLConnection post = (HttpURLConnection) new URL(Constants.ORDER_LINK + "&membershipId=" + MEMBER).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("{items:[{productId:102,modelId:0,count:2}],shippingMethodId:2}".getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        JsonObject order = server.store().orders.get(0);
        // The list shows the order code as ordID/sSalt in Persian digits; for example, ordID 5
        // with salt x7 would show as 5/x7.
        String code = order.get("ordID").getAsInt() + "/" + order.get("sSalt").getAsString();

        main.findViewById(R.id.nav_tracking_lay).performClick();   // the drawer's order tracking
        final OrderListActivity orders = next(OrderListActivity.class).get();
        final RecyclerView list = orders.findViewById(R.id.list_orders);
        // The drawer's tracking entry opens OrderListActivity, and the list must settle at exactly
        // one row.
        idleUntil(() -> list.getChildCount() == 1);
        List<String> row = texts(list.getChildAt(0));
        assertTrue(row.toString(), row.contains(Constants.persianNumbers(code)) && row.contains("ثبت شده"));
        // the order's total, and nothing paid yet
        assertEquals(Constants.persianNumbers(Constants.formatPrice("13850000")) + orders.getString(R.string.rial), ((TextView) list.getChildAt(0).findViewById(R.id.lbl_total_price_name)).getText().toString());
        // The total 13,850,000 is 2 × 6,800,000 plus 250,000 shipping, and the paid amount is 0
        // since nobody paid.
        assertEquals(Constants.persianNumbers(Constants.formatPrice("0")) + orders.getString(R.string.rial), ((TextView) list.getChildAt(0).findViewById(R.id.lbl_payed_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.cv1).performClick();
        final OrdersItemActivity items = next(OrdersItemActivity.class).get();
        idleUntil(() -> ((TextView) items.findViewById(R.id.lbl_total_price)).getText().length() > 0);
        List<String> seen = visibleTexts(items);
        String rial = items.getString(R.string.rial);
        // Tapping the row opens its items. There the subtotal, shipping and total appear in plain
        // Latin digits with no grouping, unlike the list's Persian formatted ones.
        assertTrue(seen.toString(), seen.contains("13600000" + rial) && seen.contains("250000" + rial) && seen.contains("13850000" + rial));
        assertTrue(seen.toString(), seen.contains("گوشی موبایل آریا ۵"));
    }

    @Test
    public void addressWithProvinceCityAndMapPointIsStoredAndListed() throws Exception {
        main.findViewById(R.id.nav_item_pro_lay).performClick();   // the drawer's profile
        next(OrderedProfileActivity.class).get().findViewById(R.id.lbl_addresses).performClick();
        ActivityController<AddressActivity> listScreen = next(AddressActivity.class);
        final AddressActivity addresses = listScreen.get();
        final RecyclerView list = addresses.findViewById(R.id.list_address);
        idleUntil(() -> list.getChildCount() == 2);   // the server's address and the profile's
        addresses.findViewById(R.id.lbl_add_address).performClick();
        // The peeked request intent is kept because receiveResult later needs the exact intent
        // that started the form; next then consumes it.
        Intent toForm = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        AddAddressActivity form = next(AddAddressActivity.class).get();

        form.findViewById(R.id.btn_save_address).performClick();
        assertFalse(form.isFinishing());   // nothing filled in: refused
        ((EditText) form.findViewById(R.id.edt_deliver_name)).setText("گیرنده تازه");
        ((EditText) form.findViewById(R.id.edt_mobile)).setText("09121112233");
        ((EditText) form.findViewById(R.id.edt_address)).setText("شهریار، خیابان سوم");
        ((Spinner) form.findViewById(R.id.spin_province)).setSelection(1);   // تهران
        // Idling after the province lets the city spinner refill for it before the city is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) form.findViewById(R.id.spin_city)).setSelection(1);       // شهریار
        shadowOf(Looper.getMainLooper()).idle();

        // The map starts at the device's GPS fix; confirming returns that point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a fix before the map opens, so the map starts at 35.68, 51.05.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.68);
        fix.setLongitude(51.05);
        shadowOf(gps).simulateLocation(fix);
        form.findViewById(R.id.edt_lat_lon).performClick();
        // Kept for handing the map's result back to the form.
        Intent toMap = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        MapsActivity map = next(MapsActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.btn_select_location).performClick();
        shadowOf(form).receiveResult(toMap, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The returned point is written as two four-decimal numbers in the default locale's
        // format, such as 35.6800 , 51.0500.
        assertEquals(new DecimalFormat("0.0000").format(35.68) + " , " + new DecimalFormat("0.0000").format(51.05), ((EditText) form.findViewById(R.id.edt_lat_lon)).getText().toString());

        form.findViewById(R.id.btn_save_address).performClick();
        assertTrue(form.isFinishing());
        // The address screen is paused, given the form's result with its original request intent,
        // and then resumed, as the platform would do.
        listScreen.pause();
        shadowOf(addresses).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        listScreen.resume();
        idleUntil(() -> server.store().addresses.get(MEMBER).size() == 2);
        // The new address is the second one stored for MEMBER, at index 1.
        JsonObject stored = server.store().addresses.get(MEMBER).get(1).getAsJsonObject();
        assertEquals("شهریار", stored.get("city").getAsString());
        assertEquals(35.68, stored.get("lat").getAsDouble(), 1e-9);
        assertTrue(visibleTexts(addresses).contains("تهران - شهریار - شهریار، خیابان سوم"));

        // Its edit link opens the form with its province and city; the saved edit takes its place.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lbl_edit_address).performClick();
        // The edit link clicked was on adapter position 2, the new row after the server's and the
        // profile's; its request intent is kept for the result.
        Intent toEdit = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        AddAddressActivity edit = next(AddAddressActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The form opens with the address's own province and city already selected.
        assertEquals("تهران", ((Spinner) edit.findViewById(R.id.spin_province)).getSelectedItem());
        assertEquals("شهریار", ((CityModel) ((Spinner) edit.findViewById(R.id.spin_city)).getSelectedItem()).getName());
        ((EditText) edit.findViewById(R.id.edt_address)).setText("شهریار، خیابان چهارم");
        edit.findViewById(R.id.btn_save_address).performClick();
        listScreen.pause();
        shadowOf(addresses).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        listScreen.resume();
        idleUntil(() -> server.store().addresses.get(MEMBER).get(1).getAsJsonObject().get("address").getAsString().equals("شهریار، خیابان چهارم"));
        // The edit replaces index 1 in place: the count stays two and the old text is gone from
        // the list.
        assertEquals(2, server.store().addresses.get(MEMBER).size());
        assertTrue(visibleTexts(addresses).contains("تهران - شهریار - شهریار، خیابان چهارم"));
        assertFalse(visibleTexts(addresses).contains("تهران - شهریار - شهریار، خیابان سوم"));
    }

    @Test
    public void addressEditedAtCheckoutIsOrderedAndKept() throws Exception {
        // An address added at an earlier checkout, kept on the phone.
        Snippets.setSP(Constants.SP_ADDRESS_LIST, "[{reciver:'گیرنده تازه',tel2:'09121112233',province:'تهران',city:'شهریار',address:'کاشان، خیابان امیرکبیر، پلاک ۳۳'}]");
        // The kept address comes from SP_ADDRESS_LIST, written as JSON with single quotes and
        // unquoted keys.
        final ProductShoppingCartActivity checkout = openCheckout(addToCart(102));
        RecyclerView list = checkout.findViewById(R.id.list_address);   // the server's, the profile's, the kept one
        View kept = list.findViewHolderForAdapterPosition(2).itemView;
        // The card is selected before its edit link is used, so the edited address is the one the
        // order carries.
        kept.findViewById(R.id.cv_address).performClick();
        kept.findViewById(R.id.lbl_edit_address).performClick();
        Intent toEdit = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        AddAddressActivity edit = next(AddAddressActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) edit.findViewById(R.id.edt_address)).setText("کاشان، خیابان امیرکبیر، پلاک ۳۵");
        edit.findViewById(R.id.btn_save_address).performClick();
        // The same pause, result and resume sequence as on the address screen, here applied to the
        // checkout.
        checkoutScreen.pause();
        shadowOf(checkout).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        checkoutScreen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(checkout).contains("تهران - شهریار - کاشان، خیابان امیرکبیر، پلاک ۳۵"));
        assertFalse(visibleTexts(checkout).contains("تهران - شهریار - کاشان، خیابان امیرکبیر، پلاک ۳۳"));

        ((ViewGroup) checkout.findViewById(R.id.rg_shipping_methods)).getChildAt(1).performClick();
        // The method is pressed directly rather than through chooseAddressAndMethod, which would
        // select the first address instead of the kept one.
        assertEquals("کاشان، خیابان امیرکبیر، پلاک ۳۵", placeOrder(checkout).get("address").getAsString());
        // Kept for the next checkout: on the phone in its place, and on the server.
        AddressModel[] onPhone = new Gson().fromJson(Snippets.getSP(Constants.SP_ADDRESS_LIST), AddressModel[].class);
        // The phone list still holds one entry, replaced in place rather than added to.
        assertEquals(1, onPhone.length);
        assertEquals("کاشان، خیابان امیرکبیر، پلاک ۳۵", onPhone[0].getAddress());
        // The server receives the edited text, and the old text never reaches it.
        idleUntil(() -> server.store().addresses.get(MEMBER).toString().contains("پلاک ۳۵"));
        assertFalse(server.store().addresses.get(MEMBER).toString().contains("پلاک ۳۳"));
    }

    @Test
    public void soldOutVariantIsTakenFromTheCartAtTheCheck() throws Exception {
        ProductActivity product = addToCart(107);   // pink, standard, cotton
        // Sets qty 0 on the first material of the first size of the first color, the variant that
        // was added.
        server.store().product(107).getAsJsonArray("colorList").get(0).getAsJsonObject().getAsJsonArray("size").get(0).getAsJsonObject()
                .getAsJsonArray("materials").get(0).getAsJsonObject().addProperty("qty", 0);
        product.findViewById(R.id.btn_continue_cart).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The sold-out item was the only entry, so the emptied cart is stored as FALSE.
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.SP_SHOPPING_CART));
    }

    @Test
    public void placedOrderIsNotPostedAgainWhenItsPaymentMethodsFail() throws Exception {
        final ProductShoppingCartActivity checkout = openCheckout(addToCart(102));
        chooseAddressAndMethod(checkout, 1);
        // The methods are cleared after the checkout has opened, so only the reply that follows
        // the order is empty.
        JsonArray methods = server.store().payments.getAsJsonArray("methods");
        while (methods.size() > 0) methods.remove(0);   // the payment methods reply has none
        checkout.findViewById(R.id.btn_continue).performClick();
        idleUntil(() -> visibleTexts(checkout).contains(checkout.getString(R.string.connection_error)));
        // The order is still stored once. Continue stays disabled after the error, so the same
        // order cannot be posted a second time.
        assertEquals(1, server.store().orders.size());
        assertFalse(checkout.findViewById(R.id.btn_continue).isEnabled());
    }

    /**
     * Builds one time span for the server's times array. to is always from + 4, so from 16 gives
     * 20, the end hour the delivery label shows.
     */
    static JsonObject span(int id, int day, int from, int capacity) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("day", day);
        o.addProperty("from", from);
        o.addProperty("to", from + 4);
        o.addProperty("capacity", capacity);
        return o;
    }
}
