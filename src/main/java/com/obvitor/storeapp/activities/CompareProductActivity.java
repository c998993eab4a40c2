/*
 * Shows a side-by-side table of technical specifications for the product passed in the launching
 * intent and a second product the user picks from a dialog. onCreate reads the title, image, spec
 * link and group id from the intent extras and downloads the first spec list. downloadInfo and
 * parseDownloadedTechSpecs store each response in the first or second list, chosen by a boolean
 * flag, and showDownloadedInfo then rebuilds the whole table. Tapping the second header opens a
 * picker that loads products of the same group; onItemClicked records the pick and chooseProduct
 * downloads its specs with the flag set to false. Failures go through networkError, whose snackbar
 * retries with the current url field and the same flag.
 */
package com.obvitor.storeapp.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductListAdapter;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.TechSpecModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.NetworkRequests;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;

public class CompareProductActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView toolbar_title;
    Typeface tf;

    /**
     * Spec link most recently requested: first the intent's link, then overwritten by
     * chooseProduct with the second product's URL, so a snackbar retry always refetches from
     * whatever this holds when tapped.
     */
    String url;
    /**
     * Read from the intent with a default of 0 and sent as the groupid parameter when the picker
     * loads its product list.
     */
    int groupId;
    /**
     * Stays null until onItemClicked runs; chooseProduct does nothing while it is null.
     */
    ProductListModel selectedProduct;
    /**
     * These picker views are reassigned every time openProductPicker inflates a new dialog, so
     * download callbacks and onItemClicked always act on the latest dialog.
     */
    View chooseProduct, dialogNodata;
    ProgressView productDialogProgress;
    RecyclerView rv;
    List<ProductListModel> productListModels;
    /**
     * The first list is set by the initial download; the second stays null until a second
     * product's specs arrive, and showDownloadedInfo checks it for null before use.
     */
    List<TechSpecModel> firstTechSpecModelList, secondTechSpecModelList;
    AlertDialog dialog=null;
    DialogInterface dialogInterface=null;

    private boolean nodata=false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so that the layout and
        // strings of this activity use the language from the saved settings.
        AppController.setLocaleToActivity(AppController.settingModel.getLanguage(), getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_product);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Search and cart icons are hidden on this screen; the close icon simply finishes the
        // activity.
        findViewById(R.id.toolbarSearch).setVisibility(View.GONE);
        findViewById(R.id.toolbarShoppingCart).setVisibility(View.GONE);
        findViewById(R.id.toolbarShoppingCartBadge).setVisibility(View.GONE);
        findViewById(R.id.toolbarClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        // Tints the status and navigation bars; Context.getColor exists only from API 23 (M), so
        // older versions fall back to Resources.getColor.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            tintManager.setTintColor(getColor(R.color.colorPrimary));
        } else {
            tintManager.setTintColor(getResources().getColor(R.color.colorPrimary));
        }

        tf = Typeface.createFromAsset(getAssets(), "fonts/theme.ttf");
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.compare));
        title.setTypeface(tf);

        ((TextView)findViewById(R.id.productTitle1)).setText(getIntent().getExtras().getString(Constants.TITLE, Constants.FALSE));
        Picasso.with(this).load(getIntent().getExtras().getString(Constants.IMAGE, Constants.FALSE)).into((ImageView)findViewById(R.id.productImage1));

        url = getIntent().getExtras().getString(Constants.LINK, Constants.FALSE);
        groupId =  getIntent().getExtras().getInt(Constants.GROUP_ID, 0);

        // Constants.FALSE marks a missing link: the no-data view is shown and nothing is
        // downloaded; otherwise the first product's specs are fetched with the flag true.
        if (url.equals(Constants.FALSE)){
            nodata=true;
            findViewById(R.id.nodata).setVisibility(View.VISIBLE);
        }else
            downloadInfo(url, true);

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));
    }

    /**
     * The flag is captured by the listener and passed on to both the parser and networkError, so a
     * response or a retry always fills the same slot (true for the first product, false for the
     * second) as the original request.
     */
    private void downloadInfo(String url, final boolean firstOrSecond) {

        NetworkRequests.getRequest(url, new Interfaces.NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) {
                parseDownloadedTechSpecs(response, firstOrSecond);
            }

            // Errors and offline hide the loading view and offer a retry.
            @Override
            public void onError(VolleyError error, String tag) {
                networkError(firstOrSecond);
            }

            @Override
            public void onOffline(String tag) {
                networkError(firstOrSecond);
            }
        }, Constants.TECHNICAL_SPEC);

        // This runs right after the request is queued, not when the response arrives, so the
        // toolbar is recoloured on every call, including retries.
        AppController.changeStatusBarColor_ToolbarColor(this, toolbar);

        if (Constants.ShowLogoInToolbar) {
            toolbar_title.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides by status: a failed or null parse goes to networkError; status 1 stores the list and
     * either shows the no-data view (null or empty list) or rebuilds the table; status 2 shows the
     * no-data view; any other status goes to networkError. For example, status 1 with an empty
     * list for the second product shows no-data and does not call showDownloadedInfo.
     */
    private void parseDownloadedTechSpecs(String response, boolean firstOrSecond) {

        Gson gson = new Gson();
        Type collectionType = new TypeToken<FeedBackModel<TechSpecModel>>(){}.getType();

        FeedBackModel<TechSpecModel> feedBack=null;
        try {
            feedBack = gson.fromJson(response, collectionType);
        }catch (JsonSyntaxException|IllegalStateException e){
            e.printStackTrace();
        }

        // Besides a caught parse exception, Gson also returns null for an empty response string,
        // so both land here.
        if (feedBack==null)
            networkError(firstOrSecond);
        else if (feedBack.getStatus()==1){
            if (firstOrSecond){
                firstTechSpecModelList = feedBack.getValueList();

                if (firstTechSpecModelList==null||firstTechSpecModelList.size()==0){
                    Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    Snippets.showFade(findViewById(R.id.nodata), true, 400);
                }else {
                    Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                    showDownloadedInfo();
                }
            }else {
                secondTechSpecModelList = feedBack.getValueList();

                if (secondTechSpecModelList==null||secondTechSpecModelList.size()==0){
                    Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                    Snippets.showFade(findViewById(R.id.nodata), true, 400);
                }else {
                    Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
                    showDownloadedInfo();
                }
            }
        }else if (feedBack.getStatus()==2){
            Snippets.showFade(findViewById(R.id.loadingLay), false, 400);
            Snippets.showFade(findViewById(R.id.nodata), true, 400);
        }else
            networkError(firstOrSecond);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores full toolbar opacity on every resume; the toolbar must already have a
        // background drawable.
        toolbar.getBackground().setAlpha(255);
    }

    private void networkError(final boolean firstOrSecond){
        Snippets.showFade(findViewById(R.id.loadingLay), false, 400);

        // The snackbar stays until its action is tapped; the action reruns downloadInfo with the
        // current url field and the captured flag.
        Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction("تلاش دوباره", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadInfo(url, firstOrSecond);
                    }
                })
                .setActionTextColor(Color.YELLOW)
                .show();
    }

    /**
     * Rebuilds the table from scratch: clears baseLinLay, walks the first list's top-level headers
     * (sub-items of "0"), and for each header with children adds a header row plus one row per
     * child. The second product's value is matched by position under the same header id, not by
     * property name. Example: a header with 3 children in the first list and 2 in the second gives
     * a third row whose second column is blank or an invisible icon; children beyond the first
     * list's count, and headers present only in the second list, are never shown.
     */
    private void showDownloadedInfo() {

        LinearLayout baseLinear = findViewById(R.id.baseLinLay);
        baseLinear.removeAllViews();

        List<TechSpecModel> firstHeaders, secondHeaders;
        View row;

        // The first list is non-null whenever this runs, because the picker that leads to the
        // second download is only reachable after a first successful build.
        firstHeaders = TechSpecModel.getSubItems(firstTechSpecModelList, "0");

        if (secondTechSpecModelList!=null) {
            secondHeaders = TechSpecModel.getSubItems(secondTechSpecModelList, "0");
        }

        for (int i = 0; i < firstHeaders.size(); i++) {

            TechSpecModel tsHeader = firstHeaders.get(i);

            {
                List<TechSpecModel> lst = TechSpecModel.getSubItems(firstTechSpecModelList, tsHeader.getId());
                if (lst.size() == 0)
                    continue;
            }

            row = LayoutInflater.from(this).inflate(R.layout.item_tech_spech_header, baseLinear, false);
            TextView caption = row.findViewById(R.id.title);
            caption.setText(tsHeader.getProperty());

            baseLinear.addView(row);

            List<TechSpecModel> firstTSListItems;
            List<TechSpecModel> secondTSListItems=null;

            firstTSListItems = TechSpecModel.getSubItems(firstTechSpecModelList, tsHeader.getId());
            if (secondTechSpecModelList!=null) {
                secondTSListItems = TechSpecModel.getSubItems(secondTechSpecModelList, tsHeader.getId());
            }

            for (int j = 0; j < firstTSListItems.size(); j++) {

                TechSpecModel tsItem1 = firstTSListItems.get(j);
                TechSpecModel tsItem2=null;
                // The index check lets the second product have fewer items under a header than the
                // first; missing positions leave tsItem2 null.
                if (secondTSListItems!=null && j < secondTSListItems.size()){
                    tsItem2 = secondTSListItems.get(j);
                }

                // Property types: "0" is plain text with <br /> turned into line breaks, "-1" is
                // HTML, "1" is highlighted text, "2" is a True/False icon. An unknown type
                // is skipped and adds no row.
                switch (tsItem1.getPropertyType()) {
                    // Only the exact text "<br />" becomes a newline; the first product's value is
                    // used without a null check.
                    case "0": {
                        row = LayoutInflater.from(this).inflate(R.layout.item_compare_row, baseLinear, false);

                        caption = (TextView) row.findViewById(R.id.caption);
                        caption.setText(tsItem1.getProperty());

                        TextView text1 = row.findViewById(R.id.text1);
                        text1.setText(tsItem1.getValue().replace("<br />", "\n"));

                        TextView text2 = row.findViewById(R.id.text2);

                        // A missing second item or a null value gives an empty second column
                        // rather than stale text.
                        if (tsItem2!=null && tsItem2.getValue()!=null)
                            text2.setText(tsItem2.getValue().toString().replace("<br />", "\n"));
                        else
                            text2.setText("");
                        break;
                    }
                    case "-1": {
                        row = LayoutInflater.from(this).inflate(R.layout.item_compare_row, baseLinear, false);

                        caption = (TextView) row.findViewById(R.id.caption);
                        caption.setText(tsItem1.getProperty());

                        TextView text1 = row.findViewById(R.id.text1);
                        text1.setText(Html.fromHtml(tsItem1.getValue()));

                        TextView text2 = (TextView) row.findViewById(R.id.text2);

                        if (tsItem2!=null && tsItem2.getValue()!=null)
                            text2.setText(Html.fromHtml(tsItem2.getValue()));
                        else
                            text2.setText(Html.fromHtml(""));
                        break;
                    }
                    // Both columns are coloured colorPrimaryDark; an empty second column keeps its
                    // default colour.
                    case "1": {
                        row = LayoutInflater.from(this).inflate(R.layout.item_compare_row, baseLinear, false);

                        caption = (TextView) row.findViewById(R.id.caption);
                        caption.setText(tsItem1.getProperty());

                        TextView text1 = row.findViewById(R.id.text1);
                        text1.setText(tsItem1.getValue());
                        text1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                        TextView text2 = row.findViewById(R.id.text2);
                        if (tsItem2!=null && tsItem2.getValue()!=null) {
                            text2.setText(tsItem2.getValue());
                            text2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        }else
                            text2.setText("");

                        break;
                    }
                    case "2": {
                        row = LayoutInflater.from(this).inflate(R.layout.item_compare_row_boolean, baseLinear, false);

                        caption = (TextView) row.findViewById(R.id.caption);
                        caption.setText(tsItem1.getProperty());

                        ImageView value1 = row.findViewById(R.id.value1);
                        // The comparison with "True" is exact and case-sensitive, so any other
                        // text, including "true", shows the false image.
                        if (tsItem1.getValue().equals("True"))
                            value1.setImageResource(R.drawable.true_img);
                        else
                            value1.setImageResource(R.drawable.false_img);

                        ImageView value2 = row.findViewById(R.id.value2);
                        value2.setVisibility(View.VISIBLE);

                        // A missing second item makes the icon INVISIBLE rather than GONE, so it
                        // keeps its space and the row's columns stay aligned.
                        if (tsItem2!=null && tsItem2.getValue()!=null && tsItem2.getValue().equals("True"))
                            value2.setImageResource(R.drawable.true_img);
                        else if (tsItem2!=null && tsItem2.getValue()!=null)
                            value2.setImageResource(R.drawable.false_img);
                        else
                            value2.setVisibility(View.INVISIBLE);

                        break;
                    }
                    default:
                        // continue skips the addView below: row still points to a view already
                        // added, and adding it again would throw because it already has a parent.
                        continue;
                }
                baseLinear.addView(row);
            }
        }

        // Animation failures are swallowed so the font setup and the header click listener below
        // still run.
        try {
            ViewAnimator.animate(findViewById(R.id.baseLinLay))
                    .alpha(0, 1)
                    .scale(0.6f, 1f)
                    .duration(400)
                    .start();
        }catch (Exception e){}

        Snippets.setFontForActivity(findViewById(R.id.rootLayout));

        // The listener is only set after a table is built, so the picker cannot be opened before
        // the first product's specs exist.
        findViewById(R.id.productHeader2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductPicker();
            }
        });
    }

    /**
     * Each call builds and shows a new dialog and replaces the dialog view fields; the dialog's
     * confirm view calls chooseProduct with that dialog, and the product list request starts right
     * after the progress view starts.
     */
    private void openProductPicker() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.dialog_choose_product, null);
        alertDialog.setView(convertView);

        rv = convertView.findViewById(R.id.listView);
        chooseProduct = convertView.findViewById(R.id.chooseProduct);
        productDialogProgress = convertView.findViewById(R.id.progressBar);
        dialogNodata = convertView.findViewById(R.id.nodata);

        Snippets.setFontForActivity(convertView);

        dialog = alertDialog.create();
        dialog.show();

        chooseProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseProduct(dialog);
            }
        });

        productDialogProgress.start();
        // The request asks for at most 100 products of the same group; for example groupId 7 gives
        // "...&groupid=7&count=100".
        String url=Constants.WEB_SERVER+Constants.PRODUCTS_LINK+"?apikey="+Constants.API_KEY+"&groupid="+this.groupId+"&count=100";
        if (Constants.DEBUG)
            Log.i("product_list", url);

        downloadProductList(url);
    }

    /**
     * On error or offline only the dialog's progress view is stopped; there is no retry or message
     * inside the dialog.
     */
    private void downloadProductList(String url) {

        if (Constants.DEBUG)
            Log.d(Constants.LOG_TAG , url);

        NetworkRequests.getRequest(url, new Interfaces.NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) {
                parseAndShowProductList(response);
            }

            @Override
            public void onError(VolleyError error, String tag) {
                productDialogProgress.stop();
            }

            @Override
            public void onOffline(String tag) {
                productDialogProgress.stop();
            }
        }, Constants.PRODUCT_LIST);
    }

    /**
     * Status 1 fills the dialog's list and stops the progress view; status 11 fades in the
     * dialog's no-data view and fades out the progress view; a null parse or any other status runs
     * neither branch.
     */
    private void parseAndShowProductList(String response) {

        Gson gson = new Gson();
        Type collectionType = new TypeToken<FeedBackModel<ProductListModel>>(){}.getType();

        FeedBackModel<ProductListModel> feedBack=null;
        try {
            feedBack = gson.fromJson(response, collectionType);
        }catch (JsonSyntaxException|IllegalStateException e){
            e.printStackTrace();
        }

        if (feedBack!=null && feedBack.getStatus()==1){


            productListModels = feedBack.getValueList();

            // use a linear layout manager
            rv.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rv.setLayoutManager(layoutManager);

            Type listType = new TypeToken<List<ProductListModel>>() {}.getType();

            ProductListAdapter adapter= new ProductListAdapter(productListModels, this, this, true);
            rv.setAdapter(adapter);

            productDialogProgress.stop();

            try {
                ViewAnimator.animate(rv)
                        .alpha(0, 1)
                        .scale(0.6f, 1f)
                        .duration(500)
                        .start();
            }catch (Exception e){}
        }else if (feedBack!=null && feedBack.getStatus()==11) {
            Snippets.showFade(dialogNodata, true, 500);
            Snippets.showFade(productDialogProgress, false, 500);
        }


    }

    /**
     * Does nothing until a product has been picked. The second product's thumbnail is a path
     * prefixed with WEB_SERVER, while the first image comes from the intent as given. The new spec
     * URL is stored in the url field, so a later retry refetches the second product, and the table
     * fades out before downloadInfo is called with false.
     */
    private void chooseProduct(DialogInterface dialog) {
        if (selectedProduct!=null){
            ((TextView)findViewById(R.id.productTitle2)).setText(selectedProduct.getTitle());
            Picasso.with(this).load(Constants.WEB_SERVER+selectedProduct.getThumbnail()).into((ImageView)findViewById(R.id.productImage2));

            dialog.dismiss();

            url=Constants.WEB_SERVER+Constants.PRODUCTS_LINK+"?apikey="+Constants.API_KEY+"&productId="+selectedProduct.getId()+
                    "&do=technicalspecifications";

            try {
                ViewAnimator.animate(findViewById(R.id.baseLinLay))
                        .alpha(1,0)
                        .scale(1,0.6f)
                        .duration(400)
                        .start();
            }catch (Exception e){}

            downloadInfo(url, false);
        }
    }

    /**
     * Records the picked product for chooseProduct and fades in the latest dialog's confirm view;
     * a later click simply replaces the selection.
     */
    public void onItemClicked(ProductListModel item) {

        try {
            ViewAnimator.animate(chooseProduct)
                    .alpha(0, 1)
                    .duration(400)
                    .start();
        }catch (Exception e){}

        selectedProduct = item;
    }

    /**
     * Builds a left-to-right gradient from color2 to color1 for the toolbar; Color.parseColor
     * throws IllegalArgumentException if either setting is not a valid colour string.
     */
    private void changeStatusBarColor_ToolbarColor() {
        GradientDrawable gd=null;
        int start, end;

        start = Color.parseColor(AppController.settingModel.getColor2());
        end = Color.parseColor(AppController.settingModel.getColor1());

        int[] colors = {start, end};


        gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        gd.setCornerRadius(0f);

        toolbar.setBackground(gd);

        // Window.setStatusBarColor exists only from Lollipop, and it takes effect only with the
        // translucent flag cleared and system bar backgrounds enabled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(AppController.settingModel.getColor1()));

        }
    }

}
