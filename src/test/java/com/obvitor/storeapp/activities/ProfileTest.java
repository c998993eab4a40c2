/*
 * Tests the logged-in account screens under Robolectric: the profile hub, message box, profile
 * editing, password change, drawer credit and wallet top-up. Before each test, the real login flow
 * runs with the seeded password. Each test then opens screens from the home drawer or the hub and
 * follows each started activity. Results are checked against the server store as well as saved
 * preferences and dialogs. The static helpers logIn, hub, type and money are also usable from
 * other tests in the package.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.CityModel;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, change password, credit and wallet, account hub, message box: from the drawer of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppHarness {
    /**
     * The seeded account that every test logs in as and looks up in the server store.
     */
    static final String EMAIL = "demo@shop.example";

    @Before
    public void seed() throws Exception {
        startServer();
        // Logs in through the screens rather than by writing preferences, so the login flow itself
        // runs before each test.
        logIn("secret12");
        assertEquals(Constants.TRUE, Snippets.getSP(Constants.IS_LOGGED_IN));
    }

    /** Drawer "sign in" -> e-mail -> LoginActivity -> password. */
    static void logIn(String password) throws Exception {
        // The e-mail step belongs to LoginTest. The test waits for that screen to finish before
        // following the login screen it started.
        SelectPhoneOrEmailActivity select = LoginTest.identify(EMAIL);
        idleUntil(select::isFinishing);
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_email_sign_in).performClick();
        // Both outcomes end the wait: success finishes the screen, failure shows a dialog. Callers
        // check the login preference themselves.
        idleUntil(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != null);
    }

    /** Home, drawer row "profile" -> the account hub. */
    static OrderedProfileActivity hub() throws Exception {
        // Opens the home screen and taps the drawer's profile row, which starts the account hub.
        LoginTest.home().findViewById(R.id.nav_item_pro_lay).performClick();
        return follow(OrderedProfileActivity.class);
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Applies the app's price formatting and then its digit conversion, so expected amounts match
     * how screens render them.
     */
    static String money(int amount) {
        return Constants.persianNumbers(Constants.formatPrice("" + amount));
    }

    @Test
    public void hubShowsTheUserAndEditsTheProfile() throws Exception {
        OrderedProfileActivity hub = hub();
        assertTrue(visibleTexts(hub).containsAll(java.util.Arrays.asList("کاربر نمونه", EMAIL, "09120000001")));

        hub.findViewById(R.id.lbl_messages).performClick();
        MessageBoxActivity box = follow(MessageBoxActivity.class);
        // The message box loads asynchronously. The fixed idle gives it time before its texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(visibleTexts(box).contains("یک لینک جدید"));

        hub.findViewById(R.id.lbl_edit_profile).performClick();
        ProfileActivity profile = follow(ProfileActivity.class);
        assertEquals("تهران، خیابان نمونه، پلاک ۱", ((EditText) profile.findViewById(R.id.address)).getText().toString());
        type(profile, R.id.name, "کاربر ویرایش‌شده");
        type(profile, R.id.address, "تهران، خیابان تازه");
        profile.findViewById(R.id.signUpBtn).performClick();
        // Saving is done once the stored user name preference changes to the new name.
        idleUntil(() -> "کاربر ویرایش‌شده".equals(Snippets.getSP(Constants.USER_NAME)));
        JsonObject user = server.store().user(EMAIL);
        assertEquals("کاربر ویرایش‌شده", user.get("fullName").getAsString());
        assertEquals("تهران، خیابان تازه", user.get("address").getAsString());
        // The city id is unchanged by the edit.
        assertEquals(101, user.get("cityId").getAsInt());
        // Editing the profile must leave the stored password untouched.
        assertEquals("secret12", user.get("password").getAsString());

        // An account without a saved province (quick or phone registration): the screen settles with no city chosen.
        JsonObject info = JsonParser.parseString(Snippets.getSP(Constants.USER_INFO)).getAsJsonObject();
        info.remove("provinceName");
        info.remove("cityName");
        Snippets.setSP(Constants.USER_INFO, info.toString());
        hub.findViewById(R.id.lbl_edit_profile).performClick();
        Spinner city = follow(ProfileActivity.class).findViewById(R.id.spin_city);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The adapter seen after the first idle must still be the one after a second idle, so the
        // city spinner stops being refilled once the screen settles.
        Object shown = city.getAdapter();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(shown, city.getAdapter());
        // With no saved province, no CityModel may end up selected.
        assertFalse(city.getSelectedItem() instanceof CityModel);
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        OrderedProfileActivity hub = hub();
        hub.findViewById(R.id.lbl_change_password).performClick();
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);
        // A wrong current password is sent with a valid new pair to test the server-side check.
        type(change, R.id.edt_old_change_password, "not-mine");
        type(change, R.id.edt_change_password, "fresh123");
        type(change, R.id.edt_change_password_repeat, "fresh123");
        change.findViewById(R.id.btn_change_password).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("رمز عبور تغییر نکرد", LoginTest.dialogText());
        // The store still holds the old password after the refused change.
        assertEquals("secret12", server.store().user(EMAIL).get("password").getAsString());

        // The same screen is reused, so all three fields are typed again before the second
        // attempt.
        type(change, R.id.edt_old_change_password, "secret12");
        type(change, R.id.edt_change_password, "fresh123");
        type(change, R.id.edt_change_password_repeat, "fresh123");
        change.findViewById(R.id.btn_change_password).performClick();
        idleUntil(() -> "رمز عبور با موفقیت تغییر کرد".equals(LoginTest.dialogText()));

        // log out from the drawer, then the new password logs in
        LoginTest.home().findViewById(R.id.nav_item_1_lay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.IS_LOGGED_IN));
        // Logging in with the new password proves the change reached the server store.
        logIn("fresh123");
        assertEquals(Constants.TRUE, Snippets.getSP(Constants.IS_LOGGED_IN));
    }

    @Test
    public void changePasswordWithTheShopUnreachableBringsTheFormBack() throws Exception {
        hub().findViewById(R.id.lbl_change_password).performClick();
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);
        // The server stops after the form is open, so only the submit request fails.
        server.stop();
        type(change, R.id.edt_old_change_password, "secret12");
        type(change, R.id.edt_change_password, "fresh123");
        type(change, R.id.edt_change_password_repeat, "fresh123");
        change.findViewById(R.id.btn_change_password).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("رمز عبور تغییر نکرد", LoginTest.dialogText());
        // After the failure, the form is visible again so the person can retry.
        assertEquals(View.VISIBLE, change.findViewById(R.id.lin_change_password_form).getVisibility());
    }

    @Test
    public void creditInTheDrawerAndWalletTopUp() throws Exception {
        MainActivity main = LoginTest.home();   // the drawer shows the credit
        TextView amount = main.findViewById(R.id.navCreditamount);
        // The drawer's credit amount stays hidden until the credit arrives, so the test waits for
        // it to become visible.
        idleUntil(() -> amount.getVisibility() == View.VISIBLE);
        assertEquals(money(3000000), amount.getText().toString());

        main.findViewById(R.id.nav_item_increase_credit_lay).performClick();
        WalletActivity wallet = follow(WalletActivity.class);
        TextView credit = wallet.findViewById(R.id.lbl_credit);
        // The wallet screen's credit label starts with the formatted amount. The test does not
        // check what follows it.
        idleUntil(() -> credit.getText().toString().startsWith(money(3000000)));
        type(wallet, R.id.edt_amount, "50000");
        wallet.findViewById(R.id.btn_charge).performClick();
        // Waits for the charge request to answer and the app to open the payment page.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The top-up opens the server's payment page in a browser intent rather than inside the
        // app.
        assertTrue(page.getDataString().startsWith(server.url() + "/payment.aspx?"));

        // the person pays on the shop's page; the credit grows
        HttpURLConnection pay = (HttpURLConnection) new URL(page.getDataString() + "&pay=yes").openConnection();
        pay.setInstanceFollowRedirects(false);
        assertEquals(302, pay.getResponseCode());
        // The credit is 3,000,000 plus the 50,000 typed amount, giving 3,050,000.
        assertEquals(3050000, server.store().user(EMAIL).get("credit").getAsInt());
    }
}
