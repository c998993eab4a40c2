/*
 * Builds the home screen's product rows. Each download method first inflates a row layout and
 * appends it to the base linear layout. It then sends a Volley GET request for a product list and
 * fills or hides that row when the reply arrives. Replies are parsed with Gson into FeedBackModel,
 * and a row stays visible only when the status is 1 and the list is not empty. Group rows share
 * the index numOfView across group_products_row and two arrays. When offline, group and top rows
 * read JSON saved in shared preferences, while the pishnahadi row calls networkError.
 */
package com.obvitor.storeapp.activities;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.Snippets;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen. Among others, downloads the group, pishnahadi and top product lists
 * and shows them in their rows.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, Interfaces.NetworkListeners, ProductShoppingCartDrawerAdapter.ShowAlertInterface, SuperMaketGridProductAdapter.SelectedProdctFunctions {
    /**
     * Group id sent with the pishnahadi and top requests; as an int field it is 0 unless assigned
     * before those downloads run.
     */
    int parentId ;
    /**
     * Inflated group rows in the order downloadProductOfGroup appended them, so position numOfView
     * holds the row for that call.
     */
    ArrayList<View> group_products_row = new ArrayList<>();
    View top_row;
    View pishnahadi_row;
    String groupProductItemsJson;
    /**
     * Both arrays get their length from AppController.selected_group.size() when the activity
     * object is built, so every numOfView passed later must be below that size or the array writes
     * throw.
     */
    ArrayList<ProductListModel> groupProductsItemsList[] = new ArrayList[AppController.selected_group.size()];
    SuperMaketGridProductAdapter GroupProductsItemSuperMaketGridProductAdapter[] = new SuperMaketGridProductAdapter[AppController.selected_group.size()];
    String topItemsJson;
    List<ProductListModel> topItemsList = new ArrayList<>();
    LinearLayout topItemsLay;
    List<ProductListModel> pishnahadiItemList = new ArrayList<>();
    /**
     * Adds one group row and fills it asynchronously; numOfView must equal the number of rows
     * added before this call (0, 1, 2 and so on), because the callbacks look the row up by that
     * index.
     */
    private void downloadProductOfGroup(final int groupId, final int numOfView){
         // Inflating with the base layout as parent but attachToRoot false gives correct layout
         // params; the explicit addView below then places the row after all earlier rows.
         group_products_row.add( LayoutInflater.from(MainActivity.this).inflate(R.layout.item_group_product_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false));
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(group_products_row.get(numOfView));
        // For groupId 12 this yields HOME_NEW_ITEMS followed by "&sortby=2&count=", the
        // MAIN_SLIDERS_COUNT value and "&groupId=12".
        final String url = Constants.HOME_NEW_ITEMS + "&sortby=2" + "&count=" + Constants.MAIN_SLIDERS_COUNT +
                "&groupId=" + groupId;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "new items url= " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            // Volley delivers this on the main thread, so the row views can be changed directly.
            @Override
            public void onResponse(final String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument ProductListModel,
                // which erasure would otherwise drop, so Gson can build the typed value list.
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                // A malformed or unexpected reply leaves feedBack null, which takes the branch
                // below that hides the row.
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (com.google.gson.JsonSyntaxException | java.lang.IllegalStateException e1) {
                    e1.printStackTrace();
                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        groupProductsItemsList[numOfView] = (ArrayList<ProductListModel>) feedBack.getValueList();
                        // The whole array is serialized and saved under one key on every reply, so
                        // the stored value holds every slot filled so far, with null for groups
                        // whose reply has not yet arrived.
                        groupProductItemsJson = gson.toJson(groupProductsItemsList);
                        Snippets.setSP(Constants.SP_GROUP_PRODUCT_ITEMS, groupProductItemsJson);
                        if (groupProductsItemsList[numOfView].size() > 0) {
                            // The quick-cart setting picks the display: a horizontal RecyclerView
                            // with the grid adapter, or the HorizontalScrollView filled by
                            // populateHorizontalList; the unused one is set to GONE.
                            if (AppController.settingModel.getAddToQuickCart()) {
                                GroupProductsItemSuperMaketGridProductAdapter[numOfView] = new SuperMaketGridProductAdapter(groupProductsItemsList[numOfView], MainActivity.this, MainActivity.this, true, "False");
                                ((RecyclerView) group_products_row.get(numOfView).findViewById(R.id.lst_groupProductItems)).setAdapter(GroupProductsItemSuperMaketGridProductAdapter[numOfView]);
                                ((RecyclerView) group_products_row.get(numOfView).findViewById(R.id.lst_groupProductItems)).setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                ((RecyclerView) group_products_row.get(numOfView).findViewById(R.id.lst_groupProductItems)).setVisibility(View.VISIBLE);
                                ((HorizontalScrollView) group_products_row.get(numOfView).findViewById(R.id.groupProducsItemsHorizontalScrollView)).setVisibility(View.GONE);
                            } else {
                                ((RecyclerView) group_products_row.get(numOfView).findViewById(R.id.lst_groupProductItems)).setVisibility(View.GONE);
                                ((HorizontalScrollView) group_products_row.get(numOfView).findViewById(R.id.groupProducsItemsHorizontalScrollView)).setVisibility(View.VISIBLE);
                                populateHorizontalList(groupProductsItemsList[numOfView], (LinearLayout) group_products_row.get(numOfView).findViewById(R.id.groupProductItemsLinear), numOfView);
                            }
                            // Title colour, title text and the full-list button colour are applied
                            // only in this branch, after the list is known to have items.
                            AppController.setTextviewTextColor(((TextView) group_products_row.get(numOfView).findViewById(R.id.groupProductItemsTitle)));
                            ((TextView) group_products_row.get(numOfView).findViewById(R.id.groupProductItemsTitle)).setText(GroupModel.findGroupById(groupId).getTitle());
                            AppController.setTextViewBackgroundColor((TextView) group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsFullList));
                            Snippets.setFontForActivity(group_products_row.get(numOfView));
                            // The progress bar is hidden only when items are shown; every failure
                            // branch hides the whole groupProductsItemsLay instead.
                            group_products_row.get(numOfView).findViewById(R.id.groupProductItemsPb).setVisibility(View.GONE);
                            group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsFullList).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For groupId 7 the link becomes PRODUCTS_LINK followed by
                                    // "?groupid=7", passed along with the group's title.
                                    String url = Constants.PRODUCTS_LINK + "?groupid=" + groupId;
                                    openProductListWithGroupActivity(0, GroupModel.findGroupById(groupId).getTitle(), 0, url,groupId);
                                }
                            });
                        } else
                            (group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsLay)).setVisibility(View.GONE);
                    } else
                        group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsLay).setVisibility(View.GONE);
                } else
                    group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsLay).setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            // A timeout or HTTP failure, reached after the retry, hides the whole group row.
            @Override
            public void onErrorResponse(VolleyError error) {
                group_products_row.get(numOfView).findViewById(R.id.groupProductsItemsLay).setVisibility(View.GONE);
            }
        });
        // Each attempt waits up to 25000 ms, and one retry is allowed, with its timeout grown by
        // Volley's default backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the tag "request" only when Snippets reports a connection;
        // otherwise the saved copy is used.
        if (Snippets.isOnline(MainActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            // Constants.FALSE is compared as the marker value meaning nothing was saved; in that
            // case networkError runs and the row keeps its progress bar.
            if (!Snippets.getSP(Constants.SP_GROUP_PRODUCT_ITEMS).equals(Constants.FALSE)) {
                // fastjson parses the saved text into this slot; a parse exception is printed and
                // the slot keeps whatever it held.
                try {
                    groupProductsItemsList[numOfView] = (ArrayList<ProductListModel>) JSON.parseArray(Snippets.getSP(Constants.SP_GROUP_PRODUCT_ITEMS), ProductListModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (groupProductsItemsList != null && groupProductsItemsList.length > 0) {
                    populateHorizontalList(groupProductsItemsList[numOfView], (LinearLayout) group_products_row.get(numOfView).findViewById(R.id.groupProductItemsLinear), numOfView);
                    // Unlike the online branch, these lookups go through the activity, so they
                    // style the first matching view in the whole layout.
                    AppController.setTextviewTextColor(((TextView) findViewById(R.id.groupProductItemsTitle)));
                    AppController.setTextViewBackgroundColor((TextView) findViewById(R.id.groupProductsItemsFullList));
                    Snippets.setFontForActivity(group_products_row.get(numOfView));
                    group_products_row.get(numOfView).findViewById(R.id.groupProductItemsPb).setVisibility(View.GONE);
                }
            } else
                networkError();
        }
    }
    /**
     * Adds the pishnahadi row and requests its list with sortby=4 for parentId; unlike the other
     * rows it saves nothing and has no offline copy.
     */
    public void downloadPishnahadiItemsList() {
         pishnahadi_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_pishnahadi_product_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(pishnahadi_row);
        final String url = Constants.HOME_NEW_ITEMS + "&sortby=4" + "&count=" + Constants.MAIN_SLIDERS_COUNT +
                "&groupId=" + parentId;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "new items url= " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (com.google.gson.JsonSyntaxException | java.lang.IllegalStateException e) {
                    e.printStackTrace();
                }
                // Null feedback, a status other than 1, or an empty list all hide
                // pishnahadItemsLay, so the row disappears instead of showing a spinner forever.
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        pishnahadiItemList = (List<ProductListModel>) feedBack.getValueList();
                        if (pishnahadiItemList.size() > 0) {
                            // push_pishnahadi runs only when pishnahadiItemList, the field it was
                            // just assigned to, holds at least one product.
                            push_pishnahadi() ;
                            pishnahadi_row.findViewById(R.id.pishnahadItemsPb).setVisibility(View.GONE);
                        } else
                            pishnahadi_row.findViewById(R.id.pishnahadItemsLay).setVisibility(View.GONE);
                    } else
                        pishnahadi_row.findViewById(R.id.pishnahadItemsLay).setVisibility(View.GONE);
                } else
                    pishnahadi_row.findViewById(R.id.pishnahadItemsLay).setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pishnahadi_row.findViewById(R.id.pishnahadItemsLay).setVisibility(View.GONE);
            }
        });
        // Same limits as the group request: 25000 ms per attempt and one retry.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (Snippets.isOnline(MainActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            // Offline, no request is queued and the inflated row keeps its progress bar while
            // networkError handles the message.
            networkError();
        }
    }
    /**
     * Adds the top-products row and requests HOME_TOP_ITEMS with sortby=5 for parentId, then fills
     * the row through push_top_products.
     */
    public void downloadTopItemsList() {
         top_row = LayoutInflater.from(MainActivity.this).inflate(R.layout.item_top_product_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(top_row);
        final String url = Constants.HOME_TOP_ITEMS + "&sortby=5" + "&count=" + Constants.MAIN_SLIDERS_COUNT +
                "&groupId=" + parentId;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "top items url= " + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                if (Constants.DEBUG)
                    Log.w(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>() {
                }.getType();
                FeedBackModel<ProductListModel> feedBack = null;
                try {
                    feedBack = gson.fromJson(response, collectionType);
                } catch (com.google.gson.JsonSyntaxException | java.lang.IllegalStateException e1) {
                    e1.printStackTrace();
                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        // topItemsList is replaced, not appended to, so push_top_products always
                        // sees only the latest reply.
                        topItemsList = (List<ProductListModel>) feedBack.getValueList();
                        topItemsJson = gson.toJson(topItemsList);
                        // The list JSON is saved with the full request URL as its preferences key.
                        Snippets.setSP(url, topItemsJson);
                        // Empty replies hide topItemsLay; the progress bar is hidden only after
                        // push_top_products has run.
                        if (topItemsList.size() > 0) {
                            push_top_products() ;
                            top_row.findViewById(R.id.topItemsPb).setVisibility(View.GONE);
                        } else
                            top_row.findViewById(R.id.topItemsLay).setVisibility(View.GONE);
                    } else
                        top_row.findViewById(R.id.topItemsLay).setVisibility(View.GONE);
                } else
                    top_row.findViewById(R.id.topItemsLay).setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                top_row.findViewById(R.id.topItemsLay).setVisibility(View.GONE);
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (Snippets.isOnline(MainActivity.this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            // The offline path reads the list saved under Constants.SP_TOP_ITEMS_MAIN, and
            // networkError runs only when that entry equals the Constants.FALSE marker.
            if (!Snippets.getSP(Constants.SP_TOP_ITEMS_MAIN).equals(Constants.FALSE)) {
                try {
                    // If fastjson throws, the exception is printed and topItemsList keeps its
                    // earlier contents, which the size check below then uses.
                    topItemsList = (List<ProductListModel>) JSON.parseArray(Snippets.getSP(Constants.SP_TOP_ITEMS_MAIN), ProductListModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When offline, the top row's progress bar is not hidden, because only the online
                // success branch hides topItemsPb.
                if (topItemsList != null && topItemsList.size() > 0)
                    push_top_products();
            } else
                networkError();
        }
    }
}
