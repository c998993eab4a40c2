/*
 * Builds the store's home screen and refreshes it on every resume. onResume reads shared
 * preferences to set the cart badge, the drawer's credit and debt labels, the default delivery
 * address, the drawer cart list and an optional timer card. The two download methods each inflate
 * a section row into the base layout and fetch a product list with Volley. They cache that list's
 * JSON in preferences and fall back to the cached copy when offline, then hand the list to
 * push_offer_list or push_new_products. The row fields and list fields are shared between the
 * request callbacks and the populating code, so a download method must inflate its row before any
 * callback reads it.
 */
package com.obvitor.storeapp.activities;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductSpecialListModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for every special-offer card and as the callback target for the
 * drawer adapter and the grid adapter, so those adapters report back into this activity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, Interfaces.NetworkListeners, ProductShoppingCartDrawerAdapter.ShowAlertInterface, SuperMaketGridProductAdapter.SelectedProdctFunctions {
    /**
     * Replaced either by the server's value list or by the cached JSON parsed offline;
     * populateSpecialOfferList reads its size to decide whether the section is shown and scrolled.
     */
    List<ProductSpecialListModel> specialOfferList = new ArrayList<>();
    List<ProductListModel> newItemsList = new ArrayList<>();
    String newItemsJson, specialOfferJson;
    LinearLayout newItemsLay;
    LinearLayout specialOfferLay;
    TextView fab_crisp;
    ArrayList<ShoppingCartProductModel> cartList;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    /**
     * Holds seconds, not milliseconds: setTimerValues multiplies it by 1000 to get the countdown
     * length, and each tick overwrites it with the remaining whole seconds.
     */
    long specialOfferEndTimeMS;
    DrawerLayout drawerLayout;
    int parentId;
    RecyclerView list_drawer_cart_button;
    String prevCartCount = "";
    /**
     * Rebuilt from the stored user profile on every resume and published as
     * AppController.selected_address.
     */
    AddressModel defualt_address = new AddressModel();
    int part_eight_counter = 0;
    /**
     * Assigned when a download method inflates its section; the request callbacks later look up
     * that section's progress bar and container through these references.
     */
    View offer_row, new_row;
    private Toolbar toolbar;
    /**
     * Stays null unless onResume finds the user logged in.
     */
    ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = null;
    @Override
    protected void onResume() {
        super.onResume();
        // Caches the stored cart size string before the badge logic below reads it again.
        prevCartCount = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
        invalidateOptionsMenu();
        supportInvalidateOptionsMenu();
        initDrawerCart();
        // Reset on every return to this screen.
        part_eight_counter=0;

        // Saved filters are discarded each time the home screen is shown again.
        AppController.saved_filter1=new ArrayList<>();
        // Alpha 255 makes the toolbar background fully opaque again.
        toolbar.getBackground().setAlpha(255);

        // A stored value equal to Constants.FALSE counts as having no cart size, which is drawn
        // the same way as an empty cart.
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE)) {
            try {
                // For example "3" shows the filled icon with badge text "3", and "0" shows the
                // empty icon and hides the badge. A negative number matches neither branch. A
                // non-numeric value throws, and the empty catch leaves the toolbar unchanged.
                if (Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
                    toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
                    toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
                } else if (Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) == 0) {
                    toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
                    toolbarShoppingCartBadge.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
            }
        } else {
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }


        // The credit request and the default address are only built when user JSON is stored.
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson = new Gson();
            Type collectionType = new TypeToken<UserModel>() {
            }.getType();
            UserModel userModel = gson.fromJson(UserInfo, collectionType);
            // The user's membership id is appended as a query parameter to the credit endpoint.
            String credit_url = Constants.CREDIT_LINK + "&membershipId=" + userModel.getMembershipId();

            // A stored credit of -1 skips the credit request entirely, so the drawer labels keep
            // their layout defaults.
            if (userModel.getCredit() != -1) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);
                try {
                    StringRequest strReq = new StringRequest(Request.Method.GET, credit_url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (Constants.DEBUG)
                                Log.e(Constants.LOG_TAG, "response: " + response);
                            Gson gson = new Gson();
                            Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {
                            }.getType();
                            FeedBackModel<CreditModel> feedBack = gson.fromJson(response, collectionType);
                            // Only status 1 fills the labels; a null or other status leaves them
                            // untouched.
                            if (feedBack != null && feedBack.getStatus() == 1) {
                                CreditModel creditModel = feedBack.getValue();
                                TextView lbl_debt = (TextView) findViewById(R.id.navDebt);
                                // The debt is formatted as a price first, then its digits are
                                // passed through persianNumbers.
                                lbl_debt.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getDebt())));
                                lbl_debt.setTypeface(AppController.LightFontiran);
                                // The debt label and its title only become visible when the
                                // returned credit is not -1.
                                if (creditModel.getCredit() != -1)
                                    lbl_debt.setVisibility(View.VISIBLE);
                                TextView t1 = (TextView) findViewById(R.id.navDebtTitle);
                                t1.setTypeface(AppController.LightFontiran);
                                if (creditModel.getCredit() != -1)
                                    t1.setVisibility(View.VISIBLE);

                                TextView lbl_credit = (TextView) findViewById(R.id.navCredit);
                                lbl_credit.setText("سقف خرید : ");
                                lbl_credit.setTypeface(AppController.LightFontiran);
                                TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
                                navCreditamount.setTypeface(AppController.LightFontiran);
                                navCreditamount.setText(Constants.persianNumbers(Constants.formatPrice("" + creditModel.getCredit())));
                                if (creditModel.getCredit() != -1) {
                                    lbl_credit.setVisibility(View.VISIBLE);
                                    navCreditamount.setVisibility(View.VISIBLE);
                                }

                                // A negative debt is drawn in red. Zero or a positive value is
                                // drawn in green, and the title text is swapped as well.
                                if (creditModel.getDebt() < 0)
                                    lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                else if (creditModel.getDebt() >= 0) {
                                    lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                    t1.setText("بستانکاری :");
                                }

                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });

                    // 25-second timeout, one retry, backoff multiplier 1.0.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
                    // When offline no request is queued, and the drawer labels stay as they were.
                    if (Snippets.isOnline(this))
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                } catch (Throwable t) {
                }
            }

            // Copies the profile's address, phones, postal code, names and coordinates into the
            // default address; city and province are turned into strings by concatenation.
            defualt_address.setAddress(userModel.getAddress());
            defualt_address.setTel(userModel.getTell());
            defualt_address.setTel2(userModel.getMobile());
            defualt_address.setPostCode(userModel.getPostalCode());

            defualt_address.setCity(userModel.getCityName() + "");
            defualt_address.setProvince(userModel.getProvinceName() + "");
            defualt_address.setReciver(userModel.getFullName());
            defualt_address.setLat(userModel.getLat());
            defualt_address.setLon(userModel.getLon());
            defualt_address.setIs_selected(false);

            // Publishing the default address with position -1 and an emptied saved-address list
            // makes it the current selection until another address is chosen.
            AppController.selected_address = defualt_address;
            AppController.selected_position = -1;
            AppController.saved_addresses = new ArrayList<>();

        }


        // Runs right after the credit request is queued, so the credit labels may be filled after
        // the drawer is set up.
        initNavigationView();

        // The third constructor argument is 0. The drawer cart list gets an adapter and layout
        // manager only for a logged-in user.
        if (!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE)) {
            productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(cartList, this, 0);
            list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));

        }


        // The timer card is shown only when a duration is stored. parseInt is not guarded here, so
        // a non-numeric stored value throws out of onResume.
        if (!Snippets.getSP(Constants.SP_TIMER_DURATION).equals(Constants.FALSE)) {
            showTimer(Integer.parseInt(Snippets.getSP(Constants.SP_TIMER_DURATION)));
            findViewById(R.id.crd_timer).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.crd_timer).setVisibility(View.GONE);
        }


    }

    /**
     * Back first closes whichever drawer is open; the activity only handles back normally once
     * both drawers are closed.
     */
    @Override
    public void onBackPressed() {


        if (drawerLayout.isDrawerOpen(Gravity.RIGHT) || drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
            // The chat button is shown again only when the settings hold a non-empty chat token.
            if (AppController.settingModel.getChatToken() != null && !AppController.settingModel.getChatToken().equals("")) {
                fab_crisp.setVisibility(View.VISIBLE);
            }
        } else
            super.onBackPressed();
    }


    /**
     * Each call inflates and appends a new offer section, so calling it twice adds two sections.
     * Inflating with attachToRoot false gives the layout params of the parent, and the row is then
     * added explicitly.
     */
    public void downloadSpecialOfferList() {
        offer_row = LayoutInflater.from(this).inflate(R.layout.item_offer_list_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(offer_row);
        //downloading special offer products
        String url = Constants.HOME_SPECIAL_OFFER;
        // The URL is only logged in debug builds.
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "special offer url= " + url);


        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ProductSpecialListModel>>() {
                }.getType();
                FeedBackModel<ProductSpecialListModel> feedBack = null;
                try {
                    // A malformed body is caught and leaves feedBack null, which falls through to
                    // hiding the section.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null && feedBack.getStatus() == 1) {
                    // On success the list is re-serialised and cached under the URL itself, so the
                    // offline path below can read it back with the same key.
                    specialOfferList = feedBack.getValueList();
                    specialOfferJson = gson.toJson(specialOfferList);
                    Snippets.setSP(url, specialOfferJson);
                    // A non-empty list is pushed and its progress bar hidden; an empty list hides
                    // the whole offer section.
                    if (specialOfferList.size() > 0) {
                        push_offer_list();
                        offer_row.findViewById(R.id.specialOfferPb).setVisibility(View.GONE);
                    } else
                        offer_row.findViewById(R.id.specialOfferLay).setVisibility(View.GONE);
                } else
                    offer_row.findViewById(R.id.specialOfferLay).setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network error hides the section rather than leaving the progress bar
                // spinning.
                offer_row.findViewById(R.id.specialOfferLay).setVisibility(View.GONE);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Offline with a cached copy, the JSON is parsed with fastjson instead of Gson. A parse
        // failure keeps whatever list was already held. With no cache at all, networkError is
        // called.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else if(!Snippets.getSP(url).equals(Constants.FALSE)){
            try {
                specialOfferList = JSON.parseArray(Snippets.getSP(url), ProductSpecialListModel.class);
            }catch (Exception e){
                e.printStackTrace();
            }
            // An empty cached list pushes nothing.
            if (specialOfferList != null && specialOfferList.size() > 0)
                push_offer_list();
        }else{
            networkError();
        }

    }

    /**
     * Needs a non-empty list, because the title and the countdown end both come from element 0.
     * Each model becomes one card in rv, and row1 is the section holding the title, decorative
     * lines and timer.
     */
    private void populateSpecialOfferList(final List<ProductSpecialListModel> modelList, LinearLayout rv, View row1) {
        //set offer title
        TextView title = (TextView) row1.findViewById(R.id.specialOfferTitle);
        title.setText(modelList.get(0).getOfferTitle());

        // If the configured color string cannot be parsed, the default value stays in iColor.
        int iColor = R.color.colorAccent;
        try {
            iColor = Color.parseColor(AppController.settingModel.getColor1());
        } catch (Exception ex) {
        }
        ImageView img_offer_middle_line = (ImageView) row1.findViewById(R.id.img_offer_middle_line);
        ImageView img_offer_upper_line = (ImageView) row1.findViewById(R.id.img_offer_upper_line);

        Snippets.setColorFilter(iColor, img_offer_middle_line);
        Snippets.setColorFilter(iColor, img_offer_upper_line);

        //set timer
        TextView day = (TextView) row1.findViewById(R.id.specialOfferDay);
        TextView hour = (TextView) row1.findViewById(R.id.specialOfferHour);
        TextView minute = (TextView) row1.findViewById(R.id.specialOfferMinute);
        TextView second = (TextView) row1.findViewById(R.id.specialOfferSecond);
        // The end date string is parsed as a double and truncated, so "3600.0" gives 3600, which
        // setTimerValues turns into a one-hour countdown.
        specialOfferEndTimeMS = (long) Double.parseDouble(modelList.get(0).getEndDateMS());
        // The view looked up here from the activity is hidden when the countdown drops below 1.5
        // seconds.
        setTimerValues(specialOfferEndTimeMS, day, hour, minute, second, findViewById(R.id.specialOfferLay));

        if (modelList != null) {
            for (int i = 0; i < modelList.size(); i++) {
                final View row = LayoutInflater.from(this).inflate(R.layout.item_product_vertical_special_offer, rv, false);
                ProductListModel model = modelList.get(i);
                final ImageView image = (ImageView) row.findViewById(R.id.image);
                // Thumbnails are loaded relative to WEB_SERVER; a missing or empty path shows the
                // default product image directly.
                if (model.getThumbnail() != null && !model.getThumbnail().equals(""))
                    Picasso.with(this)
                            .load(Constants.WEB_SERVER + model.getThumbnail())
                            .placeholder(R.drawable.default_product)
                            .error(R.drawable.default_product)
                            .into(image);
                else
                    image.setImageResource(R.drawable.default_product);
                // The image and the card both carry the list index as their tag, so a click can be
                // mapped back to the model at that position.
                image.setTag(i);
                TextView title1 = (TextView) row.findViewById(R.id.title);
                title1.setText(model.getTitle());

                TextView prevPrice = (TextView) row.findViewById(R.id.prevPrice);
                // A previous price of "0" hides the struck-through label but keeps its space,
                // because INVISIBLE still takes part in layout.
                if (model.getPrevPrice().equals("0"))
                    prevPrice.setVisibility(View.INVISIBLE);
                else {
                    // Both prices are parsed as int; for example prev "12000" and price "10000"
                    // show "12000" struck through followed by the rial string. A non-numeric price
                    // throws here.
                    int prvprice = Integer.parseInt(model.getPrevPrice());
                    int cprice = Integer.parseInt(model.getPrice());
                    if (cprice < prvprice) {
                        prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrevPrice())) + getString(R.string.rial));
                        prevPrice.setPaintFlags(prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        prevPrice.setVisibility(View.VISIBLE);

                    } else if (Constants.APP_ID.equals("arshacatalog") || Constants.APP_ID.equals("hypertime")) {
                        // these apps show the consumer price struck through instead
                        if (model.getConsumerPrice() != null && !model.getConsumerPrice().equals("")) {

                            // Shows the consumer price struck through when one is present; an
                            // absent or empty one hides the label.
                            prevPrice.setText(Constants.persianNumbers(Constants.formatPrice(model.getConsumerPrice())) + getString(R.string.rial));
                            prevPrice.setPaintFlags(prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            prevPrice.setVisibility(View.VISIBLE);
                        } else {
                            prevPrice.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        prevPrice.setVisibility(View.INVISIBLE);
                    }
                }


                TextView price = (TextView) row.findViewById(R.id.price);
                // A price of "0" hides the price label.
                if (model.getPrice().equals("0"))
                    price.setVisibility(View.INVISIBLE);
                else
                    price.setText(Constants.persianNumbers(Constants.formatPrice(model.getPrice())) + getString(R.string.rial));
                CardView cardView = (CardView) row.findViewById(R.id.productSpecialCV);
                cardView.setTag(i);
                // Clicks on every card go to this activity's onClick.
                cardView.setOnClickListener(this);
                rv.addView(row);
            }
        }

        // The font is applied after all cards are added so the new views are included.
        Snippets.setFontForActivity(row1);

        if (specialOfferList.size() > 0)
            offer_row.findViewById(R.id.specialOfferLay).setVisibility(View.VISIBLE);

        // fullScroll is posted so it runs after the scroll view has been laid out; called earlier,
        // there would be no measured width to scroll to the right end.
        if (specialOfferList.size() > 0) {
            final HorizontalScrollView scrollview = ((HorizontalScrollView) offer_row.findViewById(R.id.specialOfferHorizontalScrollView));
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

    }

    /**
     * endTimeMS is in seconds and is multiplied by 1000 for a one-second tick. For example
     * 90061000 ms remaining displays "01" days, "01" hours, "01" minutes and "01" seconds.
     */
    private void setTimerValues(long endTimeMS, final TextView day, final TextView hour, final TextView minute, final TextView second, final View view) {
        new CountDownTimer(endTimeMS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the shared field equal to the remaining whole seconds as the countdown
                // runs.
                specialOfferEndTimeMS = millisUntilFinished / 1000;
                // Below 1500 ms the section is hidden instead of showing a final zero reading.
                if (millisUntilFinished < 1500)
                    view.setVisibility(View.GONE);
                else {
                    long temp = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                    String tempString;
                    // Single digits are zero-padded, and day counts above 99 are capped at "99" to
                    // fit two characters.
                    if (temp < 10)
                        tempString = "0" + temp;
                    else if (temp > 99)
                        tempString = "99";
                    else
                        tempString = String.valueOf(temp);
                    day.setText(tempString);

                    // Subtracting the whole days expressed in hours leaves the hours within the
                    // current day, from 0 to 23; the minute and second lines below reduce the
                    // value the same way.
                    temp = TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished));
                    if (temp < 10)
                        tempString = "0" + temp;
                    else
                        tempString = String.valueOf(temp);
                    hour.setText(tempString);

                    temp = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished));
                    if (temp < 10)
                        tempString = "0" + temp;
                    else
                        tempString = String.valueOf(temp);
                    minute.setText(tempString);

                    temp = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                    if (temp < 10)
                        tempString = "0" + temp;
                    else
                        tempString = String.valueOf(temp);
                    second.setText(tempString);
                }
            }

            @Override
            public void onFinish() {


            }
        }.start();

    }

    /**
     * Works like the offer download but builds a new-items section. The query asks for sort order
     * 2, MAIN_SLIDERS_COUNT items and the group parentId.
     */
    public void downloadNewItemsList() {
        new_row = LayoutInflater.from(this).inflate(R.layout.item_new_product_lay, (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(new_row);
        String url = Constants.HOME_NEW_ITEMS + "&sortby=2&count=" + Constants.MAIN_SLIDERS_COUNT + "&groupId=" + parentId;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "new items url= " + url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (JsonSyntaxException | IllegalStateException e) {
                    e.printStackTrace();
                }
                if (feedBack != null && feedBack.getStatus() == 1) {
                    newItemsList = feedBack.getValueList();
                    newItemsJson = gson.toJson(newItemsList);
                    // Cached under the fixed key SP_NEW_ITEMS_MAIN rather than the URL, so the
                    // offline copy is whichever list was last saved, whatever group it was fetched
                    // for.
                    Snippets.setSP(Constants.SP_NEW_ITEMS_MAIN, newItemsJson);
                    // A non-empty list is pushed and its progress bar hidden; an empty list, a bad
                    // status or a parse failure hides the whole section.
                    if (newItemsList.size() > 0) {
                        push_new_products();
                        new_row.findViewById(R.id.newItemsPb).setVisibility(View.GONE);
                    }else
                        new_row.findViewById(R.id.newItemsLay).setVisibility(View.GONE);

                } else
                    new_row.findViewById(R.id.newItemsLay).setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error hides the new-items section.
                new_row.findViewById(R.id.newItemsLay).setVisibility(View.GONE);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Offline, the cached JSON is parsed with fastjson; a parse failure keeps the previous
        // list, and with no cache networkError is called.
        if (Snippets.isOnline(this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");

        } else if(!Snippets.getSP(Constants.SP_NEW_ITEMS_MAIN).equals(Constants.FALSE)){
            try {
                newItemsList = JSON.parseArray(Snippets.getSP(Constants.SP_NEW_ITEMS_MAIN), ProductListModel.class);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (newItemsList != null && newItemsList.size() > 0)
                push_new_products();
        }else{
            networkError();
        }


    }



}
