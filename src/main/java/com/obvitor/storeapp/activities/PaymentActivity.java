/*
 * Lets the user pick a payment method and open its web URL, and also handles the deep link that
 * relaunches this screen with a payment result. onCreate first checks the intent's data URI. If
 * its scheme, host and first two path segments match string resources, the third segment chooses
 * between a success panel that resets the cart preferences and a dialog that returns to the main
 * activity. Extras, when present, carry the total and a JSON list of methods. Gson parses that
 * list into paymentMethods, and showPaymentMethods builds one row per method. Row listeners record
 * the selection in chosenPayment and chosenPaymentRadioButton, which the pay button reads.
 */
package com.obvitor.storeapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.RadioButton;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.PaymentMethodModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaymentActivity extends AppCompatActivity {
    Toolbar toolbar;
    RadioGroup paymentMethodsLay;
    Button shopBtn;
    TextView totalTitle, totalPrice;
    int random, id;
    List<PaymentMethodModel> paymentMethods;
    String payment_json;
    /**
     * Stays null until a row's radio button is checked; while null, the pay button only shows a
     * Snackbar.
     */
    PaymentMethodModel chosenPayment;
    int total;
    RadioButton chosenPaymentRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The locale is applied before super.onCreate and setContentView so that the inflated
        // layout and later getString calls use the configured language.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment);

        paymentMethodsLay = findViewById(R.id.paymentMethodsLay);

        shopBtn = findViewById(R.id.shopBtn);

        totalTitle = findViewById(R.id.totalTitle);
        totalPrice = findViewById(R.id.total);

        toolbar = findViewById(R.id.toolbar);

        Uri data = getIntent().getData();
        // The checks short-circuit, so segments are read only for a URI with the expected scheme
        // and host. Reading the result at get(2) requires a third path segment.
        if (data != null &&
                data.getScheme().equals(getString(R.string.intent_scheme)) &&
                data.getHost().equals(getString(R.string.intent_host)) &&
                data.getPathSegments().get(0).equals(getString(R.string.intent_path_prefix_without_slash)) &&
                data.getPathSegments().get(1).equals(getString(R.string.intent_param_1))) {

            String paymentResult = data.getPathSegments().get(2);

            // Only the exact segment "yes" counts as success; any other value, including another
            // letter case, shows the dialog.
            if (paymentResult.equals("yes")) {
                findViewById(R.id.paymentMethodsCV).setVisibility(View.GONE);
                findViewById(R.id.shopBtnLay).setVisibility(View.GONE);
                Snippets.showFade(findViewById(R.id.paymentSuccessfulLay), true, 1000);
                // Both cart preference keys are overwritten with Constants.FALSE once the success
                // branch runs.
                Snippets.setSP(Constants.SP_SHOPPING_CART, Constants.FALSE);
                Snippets.setSP(Constants.SP_SHOPPING_CART_SIZE, Constants.FALSE);

                findViewById(R.id.backToMainPage).setOnClickListener(v -> backToMainActivity());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                builder.setMessage("پرداخت انجام نشده!");
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backToMainActivity();
                    }
                });
                // Cancelling the dialog navigates exactly like pressing OK, so neither way of
                // closing it leaves the user on this screen.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        backToMainActivity();

                    }
                });
                builder.show();
            }
        }

        // A deep-link launch may also carry extras. Bundle.getInt returns 0 for any missing key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("ID");
            random = bundle.getInt("random");
            total = bundle.getInt("totalprice");
            payment_json = bundle.getString("paymentMethods");

            totalPrice.setTypeface(AppController.Fontiran);
            // The integer total is turned into a string, formatted by formatPrice, converted by
            // persianNumbers, and then given the rial suffix.
            totalPrice.setText(Constants.persianNumbers(Constants.formatPrice(String.valueOf(total))) + getString(R.string.rial));

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic ArrayList<PaymentMethodModel>
            // type, which a plain class literal would lose to erasure.
            Type collectionType = new TypeToken<ArrayList<PaymentMethodModel>>() {
            }.getType();

            paymentMethods = gson.fromJson(payment_json, collectionType);
            showPaymentMethods();

        }

        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (chosenPayment != null) {

                    final Intent intent = new Intent(Intent.ACTION_VIEW);

                    // The stored URL is relative to WEB_SERVER. Its "&ordertype=1" text is
                    // replaced with "&ordertype=8"; a URL without that text passes through
                    // unchanged.
                    String finalurl = Constants.WEB_SERVER + chosenPayment.getUrl().replace("&ordertype=1", "&ordertype=8");

                    if (Constants.DEBUG) Log.w(Constants.LOG_TAG, "url: " + finalurl);


                    intent.setData(Uri.parse(finalurl));

                    // ACTION_VIEW hands the URL to whichever installed app handles it.
                    startActivity(intent);

                } else
                    Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.choose_a_payment_method), Snackbar.LENGTH_LONG).show();
            }
        });

        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        if (Constants.ShowLogoInToolbar)
            toolbar_title.setVisibility(View.INVISIBLE);
    }

    private void showPaymentMethods() {

        // Clearing first keeps repeated calls from stacking duplicate rows.
        if (paymentMethodsLay.getChildCount() > 0) {
            paymentMethodsLay.removeAllViews();
            paymentMethodsLay.removeAllViews();
        }

        for (final PaymentMethodModel payment : paymentMethods) {

            RadioButton radioButton;
            TextView priceTitle, priceValue, title, desc;
            ImageView image;

            // attachToRoot is false because the row is added only after the id filter at the end
            // of the loop.
            View row = LayoutInflater.from(this).inflate(R.layout.item_payment_method, paymentMethodsLay, false);

            radioButton = row.findViewById(R.id.radioBtn);
            priceTitle = row.findViewById(R.id.priceTitle);
            priceValue = row.findViewById(R.id.priceValue);

            priceValue.setText(Constants.persianNumbers(Constants.formatPrice(String.valueOf(payment.getExtraCost()))) + getString(R.string.rial));

            // Names of one character or fewer are skipped, which leaves the layout's own text in
            // place; the description check below follows the same rule.
            if (payment.getName() != null && payment.getName().length() > 1) {
                title = row.findViewById(R.id.title);
                title.setText(payment.getName());
            }

            if (payment.getDesc() != null && payment.getDesc().length() > 1) {
                desc = row.findViewById(R.id.desc);
                desc.setText(payment.getDesc());
            }

            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The buttons sit inside inflated rows rather than directly in the RadioGroup,
                    // so the group cannot make them exclusive. This listener unchecks the previous
                    // button itself. That uncheck fires the listener again with false, and the if
                    // ignores it.
                    if (b) {

                        if (chosenPaymentRadioButton != null)
                            chosenPaymentRadioButton.setCheckedImmediately(false);

                        chosenPayment = payment;
                        chosenPaymentRadioButton = radioButton;
                    }
                }
            });

            image = row.findViewById(R.id.image);

            // Image paths of five characters or fewer are treated as absent, and the ImageView
            // width is set to 1 pixel so it takes almost no space.
            if (payment.getImage() != null && payment.getImage().length() > 5) {

                Picasso.with(this)
                        .load(Constants.WEB_SERVER + payment.getImage())
                        .into(image);

            } else {
                image.getLayoutParams().width = 1;
            }


            Snippets.setFontForActivity(row);

            // Rows whose id is "19", "16" or "11" are built but never added, so those methods can
            // never be selected.
            if (!payment.getId().equals("19") &&
                    !payment.getId().equals("16") &&
                    !payment.getId().equals("11") )
                paymentMethodsLay.addView(row);
        }

        // This looks up the same view as shopBtn and relabels it with the payment string.
        TextView textView =  findViewById(R.id.shopBtn);
        textView.setText(getString(R.string.payment));

        Snippets.showSlideUp(findViewById(R.id.paymentMethodsCV), true, this);
        findViewById(R.id.paymentMethodsCV).bringToFront();
        // The button is enabled only after the rows exist and the card has started sliding up.
        shopBtn.setEnabled(true);
    }

    private void backToMainActivity() {
        Intent intent1 = new Intent(PaymentActivity.this, MainActivity.class);
        intent1.putExtra(Constants.PARENT_ID, 0);
        intent1.putExtra(Constants.FROM_SPLASH, true);
        // NEW_TASK together with CLEAR_TASK empties the task, so pressing back from MainActivity
        // cannot return here.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);
        finish();
    }

    @Override
    public void onBackPressed() {

        // Back goes to the main activity only once the success panel is visible and fully faded
        // in. Before alpha reaches 1, for example during the 1000 ms fade, normal back handling
        // runs.
        if(findViewById(R.id.paymentSuccessfulLay).getAlpha()==1 && findViewById(R.id.paymentSuccessfulLay).getVisibility()==View.VISIBLE) {
            Snippets.showFade(findViewById(R.id.paymentMethodsCV), false, 400);
            backToMainActivity();
        }else
            super.onBackPressed();
    }

    private void changeStatusBarColor_ToolbarColor() {
        // Color.parseColor throws IllegalArgumentException for a malformed color string. The
        // gradient runs from color2 on the left to color1 on the right.
        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);


        // Window.setStatusBarColor exists only from Lollipop onward, so older devices keep only
        // the toolbar gradient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));


        }
    }

}
