/*
 * Shows a product's technical specifications, downloaded as JSON from a link passed in the intent
 * extras. onCreate hides the toolbar actions this screen does not use and tints the system bars.
 * It then either shows the no-data view, when no link was given, or calls downloadInfo, which
 * queues a Volley GET request. The response is parsed into a FeedBackModel of TechSpecModel
 * entries, and on success showDownloadedInfo inflates a header per group and a row per property
 * into baseLinear. Parse failures, unexpected statuses, request errors and being offline all go to
 * networkError, whose snackbar action calls downloadInfo again with the stored url.
 */
package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.TechSpecModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.List;

public class TechnicalSpecsActivity extends AppCompatActivity {

    Typeface tf;
    Toolbar toolbar;
    List<TechSpecModel> modelList;
    String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), this.getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_specs);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        findViewById(R.id.toolbarSearch).setVisibility(View.GONE);
        findViewById(R.id.toolbarShoppingCart).setVisibility(View.GONE);
        findViewById(R.id.toolbarShoppingCartBadge).setVisibility(View.GONE);
        findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // create our manager instance after the content view is set
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
// enable status bar tint
        tintManager.setStatusBarTintEnabled(true);
// enable navigation bar tint
        tintManager.setNavigationBarTintEnabled(true);
// set a custom tint color for all system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor(int) needs API 23; older versions go through Resources.getColor
            // instead.
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        // Loaded once and reused for the title and for every inflated caption and value.
        tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");

        //change title
        final TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setText(getString(R.string.technical_specs));
        textView.setTypeface(tf);
        // Constants.FALSE is the fallback when the extras hold no LINK, and the check just below
        // uses it to skip the download.
        url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE);

        if (url.equals(Constants.FALSE)) {
            // no link was passed in the extras
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        } else {
            downloadInfo(url);
        }

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // INVISIBLE rather than GONE, so the hidden title keeps its space in the toolbar layout.
        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }

    }

    private void downloadInfo(String url) {


        // Only the local parameter is extended, so the url field stays bare and a retry from
        // networkError appends the user exactly once. The link must already carry a query string,
        // since the added parameter starts with &.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {
            url += "&user=" + Uri.encode(Snippets.getSP(Constants.USER_EMAIL));
        }

        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG, " url = " + url);

        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (Constants.DEBUG)
                            Log.d(Constants.LOG_TAG, " response = " + response);

                        // generic type reference
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // fills the value list with TechSpecModel objects.
                        Type collectionType = new TypeToken<FeedBackModel<TechSpecModel>>() {
                        }.getType();
                        FeedBackModel<TechSpecModel> feedBack = null;
                        try {
                            // Malformed JSON leaves feedBack null, and Gson also returns null for
                            // an empty response; the check below treats both as a network error.
                            feedBack = gson.fromJson(response, collectionType);
                        } catch (JsonSyntaxException | IllegalStateException e) {
                            e.printStackTrace();
                        }
                        if (feedBack == null) {
                            networkError();
                        } else if (feedBack.getStatus() == 1) {
                            // show
                            modelList = feedBack.getValueList();
                            // Status 1 with a null or empty list ends in the same no-data view as
                            // status 2.
                            if (modelList == null || modelList.size() == 0) {
                                //nodata
                                Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                                findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                                Snippets.showFade(findViewById(R.id.nodata), true, 400);
                            } else {
                                Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                                showDownloadedInfo();
                            }
                        } else if (feedBack.getStatus() == 2) {
                            // no data
                            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                            Snippets.showFade(findViewById(R.id.nodata), true, 400);

                        } else {
                            // Any status other than 1 or 2 counts as a failure.
                            networkError();
                        }
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                networkError();
            }
        }
        );
        // Each attempt times out after 25000 ms, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // When the device is offline no request is queued, the loading view is never shown and
        // the connection error is shown instead.
        if (Snippets.isOnline(this)) {
            findViewById(R.id.loadingLay).setVisibility(View.VISIBLE);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            networkError();
        }

        // Runs on every call, including retries, whether or not the request was queued.
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the toolbar background back to full opacity each time the activity returns to the
        // foreground.
        toolbar.getBackground().setAlpha(255);
    }

    /**
     * Hides the loading view and shows a snackbar that stays until dismissed or replaced. Its
     * action reruns downloadInfo with the url field, so the user parameter is added afresh.
     */
    private void networkError() {
        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction("\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadInfo(url);
                    }
                });

        // Changing action button text color
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }

    /**
     * Builds the list in two levels: getSubItems(modelList, "0") yields the group entries, and
     * getSubItems(modelList, id) yields the entries shown under each group. The header is added
     * before its children are checked, so a group whose children all have empty values still shows
     * a header with no rows.
     */
    @SuppressLint("CutPasteId")
    private void showDownloadedInfo() {

        String str = "0";
        // get all cats
        LinearLayout baseLinear = (LinearLayout) findViewById(R.id.baseLinLay);
        TechSpecModel.getSubItems(modelList, str);

        for (TechSpecModel mm : TechSpecModel.getSubItems(modelList, str)) {
            // A group with no children is skipped, and the groups after it are still shown.
            if (TechSpecModel.getSubItems(modelList, mm.getId()).size() == 0) {
                continue;
            }
            LayoutInflater inflater;
            inflater = LayoutInflater.from(this);
            View row = inflater.inflate(R.layout.item_tech_spech_header, baseLinear, false);

            TextView caption = (TextView) row.findViewById(R.id.title);
            caption.setText(mm.getProperty());
            caption.setTypeface(tf);
            baseLinear.addView(row);
            for (TechSpecModel mm2 : TechSpecModel.getSubItems(modelList, mm.getId())) {
                // Entries with an empty value get no row.
                if (mm2.getValue().equals("")) {
                    continue;
                }

                // The property type picks the row layout. Any other type reaches default, whose
                // continue moves to the next entry before addView, so that entry is never shown.
                switch (mm2.getPropertyType()) {

                    case "2": {
                        // boolean
                        inflater = LayoutInflater.from(this);
                        row = inflater.inflate(R.layout.item_tech_spech_row_boolean, baseLinear, false);
                        TextView caption1 = (TextView) row.findViewById(R.id.caption);
                        caption1.setText(mm2.getProperty());
                        caption1.setTypeface(tf);
                        ImageView value = (ImageView) row.findViewById(R.id.value);
                        // Only the exact string True shows the true image; any other value,
                        // including lowercase true, shows the false image.
                        if (mm2.getValue().equals("True")) {
                            value.setImageResource(R.drawable.true_img);
                        } else {
                            value.setImageResource(R.drawable.false_img);
                        }
                        break;
                    }
                    case "1": {
                        inflater = LayoutInflater.from(this);
                        row = inflater.inflate(R.layout.item_tech_spech_row, baseLinear, false);

                        TextView caption1 = (TextView) row.findViewById(R.id.caption);
                        caption1.setText(mm2.getProperty());
                        caption1.setTypeface(tf);
                        TextView valuee = (TextView) row.findViewById(R.id.value);
                        // replaceAll takes a regex, but this literal has no special characters, so
                        // only the exact form <br /> becomes a line break; variants such as <br>
                        // stay as text.
                        valuee.setText(mm2.getValue().replaceAll("<br />", "\n"));
                        valuee.setTypeface(tf);
                        // Type 1 differs from types 0 and -1 only in this text colour.
                        valuee.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        break;
                    }
                    case "0": {
                        inflater = LayoutInflater.from(this);
                        row = inflater.inflate(R.layout.item_tech_spech_row, baseLinear, false);

                        TextView caption1 = (TextView) row.findViewById(R.id.caption);
                        caption1.setText(mm2.getProperty());
                        caption1.setTypeface(tf);
                        TextView valuee = (TextView) row.findViewById(R.id.value);
                        valuee.setText(mm2.getValue().replaceAll("<br />", "\n"));
                        valuee.setTypeface(tf);
                        break;
                    }
                    case "-1": {
                        inflater = LayoutInflater.from(this);
                        row = inflater.inflate(R.layout.item_tech_spech_row, baseLinear, false);

                        TextView caption1 = (TextView) row.findViewById(R.id.caption);
                        caption1.setText(mm2.getProperty());
                        caption1.setTypeface(tf);
                        TextView valuee = (TextView) row.findViewById(R.id.value);
                        valuee.setText(mm2.getValue().replaceAll("<br />", "\n"));
                        valuee.setTypeface(tf);
                        break;
                    }
                    default:
                        continue;
                }
                baseLinear.addView(row);
            }
        }
    }

    /**
     * Builds a left-to-right toolbar gradient from color2 to color1 and, on Lollipop and later,
     * sets the status bar to color1 so it matches the gradient's right end. Color.parseColor
     * throws IllegalArgumentException if either setting is not a valid colour string.
     */
    private void changeStatusBarColor_ToolbarColor() {

        int[] colors = {Color.parseColor(AppController.settingModel.getColor2()), Color.parseColor(AppController.settingModel.getColor1())};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);
        toolbar.setBackground(gd);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));
        }

    }
}
