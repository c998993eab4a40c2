package com.obvitor.storeapp.activities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ShippingMethodModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.ShoppingCartSendModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ProductShoppingCartDrawerAdapter.ShowAlertInterface {
    private DrawerLayout drawerLayout;

    public Bitmap drawTextToBitmap(Context gContext,
                                   int gResId,
                                   String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        // decodeResource returns null if the id cannot be decoded, and getConfig() on the next
        // line would then throw.
        Bitmap bitmap =
                BitmapFactory.decodeResource(resources, gResId);

        Bitmap.Config bitmapConfig =
                bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        // new antialised Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        // text color - white
        paint.setColor(Color.WHITE);
        // text size in pixels
        double relation = (Math.sqrt((canvas.getWidth() * canvas.getHeight()))) / 250;
        paint.setTextSize((float) (140 * relation));
        paint.setTypeface(AppController.Fontiran);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);
        // x is 0.7 × width minus half the text width, so the text is centred on a point 70%
        // across; with a 200px-wide bitmap and 40px-wide text, x = 200 − 20 − 60 = 120.
        int x = (int) (bitmap.getWidth() - bounds.width() / 2 - 0.3 * bitmap.getWidth());
        // y is the baseline, placed 30% of the width down plus half the text height; it uses width
        // rather than height, so on a non-square bitmap the vertical spot follows the width.
        int y = (int) (bounds.height() / 2 + 0.3 * bitmap.getWidth());

        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }

    /**
     * Price comes from the first selection present, in this order: material, then size, then
     * color, then the plain price string. A product with both a material and a size is priced by
     * its material alone.
     */
    private double ShowPrice(ShoppingCartProductModel model) {
        double totalp = 0;
        if (model.getSelectedMaterial() != null) {
            totalp = model.getSelectedMaterial().GetPrice() * model.getCount();
        } else if (model.getSelectedSize() != null) {
            totalp = model.getSelectedSize().Getprice() * model.getCount();
        } else if (model.getSelectedColor() != null) {
            totalp = model.getSelectedColor().getPrice() * model.getCount();
        } else {
            String c = model.getPrice();
            try {
                // A plain price that is not an integer, such as a "call us" label or a decimal, is
                // swallowed here and the total stays 0.
                totalp = Integer.valueOf(c) * model.getCount();
            } catch (Exception ex) {

            }
        }
        return totalp;
    }

    private void getShippingMethods() {
        final List<ShoppingCartSendModel> sendModelList = new ArrayList<>();
        String url = Constants.SHIPPING_METHOD_LINK + "&membershipId=" + Snippets.getSP(Constants.USER_MEMBERSHIP_ID);
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "url: " + url);

        Gson gson = new Gson();
        // The body is always an empty JSON array "[]", because sendModelList is never filled. The
        // user is picked by the membershipId query parameter.
        final String jsonData = gson.toJson(sendModelList);
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "json post data: " + jsonData);

        StringRequest strReq = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);
                        Gson gson = new Gson();
                        java.lang.reflect.Type collectionType = new TypeToken<FeedBackModel<ShippingMethodModel>>() {
                        }.getType();
                        // gson.fromJson returns null for an empty response, and
                        // feedBack.getStatus() would then throw.
                        FeedBackModel<ShippingMethodModel> feedBack = gson.fromJson(response, collectionType);

                        if (feedBack.getStatus() == 1)//1 as ok
                        {
                            ArrayList<ShippingMethodModel> ShippingMethods = new ArrayList<ShippingMethodModel>();
                            // getValueList() must really return an ArrayList, or this cast throws
                            // ClassCastException.
                            ShippingMethods = (ArrayList<ShippingMethodModel>) feedBack.getValueList();
                            // The first method's limit seeds the minimum even when it is 0, and
                            // the loop never replaces it, because it skips zero limits. Only when
                            // the first method has a non-zero limit does a zero-limit method count
                            // as "no free shipping".
                            if (ShippingMethods.size() > 0)
                                AppController.minimumFreeShippingLimit = ShippingMethods.get(0).getFreeShipingLimit();
                            for (int i = 0; i < ShippingMethods.size(); i++) {
                                if (ShippingMethods.get(i).getFreeShipingLimit() < AppController.minimumFreeShippingLimit && ShippingMethods.get(i).getFreeShipingLimit() != 0)
                                    AppController.minimumFreeShippingLimit = ShippingMethods.get(i).getFreeShipingLimit();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] bytes;
                try {
                    bytes = jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    bytes = null;
                }
                return bytes;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("text", "2");

                return params;
            }
        };

        int socketTimeout = 25000;
        // Only the per-try timeout is raised to 25 s. The retry count and backoff stay at Volley's
        // defaults.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);

        // When offline, nothing is sent and minimumFreeShippingLimit keeps its earlier value.
        if (Snippets.isOnline(this)) {
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "request");
        }
    }

    private Snackbar showSnackbar(CoordinatorLayout coordinatorLayout, int duration, int layout_id) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "", duration);
        int marginFromSides = 15;
        int btmMargin = marginFromSides;
        View view = getLayoutInflater().inflate(layout_id, null);
        snackbar.getView().setBackgroundColor(Color.WHITE);
        snackbar.getView().setBackground(getResources().getDrawable(R.drawable.round_corner_darkblue_shape));
        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
        CoordinatorLayout.LayoutParams parentParams =
                (CoordinatorLayout.LayoutParams) snackBarView.getLayoutParams();
        // Top margin is a fixed 100; the side and bottom margins share marginFromSides. These are
        // raw pixels, not dp.
        parentParams.setMargins(marginFromSides, 100, marginFromSides, btmMargin);
        parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        snackBarView.setLayoutParams(parentParams);

        // The custom layout is put at index 0, ahead of the Snackbar's built-in text and action
        // views.
        snackBarView.addView(view, 0);
        return snackbar;
    }

    public void showAddToCartMessage(int kalaPrice) {
        // Any value other than the FALSE marker counts as logged in.
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE)) {
            int total_shopping_cart_price = 0;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
            Snackbar snackbar = showSnackbar(coordinatorLayout, 3 * 1000, R.layout.item_snackbar_progressbar_supermarket_lay);
            View view = snackbar.getView();
            TextView lbl_txt1 = (TextView) view.findViewById(R.id.lbl_txt1);
            TextView lbl_txt2 = (TextView) view.findViewById(R.id.lbl_txt2);
            TextView lbl_txt3 = (TextView) view.findViewById(R.id.lbl_txt3);
            ProgressBar pb_remain_time = (ProgressBar) view.findViewById(R.id.pb_remain_time);
            TextView lbl_min_amount = (TextView) view.findViewById(R.id.lbl_min_amount);
            TextView lbl_max_amount = (TextView) view.findViewById(R.id.lbl_max_amount);
            Button btn_show_cart = (Button) view.findViewById(R.id.btn_show_cart);

            lbl_txt1.setTypeface(AppController.themeBold);
            lbl_txt2.setTypeface(AppController.themeBold);
            lbl_txt3.setTypeface(AppController.theme);
            btn_show_cart.setTypeface(AppController.themeBold);
            lbl_min_amount.setTypeface(AppController.theme);
            lbl_max_amount.setTypeface(AppController.theme);

            lbl_min_amount.setText(Constants.persianNumbers("0") + getString(R.string.rial));

            Gson gson = new Gson();
            String shoppingCartJson = Snippets.getSP(Constants.SP_SHOPPING_CART);
            // The cart is stored as JSON text. The FALSE marker means it was never saved, and the
            // literal "null" means a null list was serialized.
            if (!shoppingCartJson.equals(Constants.FALSE) && !shoppingCartJson.equals("null")) {
                java.lang.reflect.Type listType = new TypeToken<List<ShoppingCartProductModel>>() {
                }.getType();
                List<ShoppingCartProductModel> shoppingCart = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART), listType);
                // items priced as "call us" are left out of the total
                for (int i = 0; i < shoppingCart.size(); i++) {
                    if (!shoppingCart.get(i).getPrice().contains("تماس بگیرید")) {
                        // Throws NumberFormatException on any price that is not an integer and
                        // lacks the "call us" text. This total also uses the product's base price
                        // and ignores the material, size or color prices that ShowPrice applies.
                        int parseInt = Integer.parseInt(shoppingCart.get(i).getPrice());
                        total_shopping_cart_price += ((int) shoppingCart.get(i).getCount()) * parseInt;
                    }
                }
                btn_show_cart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.openDrawer(GravityCompat.END);
                    }
                });

                // The branches are checked in order: first below the minimum order, then below the
                // free-shipping limit, then the case where this item just pushed the total over
                // the limit, and finally a plain "added" notice.
                if (total_shopping_cart_price < AppController.settingModel.getMinOrderPrice()) {
                    lbl_txt1.setText("حداقل سفارش مبلغ " + Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + getString(R.string.rial) + " است.");
                    lbl_txt1.setTextColor(getResources().getColor(R.color.snackbar_dark_blue));
                    lbl_txt1.setVisibility(View.VISIBLE);
                    lbl_txt2.setVisibility(View.GONE);
                    lbl_txt3.setVisibility(View.GONE);
                    btn_show_cart.setBackground(getResources().getDrawable(R.drawable.sty_snackbar_blue_background_button));
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + getString(R.string.rial));
                    // Integer percentage of the minimum order already reached; for a total of
                    // 30000 and a minimum of 120000 this is 25. A minimum of 0 never gets here,
                    // since the total cannot be below it.
                    int progress_amount = total_shopping_cart_price * 100 / AppController.settingModel.getMinOrderPrice();
                    pb_remain_time.setProgress(progress_amount);
                    snackbar.getView().setBackground(getResources().getDrawable(R.drawable.sty_snackbar_blue_background));
                    snackbar.show();

                } else if (total_shopping_cart_price < AppController.minimumFreeShippingLimit) {
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + getString(R.string.rial));
                    // If minimumFreeShippingLimit is 0 this branch cannot be reached, because no
                    // total is below 0, so the division is never by zero here.
                    int progress_amount = total_shopping_cart_price * 100 / AppController.minimumFreeShippingLimit;
                    pb_remain_time.setProgress(progress_amount);
                    lbl_txt1.setText("در صورتی که تا " + Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + " تومان خرید کنید");
                    lbl_txt2.setText("هزینه ارسال رایگان می شود.");
                    lbl_txt1.setTextColor(getResources().getColor(R.color.snackbar_dark_green));
                    lbl_txt2.setTextColor(getResources().getColor(R.color.snackbar_dark_green));
                    lbl_txt1.setVisibility(View.VISIBLE);
                    lbl_txt2.setVisibility(View.VISIBLE);
                    lbl_txt3.setVisibility(View.GONE);
                    btn_show_cart.setBackground(getResources().getDrawable(R.drawable.sty_snackbar_green_background_button));
                    pb_remain_time.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogress));
                    snackbar.getView().setBackground(getResources().getDrawable(R.drawable.sty_snackbar_green_background));
                    snackbar.show();

                } else if (total_shopping_cart_price >= AppController.minimumFreeShippingLimit && (total_shopping_cart_price - kalaPrice) < AppController.minimumFreeShippingLimit) {
                    lbl_max_amount.setText(Constants.persianNumbers(Constants.formatPrice("" + AppController.minimumFreeShippingLimit)) + " تومان");
                    // Integer division is done before the multiply, so the result is 100 only when
                    // the total is an exact multiple of the limit, and otherwise a multiple of
                    // 100. For a total of 150000 and a limit of 100000 it gives 100.
                    pb_remain_time.setProgress(total_shopping_cart_price / AppController.minimumFreeShippingLimit * 100);
                    lbl_txt1.setText("جمع سبد خرید : ");
                    lbl_txt2.setText(Constants.persianNumbers(Constants.formatPrice("" + total_shopping_cart_price)) + getString(R.string.rial));
                    lbl_txt3.setText("هزینه ارسال رایگان شد.");
                    lbl_txt1.setTextColor(getResources().getColor(R.color.snackbar_dark_green));
                    lbl_txt2.setTextColor(getResources().getColor(R.color.snackbar_dark_green));
                    lbl_txt3.setTextColor(getResources().getColor(R.color.snackbar_dark_green));
                    lbl_txt1.setVisibility(View.VISIBLE);
                    lbl_txt2.setVisibility(View.VISIBLE);
                    lbl_txt3.setVisibility(View.VISIBLE);
                    btn_show_cart.setBackground(getResources().getDrawable(R.drawable.sty_snackbar_green_background_button));
                    pb_remain_time.setProgressDrawable(getResources().getDrawable(R.drawable.greenprogress));
                    snackbar.getView().setBackground(getResources().getDrawable(R.drawable.sty_snackbar_green_background));
                    snackbar.show();

                } else if (!snackbar.isShown()) {
                    SnackbarManager.show(
                            com.nispok.snackbar.Snackbar.with(getApplicationContext())
                                    .text(getString(R.string.item_added_to_your_cart))
                                    .actionLabel(getString(R.string.show_cart))
                                    .duration(com.nispok.snackbar.Snackbar.SnackbarDuration.LENGTH_LONG)
                                    .textTypeface(AppController.Fontiran)
                                    .actionLabelTypeface(AppController.Fontiran)
                                    .actionColor(Color.YELLOW)
                                    .actionListener(new ActionClickListener() {
                                        @Override
                                        public void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
                                            drawerLayout.openDrawer(GravityCompat.END);
                                        }
                                    }), this);
                }

            } else {
                List<ShoppingCartProductModel> products = new ArrayList<>();
            }
        }
        else{
            loginPrompt();
        }
    }

}
