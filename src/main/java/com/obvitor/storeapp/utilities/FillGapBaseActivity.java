/*
 * Base activity for a screen with a parallax image slider above a scrollable view and a header
 * that scrolls up and then stays put. onCreate inflates the subclass layout, reads dimensions,
 * finds the slider and header views, and gets the scrollable from createScrollable. It positions
 * nothing until the scrollable's first layout, then loads slider items from the server, falling
 * back to a shared-preferences cache keyed by the request URL. Every scroll event moves the slider
 * at half speed and places the header. It also grows or shrinks the header background to hide or
 * show the gap once scrollY crosses a threshold.
 */
package com.obvitor.storeapp.utilities;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.Scrollable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.FeedBackModel;
import com.obvitor.storeapp.model.HomeSlideModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Scroll callbacks come from ObservableScrollViewCallbacks. Subclasses supply the layout and the
 * scrollable.
 */
public abstract class FillGapBaseActivity<S extends Scrollable> extends BaseActivity implements ObservableScrollViewCallbacks {

    /**
     * Its height enters every header offset and background-height calculation. It reads as 0
     * before layout, which is why updateViews waits for mReady.
     */
    protected View mHeaderBar;
    protected View mHeader;

    /**
     * Pixel height of the space above the header, read from a dimension resource. It drops to 240
     * when the slider request returns a status other than 1.
     */
    protected int mFlexibleSpaceImageHeight;
    private int mPrevScrollY;
    /**
     * Becomes true once the background settles at the gap-hidden height. It starts false, so the
     * first request to show the gap returns without doing anything.
     */
    private boolean mGapHidden;
    /**
     * True while a height change has not yet reached its target. Any new request is ignored until
     * it settles.
     */
    private boolean mGapIsChanging;

    protected int mActionBarSize;
    /**
     * How far the header overlaps the action bar once it stops moving, used in
     * getHeaderTranslationY.
     */
    protected int mIntersectionHeight;
    private View mHeaderBackground;
    protected View mListBackgroundView;
    private SliderLayout msilder;

    /**
     * Set by the global layout listener. Until then updateViews moves nothing, because view
     * heights are still 0.
     */
    private boolean mReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(getLayoutResId());

        mFlexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.flexible_space_image_height);
        mActionBarSize = getActionBarSize();
        mIntersectionHeight = getResources().getDimensionPixelSize(R.dimen.intersection_height);
        msilder = findViewById(R.id.slider);
        mHeader = findViewById(R.id.header);
        mHeaderBar = findViewById(R.id.header_bar);
        mHeaderBackground = findViewById(R.id.header_background);
        // Passed to the layout listener, which casts it to View, so createScrollable must return a
        // View.
        final S scrollable = createScrollable();

        ((TextView) findViewById(R.id.title)).setText(getTitle());
        ((TextView) findViewById(R.id.title)).setTypeface(AppController.Fontiran);
        // The activity title is moved into the layout's own title view with the shared typeface,
        // then cleared from the activity.
        setTitle(null);
        // After the first layout, mReady is set and the current scroll position is applied without
        // animation, so the header starts in the right place even at a non-zero scroll.
        ScrollUtils.addOnGlobalLayoutListener((View) scrollable, new Runnable() {
            @Override
            public void run() {
                mReady = true;
                updateViews(scrollable.getCurrentScrollY(), false);
            }
        });

        downloadHomeSlider();
    }

    private void downloadSlider() {
        DefaultSliderView sliderView = new DefaultSliderView(this);
        Bundle bundle = new Bundle();
        String temp;
            temp = Constants.WEB_SERVER + "/host/examplestore/app/TEST-logo.jpg";

        sliderView.image(temp).setScaleType(BaseSliderView.ScaleType.Fit);

        bundle.putString(Constants.LINK, "");
        bundle.putInt(Constants.TYPE, 1);
        sliderView.bundle(bundle);
        msilder.addSlider(sliderView);

        msilder.setPresetTransformer(SliderLayout.Transformer.Default);
        msilder.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        msilder.setCustomAnimation(new DescriptionAnimation());
        msilder.setDuration(6000);

    }

    private void downloadHomeSlider() {
        // The full URL also serves as the shared-preferences key for the cached slide list.
        String url = Constants.HOME_SLIDER + "&groupId=-3";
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
                // If the body cannot be parsed, the cached list is shown when one exists.
                // Otherwise the slider is hidden and collapsed to zero height.
                try {
                    feedBack = (new Gson()).fromJson(response, collectionType);
                } catch (Exception e) {
                    // A stored value equal to Constants.FALSE is treated as having no cached list.
                    if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                        homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                        if (homeSlides != null && homeSlides.size() > 0)
                            populateHomeSlider(homeSlides);
                    } else {
                        msilder.setVisibility(View.GONE);
                        msilder.getLayoutParams().height = 0;
                    }
                }
                if (feedBack != null) {
                    // On status 1 the list is cached as JSON under the URL key and then shown. An
                    // empty list hides the slider but leaves its layout height unchanged.
                    if (feedBack.getStatus() == 1) {
                        Snippets.setSP(url, gson.toJson(feedBack.getValueList()));
                        homeSlides = feedBack.getValueList();
                        if (homeSlides.size() > 0)
                            populateHomeSlider(homeSlides);
                        else {
                            msilder.setVisibility(View.GONE);
                        }
                    } else {

                        // On any other status the slider collapses, the flexible space shrinks to
                        // 240 px, and a new layout listener re-applies updateViews so the header
                        // offsets use the new height.
                        msilder.setVisibility(View.GONE);
                        msilder.getLayoutParams().height = 0;
                        mFlexibleSpaceImageHeight = 240;
                        final S scrollable = createScrollable();

                        ScrollUtils.addOnGlobalLayoutListener((View) scrollable, new Runnable() {
                            @Override
                            public void run() {
                                mReady = true;
                                updateViews(scrollable.getCurrentScrollY(), false);
                            }
                        });

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the same cache fallback applies as for an
                // unparseable body.
                if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                    homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                    if (homeSlides != null && homeSlides.size() > 0)
                        populateHomeSlider(homeSlides);
                } else {

                    msilder.setVisibility(View.GONE);
                    msilder.getLayoutParams().height = 0;
                }
            }
        });

        // Each attempt gets a 25-second timeout, with Volley's default retry count and backoff.
        strReq.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // When offline no request is sent, and the cached list or the hidden slider is used
        // straight away.
        if (Snippets.isOnline(this))
            AppController.getInstance().addToRequestQueue(strReq, "request");
        else {
            if (!Snippets.getSP(url).equals(Constants.FALSE)) {
                homeSlides = HomeSlideModel.getHomeSliderFromSP(url);
                populateHomeSlider(homeSlides);

            } else {

                msilder.setVisibility(View.GONE);
                msilder.getLayoutParams().height = 0;
            }
        }
    }

    /**
     * The last list shown, whether it came from the server or from the cache.
     */
    List<HomeSlideModel> homeSlides = new ArrayList<>();

    /**
     * The slider height is set to half the screen width, so a 1080 px wide display gives 540 px.
     * One DefaultSliderView is added per slide, with the image URL built as WEB_SERVER + "/" +
     * image path and a bundle carrying the slide's link and type. Each slide shows for 6000 ms.
     */
    private void populateHomeSlider(List<HomeSlideModel> homeSlides) {
        msilder.setVisibility(View.VISIBLE);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        msilder.getLayoutParams().height = size.x / 2;

        for (HomeSlideModel slide : homeSlides) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            Bundle bundle = new Bundle();
            String temp = Constants.WEB_SERVER + "/" + slide.getImage();

            sliderView.image(temp).setScaleType(BaseSliderView.ScaleType.Fit);

            bundle.putString(Constants.LINK, slide.getLink());
            bundle.putInt(Constants.TYPE, slide.getType());
            sliderView.bundle(bundle);
            msilder.addSlider(sliderView);
        }

        msilder.setPresetTransformer(SliderLayout.Transformer.Default);
        msilder.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        msilder.setCustomAnimation(new DescriptionAnimation());
        msilder.setDuration(6000);

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        updateViews(scrollY, true);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    protected void updateViews(int scrollY, boolean animated) {
        // Nothing is moved until the scrollable has been laid out once.
        if (mReady) {
            //for : Parallax slider
            ViewHelper.setTranslationY(msilder, -scrollY / 2);
            ViewHelper.setTranslationY(mHeader, getHeaderTranslationY(scrollY));

            // Show/hide gap when scrolling finished
            int headerHeight = mHeaderBar.getHeight();
            // scrollY increasing means the content is moving up. The threshold is flexible height
            // minus bar height minus action-bar size. With 300, 60 and 56 px that gives 184:
            // moving up to 184 or beyond hides the gap, and moving back to 184 or below shows it
            // again.
            boolean scrollUp = mPrevScrollY < scrollY;
            if (scrollUp) {

                if (mFlexibleSpaceImageHeight - headerHeight - mActionBarSize <= scrollY) {
                    changeHeaderBackgroundHeightAnimated(false, animated);
                }
            } else {
                if (scrollY <= (mFlexibleSpaceImageHeight - headerHeight - mActionBarSize)) {
                    changeHeaderBackgroundHeightAnimated(true, animated);
                }
            }
            mPrevScrollY = scrollY;
        }
    }

    /**
     * The header follows the scroll until it reaches the action bar, then stays fixed. With 300 px
     * flexible space, a 60 px bar, a 56 px action bar and a 20 px intersection, the limit is 204.
     * scrollY 100 gives 300 - 60 - 100 = 140. scrollY 250 gives the fixed 56 - 20 = 36, and both
     * formulas meet at 204.
     */
    protected float getHeaderTranslationY(int scrollY) {
        int headerHeight = mHeaderBar.getHeight();
        float ty = mFlexibleSpaceImageHeight - headerHeight - mActionBarSize + mIntersectionHeight;
        float headerTranslationY = mActionBarSize - mIntersectionHeight;
        if (-scrollY + ty >= 0) {
            headerTranslationY = -scrollY + mFlexibleSpaceImageHeight - headerHeight;
        }
        return headerTranslationY;
    }

    /**
     * Returns early while a change is in progress or when the gap is already in the requested
     * state. Otherwise it animates the background from its current layout height to the bar height
     * (gap shown) or to the bar height plus the action-bar size (gap hidden), over 100 ms, after
     * cancelling any property animation on that view. Without animation it jumps straight to the
     * target.
     */
    private void changeHeaderBackgroundHeightAnimated(boolean shouldShowGap, boolean animated) {
        if (!mGapIsChanging) {
            final float heightOnGapShown = mHeaderBar.getHeight();
            final float heightOnGapHidden = mHeaderBar.getHeight() + mActionBarSize;
            float from = mHeaderBackground.getLayoutParams().height;
            float to;
            if (shouldShowGap) {
                if (mGapHidden) {
                    to = heightOnGapShown;
                } else {
                    return;
                }
            } else {
                if (!mGapHidden) {
                    to = heightOnGapHidden;
                } else {
                    return;
                }
            }
            if (animated) {
                ViewPropertyAnimator.animate(mHeaderBackground).cancel();
                ValueAnimator a = ValueAnimator.ofFloat(from, to);
                a.setDuration(100);
                a.setInterpolator(new AccelerateDecelerateInterpolator());
                // Each frame passes the final target along, so mGapIsChanging stays true and
                // mGapHidden keeps its old value until the frame that lands exactly on the target.
                final float f = to;
                a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float height = (Float) animation.getAnimatedValue();
                        changeHeaderBackgroundHeight(height, f, heightOnGapHidden);
                    }
                });

                a.start();
            } else {
                changeHeaderBackgroundHeight(to, to, heightOnGapHidden);
            }


        }
    }

    /**
     * The top margin is the bar height minus the new height, which keeps the bottom edge level
     * with the bar. With a 60 px bar and a 56 px action bar, the hidden-gap height is 116 and the
     * margin is -56. The layout params are cast to FrameLayout.LayoutParams, so the background's
     * parent must be a FrameLayout.
     */
    private void changeHeaderBackgroundHeight(float height, float to, float heightOnGapHidden) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHeaderBackground.getLayoutParams();
        lp.height = (int) height;
        lp.topMargin = (int) (mHeaderBar.getHeight() - height);
        mHeaderBackground.requestLayout();
        mGapIsChanging = !(height == to);
        if (!mGapIsChanging) {
            mGapHidden = height == heightOnGapHidden ? true : false;
        }
    }

    /**
     * The layout must contain views with the ids slider (a SliderLayout), header, header_bar,
     * header_background and title (a TextView).
     */
    protected abstract int getLayoutResId();

    /**
     * Called in onCreate and again when the slider request returns a non-1 status. The result is
     * cast to View each time.
     */
    protected abstract S createScrollable();
}
