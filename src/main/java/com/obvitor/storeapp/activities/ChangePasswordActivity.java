/*
 * Collects the current password, a new password and its repeat, checks them locally, then encrypts
 * both passwords with CryptLib and POSTs them as JSON to the change-password endpoint through the
 * shared Volley queue. onCreate binds the views, styles them and wires the button to
 * attempChangePassword, which holds all the logic. While a request is in flight the form is hidden
 * and a loading layout is shown. The success, failure and network-error callbacks each swap them
 * back and show a SweetAlert dialog. Only the success dialog's confirm button closes the activity.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.ChangePasswordModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.CryptLib;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity {


    TextInputLayout til_change_password, til_repeat_change_password, til_old_change_password;
    EditText edt_change_password, edt_change_password_repeat, edt_old_change_password;
    Button btn_change_password;
    /**
     * These hold the raw field text after validation, and the encrypted text once encryption
     * succeeds. Each attempt reads the fields again, so an earlier attempt's ciphertext is never
     * encrypted a second time.
     */
    String old_password = "", new_pawword = "", new_password_repeat = "";
    Toolbar toolbar;
    TextView toolbar_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout inflated below is built
        // after the locale from the settings model has been applied.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Keeps the soft keyboard closed when the screen opens, even though the form holds edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        til_change_password = (TextInputLayout) findViewById(R.id.til_change_password);
        til_repeat_change_password = (TextInputLayout) findViewById(R.id.til_repeat_change_password);
        til_old_change_password = (TextInputLayout) findViewById(R.id.til_old_change_password);
        edt_change_password = (EditText) findViewById(R.id.edt_change_password);
        edt_change_password_repeat = (EditText) findViewById(R.id.edt_change_password_repeat);
        edt_old_change_password = (EditText) findViewById(R.id.edt_old_change_password);
        btn_change_password = (Button) findViewById(R.id.btn_change_password);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        // initialView styles the views and BindViewControl attaches the click handler, so both
        // need the findViewById results assigned above.
        initialView();
        BindViewControl();
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        AppController.setToolbarTitle(toolbar_title);


    }

    /**
     * Invoked only from the button's click listener. It validates the input, and if that passes it
     * builds and queues the request, with nothing returned to the caller.
     */
    private void attempChangePassword() {


        // Clears errors from any earlier attempt, so only messages produced by this pass remain.
        edt_old_change_password.setError(null);
        edt_change_password.setError(null);
        edt_change_password_repeat.setError(null);

        old_password = edt_old_change_password.getText().toString();
        new_pawword = edt_change_password.getText().toString();
        new_password_repeat = edt_change_password_repeat.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // An empty value also fails the length check below, and that check's setError call then
        // replaces this message.
        if (TextUtils.isEmpty(old_password)) {
            edt_old_change_password.setError("رمز عبور فعلی نمی تواند خالی باشد");
            focusView = edt_old_change_password;
            cancel = true;
        }

        // Each failing check overwrites focusView, so focus lands on the last failing field. For
        // example, old "abc", new "abcd" and repeat "abce" mark all three fields, and focus goes
        // to the repeat field.
        if (old_password.length() < 4) {
            edt_old_change_password.setError("رمز عبور فعلی نمی تواند کمتر از 4 کاراکتر باشد");
            focusView = edt_old_change_password;
            cancel = true;
        }

        if (new_pawword.length() < 4) {
            edt_change_password.setError("رمز عبور جدید نمی تواند کمتر از 4 کاراکتر باشد ");
            focusView = edt_change_password;
            cancel = true;
        }

        // String.equals is exact and case-sensitive, so a repeat of "ABCD" for a new password of
        // "abcd" fails here.
        if (!new_password_repeat.equals(new_pawword)) {
            edt_change_password_repeat.setError("تکرار رمز عبور با رمز عبور جدید برابر نیست");
            focusView = edt_change_password_repeat;
            cancel = true;
        }

        if (cancel) {
            // focusView is set whenever cancel is true, because every check assigns both together.
            focusView.requestFocus();
        } else {


            // encrypt  password
            try {
                CryptLib _crypt = new CryptLib();
                // Both passwords use the same key, derived from the lowercased API key, and the
                // same lowercased initialization vector. Each plaintext is prefixed with that
                // vector string before it is encrypted.
                String key = CryptLib.SHA256(Constants.API_KEY.toLowerCase(), 32); //32 bytes = 256 bit
                old_password = (Constants.INITIALIZATION_VECTOR.toLowerCase() + old_password);
                old_password = _crypt.encrypt(old_password, key, Constants.INITIALIZATION_VECTOR.toLowerCase());
                new_pawword = (Constants.INITIALIZATION_VECTOR.toLowerCase() + new_pawword);
                new_pawword = _crypt.encrypt(new_pawword, key, Constants.INITIALIZATION_VECTOR.toLowerCase());
            } catch (Exception e) {
                // Exceptions are only printed, and execution goes on to build and send the request
                // with whatever values the two password fields hold at that point.
                e.printStackTrace();
            }

            ChangePasswordModel changePasswordModel = new ChangePasswordModel();
            // The membership id is sent both inside the JSON body and as a query parameter on the
            // URL below.
            changePasswordModel.setMembershipId(Snippets.getSP(Constants.USER_MEMBERSHIP_ID));
            changePasswordModel.setUserEmail(Snippets.getSP(Constants.USER_EMAIL));
            changePasswordModel.setCurrentPassword(old_password);
            changePasswordModel.setNewPassword(new_pawword);


            Gson g = new Gson();

            // Declared final so the anonymous request subclass can read it in getBody.
            final String changepasswordJson = g.toJson(changePasswordModel);
            String url = Constants.CHANGE_PASSWORD + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);

            if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "url: " + url);
            // the body carries the password values, so only its size is logged
            if (Constants.DEBUG) Log.w(Constants.LOG_TAG, "json post data length: " + changepasswordJson.length());


            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);

                    FeedBackModel<String> feedBack;
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic argument of FeedBackModel, which a plain
                    // class literal would lose to erasure, so Gson can deserialize the
                    // parametrized type.
                    Type collectionType = new TypeToken<FeedBackModel<String>>() {
                    }.getType();
                    feedBack = gson.fromJson(response, collectionType);
                    // A status of 1 means success, and any other value takes the failure branch.
                    // Both branches first hide the loading layout and bring the form back.
                    if (feedBack.getStatus() == 1) {
                        Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
                        Snippets.showSlideUp(findViewById(R.id.lin_change_password_form), true, ChangePasswordActivity.this);

                        new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("تبریک")
                                .setContentText("رمز عبور با موفقیت تغییر کرد")
                                .setConfirmText("تایید")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Closes the activity only after the user confirms the
                                        // success dialog.
                                        finish();
                                    }
                                })
                                .show();

                    } else {

                        Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
                        Snippets.showSlideUp(findViewById(R.id.lin_change_password_form), true, ChangePasswordActivity.this);

                        new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(ChangePasswordActivity.this.getString(R.string.error))
                                .setContentText("رمز عبور تغییر نکرد")
                                .setConfirmText(ChangePasswordActivity.this.getString(R.string.ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "error: " + error);
                    Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
                    Snippets.showSlideUp(findViewById(R.id.lin_change_password_form), true, ChangePasswordActivity.this);

                    new SweetAlertDialog(ChangePasswordActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(ChangePasswordActivity.this.getString(R.string.error))
                            .setContentText("رمز عبور تغییر نکرد")
                            .setConfirmText(ChangePasswordActivity.this.getString(R.string.ok))
                            .show();
                }
            }) {


                @Override
                public String getBodyContentType() {
                    // Declares JSON so the server reads the raw body from getBody instead of
                    // form-encoded parameters. getParamsEncoding is Volley's parameter charset,
                    // UTF-8 by default.
                    return "application/json; charset=" + getParamsEncoding();
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] body = null;
                    try {
                        // Uses the same charset named in the content type. If that charset is
                        // unsupported, the exception is printed and a null body is returned.
                        body = changepasswordJson.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return body;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("text", "2");

                    return params;
                }
            };

            // Sets the socket timeout to 25000 ms per attempt and keeps Volley's default retry
            // count and backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            // The request is queued only when Snippets.isOnline reports connectivity. Otherwise
            // nothing is sent and the form stays as it is.
            if (Snippets.isOnline(ChangePasswordActivity.this)) {

                AppController.getInstance().addToRequestQueue(strReq, "request");

                // Hides the form and shows the loading layout. Each callback above reverses this
                // swap.
                Snippets.showFade(findViewById(R.id.lin_change_password_form), false, 500);
                Snippets.showSlideUp(findViewById(R.id.loadingLay), true, ChangePasswordActivity.this);

            }


        }


    }


    /**
     * Applies the shared AppController typeface to every input, layout and the button, and hides
     * the toolbar title when a logo is configured for the toolbar. It then colors the button.
     */
    private void initialView() {


        til_change_password.setTypeface(AppController.Fontiran);
        til_repeat_change_password.setTypeface(AppController.Fontiran);
        til_old_change_password.setTypeface(AppController.Fontiran);
        edt_change_password.setTypeface(AppController.Fontiran);
        edt_change_password_repeat.setTypeface(AppController.Fontiran);
        btn_change_password.setTypeface(AppController.Fontiran);
        edt_old_change_password.setTypeface(AppController.Fontiran);

        // This local looks up the same view that onCreate stored in the field of the same name.
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

        setColor();
    }

    private void BindViewControl() {

        btn_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attempChangePassword();
            }
        });

    }





    /**
     * Builds a left-to-right gradient from color2 to color1 for the toolbar. On Lollipop and later
     * it also sets the status bar to color1, which requires clearing the translucent flag and
     * enabling system bar background drawing.
     */
    private void changeStatusBarColor_ToolbarColor() {
        int[] colors = {android.graphics.Color.parseColor(AppController.settingModel.getColor2()), android.graphics.Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }
    }

    private void setColor() {
        // Looks up the button again instead of using the field, then delegates its background
        // coloring to AppController.
        Button btn = (Button) this.findViewById(R.id.btn_change_password);
        AppController.setButtonBackgroundColor(btn);
    }


}
