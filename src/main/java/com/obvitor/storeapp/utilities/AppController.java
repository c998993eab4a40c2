/*
 * Keeps process-wide state in static fields that activities read and write directly, such as saved
 * addresses, chosen filters, coordinates, price bounds, the settings model and shared typefaces.
 * onCreate runs once per process before any activity. It records the application context, starts
 * the Crisp chat client, loads six typefaces from assets and initializes Base. A Volley queue
 * created on first use and reached through getInstance() takes tagged requests, so they can later
 * be cancelled by tag. The static helpers color views from settingModel, falling back to
 * colorAccent, and switch the locale.
 */
package com.obvitor.storeapp.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.obvitor.storeapp.R;
import com.obvitor.storeapp.model.AddressModel;
import com.obvitor.storeapp.model.SettingModel;
import com.obvitor.storeapp.model.TechnicalSpecMadel;
import com.obvitor.storeapp.model.TimeSpanModel;
import com.thefinestartist.Base;

import im.crisp.sdk.Crisp;

import java.util.ArrayList;
import java.util.Locale;

public class AppController extends Application {
    /**
     * Tag given to requests queued without a tag or with an empty one, so
     * cancelPendingRequests(TAG) cancels all of those.
     */
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * Set in onCreate. isNetworkAvailable, the color fallbacks and setLocaleToActivity all
     * dereference it, so they must not run before the Application has been created.
     */
    public static Context applicationContext = null;
    /**
     * Gates log(). When false, log() prints nothing.
     */
    public static boolean showlogs = true;
    public static ArrayList<AddressModel> saved_addresses = new ArrayList<>();
    public static AddressModel selected_address = new AddressModel();
    public static int selected_position = -1;
    public static ArrayList<TechnicalSpecMadel> saved_filter1 = new ArrayList<>();
    public static boolean ave = false;
    public static double lat = -1;
    public static double lon = -1;
    /**
     * Source of the chat token, gradient, status-bar and accent colors. onCreate reads the chat
     * token from whatever instance is held here when the process starts.
     */
    public static SettingModel settingModel = new SettingModel();
    public static String[] listTemplate = new String[0];
    public static ArrayList<Integer> order_app = new ArrayList<>();
    public static ArrayList<Integer> selected_group = new ArrayList<>();
    public static ArrayList<LatLng> mapPointModels = new ArrayList<>();
    public static TimeSpanModel timeSpanModel = new TimeSpanModel();
    /**
     * The six typefaces stay null until onCreate loads them. setLocaleToActivity replaces Fontiran
     * with Arial for "en".
     */
    public static Typeface Fontiran;
    public static Typeface BoldFontiran;
    public static Typeface LightFontiran;
    public static Typeface theme;
    public static Typeface themeBold;
    public static Typeface themeLight;
    public static int minimumFreeShippingLimit = -1;
    public static int min_price;
    public static int max_price;
    public static int current_min_price;
    public static int current_max_price;

    /**
     * Assigned in onCreate, so getInstance() returns null before the Application is created.
     */
    private static AppController mInstance;
    /**
     * Created on first use by getRequestQueue. It stays null until a request is queued.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();

        // Crisp must be initialized before getInstance() is used to set the website id.
        Crisp.initialize(this);
        Crisp.getInstance().setWebsiteId(settingModel.getChatToken());

        mInstance = this;
        Fontiran = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/iran.ttf");
        BoldFontiran = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/IRANSansWeb_Medium.ttf");
        LightFontiran = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/IRANSansWeb_UltraLight.ttf");

        theme = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/theme.ttf");
        themeBold = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/themebold.ttf");
        themeLight = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/theme_light.ttf");

        // The stored value under the DEVICE_ID key is only logged here.
        String savedToken = Snippets.getSP(Constants.DEVICE_ID);
        Log.d(Constants.LOG_TAG, "savedToken: " + savedToken);

        // When the app-name resource equals this exact literal, Constants.COUNT is set to 10. Any
        // other name leaves COUNT at its declared value.
        if (getString(R.string.app_name).equals("بازار نمونه")) {
            Constants.COUNT = 10;

        }

        // A failure while initializing Base is swallowed, so the rest of startup is not affected.
        try {
            Base.initialize(applicationContext);
        } catch (Exception ignored) {
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed here, before onCreate runs, so classes held in secondary dex files
        // can be loaded during onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The queue is built from the application context, not an activity, so it is not tied to any
     * screen's lifetime.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Returns false when there is no active network, as well as when the active network is not
     * connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    /**
     * Always tags with TAG, so these requests share one cancel group with untagged calls to the
     * other overload.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request was ever queued, so no queue is created just to cancel.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static void log(String TAG, String msg) {
        if (showlogs) {
            Log.i(TAG, msg);
        }
    }

    /**
     * Each of the two steps has its own try block, so a bad gradient color does not stop the
     * status bar from being colored, and the reverse. The gradient runs left to right between two
     * colors with square corners. The status bar is colored only on API 21 and above. The
     * translucent flag is cleared and the system-bar-background flag set so that setStatusBarColor
     * takes effect.
     */
    public static void changeStatusBarColor_ToolbarColor(Activity activity, Toolbar toolbar) {
        try {
            int[] grad_color = new int[2];
            grad_color[0] = Color.parseColor(settingModel.getGradientColor1());
            grad_color[1] = Color.parseColor(settingModel.getGradientColor2());
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, grad_color);
            gd.setCornerRadius(0f);
            toolbar.setBackground(gd);
        } catch (Exception e) {
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor(settingModel.getStatusBarColor()));
            }
        } catch (Exception e) {
        }


    }

    /**
     * A null or empty color1 falls back to the colorAccent resource. Any other value goes through
     * Color.parseColor, which throws on text it cannot parse.
     */
    public static void setTextViewBackgroundColor(TextView txt) {
        if (settingModel.getColor1() != null && !settingModel.getColor1().equals(""))
            txt.setBackgroundColor(Color.parseColor(settingModel.getColor1()));
        else
            txt.setBackgroundColor(applicationContext.getResources().getColor(R.color.colorAccent));
    }

    public static void setTextviewTextColor(TextView txt) {
        if (settingModel.getColor1() != null && !settingModel.getColor1().equals(""))
            txt.setTextColor(Color.parseColor(settingModel.getColor1()));
        else
            txt.setTextColor(applicationContext.getResources().getColor(R.color.colorAccent));
    }

    public static void setButtonBackgroundColor(Button btn) {
        if (settingModel.getColor1() != null && !settingModel.getColor1().equals(""))
            btn.setBackgroundColor(Color.parseColor(settingModel.getColor1()));
        else
            btn.setBackgroundColor(applicationContext.getResources().getColor(R.color.colorAccent));
    }

    /**
     * Rewrites the text only when it differs from Constants.APP_NAME.
     */
    public static void setToolbarTitle(TextView textView){

        if (!textView.getText().equals(Constants.APP_NAME))
            textView.setText(Constants.APP_NAME);
    }


    /**
     * Only "en" swaps Fontiran to Arial. Other languages keep whatever Fontiran already holds. The
     * JVM default Locale is changed for the whole process, while the resource configuration is
     * updated only for the given context, using a fresh Configuration that carries just the
     * locale.
     */
    public static void setLocaleToActivity(String lang, Context context){
        if (lang.equals("en")) {
            AppController.Fontiran = Typeface.createFromAsset(applicationContext.getAssets(), "fonts/arial.ttf");
        }
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

}
