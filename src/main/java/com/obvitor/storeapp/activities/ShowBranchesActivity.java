/*
 * Loads the store's branches from the server into a two-column grid, with an image slider above
 * it. onCreate binds the views and starts two independent Volley GET requests, getBranches and
 * downloadHomeSlider, each queued only when Snippets.isOnline reports a connection. If the branch
 * request fails, or the device is offline, a dialog offers to retry getBranches or to close the
 * screen. Slider results are stored with Snippets.setSP under their request URL and replayed when
 * that request fails or the device is offline. onResume resets the shared server, key and vector
 * fields in Constants and clears AppController.mapPointModels.
 */
package com.obvitor.storeapp.activities;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.BranchItemAdapter;
import com.obvitor.storeapp.model.BranchModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.HomeSlideModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShowBranchesActivity extends AppCompatActivity {
    SliderLayout slider;
    /**
     * Replaced by each downloaded or replayed slide list, so it holds the last list shown.
     */
    List<HomeSlideModel> homeSlides = new ArrayList<>();
    RecyclerView list_branches;
    ProgressBar progressBar;
    /**
     * Null until the first status-1 branch response, and onRequestPermissionsResult calls into it.
     */
    BranchItemAdapter branchItemAdapter;
    FrameLayout header;
    LinearLayout header_bar;
    TextView title;
    View header_background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the locale is in place before the
        // layout is inflated.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_branches);
        slider = (SliderLayout) findViewById(R.id.slider);
        list_branches = (RecyclerView) findViewById(R.id.list_branches);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        header = (FrameLayout) findViewById(R.id.header);
        header_background = findViewById(R.id.header_background);
        header_bar = (LinearLayout) findViewById(R.id.header_bar);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.app_name);
        // The two requests run independently and neither waits for the other.
        getBranches();
        downloadHomeSlider();
    }


    public void getBranches() {
        String url = Constants.GET_BRANCH;

        if (Constants.DEBUG)
            Log.e(Constants.LOG_TAG, "url: " + url);

        // Shadows the field with the same view so the anonymous listeners below can capture it.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG) Log.e(Constants.LOG_TAG, "response: " + response);
                FeedBackModel<BranchModel> feedBack;
                try {

                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<BranchModel>>() {
                    }.getType();
                    // The TypeToken keeps the generic type, so Gson builds BranchModel items
                    // instead of untyped maps. If parsing throws, the empty catch leaves the
                    // progress bar visible and shows no dialog.
                    feedBack = (FeedBackModel<BranchModel>) gson.fromJson(response, collectionType);

                    // Status 1 fills the grid and status 11 fades in the no-data view over 500 ms.
                    // Any other status leaves the progress bar showing.
                    if (feedBack.getStatus() == 1) {
                        progressBar.setVisibility(View.GONE);
                        List<BranchModel> productDetailModel = new ArrayList<>();
                        productDetailModel = feedBack.getValueList();
                        // The cast requires getValueList to return an ArrayList. Each retry that
                        // succeeds replaces the adapter and layout manager.
                        branchItemAdapter = new BranchItemAdapter((ArrayList<BranchModel>) productDetailModel, ShowBranchesActivity.this);
                        list_branches.setLayoutManager(new GridLayoutManager(ShowBranchesActivity.this, 2));
                        list_branches.setAdapter(branchItemAdapter);

                    } else if (feedBack.getStatus() == 11) {
                        Snippets.showFade(findViewById(R.id.nodata), true, 500);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A timeout or server error offers the same retry and exit as being offline.
                progressBar.setVisibility(View.GONE);
                offerRetry();
            }

        });
        // 25000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is built first and only queued when online, so the offline branch opens the
        // same dialog without any network call.
        if (Snippets.isOnline(ShowBranchesActivity.this)) {
            AppController.getInstance().addToRequestQueue(strReq,
                    "request");
        } else {
            // Offline, no request is queued.
            offerRetry();
        }
    }

    /** Retry calls getBranches again, which rechecks connectivity. Exit closes the activity. */
    private void offerRetry() {
        new SweetAlertDialog(ShowBranchesActivity.this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.error))
                .setContentText(getString(R.string.connection_error))
                .setConfirmText(getString(R.string.retry))
                .setCancelText(getString(R.string.exit))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        getBranches();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                finish();
            }
        }).show();
    }

    private void downloadHomeSlider() {
        // The full URL, including the groupId parameter, is also the key under which the slide
        // list is stored and read back.
        String url = Constants.HOME_SLIDER +
                "&groupId=-3";
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "url: " + url);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response for" + url + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<HomeSlideModel>>() {
                }.getType();
                FeedBackModel<HomeSlideModel> feedBack = null;
                try {
                    feedBack = (FeedBackModel<HomeSlideModel>) gson.fromJson(response, collectionType);
                } catch (Exception ex) {
                }
                // A null here means parsing failed, and the slider is left as it is.
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        // Saves the list as JSON under the URL so the error and offline paths can
                        // replay it later.
                        Snippets.setSP(url, gson.toJson(feedBack.getValueList()));
                        homeSlides = feedBack.getValueList();
                        // An empty list only hides the slider, while a non-1 status also sets its
                        // height to 0.
                        if (homeSlides.size() > 0) {
                            populateHomeSlider(homeSlides);
                        } else {
                            slider.setVisibility(View.GONE);
                        }
                    } else {
                        slider.setVisibility(View.GONE);
                        slider.getLayoutParams().height = 0;
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any stored value other than Constants.FALSE is treated as a saved slide list. A
                // null or empty replay leaves the slider unchanged.
                if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                    homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                    if (homeSlides != null && homeSlides.size() > 0)
                        populateHomeSlider(homeSlides);
                } else {
                    slider.setVisibility(View.GONE);
                    slider.getLayoutParams().height = 0;
                }
            }
        });

        strReq.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The slider has no retry dialog. Offline it falls back to the saved list or collapses.
        if (Snippets.isOnline(ShowBranchesActivity.this)) {

            AppController.getInstance().addToRequestQueue(strReq,
                    "request");

        } else {
            // The same saved-list fallback as the error listener, used without any network
            // attempt.
            if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                populateHomeSlider(homeSlides);
            } else {
                slider.setVisibility(View.GONE);
                slider.getLayoutParams().height = 0;
            }
        }
    }

    private void populateHomeSlider(List<HomeSlideModel> homeSlides) {

        // Also reverses an earlier hide, since a replay can follow a collapsed slider.
        slider.setVisibility(View.VISIBLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Height is half the screen width, for example 1080 px wide gives 540 px, a 2:1 banner.
        slider.getLayoutParams().height = (int) (size.x / 2);
        for (HomeSlideModel slide : homeSlides) {
            DefaultSliderView sliderView = new DefaultSliderView(ShowBranchesActivity.this);
            final Bundle bundle = new Bundle();
            // Image paths are relative to Constants.WEB_SERVER, which onResume resets.
            String temp = Constants.WEB_SERVER + "/" + slide.getImage();
            sliderView
                    .image(temp)
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // Each slide's link and type travel in its view's bundle, one bundle per slide.
            bundle.putString(Constants.LINK, slide.getLink());
            bundle.putInt(Constants.TYPE, slide.getType());
            sliderView.bundle(bundle);
            slider.addSlider(sliderView);
        }

        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays up for 6000 ms.
        slider.setDuration(6000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the primary colour on the header and bar each time the screen returns to the
        // foreground.
        header.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        header_bar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // onCreate reads Constants.GET_BRANCH and HOME_SLIDER before the first onResume runs, so
        // the first requests use whatever Constants held at that moment.
        Constants.WEB_SERVER = Constants.FIRST_WEB_SERVER;
        Constants.API_KEY = Constants.FIRST_API_KEY;
        Constants.INITIALIZATION_VECTOR = Constants.FIRST_INITIALIZATION_VECTOR;
        // Called after the three fields are reset, so it works from the first-server values.
        Constants.setConstants();
        // A fresh empty list replaces any map points kept from before.
        AppController.mapPointModels = new ArrayList<>();
        // Cleared on every resume.
        Constants.HAS_ADDRESS_RANGE = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 10 is handled. Other codes do nothing.
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Assumes the adapter already exists, which needs a successful branch response
                    // before the permission result arrives.
                    branchItemAdapter.setUpLocationManager();

                }
                return;
            }
        }
    }
}
