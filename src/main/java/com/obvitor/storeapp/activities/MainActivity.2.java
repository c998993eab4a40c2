/*
 * Builds the store's home screen: a top image slider, horizontal rows of articles and news, a
 * background load of product groups, and the toolbar cart badge. Each download method builds a
 * URL, sends a Volley GET through AppController's queue when online, parses the JSON with Gson
 * into a FeedBackModel, and on status 1 caches the value list in shared preferences keyed by the
 * URL (or SP_GROUPS). On a network error or when offline, the same key is read back to rebuild the
 * list, so the screen can show the last good data. When nothing is cached, the section is hidden
 * and networkError shows a retry snackbar. The article and news rows are inflated into the base
 * layout before their requests start, so the callbacks can find their containers.
 */
package com.obvitor.storeapp.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.adapters.ProductShoppingCartDrawerAdapter;
import com.obvitor.storeapp.adapters.SuperMaketGridProductAdapter;
import com.obvitor.storeapp.model.ArticleListModel;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.GroupModel;
import com.obvitor.storeapp.model.HomeSlideModel;
import com.obvitor.storeapp.model.NewsListModel;
import com.obvitor.storeapp.utilities.AppController;
import com.obvitor.storeapp.utilities.Constants;
import com.obvitor.storeapp.utilities.Interfaces;
import com.obvitor.storeapp.utilities.Snippets;
import com.squareup.picasso.Picasso;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that registers itself as the listener for card clicks, slider clicks and slider page
 * changes, and implements the adapter and network callback interfaces declared here. Its list
 * fields hold the most recent parsed or cached data for each home section.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener, Interfaces.NetworkListeners, ProductShoppingCartDrawerAdapter.ShowAlertInterface, SuperMaketGridProductAdapter.SelectedProdctFunctions {
    /**
     * Replaced on each successful parse or cache read; the populate step also reads it to decide
     * whether to show the article block.
     */
    List<ArticleListModel> articlesList = new ArrayList<>();
    /**
     * Same role as articlesList, but for the news section; populateNewsList checks its size, not
     * the list passed in.
     */
    List<NewsListModel> newsList = new ArrayList<>();
    /**
     * Rebuilt by GroupModel.getGroupListByParentId(parentId) after the group data has been stored
     * or found under SP_GROUPS.
     */
    List<GroupModel> groupList = new ArrayList<>();
    SliderLayout slider;
    List<HomeSlideModel> homeSlides = new ArrayList<>();
    /**
     * Group whose slides and groups are requested; left at the int default of 0, it is sent to the
     * slider endpoint as groupId=-1.
     */
    int parentId;
    LinearLayout newsLay;
    ImageView toolbarShoppingCart;
    TextView toolbarShoppingCartBadge;

    /**
     * Inflated container for the article section, added to the base layout at the start of
     * downloadArticleList; later lookups of articleLay go through this view.
     */
    View article_row;
    /**
     * News counterpart of article_row, inflated and attached at the start of downloadNewsList.
     */
    View news_row;



    /**
     * Loads the slide list for parentId, using the request URL itself as the cache key. A fresh
     * status-1 response is cached and shown. A response with another status, or an empty list,
     * hides the slider. An unparsable response changes nothing.
     */
    private void downloadHomeSlider() {
        String url;
        // Example: parentId 0 gives HOME_SLIDER + "&groupId=-1", and parentId 12 gives HOME_SLIDER
        // + "&groupId=12".
        if (parentId == 0) {
            url = Constants.HOME_SLIDER + "&groupId=-1";
        } else {
            url = Constants.HOME_SLIDER + "&groupId=" + parentId;

        }
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "url: " + url);
        // The anonymous callbacks need a final copy of the URL to use as the cache key and in log
        // lines.
        final String s = url;
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response for" + s + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<HomeSlideModel>>() {
                }.getType();
                FeedBackModel<HomeSlideModel> feedBack = null;
                try {
                    // Any parse exception is swallowed and leaves feedBack null, so the status
                    // check below is skipped and the slider keeps its current state.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (Exception e) {

                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        // Stores only the value list as JSON, not the whole envelope, under the
                        // URL key; the error and offline paths read it back in that shape.
                        Snippets.setSP(s, gson.toJson(feedBack.getValueList()));
                        homeSlides = feedBack.getValueList();
                        if (homeSlides.size() > 0)
                            populateHomeSlider(homeSlides);
                        else {
                            slider.setVisibility(View.GONE);
                        }
                    } else {
                        slider.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A stored value equal to Constants.FALSE means nothing has been cached for this
                // URL. Otherwise the cached slides are shown, and a null or empty cached list
                // leaves the slider untouched.
                if (!Snippets.getSP(s).equals(Constants.FALSE)) {
                    homeSlides = HomeSlideModel.getHomeSliderFromSP(s);
                    if (homeSlides != null) {
                        if (homeSlides.size() > 0)
                            populateHomeSlider(homeSlides);
                    }
                } else {
                    slider.setVisibility(View.GONE);
                    // Setting the height to 0 as well as hiding the slider collapses any space
                    // that populateHomeSlider may have set earlier.
                    slider.getLayoutParams().height = 0;
                    networkError();
                }
            }
        });
        // 25-second socket timeout, one retry, backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Adding request to request queue
        if (Snippets.isOnline(MainActivity.this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");

        } else {
            if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                populateHomeSlider(homeSlides);
            } else {
                slider.setVisibility(View.GONE);
                slider.getLayoutParams().height = 0;
                networkError();
            }
        }
    }

    /**
     * Makes the slider visible and sizes it to half the screen width. Example: a 1080 px wide
     * display gives a height of 540 px. Each slide's view is appended to the slides already in the
     * slider, and the slider's transformer, indicator, animation and auto-cycle timing are set
     * after the loop.
     */
    private void populateHomeSlider(List<HomeSlideModel> homeSlides) {
        slider.setVisibility(View.VISIBLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        slider.getLayoutParams().height = (int) size.x / 2;
        for (HomeSlideModel slide : homeSlides) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            Bundle bundle = new Bundle();
            // The image path from the model is joined to WEB_SERVER with a slash; the article and
            // news rows join without one.
            String temp = Constants.WEB_SERVER + "/" + slide.getImage();
            sliderView
                    .image(temp)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);

            // The Bundle carries the slide's link and type on its view, so the slider click
            // callback, which receives the view, can read them.
            bundle.putString(Constants.LINK, slide.getLink());
            bundle.putInt(Constants.TYPE, slide.getType());
            sliderView.bundle(bundle);
            slider.addSlider(sliderView);
        }
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
        // The slider's cycle duration, in milliseconds.
        slider.setDuration(6000);
        // Registers this activity for page changes on every call, so repeated calls add the same
        // listener again.
        slider.addOnPageChangeListener(this);
    }

    /**
     * Attaches the article section to the base layout, then downloads the article list with the
     * same cache-fallback pattern as the slider. When the app_name string equals the literal
     * checked below, no request is made and the section is hidden.
     */
    @SuppressLint("WrongViewCast")
    private void downloadArticleList() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false and then added explicitly, so the section's view is
        // appended after any sections already in the base layout.
        article_row = mInflater.inflate(R.layout.item_articles_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        ((LinearLayout) findViewById(R.id.mainActivityBaseLinearLay)).addView(article_row);
        // The app-name comparison is an exact string match; any other value takes the download
        // path.
        if (getString(R.string.app_name).equals("Zehne Bartar")) {
            if (article_row.findViewById(R.id.articleLay) != null) {
                article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
            }
        } else {


            String url = Constants.HOME_ARTICLES + "?apikey=" + Constants.API_KEY;
            if (Constants.DEBUG)
                Log.w(Constants.LOG_TAG, "url: " + url);

            // Final copy for the callbacks; this URL, including the apikey query, is the cache
            // key.
            final String url2 = url;
            StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    if (Constants.DEBUG)
                        Log.e(Constants.LOG_TAG, "response for" + url2 + " = " + response);
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<FeedBackModel<ArticleListModel>>() {
                    }.getType();
                    FeedBackModel<ArticleListModel> feedBack = null;
                    try {
                        // Only JsonSyntaxException is caught here; the trace is printed and
                        // feedBack stays null, which takes the hide branch below.
                        feedBack = gson.fromJson(response, collectionType);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Combined check: a null feedBack or a non-1 status both hide the article
                    // block, unlike the slider, which does nothing on null.
                    if (feedBack != null && feedBack.getStatus() == 1) {
                        Snippets.setSP(url2, gson.toJson(feedBack.getValueList()));
                        articlesList = feedBack.getValueList();
                        if (articlesList.size() > 0) {
                            push_articles();
                        } else {
                            article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
                        }
                    } else {
                        article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
                    }


                }
            }, new Response.ErrorListener() {

                @SuppressLint("WrongViewCast")
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error, cached articles are pushed if the cache is non-empty. With no
                    // cache, the block is hidden, its height is set to 0, and the retry snackbar
                    // is shown.
                    if (!Snippets.getSP(url2).equals(Constants.FALSE)) {
                        articlesList = ArticleListModel.getArticlesFromSP(url2);
                        if (articlesList != null) {
                            if (articlesList.size() > 0)
                                push_articles();
                        }
                    } else {
                        article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
                        article_row.findViewById(R.id.articleLay).getLayoutParams().height = 0;
                        networkError();
                    }
                }
            });
            // Same retry policy as the other requests: 25 s timeout and a single retry.
            strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
            // Adding request to request queue
            if (Snippets.isOnline(MainActivity.this)) {
                AppController.getInstance().addToRequestQueue(strReq, "request");

            } else {
                // Offline path mirrors the error listener and uses the same url value as the cache
                // key.
                if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                    articlesList = ArticleListModel.getArticlesFromSP(url);
                    if (articlesList != null) {
                        if (articlesList.size() > 0)
                            push_articles();
                    }
                } else {
                    article_row.findViewById(R.id.articleLay).setVisibility(View.GONE);
                    article_row.findViewById(R.id.articleLay).getLayoutParams().height = 0;
                    networkError();
                }
            }
        }
    }

    /**
     * Adds one card per model to layOut, each as wide as the screen minus a margin, so a
     * horizontal scroll view shows them side by side. It then applies the app font, shows the
     * article block and scrolls to the right end. The same app-name check as in
     * downloadArticleList suppresses all of this.
     */
    private void populateArticleList(List<ArticleListModel> modelList, LinearLayout layOut) {
        if (getString(R.string.app_name).equals("Zehne Bartar")) {
            // This lookup is made from the activity root, while the rest of the method looks up
            // articleLay and the scroll view through article_row.
            if (findViewById(R.id.articleLay) != null) {
                findViewById(R.id.articleLay).setVisibility(View.GONE);
            }
        } else {

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = (int) size.x;
            // Card width is the screen width minus the margin as converted by Snippets.dpToPixels.
            // Example: a 1080 px screen and a 48 px converted margin give cards 1032 px wide.
            width = width - Snippets.dpToPixels(this, this.getResources().getDimension(R.dimen.activity_vertical_margin));
            for (int i = 0; i < modelList.size(); i++) {

                LayoutInflater mInflater = LayoutInflater.from(this);
                // Inflated against layOut so the root's layout params can be built; attachToRoot
                // is false because addView is called below with custom params.
                View row = mInflater.inflate(R.layout.item_article_list, layOut, false);

                ArticleListModel model = modelList.get(i);


                ImageView image = (ImageView) row.findViewById(R.id.image);
                Picasso.with(MainActivity.this)
                        .load(Constants.WEB_SERVER + model.getImage())
                        .into(image);
                // The image and the card are both tagged with the model's position i in modelList.
                image.setTag(i);


                TextView title = (TextView) row.findViewById(R.id.title);
                title.setText(model.getTitle());

                TextView caption = (TextView) row.findViewById(R.id.date);
                // A date of "0" hides the caption with INVISIBLE, which keeps its space so the
                // cards stay the same height.
                if (model.getDate().equals("0")) {
                    caption.setVisibility(View.INVISIBLE);
                } else {
                    caption.setText(Constants.persianNumbers(model.getDate()));
                }


                CardView cardView = (CardView) row.findViewById(R.id.articleCV);
                cardView.setTag(i);

                // Every card shares this activity as its click listener; the position tag is what
                // tells the cards apart.
                cardView.setOnClickListener(this);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = Snippets.dpToPixels(this, this.getResources().getDimension(R.dimen.item_list_margin));
                // Only a right margin is set, creating the gap between neighbouring cards in the
                // horizontal row.
                layoutParams.setMargins(0, 0, margin, 0);
                layOut.addView(row, layoutParams);
            }
            // Fonts are applied once, after all rows are added, so the new TextViews are included.
            Snippets.setFontForActivity(layOut);
            // Visibility is decided from the articlesList field rather than the modelList
            // argument.
            if (articlesList.size() > 0)
                article_row.findViewById(R.id.articleLay).setVisibility(View.VISIBLE);


            if (articlesList.size() > 0) {
                final HorizontalScrollView scrollview = (HorizontalScrollView) article_row.findViewById(R.id.articleItemsHorizontalScrollView);
                // The scroll is posted so that it runs after the new rows have been laid out;
                // fullScroll(FOCUS_RIGHT) then lands on the right end of the full width.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        }
    }

    /**
     * Attaches the news section, then downloads and caches the news list in the same way as the
     * articles, without an app-name check.
     */
    @SuppressLint("WrongViewCast")
    private void downloadNewsList() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        news_row = mInflater.inflate(R.layout.item_news_lay,
                (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay), false);
        LinearLayout tmpLay = (LinearLayout) findViewById(R.id.mainActivityBaseLinearLay);
        tmpLay.addView(news_row);
        String url = Constants.HOME_NEWS + "?apikey=" + Constants.API_KEY;
        if (Constants.DEBUG)
            Log.w(Constants.LOG_TAG, "url for news: " + url);
        final String url2 = url;
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (Constants.DEBUG)
                    Log.e(Constants.LOG_TAG, "response for" + url2 + " = " + response);
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<NewsListModel>>() {
                }.getType();
                FeedBackModel<NewsListModel> feedBack = null;
                try {
                    // Any exception leaves feedBack null, and then nothing in this section
                    // changes.
                    feedBack = gson.fromJson(response, collectionType);
                } catch (Exception e) {

                }
                if (feedBack != null) {
                    if (feedBack.getStatus() == 1) {
                        Snippets.setSP(url2, gson.toJson(feedBack.getValueList()));
                        newsList = feedBack.getValueList();
                        if (newsList.size() > 0) {
                            push_news();
                        } else {
                            // The success path finds newsLay from the activity root, while the
                            // error and offline paths go through news_row.
                            findViewById(R.id.newsLay).setVisibility(View.GONE);
                        }
                    } else {
                        findViewById(R.id.newsLay).setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @SuppressLint("WrongViewCast")
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses url rather than url2; both hold the same string, so the cache key matches
                // the one written on success.
                if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                    newsList = NewsListModel.getListFromSP(url);
                    if (newsList != null) {
                        if (newsList.size() > 0)
                            push_news();
                    }
                } else {
                    news_row.findViewById(R.id.newsLay).setVisibility(View.GONE);
                    news_row.findViewById(R.id.newsLay).getLayoutParams().height = 0;
                    networkError();
                }
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Adding request to request queue
        if (Snippets.isOnline(MainActivity.this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");

        } else {
            if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                newsList = NewsListModel.getListFromSP(url);
                if (newsList != null) {
                    if (newsList.size() > 0)
                        push_news();


                }
            } else {
                // With no cache, the news block is hidden, collapsed to height 0, and the retry
                // snackbar is shown.
                news_row.findViewById(R.id.newsLay).setVisibility(View.GONE);
                news_row.findViewById(R.id.newsLay).getLayoutParams().height = 0;
                networkError();
            }
        }
    }

    /**
     * Builds the news cards the same way populateArticleList builds article cards: full-width
     * cards with a right margin, tagged with their index, and this activity as the click listener.
     * Afterwards it applies the font, scrolls to the right end and shows newsLay when newsList is
     * non-empty.
     */
    private void populateNewsList(List<NewsListModel> modelList, LinearLayout layOut) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) size.x;
        // Example: a 1080 px screen with a 48 px converted margin gives 1032 px wide news cards.
        width = width - Snippets.dpToPixels(this, this.getResources().getDimension(R.dimen.activity_vertical_margin));
        for (int i = 0; i < modelList.size(); i++) {

            LayoutInflater mInflater = LayoutInflater.from(this);
            View row = mInflater.inflate(R.layout.item_news_list, layOut, false);

            NewsListModel model = modelList.get(i);

            final ImageView image = (ImageView) row.findViewById(R.id.image);
            Picasso.with(MainActivity.this)
                    .load(Constants.WEB_SERVER + model.getImage())
                    .into(image);
            image.setTag(i);

            final TextView title = (TextView) row.findViewById(R.id.title);
            title.setText(model.getTitle());
            TextView caption = (TextView) row.findViewById(R.id.date);
            // The "0" date check uses equals on getDate, as in the article rows.
            if (model.getDate().equals("0")) {
                caption.setVisibility(View.INVISIBLE);
            } else {
                caption.setText(Constants.persianNumbers(model.getDate()));
            }


            CardView cardView = (CardView) row.findViewById(R.id.newsCV);
            cardView.setTag(i);

            cardView.setOnClickListener(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            int margin = Snippets.dpToPixels(this, this.getResources().getDimension(R.dimen.item_list_margin));
            layoutParams.setMargins(0, 0, margin, 0);
            layOut.addView(row, layoutParams);
        }
        Snippets.setFontForActivity(layOut);
        if (newsList.size() > 0) {
            final HorizontalScrollView scrollview = (HorizontalScrollView) news_row.findViewById(R.id.newsItemsHorizontalScrollView);
            // Posted for the same reason as in the article row: the new cards must be measured
            // before scrolling to the right end.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

        if (newsList.size() > 0)
            news_row.findViewById(R.id.newsLay).setVisibility(View.VISIBLE);

    }

    /**
     * Fetches all groups, stores the raw list under SP_GROUPS, and then derives groupList for the
     * current parentId. Unlike the other sections, nothing is drawn here; only the field is
     * updated.
     */
    private void downloadGroups() {
        String url = Constants.GROUPS_LINK;
        // The login flag must be exactly "TRUE" for the stored user email to be appended as a user
        // parameter.
        if (Snippets.getSP(Constants.IS_LOGGED_IN).equals("TRUE"))
            url += "&user=" + Snippets.getSP(Constants.USER_EMAIL);
        if (Constants.DEBUG) {
            Log.d(Constants.LOG_TAG, " url = " + url);
        }
        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                Type collectionType = new TypeToken<FeedBackModel<GroupModel>>() {
                }.getType();
                try {
                    // Parsing and the status check share one try block, so a null result or a
                    // parse error is swallowed and the previous groupList is kept.
                    FeedBackModel<GroupModel> feedBack = gson.fromJson(response, collectionType);
                    if (feedBack.getStatus() == 1) {
                        Snippets.setSP(Constants.SP_GROUPS, gson.toJson(feedBack.getValueList()));
                        // The raw list is stored first, because the parent-id lookup runs
                        // afterwards.
                        groupList = GroupModel.getGroupListByParentId(parentId);
                    }
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to the stored groups when a value other than the FALSE sentinel
                // exists under SP_GROUPS; otherwise it shows the retry snackbar.
                if (!Snippets.getSP(Constants.SP_GROUPS).equals(Constants.FALSE)) {
                    groupList = GroupModel.getGroupListByParentId(parentId);
                } else {
                    networkError();
                }
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1.0f));
        // Adding request to request queue
        if (Snippets.isOnline(MainActivity.this)) {
            AppController.getInstance().addToRequestQueue(strReq, "request");

        } else {
            // Offline path, identical to the error path: stored groups are used when present,
            // otherwise the snackbar is shown.
            if (!Snippets.getSP(Constants.SP_GROUPS).equals(Constants.FALSE)) {
                groupList = GroupModel.getGroupListByParentId(parentId);
            } else {
                networkError();
            }
        }
    }

    /**
     * Shows an indefinite snackbar on rootLayout with a retry action. The action re-runs only
     * downloadGroups, whichever section failed; each section that fails calls this and shows its
     * own snackbar.
     */
    private void networkError() {

        Snackbar snackbar = Snackbar.make(findViewById(R.id.rootLayout), getString(R.string.connection_error), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadGroups();
                    }
                });
        // Changing action button text color
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.show();
    }


    /**
     * Updates the toolbar cart from the size stored under SP_SHOPPING_CART_SIZE. Example: a stored
     * "3" sets the filled icon and badge text "3". A stored "0" or a value that cannot be parsed
     * changes nothing, and the FALSE sentinel sets the empty icon and hides the badge.
     */
    private void showShoppingCartIcon() {
        if (!Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE).equals(Constants.FALSE)) {
            try {
                // parseInt throws on any value that is not an integer; the empty catch leaves the
                // icon and badge as they were.
                if (Integer.parseInt(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE)) > 0) {
                    toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_w);
                    toolbarShoppingCartBadge.setText(Snippets.getSP(Constants.SP_SHOPPING_CART_SIZE));
                }
            } catch (Exception e) {

            }
        } else {
            // This branch only hides the badge; nothing in this method makes it visible again when
            // the cart fills.
            toolbarShoppingCart.setImageResource(R.drawable.toolbar_shopping_cart_empty_white);
            toolbarShoppingCartBadge.setVisibility(View.GONE);
        }
    }

}
