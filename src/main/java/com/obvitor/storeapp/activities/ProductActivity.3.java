package com.obvitor.storeapp.activities;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.SizeModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ProductShoppingCartDrawerAdapter.ShowAlertInterface {
    String url;
    String setting;
    ProgressView progressBar;
    private void SettingInfo() {
        String url = Constants.SETTING;
        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, " url = " + url);
        }

        Log.d("TAG",url);

        // Request a JSON response from the provided URL.
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.GET,
                url,null ,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject result) {
                JSONObject response = result;

                try {
                    // Only the "message" field is kept; if it is absent the JSONException is
                    // swallowed and setting keeps its previous value.
                    setting = response.getString("message");

                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "Error: " + error.getMessage());

            }
        });

        // Volley's DefaultRetryPolicy: 25000 ms initial timeout, 1 retry, backoff multiplier 1.0,
        // so the retry also waits 25000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        if (Snippets.isOnline(this)) {
            progressBar.start();
            AppController.getInstance().addToRequestQueue(strReq, "request");
        } else {
            // Offline path reads the cached value stored under the request URL; Constants.FALSE
            // marks that nothing is cached.
            String offlineData = Snippets.getSP(url);

            // With no network and no cache there is nothing to show, so the error dialog is raised
            // and it closes the activity.
            if (offlineData.equals(Constants.FALSE))
                networkError();
            else {
                Gson gson = new Gson();
            }


        }

    }

    /**
     * Sums getQty() over all sizes; null or empty list yields 0. Example: sizes with qty 2, 0 and
     * 5 give 7. No overflow check on the int total.
     */
    private int Calculatequantity(List<SizeModel> sizesArray){
        int quantityofsize=0;

        if (sizesArray != null && sizesArray.size() > 0) {

            for (SizeModel Model : sizesArray) {

                quantityofsize+=Model.getQty();


            }
        }
        return quantityofsize;
    }
    /**
     * Shows an alert in case of any networking error.
     */
    private void networkError() {
        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(getString(R.string.connection_error))
                .setContentText(getString(R.string.please_try_again_later))
                .setConfirmText(getString(R.string.close))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Confirming the dialog ends the activity rather than retrying.
                        finish();
                    }
                })
                .show();
    }

    /**
     * Re-downloads the model calling downloadModelInfo method again.
     */
    private void retryDownload() {
        // Retries with the field url, not the local SETTING url used in SettingInfo.
        downloadModelInfo(url);
    }
}
