/*
 * Drives a store home screen with product lists, a start-side navigation drawer, an end-side
 * shopping cart drawer and a cart badge in the toolbar. The cart is kept as JSON in shared
 * preferences, read through Snippets.getSP. initDrawerCart parses that JSON, totals the prices,
 * applies the minimum order price and then invalidates the options menu, so onPrepareOptionsMenu
 * redraws the cart icon with the stored count and shakes it when the count differs from the last
 * pass. downloadProductList fetches up to ten products of one group with Volley and fills a given
 * list and date label when the response arrives.
 */
package com.obvitor.storeapp.activities;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.CoworkerProductItemsAdapter;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.ConfigShoppingCart;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.ShamsiDate;
import com.obvitor.storeapp.utilities.Snippets;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides click and slider callbacks, the activity is the network listener, the alert target of
 * the cart drawer adapter and the selection handler of the grid product adapters, so those
 * adapters call back into it.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener
        , Interfaces.NetworkListeners, ProductShoppingCartDrawerAdapter.ShowAlertInterface, SuperMaketGridProductAdapter.SelectedProdctFunctions {

    DrawerLayout drawerLayout;
    RecyclerView list_drawer_cart_button;
    /**
     * Replaced by the value list of each successful downloadProductList response, so it holds the
     * list of the most recent group to answer.
     */
    List<ProductListModel> coworkerProductList = new ArrayList<>();
    /**
     * Last cart size seen by onPrepareOptionsMenu; comparing against it decides whether the badge
     * animation runs. It starts empty, so the first non-"FALSE" size always counts as a change.
     */
    String prevCartCount = "";
    /**
     * Filled by initDrawerCart from the stored JSON and handed to ConfigShoppingCart on checkout
     * and to callAdapter.
     */
    ArrayList<ShoppingCartProductModel> cartList;
    ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = null;
    ProgressView shopBtnProgress;
    /**
     * Hidden while either drawer is opened and shown again on close only when the settings hold a
     * non-empty chat token.
     */
    TextView fab_crisp;

    SuperMaketGridProductAdapter newstItemSuperMaketGridProductAdapter;
    SuperMaketGridProductAdapter topItemSuperMaketGridProductAdapter;
    SuperMaketGridProductAdapter pishnahadiItemSuperMaketGridProductAdapter;
    SuperMaketGridProductAdapter specialOfferItemSuperMaketGridProductAdapter;
    /**
     * Sized once, when the activity object is built, from AppController.selected_group; later
     * changes to that list do not resize the array, and null slots are skipped when refreshing.
     */
    SuperMaketGridProductAdapter[] GroupProductsItemSuperMaketGridProductAdapter = new SuperMaketGridProductAdapter[AppController.selected_group.size()];


    /**
     * Applies the shared AppController text color to the eight navigation drawer labels; it needs
     * the content view to be set already, or findViewById returns null.
     */
    private void setColors() {
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_increase_credit_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_all_groups_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_tracking_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_change_pass_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_pro_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_0_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_1_txt));
        AppController.setTextviewTextColor((TextView) findViewById(R.id.nav_item_2_txt));

    }


    /**
     * Requests the newest products of one group and, on success, binds them to list with a
     * CoworkerProductItemsAdapter, hides pb and writes the first product's date into
     * lbl_coworker_date. groupModel is passed through to the adapter only.
     */
    private void downloadProductList(int groupId, final RecyclerView list, final ProgressBar pb, final TextView lbl_coworker_date, final GroupModel groupModel) {

        // The query asks for sort order 2 and a count of 10, so the list holds at most ten
        // products.
        final String url = Constants.WEB_SERVER + "/api/products.ashx?groupid=" + groupId +
                "&apikey=" + Constants.API_KEY + "&sortby=2&count=10";

        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.d(Constants.LOG_TAG, "response for " + url + " = " + response);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // FeedBackModel whose value list holds ProductListModel items rather than raw
                // maps.
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    // Malformed JSON leaves feedBack null, which falls into the failure branch
                    // below and only hides the progress bar.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }


                // Only status 1 counts as success; any other status or a null result hides the
                // progress bar and leaves the list untouched.
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // Success
                    try {
                        coworkerProductList = feedBack.getValueList();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
                        list.setLayoutManager(layoutManager);
                        //set data and list adapter
                        CoworkerProductItemsAdapter coworkerProductItemsAdapter = new CoworkerProductItemsAdapter(coworkerProductList, MainActivity.this, groupModel);
                        list.setAdapter(coworkerProductItemsAdapter);
                        pb.setVisibility(View.GONE);

                        // The date string is expected as three space-separated tokens: a
                        // slash-separated date, a colon-separated time and a third token. The
                        // first token's parts are passed to shamsiDate in reverse order, so
                        // "a/b/c" becomes shamsiDate(c, b, a).
                        String whole_date[] = coworkerProductList.get(0).getUpdateDate().split(" ");
                        // When the update date is set, only the converted date is shown; the time
                        // tokens are split but not displayed in this branch.
                        if (whole_date != null && !coworkerProductList.get(0).getUpdateDate().equals("")) {
                            String date[] = whole_date[0].split("/");
                            String time[] = whole_date[1].split(":");
                            String shown_date;
                            String morning = whole_date[2];
                            ShamsiDate shamsiDate = new ShamsiDate();
                            shown_date = shamsiDate.shamsiDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));
                            lbl_coworker_date.setText(Constants.persianNumbers(shown_date));
                        } else if (coworkerProductList.get(0).getUpdateDate().equals("") && !coworkerProductList.get(0).getCreateDate().equals("")) {
                            String whole_date2[] = coworkerProductList.get(0).getCreateDate().split(" ");
                            if (whole_date2 != null && !coworkerProductList.get(0).getCreateDate().equals("")) {
                                String date[] = whole_date2[0].split("/");
                                String time[] = whole_date2[1].split(":");
                                String shown_date;
                                String morning = whole_date2[2];
                                ShamsiDate shamsiDate = new ShamsiDate();
                                shown_date = shamsiDate.shamsiDate(Integer.parseInt(date[2]), Integer.parseInt(date[1]), Integer.parseInt(date[0]));
                                // For a create date with time "h:m:s" and third token T, the label
                                // reads "T  h:m:s  " followed by the converted date, then passes
                                // through persianNumbers.
                                shown_date = morning + "  " + time[0] + ":" + time[1] + ":" + time[2] + "  " + shown_date;
                                lbl_coworker_date.setText(Constants.persianNumbers(shown_date));
                            }
                        }
                    } catch (Exception e) {

                    }
                } else // Failed
                    pb.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            // A network or server error does nothing, so pb keeps its current visibility and the
            // list stays as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Each attempt may wait 25 seconds, with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // When offline the request is never queued, so neither listener runs and the progress bar
        // is left showing.
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Runs again after each invalidateOptionsMenu call, such as the one at the end of
     * initDrawerCart, and it assumes the cart entry is item 0 of menu_main.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The stored size "FALSE" stands for an empty cart: the plain empty icon is shown and
        // prevCartCount is set to "FALSE", so the next non-empty size counts as a change and
        // animates.
        if (Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals("FALSE")) {
            //initialize
            menu.getItem(0).setIcon(R.drawable.toolbar_shopping_cart_empty_white);
            prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
        } else if (!prevCartCount.equals(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE))) {
            //last size not equals cart size
            prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);

            // A changed count is shown through a temporary action view, because the shake
            // animation needs a View; the animation listener swaps it back to a normal icon
            // afterwards.
            ImageView image = new ImageView(MainActivity.this);
            image.setImageBitmap(drawTextToBitmap(MainActivity.this, R.drawable.toolbar_shopping_cart_w, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
            menu.getItem(0).setActionView(image);
            Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the action view first lets the menu show the icon again; the badge
                    // is rebuilt from the size stored at that moment, which may differ from the
                    // one that started the animation.
                    menu.getItem(0).setActionView(null);
                    menu.getItem(0).setIcon(drawTextToBitmap2(MainActivity.this, R.drawable.toolbar_shopping_cart_w, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            menu.getItem(0).getActionView().startAnimation(anim);

        } else {
            //last size equals menu size so don't do animation;
            menu.getItem(0).setIcon(drawTextToBitmap2(this, R.drawable.toolbar_shopping_cart_w, Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // action_openLeft toggles the end-side cart drawer. Any other item toggles the start-side
        // drawer, and only the path that opens it is passed on to the superclass.
        if (id == R.id.action_openLeft && !drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
            fab_crisp.setVisibility(View.GONE);
        } else if (id == R.id.action_openLeft && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);

            // The chat button returns only when a chat token is configured; a null or empty token
            // keeps it hidden after closing.
            if (AppController.settingModel.getChatToken() != null && !AppController.settingModel.getChatToken().equals("")) {
                fab_crisp.setVisibility(View.VISIBLE);
            }

        } else if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);

            if (AppController.settingModel.getChatToken() != null && !AppController.settingModel.getChatToken().equals("")) {
                fab_crisp.setVisibility(View.VISIBLE);
            }

        } else {
            drawerLayout.openDrawer(Gravity.START);
            fab_crisp.setVisibility(View.GONE);

            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Rebuilds the cart drawer from the stored JSON: it shows the cart panel or the empty notice,
     * computes totals, enables the continue button only when the minimum order price is met, wires
     * checkout, refreshes every grid adapter and invalidates the menu so the badge updates. On
     * success it does not set the drawer list's adapter; callAdapter does that from cartList.
     */
    public void initDrawerCart() {

        TypeToken<List<ShoppingCartProductModel>> token = new TypeToken<List<ShoppingCartProductModel>>() {
        };
        Gson gson = new Gson();
        list_drawer_cart_button = (RecyclerView) findViewById(R.id.list_drawer_cart_button);
        final TextView lbl_total_discount = (TextView) findViewById(R.id.lbl_total_discount);
        final Button btn_total_cart_price = (Button) findViewById(R.id.btn_total_cart_price);
        final Button btn_continue_cart = (Button) findViewById(R.id.btn_continue_cart);
        TextView lbl_total_discount_title = (TextView) findViewById(R.id.lbl_total_discount_title);
        // Constants.FALSE marks no stored cart, which takes the empty branch below; any other
        // value is parsed as a list of ShoppingCartProductModel.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART).equals(Constants.FALSE)) {
            ((View) findViewById(R.id.rlt_drawer_cart)).setVisibility(View.VISIBLE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.GONE);

            try {
                cartList = gson.fromJson(Snippets.getSP(Constants.SP_SHOPPING_CART),
                        token.getType());


                double totalDiscount = 0;
                double totalPrice = 0;
                if (cartList != null) {
                    for (int i = 0; i < cartList.size(); i++) {
                        // Discount per item is the consumer price times the rounded count, minus
                        // ShowPrice. Example: consumer price 1200, count 2, base price 1000 with
                        // no options gives 2400 - 2000 = 400 discount and 2000 added to the total.
                        totalDiscount += (Integer.parseInt(cartList.get(i).getConsumerPrice()) * (Math.round(cartList.get(i).getCount())) - ShowPrice(cartList.get(i)));
                        totalPrice += ShowPrice(cartList.get(i));

                    }
                }
                // A negative total discount hides the discount label and title, though their text
                // is still set on the next lines.
                if (totalDiscount < 0) {
                    lbl_total_discount.setVisibility(View.GONE);
                    lbl_total_discount_title.setVisibility(View.GONE);
                }
                lbl_total_discount.setText(Constants.persianNumbers(Constants.formatPrice(Math.round(totalDiscount) + "")) + getResources().getString(R.string.rial));
                btn_total_cart_price.setText(Constants.persianNumbers(Constants.formatPrice(Math.round(totalPrice) + "")) + getResources().getString(R.string.rial));

                TextView lbl_min_total = (TextView) findViewById(R.id.lbl_min_total);
                // The continue button is disabled and greyed while the total is below the minimum
                // order price from the settings, and a notice with that minimum is shown;
                // otherwise the notice is hidden and the button is re-enabled with the blue
                // background.
                if (totalPrice < AppController.settingModel.getMinOrderPrice()) {
                    TextView lbl_min_total1 = (TextView) findViewById(R.id.lbl_min_total);
                    lbl_min_total1.setText("مجموع سبد خرید شما باید حداقل " + Constants.persianNumbers(Constants.formatPrice("" + AppController.settingModel.getMinOrderPrice())) + " تومان باشد.");
                    lbl_min_total1.setVisibility(View.VISIBLE);
                    btn_continue_cart.setEnabled(false);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_grey_background));
                } else {
                    btn_continue_cart.setEnabled(true);
                    lbl_min_total.setVisibility(View.GONE);
                    btn_continue_cart.setBackground(getResources().getDrawable(R.drawable.sty_dark_blue_background));
                }

            } catch (Exception e) {
                productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(new ArrayList<ShoppingCartProductModel>(), this, 0);
                list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
                list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
                findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
                findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);
            }

        } else {
            productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(new ArrayList<ShoppingCartProductModel>(), this, 0);
            list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
            findViewById(R.id.rlt_drawer_cart).setVisibility(View.GONE);
            findViewById(R.id.lbl_empty_cart_notice).setVisibility(View.VISIBLE);

        }


        // The listener is attached on every call to initDrawerCart, replacing the previous one,
        // and it reads the cartList field at click time.
        btn_continue_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before checkout starts so a second tap cannot launch
                // another ConfigShoppingCart while the progress view runs; re-enabling is left to
                // the code that receives the button.
                btn_continue_cart.setEnabled(false);
                shopBtnProgress = (ProgressView) findViewById(R.id.shopBtnProgress);
                shopBtnProgress.start();
                ConfigShoppingCart configShoppingCart = new ConfigShoppingCart(MainActivity.this, 0, findViewById(R.id.rootLayout), shopBtnProgress, cartList, btn_continue_cart);
                configShoppingCart.configCart();
            }
        });

        // Each grid adapter is refreshed only if it was created, so calling this before the
        // product sections load is allowed.
        if (newstItemSuperMaketGridProductAdapter != null) {
            newstItemSuperMaketGridProductAdapter.notifyDataSetChanged();
        }
        if (topItemSuperMaketGridProductAdapter != null) {
            topItemSuperMaketGridProductAdapter.notifyDataSetChanged();
        }
        if (pishnahadiItemSuperMaketGridProductAdapter != null) {
            pishnahadiItemSuperMaketGridProductAdapter.notifyDataSetChanged();
        }
        if (specialOfferItemSuperMaketGridProductAdapter != null) {
            specialOfferItemSuperMaketGridProductAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < GroupProductsItemSuperMaketGridProductAdapter.length; i++) {
            if (GroupProductsItemSuperMaketGridProductAdapter[i] != null)
                GroupProductsItemSuperMaketGridProductAdapter[i].notifyDataSetChanged();
        }
        // Both calls request a new onPrepareOptionsMenu pass, which redraws the cart badge from
        // the stored size.
        invalidateOptionsMenu();
        supportInvalidateOptionsMenu();
    }


    /**
     * Binds the drawer list to the current cartList. The adapter is held in a local variable, so
     * the productShoppingCartDrawerAdapter field keeps its previous value. initDrawerCart must run
     * first, since it assigns list_drawer_cart_button and cartList.
     */
    public void callAdapter() {
        ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(cartList, this, 0);
        list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
        list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Called by the cart drawer adapter; it shows the fixed Inventory_count string as a long
     * snackbar on rootLayout, whatever message is passed.
     */
    @Override
    public void show(String message) {
        Snackbar.make(findViewById(R.id.rootLayout), R.string.Inventory_count, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Same drawing as drawTextToBitmap, but wrapped in a BitmapDrawable built with this activity's
     * resources so it can be used directly as a menu icon.
     */
    public BitmapDrawable drawTextToBitmap2(Context gContext, int gResId, String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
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
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Text size grows with the square root of the bitmap area. Example: a 96 by 96 bitmap
        // gives sqrt(9216) = 96, and 96 / 250 * 140 = 53.76 pixels.
        double w = width * height;
        double a = Math.sqrt(w);
        double aa = a / 250.0;
        aa *= 140.0;
        paint.setTextSize((float) aa);

        paint.setTypeface(AppController.Fontiran);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw text near the top-right corner of the Canvas
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);


        // The text is centered horizontally at 70 percent of the width, and its baseline sits half
        // the text height below 30 percent of the width; the bitmap width is used for both
        // offsets. Example: width 96, bounds 30 by 40 gives x = (96 - 15) - 28.8 = 52 and y = 20 +
        // 28.8 = 48 after truncation.
        int x = (int) ((bitmap.getWidth() - bounds.width() / 2) - 0.3 * bitmap.getWidth());
        int y = (int) ((bounds.height() / 2) + 0.3 * bitmap.getWidth());
        canvas.drawText(gText, x, y, paint);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Decodes the drawable resource, copies it as a mutable bitmap, draws gText in white with the
     * Fontiran typeface, and returns the bitmap used in the animated action view.
     */
    public Bitmap drawTextToBitmap(Context gContext, int gResId, String gText) {
        Resources resources = gContext.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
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
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        double w = width * height;
        double a = Math.sqrt(w);
        double aa = a / 250.0;
        aa *= 140.0;
        paint.setTextSize((float) aa);

        paint.setTypeface(AppController.Fontiran);
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        // draw text near the top-right corner of the Canvas
        Rect bounds = new Rect();
        paint.getTextBounds(gText, 0, gText.length(), bounds);


        // bounds.width() / 2 is integer division, so an odd text width loses half a pixel before
        // the fractional offset is applied.
        int x = (int) ((bitmap.getWidth() - bounds.width() / 2) - 0.3 * bitmap.getWidth());
        int y = (int) ((bounds.height() / 2) + 0.3 * bitmap.getWidth());
        canvas.drawText(gText, x, y, paint);

        return bitmap;
    }

    /**
     * Returns the line price of one cart item, the unit price times the count. The first option
     * present wins: material, then size, then color, then the base price string. Example: a
     * material priced 500 with count 3 gives 1500 even when a size or color is also set.
     */
    private double ShowPrice(ShoppingCartProductModel chosenProduct) {
        double totalp = 0;
        if (chosenProduct.getSelectedMaterial() != null) {
            totalp = (chosenProduct.getSelectedMaterial().GetPrice() * chosenProduct.getCount());
        } else if (chosenProduct.getSelectedSize() != null) {
            totalp = (chosenProduct.getSelectedSize().Getprice() * chosenProduct.getCount());
        } else if (chosenProduct.getSelectedColor() != null) {
            totalp = (chosenProduct.getSelectedColor().getPrice() * chosenProduct.getCount());
        } else {
            String c = chosenProduct.getPrice();

            // A base price that does not parse as an integer, or is null, leaves the result at 0.
            try {
                int price = Integer.valueOf(c);
                totalp = (price * chosenProduct.getCount());

            } catch (Exception e) {

            }
        }

        return totalp;
    }

}
