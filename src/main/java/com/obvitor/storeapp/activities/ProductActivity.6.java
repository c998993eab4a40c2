package com.obvitor.storeapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rey.material.widget.ProgressView;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.model.CommentModel;
import com.obvitor.storeapp.model.CreditModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.ProductListModel;
import com.obvitor.storeapp.model.ProductModel;
import com.obvitor.storeapp.model.ShoppingCartProductModel;
import com.obvitor.storeapp.model.UserModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.obvitor.storeapp.utilities.Constants.ADD_COMMENT_LINK;
import static com.obvitor.storeapp.utilities.Constants.DEBUG;
import static com.obvitor.storeapp.utilities.Constants.LOG_TAG;
import static com.obvitor.storeapp.utilities.Constants.ShowPrvPrice;
import static com.obvitor.storeapp.utilities.Constants.formatPrice;
import static com.obvitor.storeapp.utilities.Constants.persianNumbers;
import static com.obvitor.storeapp.utilities.Snippets.isOnline;
import static com.obvitor.storeapp.utilities.Snippets.showFade;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener, BaseSliderView.OnSliderClickListener,ProductShoppingCartDrawerAdapter.ShowAlertInterface{

    private ProductModel model;
    private Toolbar toolbar;
    int newColorInverse = 255;
    int newAlpha = 0;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;
    ImageView toolbarToggle;
    ImageView toolbarSearch;
    ImageView toolbarShare;
    ImageView headerImage;
    ColorFilter colorFilter;
    ProgressView progressBar;
    List<CommentModel> commentsList = new LinkedList<>();
    AlertDialog dialog = null;
    Activity CurrentAct;
    boolean SpecialOffer = false;
    ArrayList<ShoppingCartProductModel> cartList;
    RecyclerView list_drawer_cart_button;
    @Override
    protected void onResume() {
        super.onResume();
        // A limit of -1 means the free-shipping threshold has not been loaded yet. Shipping
        // methods are fetched only for a logged-in user, and only when the settings ask for the
        // progress bar.
        if(AppController.minimumFreeShippingLimit == -1 && AppController.settingModel.getShowFreeShippingProgressBar()) {
            if(Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.TRUE))
                getShippingMethods();
        }
        // Snapshot of the stored cart size, taken each time the screen resumes.
        prevCartCount  = Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE);
        CurrentAct = this;
        AppController.applicationContext = this;

        // set product image
        if(model != null) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // A target height of 0 lets Picasso keep the aspect ratio, so the header image fills
            // the screen width at its natural height.
            Picasso.with(this).load(Constants.WEB_SERVER + model.getImage()).resize(size.x,0).into((ImageView) findViewById(R.id.headerImage));
        }

        showShoppingCartIcon();
        // Reapply the toolbar alpha and icon tint from the stored fields, so a resumed screen
        // looks the same as it did before. The defaults, alpha 0 and inverse 255, give a
        // transparent bar with white badge text.
        toolbar.getBackground().setAlpha(newAlpha);
        toolbarShoppingCart.getDrawable().setColorFilter(colorFilter);
        toolbarToggle.getDrawable().setColorFilter(colorFilter);
        toolbarSearch.getDrawable().setColorFilter(colorFilter);
        toolbarShare.getDrawable().setColorFilter(colorFilter);
        toolbarShoppingCartBadge.setTextColor(Color.rgb(newColorInverse, newColorInverse, newColorInverse));

        // SetCredit
        String UserInfo = Snippets.getSP(Constants.USER_INFO);
        if (!UserInfo.equals(Constants.FALSE)) {
            Gson gson = new Gson();
            Type userType = new TypeToken<UserModel>() {}.getType();
            final UserModel userModel =  gson.fromJson(UserInfo, userType);
            String credit_url = Constants.CREDIT_LINK + "&membershipId=" +userModel.getMembershipId();
            // A credit of -1 means the user has no credit account, so the credit request is
            // skipped entirely.
            if(userModel.getCredit()!= -1) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "url: " + credit_url);

                try {
                    StringRequest strReq = new StringRequest(Request.Method.GET, credit_url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    if (Constants.DEBUG)
                                        Log.e(Constants.LOG_TAG, "response: " + response);
                                    Gson gson = new Gson();
                                    Type collectionType = new TypeToken<FeedBackModel<CreditModel>>() {}.getType();
                                    FeedBackModel<CreditModel> feedBack = gson.fromJson(response, collectionType);

                                    if (feedBack != null && feedBack.getStatus() == 1) {
                                        CreditModel creditModel= feedBack.getValue();
                                        TextView lbl_debt = (TextView) findViewById(R.id.navDebt);
                                        lbl_debt.setText(persianNumbers(formatPrice("" + creditModel.getDebt())));
                                        lbl_debt.setTypeface(AppController.LightFontiran);

                                        // The debt, title and credit labels become visible only
                                        // when the server reports a credit other than -1.
                                        if (creditModel.getCredit() != -1)
                                            lbl_debt.setVisibility(View.VISIBLE);

                                        TextView debtTitle = (TextView) findViewById(R.id.navDebtTitle);
                                        debtTitle.setTypeface(AppController.LightFontiran);
                                        if (creditModel.getCredit() != -1)
                                            debtTitle.setVisibility(View.VISIBLE);

                                        TextView lbl_credit = (TextView) findViewById(R.id.navCredit);
                                        lbl_credit.setText("سقف خرید : ");
                                        lbl_credit.setTypeface(AppController.LightFontiran);

                                        TextView navCreditamount = (TextView) findViewById(R.id.navCreditamount);
                                        navCreditamount.setTypeface(AppController.LightFontiran);
                                        navCreditamount.setText(persianNumbers(formatPrice("" + creditModel.getCredit())));

                                        if (creditModel.getCredit() != -1) {
                                            lbl_credit.setVisibility(View.VISIBLE);
                                            navCreditamount.setVisibility(View.VISIBLE);
                                        }

                                        // A negative debt is shown in red. Zero or more is shown
                                        // in green, with the title changed to the credit wording.
                                        if(creditModel.getDebt() <0)
                                            lbl_debt.setTextColor(getResources().getColor(R.color.red));
                                        else if (creditModel.getDebt() >= 0){
                                            lbl_debt.setTextColor(getResources().getColor(R.color.green));
                                            debtTitle.setText("بستانکاری : ");
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    // A 25-second timeout with Volley's default retry count and backoff.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    if (isOnline(this)) {
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    }
                } catch (Throwable e) {

                }
            }
        }

        initNavigationView();

        // show shopping cart in drawer
        if(!Snippets.getSP(Constants.IS_LOGGED_IN).equals(Constants.FALSE)){
            ProductShoppingCartDrawerAdapter productShoppingCartDrawerAdapter = new ProductShoppingCartDrawerAdapter(cartList,this,1);
            list_drawer_cart_button.setAdapter(productShoppingCartDrawerAdapter);
            list_drawer_cart_button.setLayoutManager(new LinearLayoutManager(this));
        }

    }

    private void populateHorizontalList(List<ProductListModel> modelList, LinearLayout layOut) {

        // Each row is built inside its own try, so one malformed item is skipped and the remaining
        // items are still added.
        for (int i = 0; i < modelList.size(); i++) {
            try {
                View row = LayoutInflater.from(this).inflate(R.layout.item_product_vertical, layOut, false);
                final ProductListModel model = modelList.get(i);

                // product Image
                final ImageView image = (ImageView) row.findViewById(R.id.image);
                Picasso.with(this).load(Constants.WEB_SERVER + model.getThumbnail()).into(image);
                // The tag holds the item's position in modelList, which the click handler uses to
                // find the product that was tapped.
                image.setTag(i);

                // product title
                TextView title = (TextView) row.findViewById(R.id.title);
                title.setText(model.getTitle());

                // product Price
                TextView caption = (TextView) row.findViewById(R.id.price);
                // A price of "0" hides the label, and a price containing "not-price" shows the
                // contact text instead of an amount.
                if(model.getPrice().equals("0")){
                    caption.setVisibility(View.INVISIBLE);
                }else if(model.getPrice().contains("not-price")){
                    caption.setText("تماس بگیرید");
                }else {
                    caption.setText(persianNumbers(formatPrice(model.getPrice())) + getString(R.string.rial));
                }

                TextView prevPrice = (TextView) row.findViewById(R.id.preprice);
                // The old price is shown struck through only when both the global flag and the
                // item's own flag allow it, or when the list is a special offer. A value of "0"
                // always hides it.
                if(model.getPrevPrice().equals("0")){
                    prevPrice.setVisibility(View.INVISIBLE);
                }else if((ShowPrvPrice && model.getShowPrevPrice())|| SpecialOffer) {
                    prevPrice.setText(persianNumbers(formatPrice(model.getPrevPrice())) + getString(R.string.rial));
                    prevPrice.setPaintFlags(prevPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    prevPrice.setVisibility(View.INVISIBLE);
                }

                // CardView
                final CardView cardView = (CardView) row.findViewById(R.id.productCV);
                cardView.setTag(i);
                cardView.setOnClickListener(this);

                layOut.addView(row);
            } catch (Exception e) {
            }
        }

        // Fonts are applied once, after all rows have been added, so every row gets them.
        Snippets.setFontForActivity(layOut);

        final HorizontalScrollView scrollview = (HorizontalScrollView) findViewById(R.id.relatedItemsHorizontalScrollView);
        // This is posted so it runs after the new rows have been laid out; scrolling earlier would
        // measure the content before the children have their width.
        scrollview.post(new Runnable() {
            @Override
            public void run() {
                scrollview.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    ProgressDialog progressDialog ;
    private void downloadComments() {
                    String url = Constants.PRODUCT_COMMENT_LIST_LINK + "&objid=" + model.getId();
                    // The user email is appended only when the flag equals the literal "TRUE"; any
                    // other stored value sends the request anonymously.
                    if(Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE")) {
                        url += "&user=" + Snippets.getSP(Constants.USER_EMAIL);
                    }
                    if (Constants.DEBUG)
                        Log.d(Constants.LOG_TAG, " url = " + url);
                    final Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<CommentModel>>() {
                    }.getType();

                    StringRequest strReq = new StringRequest(Request.Method.GET, url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    if (Constants.DEBUG)
                                        Log.d(Constants.LOG_TAG, " response = " + response);
                                    // The progress dialog is dismissed before parsing, so it
                                    // closes even when the response cannot be read.
                                    progressDialog.dismiss();
                                    FeedBackModel<CommentModel> feedBack = null;
                                    try {
                                        feedBack = gson.fromJson(response, collectionType);
                                    } catch (JsonSyntaxException | IllegalStateException e) {
                                        e.printStackTrace();
                                    }

                                    // A response that cannot be parsed leaves feedBack null and is
                                    // treated as a network error.
                                    if (feedBack == null) {
                                        networkError();
                                    } else {
                                        // show the downloaded comments
                                        commentsList = feedBack.getValueList();
                                        showComments();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(ProductActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    // A 25-second timeout, one retry, and a backoff multiplier of 1, so the retry
                    // waits the same 25 seconds.
                    strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1));
                    if (isOnline(this)) {
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage(getString(R.string.downloading));
                        progressDialog.show();
                        AppController.getInstance().addToRequestQueue(strReq, "request");
                    } else if (!Snippets.getSP(url).equals(Constants.FALSE)) {
        // offline: use the cached comments
        try {
            FeedBackModel<CommentModel> feedBack = gson.fromJson(Snippets.getSP(url), collectionType);
            commentsList = feedBack.getValueList();
            showComments();
        } catch (JsonSyntaxException | IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
    }

    private void showComments() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View convertView = (View) getLayoutInflater().inflate(R.layout.activity_comment_list, null);
        alertDialog.setView(convertView);
        alertDialog.setPositiveButton(R.string.add_new_comment , new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showNewCommentDialog();
            }
        });

        alertDialog.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final LinearLayout baseLinear = (LinearLayout) convertView.findViewById(R.id.baseLinLay);


        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(getString(R.string.user_comments));
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // Both a null list and an empty one show the no-comments view instead of the list.
        if (commentsList != null && commentsList.size() > 0) {
            for (CommentModel comment : commentsList) {

                View row = LayoutInflater.from(this).inflate(R.layout.item_comment_main_list, baseLinear, false);

                // comment title
                TextView commentTitle = (TextView) row
                        .findViewById(R.id.title);
                TextView text = (TextView) row
                        .findViewById(R.id.text);
                TextView Txtauthor = (TextView) row
                        .findViewById(R.id.Txtauthor);

                Txtauthor.setText(comment.getAuthor());
                commentTitle.setText(comment.getTitle());
                // The server marks line breaks as "<br />"; these are turned into newlines for the
                // TextView. Sub-review text is shown without this change.
                text.setText(comment.getText().replace("<br />", "\n"));

                baseLinear.addView(row);
                if (comment.getSubReviews() != null && comment.getSubReviews().size() > 0) {
                    for (CommentModel subComment : comment.getSubReviews()) {
                        View subRow = LayoutInflater.from(this).inflate(R.layout.item_comment_sub_list, baseLinear, false);

                        // comment title
                        TextView subCommentTitle = (TextView) subRow.findViewById(R.id.title);
                        TextView subCommentText = (TextView) subRow.findViewById(R.id.text);


                        subCommentTitle.setText(subComment.getTitle());
                        subCommentText.setText(subComment.getText());

                        baseLinear.addView(subRow);
                    }
                }
            }

        } else {
            convertView.findViewById(R.id.noComments).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.commentsHorizantalList).setVisibility(View.GONE);
        }

        Snippets.setFontForActivity(convertView);
        dialog = alertDialog.create();
        alertDialog.show();
    }

    private void showNewCommentDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View convertView = (View) getLayoutInflater().inflate(R.layout.activity_new_comment, null);
        alertDialog.setView(convertView);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        Snippets.setFontForActivity(convertView);
        dialog = alertDialog.create();
        dialog.show();
        convertView.findViewById(R.id.addComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the comment text is checked here; empty email, author and title are filled
                // in or sent as they are by postComment.
                if (((EditText) convertView.findViewById(R.id.cmText)).getText().length() > 0) {
                    // This listener consumes taps on the overlay while a post is in flight, so the
                    // form underneath cannot be clicked again.
                    convertView.findViewById(R.id.overLay).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing to prevent override click
                        }
                    });
                    showFade(convertView.findViewById(R.id.overLay), true, 500);
                    ((ProgressView) convertView.findViewById(R.id.progressBar)).start();
                    postComment(
                            ((EditText) convertView.findViewById(R.id.email)).getText().toString(),
                            ((EditText) convertView.findViewById(R.id.author)).getText().toString(),
                            ((EditText) convertView.findViewById(R.id.cmTitle)).getText().toString(),
                            ((EditText) convertView.findViewById(R.id.cmText)).getText().toString(),
                            (ProgressView) convertView.findViewById(R.id.progressBar),
                            convertView.findViewById(R.id.overLay),
                            dialog);
                } else {
                    // show error hint

                    Toast.makeText(ProductActivity.this, R.string.check_your_inputs, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void postComment(String email, String author, String title, final String text, final ProgressView progressBar, final View overLay, final DialogInterface dialog) {
        // Contact fields are optional in the form. An email shorter than 3 characters or an author
        // shorter than 2 is replaced with a fixed default, so only the comment text is required.
        if (email == null || email.length() < 3) email = "appclient@shop.example";
        if (author == null || author.length() < 2) author = "کاربر اپلیکیشن";
        final CommentModel commentModel = new CommentModel(author, title, text, email, model.getId());

        // prepare the Request
        String url = ADD_COMMENT_LINK;
        if (DEBUG) Log.w(LOG_TAG, "url: " + url);

        Gson gson = new Gson();

        final String jsonData = gson.toJson(commentModel);
        if (DEBUG)
            Log.w(LOG_TAG, "json post data: " + jsonData);

        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<FeedBackModel<CommentModel>>() {
                        }.getType();

                        FeedBackModel<CommentModel> feedBack = gson.fromJson(response, collectionType);
                        // Status 1 means the comment was accepted. On any other status, the
                        // spinner and overlay are cleared so the user can edit and retry.
                        if (feedBack.getStatus() == 1) {
                            // applicationContext was set to this activity in onResume, so the
                            // success alert is attached to this screen.
                            new SweetAlertDialog(AppController.applicationContext, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("ثبت نظر")
                                    .setContentText(getString(R.string.comment_registered_successfully)).
                                    show();
                            // Only the success path closes the form. On a network error nothing
                            // here runs, and the overlay stays up.
                            dialog.dismiss();
                        } else {
                            Toast.makeText(ProductActivity.this, R.string.connection_error, Toast.LENGTH_LONG).show();
                            progressBar.stop();
                            overLay.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public String getBodyContentType() {
                // The body is raw JSON of the comment, encoded with the same charset that is
                // declared in this header.
                return "application/json; charset=" + getParamsEncoding();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                byte[] body = null;
                try {
                    // If the encoding is not supported, the body stays null and the request is
                    // sent with no content.
                    body = jsonData.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }

            /**
             * Request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("text", "2");
                return params;
            }

        };

        // The request is queued only when online. Offline, nothing is sent and the overlay shown
        // by the caller stays visible.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1));
        // check internet connection
        if (isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    String prevCartCount = "";
}
