/*
 * Shows the member's credit and debt and starts a wallet charge. onResume calls downloadCredit,
 * which GETs the credit link for the stored membership id, parses a FeedBackModel<CreditModel>
 * with Gson and fills the labels. Any failure there ends in networkError, whose snackbar retries
 * the same download. charge checks the amount, GETs the payment link and, on status 1, opens
 * WEB_SERVER plus the returned path with an ACTION_VIEW intent. Both requests share the loading
 * overlay, a 25-second Volley timeout and the AppController request queue.
 */
package com.obvitor.storeapp.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;

/**
 * The member's wallet: credit and debt (CREDIT_LINK) and charging it. The shop answers a charge
 * request (CUSTOM_PAYMENT with membershipId and amount) with the payment page's path, which opens in
 * the browser as PaymentActivity opens its gateway; the credit is read again when the user returns.
 */
public class WalletActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView btn_wallet_back;
    /**
     * lbl_debt_title is relabelled on every successful credit response so that it matches the sign
     * of the debt.
     */
    TextView lbl_credit, lbl_debt_title, lbl_debt;
    EditText edt_amount;
    Button btn_charge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView, so the layout inflated
        // below and every later getString come after it.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btn_wallet_back = (ImageView) findViewById(R.id.btn_wallet_back);
        lbl_credit = (TextView) findViewById(R.id.lbl_credit);
        lbl_debt_title = (TextView) findViewById(R.id.lbl_debt_title);
        lbl_debt = (TextView) findViewById(R.id.lbl_debt);
        edt_amount = (EditText) findViewById(R.id.edt_amount);
        btn_charge = (Button) findViewById(R.id.btn_charge);

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
        AppController.setButtonBackgroundColor(btn_charge);
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        btn_wallet_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                charge();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on each return to this screen, such as coming back from the
        // browser after a charge, so the balances are fetched again every time and each call
        // queues a fresh request.
        downloadCredit();
    }

    private void downloadCredit() {
        // The id is appended with '&', which assumes CREDIT_LINK already carries a query part;
        // e.g. id 42 adds "&membershipId=42".
        final String url = Constants.CREDIT_LINK + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
        if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "url: " + url);

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);
                // The overlay is hidden before parsing, so it also goes away when the body is bad
                // and networkError follows.
                Snippets.showFade(findViewById(R.id.loadingLay), false, 500);

                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {
                }.getType();
                FeedBackModel<CreditModel> feedBack = null;
                // Malformed JSON or a body of the wrong shape is only logged; feedBack stays null
                // and the else branch below treats it as a network error.
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // Only status 1 is success; any other status, like a parse failure, goes to
                // networkError and offers a retry.
                if (feedBack != null && feedBack.getStatus() == 1) {
                    CreditModel creditModel = feedBack.getValue();
                    lbl_credit.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getCredit())) + getString(R.string.rial));
                    lbl_debt.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getDebt())) + getString(R.string.rial));
                    // as the drawer shows it: a negative debt is owed (red), else a credit balance (green)
                    if (creditModel.getDebt() < 0) {
                        lbl_debt.setTextColor(getResources().getColor(R.color.red));
                        lbl_debt_title.setText("بدهکاری :");
                    } else {
                        lbl_debt.setTextColor(getResources().getColor(R.color.green));
                        lbl_debt_title.setText("بستانکاری :");
                    }
                } else
                    networkError();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                networkError();
            }
        });
        // 25000 ms per attempt with Volley's default retry count and backoff multiplier, far
        // longer than Volley's default timeout, before the error listener fires.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Offline, nothing is queued and the retry snackbar shows at once; the overlay is shown
        // only after queueing, and every listener path hides it again.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
            Snippets.showFade(findViewById(R.id.loadingLay), true, 500);
        } else
            networkError();
    }

    private void charge() {
        // Clears the error left by an earlier attempt before checking again.
        edt_amount.setError(null);
        String amount = edt_amount.getText().toString();
        // Only an empty field is rejected here; any other text, including zero, goes into the URL
        // as typed.
        if (TextUtils.isEmpty(amount)) {
            edt_amount.setError(getString(R.string.error_field_required));
            edt_amount.requestFocus();
            return;
        }

        // E.g. membership id 42 and amount 50000 append "&membershipId=42&amount=50000" to
        // CUSTOM_PAYMENT.
        String url = Constants.CUSTOM_PAYMENT + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID) + "&amount=" + amount;
        if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "url: " + url);

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);
                Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
                // Re-enabling here and in the error listener pairs with the disable done at queue
                // time, so this button has at most one charge request in flight.
                btn_charge.setEnabled(true);

                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<String>>() {
                }.getType();
                FeedBackModel<String> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                // Status 1 carries the payment path; any other parsed status shows the server's
                // message, and an unparsable body shows the connection error, both without a retry
                // action.
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // The server sends a path, not a full address, so it is prefixed with
                    // WEB_SERVER before being handed to whatever app handles ACTION_VIEW for it.
                    String finalurl = Constants.WEB_SERVER + feedBack.getValue();
                    if (Constants.DEBUG) Log.w(Constants.LOG_TAG, "url: " + finalurl);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(finalurl));
                    startActivity(intent);
                } else
                    Snackbar.make(findViewById(R.id.rootLayout), feedBack != null ? "" + feedBack.getMessage() : getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
                btn_charge.setEnabled(true);
                Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Offline, nothing is queued and the button stays enabled; otherwise it is disabled until
        // one of the listeners runs.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
            btn_charge.setEnabled(false);
            Snippets.showFade(findViewById(R.id.loadingLay), true, 500);
        } else
            Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Failure path of downloadCredit only: it hides the overlay and shows an indefinite snackbar
     * whose action calls downloadCredit again, so it stays until the user retries or leaves, while
     * charge failures use timed snackbars instead.
     */
    private void networkError() {
        Snippets.showFade(findViewById(R.id.loadingLay), false, 500);
        Snackbar snackBar = Snackbar.make(findViewById(R.id.rootLayout),
                getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE).setAction(getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCredit();
            }
        });
        snackBar.setActionTextColor(Color.RED);
        snackBar.show();
    }
}
