/*
 * Lists store branches as tappable cards; a tap switches the app's global server settings to that
 * branch and starts it up. The tap rewrites static fields in Constants, then getSettingApp fetches
 * the branch settings and parses them into AppController's static template, colour and range
 * state. It then calls initial, which subscribes to push topics and requests the product groups
 * with this adapter as the listener. The groups reply, an error or an offline report picks the
 * next screen: login, main, or a location check. The location check asks for permission, reads a
 * fix through this adapter's LocationListener methods, and continues to the app only when the fix
 * lies inside the branch's address polygon; otherwise it opens the map screen.
 */
package com.obvitor.storeapp.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.google.maps.android.PolyUtil;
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
import com.squareup.picasso.Picasso;
import com.thefinestartist.utils.service.ServiceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is both the list adapter and the network and location callback target, so every
 * callback runs against the same context. That context must be an Activity, because several paths
 * cast it to finish it or to request permissions.
 */
public class BranchItemAdapter extends RecyclerView.Adapter<BranchItemAdapter.ViewHolder> implements Interfaces.NetworkListeners, LocationListener {

    /**
     * The caller's list is stored by reference, so positions index into it directly; each item
     * needs a non-null URL because the click handler calls contains on it.
     */
    List<BranchModel> modelList;
    Context context;
    /**
     * Polygon for the containment test; setUpLocationManager refills it from
     * AppController.mapPointModels and openForLocation reads it.
     */
    List<LatLng> latLngs = new ArrayList<>();

    public BranchItemAdapter(List<BranchModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_allgroups_top_grid_list, viewGroup, false);
        ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.lbl_group_name.setTextColor(context.getResources().getColor(R.color.black));
        try {
            // A null name shows the subdomain instead, and any exception while reading the name
            // also falls back to the subdomain.
            if (modelList.get(position).getName() == null)
                holder.lbl_group_name.setText(modelList.get(position).getSubDomain());
            else
                holder.lbl_group_name.setText(modelList.get(position).getName());
        } catch (Exception e) {
            holder.lbl_group_name.setText(modelList.get(position).getSubDomain());
        }

        // The listener captures the position at bind time and reads whichever item sat at that
        // index when the row was bound.
        holder.groupCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Point the app at the selected branch's server and credentials
                if (!modelList.get(position).getUrl().contains("http://") && !modelList.get(position).getUrl().contains("https://")) {
                    if (modelList.get(position).getUrl().contains("/"))
                        Constants.WEB_SERVER = "http://" + modelList.get(position).getUrl();
                    else
                        Constants.WEB_SERVER = "http://" + modelList.get(position).getUrl() + "/";
                } else if (modelList.get(position).getUrl().contains("/"))
                    Constants.WEB_SERVER = modelList.get(position).getUrl();
                else Constants.WEB_SERVER = modelList.get(position).getUrl() + "/";
                // Constants.setConstants runs only after all four fields are assigned, and before
                // getSettingApp reads Constants.GET_SETTING_APP.
                Constants.API_KEY = modelList.get(position).getApiKey();
                Constants.INITIALIZATION_VECTOR = modelList.get(position).getSecretKey();
                Constants.APP_NAME = modelList.get(position).getName();
                Constants.setConstants();

                getSettingApp();
            }


        });

        // Images load only for a non-empty URL; Picasso shows the placeholder while loading and
        // the same drawable on failure.
        if (modelList.get(position).getImage() != null && !modelList.get(position).getImage().equals("")) {

            Picasso.with(context)
                    .load(modelList.get(position).getImage())
                    .error(R.drawable.ic_no_image)
                    .placeholder(R.drawable.ic_no_image)
                    .into(holder.group_image);
        }


    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed first so that only the first fix drives navigation; later fixes
        // would otherwise start activities again.
        LocationManager locationManager = (LocationManager) ServiceUtil.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null)
            locationManager.removeUpdates(this);
        openForLocation(location);
    }

    private void openForLocation(Location mLastLocation) {
        // The false argument tests the polygon with rhumb-line edges rather than geodesic ones,
        // and an empty latLngs list gives false, which leads to the map screen.
        boolean isInsideRegion = PolyUtil.containsLocation(new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude()), latLngs, false);
        // Continuing into the app needs both a fix inside the polygon and an enabled range;
        // otherwise the map activity opens with for_main set and the current activity finishes.
        if (isInsideRegion && Constants.HAS_ADDRESS_RANGE) {
            if (Constants.ForceLogin) {
                // Login state is a shared-preference string compared with Constants.TRUE.
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    openMainActivity();
                } else {
                    openLoginActivity();
                }
            } else
                openMainActivity();
        } else {
            Intent intent = new Intent(context, SupermarketMapActivity.class);
            intent.putExtra("for_main", true);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Caches the card, name label and image views once per inflated row, so binding skips repeated
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView group_image;
        TextView lbl_group_name;
        CardView groupCV;

        ViewHolder(View v) {
            super(v);
            groupCV = (CardView) v.findViewById(R.id.groupCV);
            lbl_group_name = (TextView) v.findViewById(R.id.lbl_group_name);
            group_image = (ImageView) v.findViewById(R.id.group_image);
            // The bold font is set when the holder is created, so a recycled row keeps it without
            // being set again on each bind.
            lbl_group_name.setTypeface(AppController.BoldFontiran);


        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Fetches the branch settings and ends in initial on each of these paths: success, a non-1
     * status, a parse failure and a network error. Only the offline path stops and asks the user
     * to retry or exit.
     */
    private void getSettingApp() {

        String url = Constants.GET_SETTING_APP;

        if (Constants.DEBUG) {
            Log.e(Constants.LOG_TAG, "url: " + url);
        }

        // The progress dialog is dismissed in both the response listener and the error listener.
        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.setTitleText("")
                .setContentText("در حال بارگذاری اطلاعات لطفا صبر کنید...")
                .show();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) {
                    Log.e(Constants.LOG_TAG, "response: " + response);
                }
                sweetAlertDialog.dismiss();

                try {

                    Gson gson = new Gson();
                    // The TypeToken keeps the generic SettingModel argument so that Gson builds
                    // the value as a SettingModel.
                    Type collectionType = new TypeToken<FeedBackModel<SettingModel>>() {
                    }.getType();

                    FeedBackModel<SettingModel> feedBack = (FeedBackModel) gson.fromJson(response, collectionType);
                    // Status 1 means success; any other status falls back to resource colours and
                    // the section order 9, 1, 2.
                    if (feedBack.getStatus() == 1) {

                        AppController.settingModel = feedBack.getValue();

                        try {

                            // A failure while copying settings into Constants is only logged, so
                            // template parsing still runs.
                            setConstants(AppController.settingModel);
                        } catch (Exception ex) {
                            android.util.Log.e("tag", "setConstants", ex);
                        }

                        // Template entries are section numbers; section 8 carries a group id in parentheses
                        AppController.order_app.clear();
                        // Both lists are rebuilt from empty so that no entries from an earlier
                        // parse remain.
                        AppController.selected_group.clear();
                        // Slash form: each segment starts with a section digit, and segments other
                        // than 8 are parsed whole. For "9/8(12)/1" the loop adds 9, then 8 with
                        // group 12 taken from index 1 up to the first ")" with "(" stripped, then
                        // 1, giving order_app [9, 8, 1] and selected_group [12].
                        if (AppController.settingModel.getTemplate().contains("/")) {
                            AppController.listTemplate = AppController.settingModel.getTemplate().split("/");
                            for (int i = 0; i < AppController.listTemplate.length; i++) {
                                if (Integer.parseInt("" + AppController.listTemplate[i].charAt(0)) == 8) {
                                    AppController.order_app.add(Integer.parseInt(AppController.listTemplate[i].charAt(0) + ""));
                                    int a = AppController.listTemplate[i].indexOf(")");
                                    AppController.selected_group.add(Integer.parseInt(AppController.listTemplate[i].substring(1, a).replace("(", "").replace(")", "") + ""));
                                } else
                                    AppController.order_app.add(Integer.parseInt(AppController.listTemplate[i] + ""));
                            }
                        } else {
                            // Compact form: each character is one section. On an 8 at index i, the
                            // group id runs from i+1 to the first ")" in the whole string, and
                            // that bracketed text is then cut out so the loop continues with the
                            // next section. For "98(12)1", at i=1 the id is 12 and the template
                            // becomes "981", so i=2 reads 1 and order_app ends as [9, 8, 1].
                            for (int i = 0; i < AppController.settingModel.getTemplate().length(); i++) {
                                if (Integer.parseInt("" + AppController.settingModel.getTemplate().charAt(i)) == 8) {
                                    AppController.order_app.add(Integer.parseInt(AppController.settingModel.getTemplate().charAt(i) + ""));
                                    int a = AppController.settingModel.getTemplate().indexOf(")");
                                    AppController.selected_group.add(Integer.parseInt(AppController.settingModel.getTemplate().substring(i + 1, a).replace("(", "").replace(")", "") + ""));
                                    String str = AppController.settingModel.getTemplate();
                                    String b = str.substring(0, i + 1);
                                    String c = str.substring(a + 1, str.length());
                                    AppController.settingModel.setTemplate(b + c);
                                } else
                                    AppController.order_app.add(Integer.parseInt(AppController.settingModel.getTemplate().charAt(i) + ""));

                            }
                        }

                        String s = Constants.WEB_SERVER + AppController.settingModel.getSpalshScreen().replaceAll(" ", "%20");

                        // Only a non-null setting overrides the two previous-price flags;
                        // otherwise they keep their current values.
                        if (AppController.settingModel.getShowPreviusPrice() != null) {
                            Constants.ShowPrvPrice = AppController.settingModel.getShowPreviusPrice();
                            Constants.ShowPrvPriceMainPage = AppController.settingModel.getShowPreviusPrice();

                        }

                        // Each colour that is null, empty or shorter than 3 characters is replaced
                        // with its resource default.
                        if (AppController.settingModel.getGradientColor1() == null || AppController.settingModel.getGradientColor1().equals("") || AppController.settingModel.getGradientColor1().length() < 3)
                            AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                        if (AppController.settingModel.getGradientColor2() == null || AppController.settingModel.getGradientColor2().equals("") || AppController.settingModel.getGradientColor2().length() < 3)
                            AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                        if (AppController.settingModel.getStatusBarColor() == null || AppController.settingModel.getStatusBarColor().equals("") || AppController.settingModel.getStatusBarColor().length() < 3)
                            AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                        if (AppController.settingModel.getHcolor() == null || AppController.settingModel.getHcolor().equals("") || AppController.settingModel.getHcolor().length() < 3)
                            AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));


                        initial();


                    } else if (feedBack.getStatus() != 1) {
                        AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                        AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                        AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                        AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                        AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                        AppController.settingModel.setColor2(context.getString(R.string.gradient1));


                        AppController.order_app.clear();
                        AppController.order_app.add(9);
                        AppController.order_app.add(1);
                        AppController.order_app.add(2);

                        initial();

                    }
                } catch (Exception ex) {

                    // A parse or processing error takes the same defaults as a non-1 status, so
                    // startup still continues.
                    AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                    AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                    AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                    AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                    AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                    AppController.settingModel.setColor2(context.getString(R.string.gradient1));

                    AppController.order_app.clear();
                    AppController.order_app.add(9);
                    AppController.order_app.add(1);
                    AppController.order_app.add(2);

                    initial();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure also applies the defaults and proceeds, so the app starts even
                // without branch settings.
                AppController.settingModel.setGradientColor1(context.getString(R.string.gradient1));
                AppController.settingModel.setGradientColor2(context.getString(R.string.gradient2));
                AppController.settingModel.setStatusBarColor(context.getString(R.string.statusBarColor));
                AppController.settingModel.setHcolor(context.getString(R.string.Hcolor));
                AppController.settingModel.setColor1(context.getString(R.string.gradient1));
                AppController.settingModel.setColor2(context.getString(R.string.gradient1));


                sweetAlertDialog.dismiss();
                AppController.order_app.clear();
                AppController.order_app.add(9);
                AppController.order_app.add(1);
                AppController.order_app.add(2);

                initial();

            }
        });
        // Each attempt waits 25000 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // When offline, no request is queued; retry calls this method again and exit finishes the
        // host activity.
        if (Snippets.isOnline(context)) {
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
     * Copies each non-null server setting into Constants and keeps the existing value when a
     * setting is absent; a list display type of 0 counts as absent.
     */
    public void setConstants(SettingModel settingModel) {
        if (settingModel.getAndroidDownloadLink() != null)
            Constants.UPDATE_LINK = settingModel.getAndroidDownloadLink();

        if (settingModel.getListDisplayType() != 0)
            Constants.PRODUCT_LIST_TYPE = settingModel.getListDisplayType();

        // ForceLogin is stored as the negation of the server value, so a server value of true
        // gives ForceLogin false.
        if (settingModel.getForceLogin() != null)
            Constants.ForceLogin = !settingModel.getForceLogin();
        if (settingModel.getCallForPriceLink() != null)
            Constants.CALL_LINK = settingModel.getCallForPriceLink();
        if (settingModel.getAddToQuickCart() != null)
            Constants.AddToQuickCart = settingModel.getAddToQuickCart();
        if (settingModel.getShowFreeShippingProgressBar() != null)
            Constants.ShowFreeShippingProgressBar = settingModel.getShowFreeShippingProgressBar();
        if (settingModel.getShopSuperMarket() != null)
            Constants.IS_SUPER_MARKET = settingModel.getShopSuperMarket();
        // A missing range or the string "0" turns the range check off.
        if (settingModel.getAppAddressRange() != null && !settingModel.getAppAddressRange().equals("0")) {
            Constants.HAS_ADDRESS_RANGE = true;
            // Points are "lng,lat" pairs separated by "/"
            AppController.mapPointModels.clear();
            // For "51.4,35.7/51.5,35.8" this adds LatLng(35.7, 51.4) and LatLng(35.8, 51.5),
            // because the second number is the latitude. A point without a comma throws;
            // getSettingApp catches that and only logs it.
            String[] strs = settingModel.getAppAddressRange().split("/");
            for (int i = 0; i < strs.length; i++) {
                String[] dobles = strs[i].split(",");
                AppController.mapPointModels.add(new LatLng(Double.parseDouble(dobles[1]), Double.parseDouble(dobles[0])));
            }
        } else
            Constants.HAS_ADDRESS_RANGE = false;
    }

    /**
     * Subscribes to push topics and requests the groups list, and this adapter receives the result
     * through onResponse, onError or onOffline under the tag GROUPS_LINK.
     */
    private void initial() {
        if (AppController.isNetworkAvailable()) {
            FirebaseMessaging.getInstance().subscribeToTopic("news");
            // The per-branch topic joins the upper-cased API key and app id, so "abc" and "shop"
            // give "ABC_SHOP".
            String topic = Constants.API_KEY.toUpperCase() + "_" + Constants.APP_ID.toUpperCase();
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            NetworkRequests.getRequest(Constants.GROUPS_LINK, this, Constants.GROUPS_LINK);
        } else {
            // Without network, the same retry-or-exit dialog as in getSettingApp appears, and
            // retry calls initial again.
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

    @Override
    public void onResponse(String response, String tag) {
        Gson gson = new Gson();
        Type collectionType = new TypeToken<FeedBackModel<GroupModel>>() {
        }.getType();
        try {

            FeedBackModel<GroupModel> feedBack = (FeedBackModel<GroupModel>) gson.fromJson(response, collectionType);
            if (feedBack.getStatus() == 1) {

                Snippets.setSP(Constants.SP_GROUPS, JSON.toJSONString(feedBack.getValueList()));
            }
            // With ForceLogin set, only the login flag decides between the main and login screens.
            if (Constants.ForceLogin) {
                if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                    openMainActivity();
                } else {
                    openLoginActivity();

                }
            } else {
                // Without ForceLogin and with a stored polygon, the location check runs unless the
                // never-show-map preference equals Constants.TRUE; any other value,
                // Constants.FALSE included, opens it.
                if (Constants.HAS_ADDRESS_RANGE && AppController.mapPointModels.size() != 0) {
                    if (AppController.mapPointModels.size() > 0 && (Snippets.getSP(Constants.SP_NEVER_SHOW_MAP_ON_START).equals(Constants.FALSE))) {
                        openMapActivity();
                    } else if (AppController.mapPointModels.size() > 0 && !Snippets.getSP(Constants.SP_NEVER_SHOW_MAP_ON_START).equals(Constants.TRUE))
                        openMapActivity();
                    else if (Constants.ForceLogin) {
                        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                            openMainActivity();
                        } else {
                            openLoginActivity();

                        }
                    } else
                        openMainActivity();


                } else
                    openMainActivity();


            }
        } catch (Exception ex) {
            // A malformed reply is routed through onError, so startup still reaches a screen.
            Log.e(Constants.LOG_TAG, "groups", ex);
            onError(null, tag);
        }
    }

    @Override
    public void onError(VolleyError error, String tag) {
        // Errors skip the groups cache and the location check and go straight to the login or main
        // screen.
        if (Constants.ForceLogin) {
            if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                openMainActivity();
            } else {
                openLoginActivity();

            }
        } else {
            openMainActivity();
        }
    }

    @Override
    public void onOffline(String tag) {
        // Routes exactly like onError.
        if (Constants.ForceLogin) {
            if (Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE)) {
                openMainActivity();
            } else {
                openLoginActivity();

            }
        } else {

            openMainActivity();
        }
    }

    /**
     * Passes PARENT_ID 0 and FROM_SPLASH true; unlike the map paths, this does not finish the host
     * activity.
     */
    private void openMainActivity() {
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.putExtra(Constants.PARENT_ID, 0);
        mainActivityIntent.putExtra(Constants.FROM_SPLASH, true);
        context.startActivity(mainActivityIntent);

    }

    private void openLoginActivity() {
        Intent loginActivityIntent = new Intent(context, LoginActivity.class);
        loginActivityIntent.putExtra(Constants.PARENT_ID, 0);
        loginActivityIntent.putExtra(Constants.FROM_SPLASH, true);

        context.startActivity(loginActivityIntent);

    }

    /**
     * On API 23 and above, the fix is read only when both fine and coarse permissions are held;
     * otherwise both are requested with code 10 and nothing more happens here. Below API 23 there
     * are no runtime permissions, so the fix is read directly.
     */
    private void openMapActivity() {
        if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            setUpLocationManager();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions((Activity) context, new String[]
                            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                    , 10);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            setUpLocationManager();

    }

    @SuppressLint("MissingPermission")
    public void setUpLocationManager() {
        // latLngs is refilled so that openForLocation tests against the current branch polygon.
        latLngs.clear();
        if (Constants.HAS_ADDRESS_RANGE && AppController.mapPointModels.size() > 0)
            latLngs.addAll(AppController.mapPointModels);

        try {
            LocationManager locationManager = (LocationManager) ServiceUtil.getSystemService(Context.LOCATION_SERVICE);
            Location mLastLocation = null;
            if (locationManager != null) {
                // Updates are requested before the cached lookup so that onLocationChanged can
                // still deliver a fix when no last-known location exists.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Takes the last-known location from the first enabled provider that has one;
                    // if it finds one, updates stop and the decision is made at once.
                    List<String> providers = locationManager.getProviders(true);

                    for (String provider : providers) {
                        if (mLastLocation == null) {
                            mLastLocation = locationManager.getLastKnownLocation(provider);
                        }
                    }


                    if (mLastLocation != null) {
                        locationManager.removeUpdates(this);
                        openForLocation(mLastLocation);
                    }
                } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    // With GPS off, a non-cancelable warning sends the user to the system location
                    // settings, and the decision waits for a fix through onLocationChanged.
                    final SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("لطفا GPSخود را روشن کنید");
                    pDialog.setConfirmText("روشن کردن");

                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.hide();
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    });
                    pDialog.setCancelable(false);
                    pDialog.show();
                }


            }
        } catch (Exception ex) {
            // Any failure while reading the location falls back to the map screen with for_main
            // set, and the host activity finishes.
            Intent intent = new Intent(context, SupermarketMapActivity.class);
            intent.putExtra("for_main", true);
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }
}
