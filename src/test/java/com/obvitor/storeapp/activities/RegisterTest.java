/*
 * Tests quick registration and full sign-up under Robolectric. Both are reached through the login
 * entry's e-mail step, which LoginTest provides. The shop's fastLogin setting decides which screen
 * follows an unknown e-mail, and the tests flip it in the server store. Each test types the form,
 * submits, and then checks the login preferences and the user saved in the server store. Both
 * flows are also run against an e-mail that is already registered, and against a missing password.
 * settle gives spinners and the map camera a fixed time to apply their changes.
 */
package com.obvitor.storeapp.activities;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.obvitor.storeapp.AppHarness;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick registration and full sign-up, reached from the login entry; a taken username is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppHarness {
    @Before
    public void seed() {
        // Each test gets a fresh server, so user counts and settings start from the seed.
        startServer();
    }

    /** A known e-mail reaches LoginActivity, whose register link opens the registration with that e-mail. */
    static <T extends android.app.Activity> T registerTakenEmail(Class<T> screen) throws Exception {
        // The demo e-mail is already registered, so the login screen opens. Its register link
        // carries that e-mail on to the registration screen.
        SelectPhoneOrEmailActivity select = LoginTest.identify("demo@shop.example");
        idleUntil(select::isFinishing);
        LoginActivity login = follow(LoginActivity.class);
        login.findViewById(R.id.lbl_register_link).performClick();
        return follow(screen);
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Runs the frames a spinner's selection and the map's camera wait for. */
    static void settle() {
        // A fixed 100 ms of main-looper time, used after spinner selections, the map opening and
        // form errors that are shown locally.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void quickRegistration() throws Exception {
        SelectPhoneOrEmailActivity select = LoginTest.identify("new@shop.example");   // settings.fastLogin = true
        idleUntil(select::isFinishing);
        FastRegisterActivity fast = follow(FastRegisterActivity.class);
        type(fast, R.id.name, "مشتری تازه");
        type(fast, R.id.password, "newpass1");
        type(fast, R.id.address, "شیراز، خیابان زند");
        fast.findViewById(R.id.signUpBtn).performClick();
        // Registration is done once the login preference turns TRUE.
        idleUntil(() -> Constants.TRUE.equals(Snippets.getSP(Constants.IS_LOGGED_IN)));
        JsonObject user = server.store().user("new@shop.example");
        assertEquals("newpass1", user.get("password").getAsString());
        // The membership id saved on the device must match the one the server assigned.
        assertEquals(user.get("membershipId").getAsString(), Snippets.getSP(Constants.USER_MEMBERSHIP_ID));
        assertEquals("مشتری تازه", Snippets.getSP(Constants.USER_NAME));

        // Logging out by preference alone lets the next flow start from the login entry again.
        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
        FastRegisterActivity again = registerTakenEmail(FastRegisterActivity.class);
        type(again, R.id.name, "دیگری");
        type(again, R.id.password, "another1");
        type(again, R.id.address, "تهران");
        again.findViewById(R.id.signUpBtn).performClick();
        // The server's refusal text is shown on the screen and no new user is added.
        idleUntil(() -> visibleTexts(again).contains("this username is already registered"));
        // The count is the seeded account plus the user just registered.
        assertEquals(2, server.store().users.size());
        type(again, R.id.email, "new.user@verify.example");   // the next try sends what is typed, encoded once
        again.findViewById(R.id.signUpBtn).performClick();
        idleUntil(() -> Constants.TRUE.equals(Snippets.getSP(Constants.IS_LOGGED_IN)));
        assertEquals("دیگری", server.store().user("new.user@verify.example").get("fullName").getAsString());
    }

    @Test
    public void registrationWithoutAPasswordIsRefused() throws Exception {
        int users = server.store().users.size();
        SelectPhoneOrEmailActivity select = LoginTest.identify("new@shop.example");
        idleUntil(select::isFinishing);
        FastRegisterActivity fast = follow(FastRegisterActivity.class);
        type(fast, R.id.name, "مشتری تازه");
        type(fast, R.id.address, "شیراز، خیابان زند");
        fast.findViewById(R.id.signUpBtn).performClick();
        settle();
        // The missing password is caught on the device. The error text comes from the app's string
        // resource, set on the password field.
        assertEquals(fast.getString(R.string.error_invalid_password), ((EditText) fast.findViewById(R.id.password)).getError().toString());

        // Without fast login, an unknown e-mail leads to the full sign-up screen instead.
        server.store().settings.addProperty("fastLogin", false);
        select = LoginTest.identify("sara@shop.example");
        idleUntil(select::isFinishing);
        SignUpActivity signUp = follow(SignUpActivity.class);
        type(signUp, R.id.name, "سارا");
        type(signUp, R.id.address, "اصفهان، چهارباغ");
        type(signUp, R.id.mobile, "09130000002");
        ((Spinner) signUp.findViewById(R.id.spin_province)).setSelection(1);
        settle();
        signUp.findViewById(R.id.signUpBtn).performClick();
        settle();
        // On this screen, the error is set on the password's TextInputLayout rather than the
        // EditText.
        assertEquals(signUp.getString(R.string.error_invalid_password), ((TextInputLayout) signUp.findViewById(R.id.til_password)).getError().toString());
        // Neither attempt may create a user on the server.
        assertEquals(users, server.store().users.size());
    }

    @Test
    public void fullSignUpWithProvinceCityAndMapPoint() throws Exception {
        server.store().settings.addProperty("fastLogin", false);
        SelectPhoneOrEmailActivity select = LoginTest.identify("sara@shop.example");
        idleUntil(select::isFinishing);
        SignUpActivity signUp = follow(SignUpActivity.class);
        type(signUp, R.id.name, "سارا");
        type(signUp, R.id.password, "sarapass");
        type(signUp, R.id.address, "اصفهان، چهارباغ");
        type(signUp, R.id.postalCode, "8134567890");
        type(signUp, R.id.mobile, "09130000002");
        ((Spinner) signUp.findViewById(R.id.spin_province)).setSelection(2);   // اصفهان
        settle();
        ((Spinner) signUp.findViewById(R.id.spin_city)).setSelection(1);       // کاشان
        settle();

        // the map starts at the device's fix; confirming returns that point
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.98);
        fix.setLongitude(51.43);
        shadowOf(lm).simulateLocation(fix);
        // The map is opened for a result, and the test later hands that result back to the sign-up
        // screen.
        signUp.findViewById(R.id.lin_select_location).performClick();
        MapsActivity map = follow(MapsActivity.class);
        settle();
        map.findViewById(R.id.btn_select_location).performClick();
        // Confirming finishes the map with its result set.
        assertTrue(map.isFinishing());
        // The result is delivered by hand: the request intent sign-up started, together with the
        // map's result code and data.
        shadowOf(signUp).receiveResult(shadowOf(signUp).getNextStartedActivityForResult().intent,
                shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        signUp.findViewById(R.id.signUpBtn).performClick();
        idleUntil(() -> Constants.TRUE.equals(Snippets.getSP(Constants.IS_LOGGED_IN)));
        JsonObject user = server.store().user("sara@shop.example");
        assertEquals("sarapass", user.get("password").getAsString());
        assertEquals(2, user.get("provinceId").getAsInt());
        assertEquals(202, user.get("cityId").getAsInt());
        // The saved latitude must equal the simulated fix within 1e-6.
        assertEquals(33.98, user.get("lat").getAsDouble(), 1e-6);
        assertEquals(user.get("membershipId").getAsString(), Snippets.getSP(Constants.USER_MEMBERSHIP_ID));

        Snippets.setSP(Constants.IS_LOGGED_IN, Constants.FALSE);
        SignUpActivity again = registerTakenEmail(SignUpActivity.class);
        type(again, R.id.name, "دیگری");
        type(again, R.id.password, "another1");
        type(again, R.id.address, "تهران");
        type(again, R.id.mobile, "09120000009");
        ((Spinner) again.findViewById(R.id.spin_province)).setSelection(1);
        settle();
        again.findViewById(R.id.signUpBtn).performClick();
        // The full sign-up flow shows its own refusal text for a taken e-mail or mobile number.
        idleUntil(() -> visibleTexts(again).contains("this e-mail or mobile is already registered"));
    }
}
