/*
 * Lists branches under an optional header row, and when a branch is tapped it points the app at
 * that branch's server and keys, loads that server's app settings, then loads product groups and
 * moves to the map, main or login screen. Control runs from the click in onBindViewHolder to
 * getSettingApp, then to setConstants and template parsing, then to initial, and ends in
 * onResponse, onError or onOffline, which open the next activity. All steps share static state in
 * Constants and AppController. The context must be an Activity, because every exit path casts it
 * to finish the screen.
 */
package com.obvitor.storeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.activities.LoginActivity;
import com.obvitor.storeapp.activities.MainActivity;
import com.obvitor.storeapp.activities.SupermarketMapActivity;
import com.obvitor.storeapp.model.BranchModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Also acts as the network listener for the groups request, because initial passes this adapter to
 * NetworkRequests.getRequest.
 */
public class SimpleHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements
        Interfaces.NetworkListeners{

    /**
     * Row 0 is always given the header type; every other row is a branch item.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    private LayoutInflater mInflater;
    private ArrayList<BranchModel> mItems;
    /**
     * When this is null, getItemCount reports only the branch rows.
     */
    private View mHeaderView;
    /**
     * Cast to Activity to finish the screen and used to build dialogs, intents and string lookups.
     */
    Context context;

    public SimpleHeaderRecyclerAdapter(Context context, ArrayList<BranchModel> items, View headerView) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mHeaderView = headerView;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With a header and 5 branches this returns 6, and rows 1 to 5 map to mItems indexes 0 to
        // 4.
        return ( mHeaderView == null ) ? mItems.size() : mItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return ( position == 0 ) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same header view instance is wrapped each time a header holder is created.
        return ( viewType == VIEW_TYPE_HEADER ) ?
                new HeaderViewHolder(mHeaderView) :
                new ItemViewHolder(mInflater.inflate(R.layout.item_branches, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Branch rows are offset by one because of the header, so position 1 binds mItems.get(0).
        if ( holder instanceof ItemViewHolder ) {
            ((ItemViewHolder) holder).textView.setText(mItems.get(position - 1).getName());
            ((ItemViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mItems.get(position - 1).getUrl().contains("http://") || mItems.get(position - 1).getUrl().contains("https://") ){
                        Constants.WEB_SERVER = mItems.get(position - 1).getUrl();
                    }else {
                        Constants.WEB_SERVER = "http://" + mItems.get(position - 1).getUrl();
                    }
                    // The server, API key and vector are assigned before Constants.setConstants()
                    // runs, so the settings request below is built for the chosen branch.
                    Constants.API_KEY = mItems.get(position -1).getApiKey();
                    Constants.INITIALIZATION_VECTOR = mItems.get(position-1).getSecretKey();
                    Constants.setConstants();
                    getSettingApp();
                }
            });
        }
    }

    /**
     * The item_branches layout must contain a TextView with android.R.id.text1, or the font call
     * below fails.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(android.R.id.text1);
            textView.setTypeface(AppController.Fontiran);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Shows a progress dialog and sends a GET for the branch's settings. Whatever happens,
     * success, a non-1 status, a parse exception or a network error, the dialog is dismissed and
     * initial() is called, so the flow always moves on to the groups request. When the device is
     * offline, no request is queued; a retry dialog re-enters this method, and exit finishes the
     * activity.
     */
    private void getSettingApp() {

        String url = Constants.GET_SETTING_APP;

        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }

        // Final so the response and error listeners can dismiss it.
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);


        sweetAlertDialog.setTitleText("")
                .setContentText("در حال بارگذاری اطلاعات لطفا صبر کنید...")
                .show();

        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) {
                    Log.e(Constants.LOG_TAG, "response: " + response);
                }

                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic argument SettingModel, so
                    // Gson can build FeedBackModel<SettingModel>.
                    Type collectionType = new TypeToken<FeedBackModel<SettingModel>>() {
                    }.getType();
                    FeedBackModel<SettingModel> feedBack = gson.fromJson(response, collectionType);

                    if (feedBack.getStatus() == 1) {


                        sweetAlertDialog.dismiss();

                        // Stored globally so other screens can read the loaded settings.
                        AppController.settingModel = feedBack.getValue();

                        // Wrapped on its own so a malformed address range cannot stop the template
                        // parsing that follows.
                        try {
                            setConstants(AppController.settingModel);

                        } catch (Exception e) {
                            Log.e("tag", "setConstants", e);
                        }


                        // Cleared so that choosing a branch again does not add to the previous
                        // section order.
                        AppController.order_app.clear();
                        AppController.selected_group.clear();


                        // Each template digit is a section of the main page; an 8 carries a group id in parentheses
                        if (AppController.settingModel.getTemplate().contains("/")) {
                            // In the slash form each segment is one section. For the segment
                            // "8(12)", charAt(0) is 8, indexOf(")") is 4, and substring(1,4) is
                            // "(12", which becomes 12 once the parentheses are removed. So 8 goes
                            // to order_app and 12 to selected_group. A plain segment such as "3"
                            // is parsed whole.
                            AppController.listTemplate = AppController.settingModel.getTemplate()
                                    .split("/");

                            for (int i = 0; i < AppController.listTemplate.length; i++) {
                                if (Integer.parseInt(AppController.listTemplate[i].charAt(0) + "") == 8) {
                                    AppController.order_app.add(Integer.parseInt(AppController.listTemplate[i].charAt(0) + ""));

                                    int index = AppController.listTemplate[i].indexOf(")");

                                    AppController.selected_group.add(Integer.parseInt(
                                            (AppController.listTemplate[i].substring(1, index)
                                                    .replace("(", "").replace(")", ""))));

                                } else {
                                    AppController.order_app.add(Integer.parseInt(AppController.listTemplate[i] + ""));
                                }
                            }
                        } else {
                            // In the compact form each character is one section. Tracing "18(5)2":
                            // i=0 adds 1; i=1 adds 8, index is 4, and substring(2,4) "(5" gives
                            // group 5. The template is then rewritten to "182", so i=2 reads the
                            // 2. The loop condition rereads the length, so it sees the shortened
                            // string.
                            for (int i = 0; i < AppController.settingModel.getTemplate().length(); i++) {
                                if (Integer.parseInt(AppController.settingModel.getTemplate().charAt(i) + "") == 8) {
                                    AppController.order_app.add(Integer.parseInt(AppController.settingModel.getTemplate().charAt(i)
                                            + ""));

                                    int index = AppController.settingModel.getTemplate().indexOf(")");

                                    AppController.selected_group.add(Integer.parseInt(
                                            (AppController.settingModel.getTemplate().substring(i + 1, index).replace("(", "")
                                                    .replace(")", ""))));

                                    // Removing "(5)" from the template means the next indexOf(")")
                                    // finds the parentheses of the following 8, and the loop does
                                    // not try to parse them as digits.
                                    String front = AppController.settingModel.getTemplate().substring(0, i + 1);
                                    String back = AppController.settingModel.getTemplate().substring(index + 1, AppController
                                            .settingModel.getTemplate().length());

                                    AppController.settingModel.setTemplate(front.concat(back));

                                } else {
                                    AppController.order_app.add(Integer.parseInt(AppController.settingModel.getTemplate().charAt(i) + ""));
                                }
                            }
                        }

                        String url = Constants.WEB_SERVER + AppController.settingModel.getSpalshScreen().replaceAll(" ", "%20");

                        // Both previous-price flags change only when the server sends a value.
                        if (AppController.settingModel.getShowPreviusPrice() != null) {
                            Constants.ShowPrvPrice = AppController.settingModel.getShowPreviusPrice();
                            Constants.ShowPrvPriceMainPage = AppController.settingModel.getShowPreviusPrice();
                        }

                        // A null or empty color, or one shorter than 3 characters, is replaced by
                        // the app's string resource, so theming never receives a missing value.
                        if (AppController.settingModel.getGradientColor1() == null ||
                                AppController.settingModel.getGradientColor1().equals("") || AppController.settingModel.getGradientColor1().length() < 3) {
                            AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                        }

                        if( AppController.settingModel.getGradientColor2() == null ||
                                AppController.settingModel.getGradientColor2().equals("")||AppController.settingModel.getGradientColor2().length() <3){
                            AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                        }

                        if( AppController.settingModel.getStatusBarColor() == null ||
                                AppController.settingModel.getStatusBarColor().equals("")||AppController.settingModel.getStatusBarColor().length() <3){
                            AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                        }

                        if(AppController.settingModel.getHcolor() == null ||
                                AppController.settingModel.getHcolor().equals("")||AppController.settingModel.getHcolor().length() <3){
                            AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                        }

                        initial();

                    } else if (feedBack.getStatus() != 1) {
                        sweetAlertDialog.dismiss();

                        AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                        AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                        AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                        AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                        AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                        AppController.settingModel.setColor2(context.getString(R.string.gradient1));

                        AppController.order_app.add(9);
                        AppController.order_app.add(1);
                        AppController.order_app.add(2);


                        initial();
                    }
                } catch (Exception e) {
                    // Any exception, including a bad template digit, lands here. order_app is
                    // cleared first, so entries added before the failure do not mix with the
                    // fallback order.
                    sweetAlertDialog.dismiss();
                    AppController.order_app.clear();

                    AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                    AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                    AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                    AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                    AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                    AppController.settingModel.setColor2(context.getString(R.string.gradient1));

                    AppController.order_app.add(9);
                    AppController.order_app.add(1);
                    AppController.order_app.add(2);

                    initial();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure uses the same fallback colors and section order as a rejected
                // response.
                sweetAlertDialog.dismiss();

                AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                AppController.settingModel.setColor2(context.getString(R.string.gradient1));

                AppController.order_app.add(9);
                AppController.order_app.add(1);
                AppController.order_app.add(2);

                initial();

            }
        });

        // Each attempt waits up to 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued only when online; otherwise the listeners above never run, and the dialog's
        // buttons decide what happens next.
        if (Snippets.isOnline(context)) {
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(context.getString(R.string.error))
                    .setContentText(context.getString(R.string.connection_error))
                    .setConfirmText(context.getString(R.string.retry))
                    .setCancelText(context.getString(R.string.exit))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            getSettingApp();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Overwrites a Constants field only when the setting is present (non-null, or non-zero for the
     * list type), so values already held in Constants stay in place otherwise.
     * Constants.ForceLogin receives the negation of the server's forceLogin flag.
     */
    public void setConstants(SettingModel settingModel) {

        if (settingModel.getAndroidDownloadLink() != null) {
            Constants.UPDATE_LINK = settingModel.getAndroidDownloadLink();
        }

        if (settingModel.getListDisplayType() != 0) {
            Constants.PRODUCT_LIST_TYPE = settingModel.getListDisplayType();
        }

        if (settingModel.getForceLogin() != null) {
            Constants.ForceLogin = !settingModel.getForceLogin();
        }

        if (settingModel.getCallForPriceLink() != null) {
            Constants.CALL_LINK = settingModel.getCallForPriceLink();
        }

        if (settingModel.getAddToQuickCart() != null) {
            Constants.AddToQuickCart = settingModel.getAddToQuickCart();
        }

        if (settingModel.getShowFreeShippingProgressBar() != null) {
            Constants.ShowFreeShippingProgressBar = settingModel.getShowFreeShippingProgressBar();
        }

        if (settingModel.getShopSuperMarket() != null) {
            Constants.IS_SUPER_MARKET = settingModel.getShopSuperMarket();
        }

        // A null range or the value "0" means no delivery area. Otherwise the string holds
        // "/"-separated points, each written as "x,y". The second number becomes the latitude and
        // the first the longitude, so "a,b" becomes new LatLng(b, a).
        if (settingModel.getAppAddressRange() != null && !settingModel.getAppAddressRange().equals("0")) {
            Constants.HAS_ADDRESS_RANGE = true;

            // Cleared first so that points from an earlier branch are not kept.
            AppController.mapPointModels.clear();
            String[] strs = settingModel.getAppAddressRange().split("/");

            for (int i = 0; i < strs.length; i++) {
                String[] dobles = strs[i].split(",");

                AppController.mapPointModels.add(new LatLng(Double.parseDouble(dobles[1]), Double.parseDouble(dobles[0])));

            }
        } else {
            Constants.HAS_ADDRESS_RANGE = false;
        }

    }

    /**
     * Subscribes to the "news" topic and to a branch topic built from the upper-cased API key and
     * app id joined by "_" (key "ab" and id "cd" give "AB_CD"). It then requests the groups, with
     * this adapter as the listener and the link itself as the tag. When offline it shows the same
     * retry or exit dialog as getSettingApp.
     */
    private void initial() {
        if (AppController.isNetworkAvailable()) {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            String topic = Constants.API_KEY.toUpperCase() + "_" + Constants.APP_ID.toUpperCase();
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            NetworkRequests.getRequest(Constants.GROUPS_LINK, this, Constants.GROUPS_LINK);
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(context.getString(R.string.error))
                    .setContentText(context.getString(R.string.connection_error))
                    .setConfirmText(context.getString(R.string.retry))
                    .setCancelText(context.getString(R.string.exit))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            initial();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        }
    }


    /**
     * Caches the group list in shared preferences as a JSON string, but only on status 1; routing
     * happens whatever the status. If ForceLogin is false, a non-empty delivery area opens the map
     * and anything else opens the main screen. If ForceLogin is true, the saved login flag chooses
     * between main and login.
     */
    @Override
    public void onResponse(String response, String tag) {

        Gson gson = new Gson();
        Type collectionType = new TypeToken<FeedBackModel<GroupModel>>() {
        }.getType();

        try {
            FeedBackModel<GroupModel> feedBack = gson.fromJson(response, collectionType);

            if (feedBack.getStatus() == 1) {

                Snippets.setSP(Constants.SP_GROUPS, JSON.toJSONString(feedBack.getValueList()));

            }

            if (!Constants.ForceLogin) {

                if (Constants.HAS_ADDRESS_RANGE) {
                    if (AppController.mapPointModels.size() != 0) {
                        if (AppController.mapPointModels.size() > 0) {
                            openMapActivity();
                        }
                    } else {
                        openMainActivity();
                    }
                } else {
                    openMainActivity();
                }

            } else {

                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    openMainActivity();
                } else {
                    openLoginActivity();
                }

            }

        } catch (Exception e) {
            // A response that fails to parse is routed like a network error, with a null error.
            onError(null, tag);
        }


    }

    /**
     * Never opens the map: only ForceLogin and the saved login flag decide between the main and
     * login screens.
     */
    @Override
    public void onError(VolleyError error, String tag) {

        if (!Constants.ForceLogin) {
            openMainActivity();
        } else {

            if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {

                openMainActivity();
            } else {

                openLoginActivity();
            }

        }
    }

    /**
     * Uses the same routing as onError.
     */
    @Override
    public void onOffline(String tag) {

        if (!Constants.ForceLogin) {

            openMainActivity();

        } else {

            if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {

                openMainActivity();

            } else {

                openLoginActivity();
            }

        }
    }


    /**
     * Starts the main screen at parent id 0 and marks it as coming from the splash flow. The
     * hosting activity is then finished.
     */
    private void openMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(Constants.PARENT_ID, 0);
        intent.putExtra(Constants.FROM_SPLASH, true);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Uses the same extras as openMainActivity, so the login screen also knows it came from the
     * splash flow.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(Constants.PARENT_ID, 0);
        intent.putExtra(Constants.FROM_SPLASH, true);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Passes for_main=true to the map screen. Unlike the other two routes, it does not finish the
     * hosting activity.
     */
    private void openMapActivity() {
        Intent intent = new Intent(context, SupermarketMapActivity.class);
        intent.putExtra("for_main", true);
        context.startActivity(intent);
    }
}
