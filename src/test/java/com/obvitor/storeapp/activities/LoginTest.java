/*
 * Robolectric tests drive the sign-in screens end to end against the harness's local server, which
 * seed starts before each test. home walks the splash screen through to MainActivity, and identify
 * builds on it by opening the drawer's sign-in row and submitting an entry, so every test starts
 * from a real launch. Login state, the membership id and the cart are checked in the shared
 * preferences read through Snippets. SmsInbox answers queries for the sms authority with one
 * message whose text comes from its static body field; the phone test sets that field, registers
 * the provider and broadcasts an SMS-received intent.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identifying by e-mail or phone, the SMS code (typed or caught), password login, log-out, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {
    /**
     * DEMO is the membership id a successful sign-in must leave in preferences; PHONE is the
     * number the phone flows type and the key under which the server's store records SMS codes.
     */
    static final String DEMO = "7c1f3e2a-0000-4000-8000-000000000001", PHONE = "09120000001";

    @Before
    public void seed() {
        // Each test starts the harness server, so the server URL and store data asserted below
        // come from it.
        startServer();
    }

    /** The app from its launcher to the home screen. */
    static MainActivity home() throws Exception {
        // setup() takes the splash screen through create, start and resume; the wait lets it
        // finish on its own before the activity it launched is taken up by follow.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(splash::isFinishing);
        return follow(MainActivity.class);
    }

    /** Home, drawer row "sign in" -> SelectPhoneOrEmailActivity, the entry typed and sent. */
    static SelectPhoneOrEmailActivity identify(String entry) throws Exception {
        // The continue click is not waited on, so callers that expect a next screen idle until the
        // chooser finishes.
        home().findViewById(R.id.nav_item_1_lay).performClick();
        SelectPhoneOrEmailActivity select = follow(SelectPhoneOrEmailActivity.class);
        ((EditText) select.findViewById(R.id.edt_email)).setText(entry);
        select.findViewById(R.id.btn_continue).performClick();
        return select;
    }

    static String dialogText() {
        // The latest dialog is cast, so the newest dialog must be a SweetAlertDialog, otherwise a
        // ClassCastException is thrown.
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    @Test
    public void emailAndPasswordLoginThenLogOut() throws Exception {
        // An entry that is neither an address nor a number is rejected in place: an error dialog
        // appears and no activity starts.
        SelectPhoneOrEmailActivity select = identify("not an address");
        assertEquals(select.getString(R.string.enter_correct_email_mobile), dialogText());
        // getNextStartedActivity also removes the intent it returns, so the forget-password check
        // below sees only its own intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        select.findViewById(R.id.lbl_forget_password).performClick();   // the shop's page
        assertEquals(server.url() + "/forgetpassword.aspx",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        ((EditText) select.findViewById(R.id.edt_email)).setText("demo@shop.example");
        select.findViewById(R.id.btn_continue).performClick();
        // The address goes to the server, and the chooser finishes once the reply routes on to
        // LoginActivity, which arrives with the address already filled in.
        idleUntil(select::isFinishing);
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("demo@shop.example", ((EditText) login.findViewById(R.id.edt_email)).getText().toString());
        login.findViewById(R.id.lbl_forget_password).performClick();
        assertEquals(server.url() + "/forgetpassword.aspx",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        ((EditText) login.findViewById(R.id.edt_password)).setText("wrong-one");
        login.findViewById(R.id.btn_email_sign_in).performClick();
        // The wrong password is answered asynchronously, so the wait checks both that the latest
        // dialog is a SweetAlertDialog, which dialogText needs for its cast, and that it shows the
        // unsuccessful-login text.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && login.getString(R.string.login_unsuccessful).equals(dialogText()));
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.IS_LOGGED_IN));

        ((EditText) login.findViewById(R.id.edt_password)).setText("secret12");
        login.findViewById(R.id.btn_email_sign_in).performClick();
        idleUntil(login::isFinishing);
        assertEquals(Constants.TRUE, Snippets.getSP(Constants.IS_LOGGED_IN));
        assertEquals(DEMO, Snippets.getSP(Constants.USER_MEMBERSHIP_ID));

        // The next start shows "log out" in the drawer; it clears the user and the cart
        MainActivity main = home();
        // The first drawer row's label reads log out once the stored flag says the user is logged
        // in.
        assertEquals(main.getString(R.string.log_out), visibleTextOf(main, R.id.nav_item_1_txt));
        // A non-empty cart is stored first so the check below proves the log-out clears it rather
        // than finding it already empty.
        Snippets.setSP(Constants.SP_SHOPPING_CART, "[{\"productId\":1}]");
        main.findViewById(R.id.nav_item_1_lay).performClick();
        // The main looper is idled for 300 ms so the work the log-out click posts runs before the
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.IS_LOGGED_IN));
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.USER_INFO));
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.SP_SHOPPING_CART));
        assertNotEquals(main.getString(R.string.log_out), visibleTextOf(main, R.id.nav_item_1_txt));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String visibleTextOf(android.app.Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneLoginWithTheSmsCode() throws Exception {
        // a known e-mail -> LoginActivity -> "log in with phone" -> the SMS code screen
        SelectPhoneOrEmailActivity select = identify("demo@shop.example");
        idleUntil(select::isFinishing);
        LoginActivity login = follow(LoginActivity.class);
        login.findViewById(R.id.lbl_login_with_phone).performClick();
        LoginWithPhoneNumberActivity byPhone = follow(LoginWithPhoneNumberActivity.class);
        ((EditText) byPhone.findViewById(R.id.edt_phone_number)).setText(PHONE);
        byPhone.findViewById(R.id.phone_sign_in_button).performClick();
        // First wait for the server to record a code for PHONE, then for the next activity to be
        // queued; peeking leaves that intent in place for follow to consume.
        idleUntil(() -> server.store().lastSmsCode(PHONE) != null);
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        System.setProperty("robolectric.validateReceiverExportFlags", "true");   // as Android 14 checks a receiver registered at run time
        // Permissions are denied before EnterSmsCodeActivity is built so that it has to request
        // them; they are granted right after the request is checked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        EnterSmsCodeActivity sms = follow(EnterSmsCodeActivity.class);
        // without these the shop's SMS never reaches SmsReciver, nor can it read the inbox
        assertArrayEquals(new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS},
                shadowOf(sms).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);

        String code = server.store().lastSmsCode(PHONE);
        EditText field = sms.findViewById(R.id.edt_verify_code);
        // Picks a code certain to differ from the issued one: if the server issued 1000, 1001 is
        // typed, otherwise 1000.
        field.setText(code.equals("1000") ? "1001" : "1000");
        sms.findViewById(R.id.btn_verify_code).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && sms.getString(R.string.wrong_code).equals(dialogText()));
        assertEquals(Constants.FALSE, Snippets.getSP(Constants.IS_LOGGED_IN));

        server.store().smsCodes.clear();   // the code ran out: "send again" asks the server for one
        sms.findViewById(R.id.lbl_retry_send_code).performClick();
        // Because the codes were cleared, containsKey turns true only once the retry has produced
        // a new code.
        idleUntil(() -> server.store().smsCodes.containsKey(PHONE));
        String resent = server.store().lastSmsCode(PHONE);

        // The shop's SMS arrives; SmsReciver reads it from the inbox and the screen fills the code in
        SmsInbox.body = "09120000001 \u0628\u0627 \u0633\u0644\u0627\u0645 \u0643\u062f \u0634\u0645\u0627 " + resent + " \u0645\u06cc\u0628\u0627\u0634\u062f";   // "..., your code is NNNN"
        Robolectric.buildContentProvider(SmsInbox.class).create("sms");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idleUntil(() -> resent.equals(field.getText().toString()));

        sms.findViewById(R.id.btn_verify_code).performClick();
        idleUntil(sms::isFinishing);
        assertEquals(Constants.TRUE, Snippets.getSP(Constants.IS_LOGGED_IN));
        assertEquals(DEMO, Snippets.getSP(Constants.USER_MEMBERSHIP_ID));
        // Removing the property leaves later tests to run without the receiver export check.
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    @Test
    public void aPhoneNumberGoesToTheSmsCodeScreen() throws Exception {
        SelectPhoneOrEmailActivity select = identify(PHONE);
        idleUntil(select::isFinishing);
        EnterSmsCodeActivity sms = follow(EnterSmsCodeActivity.class);
        assertNull(shadowOf(sms).getLastRequestedPermission());   // already allowed: nothing is asked
        // The code screen shows the number the code went to, and the server has issued a code for
        // that number.
        assertTrue(visibleTexts(sms).contains(PHONE));
        assertNotNull(server.store().smsCodes.get(PHONE));
    }

    /** content://sms/inbox with one message from the shop's SMS sender. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Static so the test can set the message before the provider instance exists; every query
         * returns the current value.
         */
        static String body;

        /**
         * Returning true marks the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row is returned whatever the URI, selection or sort order; MatrixCursor.addRow
            // needs the projection to name exactly seven columns, in the order of the values.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1, 1, "+985550123456", null, System.currentTimeMillis(), body, 1});
            return c;
        }

        /**
         * The other operations do nothing, as only query is called here.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
