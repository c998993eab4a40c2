package com.obvitor.storeapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Small static helpers shared by all screens: stored strings, network state, show/hide
 * animations, unit conversion, fonts and tints.
 */
public class Snippets {

    /**
     * Reads a string from the app's preference file. A key that was never stored, or was cleared
     * with setSP(key, null), gives Constants.FALSE.
     */
    public static String getSP(String key) {
        SharedPreferences sp = AppController.applicationContext.getSharedPreferences(Constants.SP_FILE_NAME_BASE, Context.MODE_PRIVATE);
        return sp.getString(key, Constants.FALSE);
    }

    /**
     * Stores a string in the app's preference file; a null value removes the key.
     */
    public static void setSP(String key, String value) {
        SharedPreferences sp = AppController.applicationContext.getSharedPreferences(Constants.SP_FILE_NAME_BASE, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    /**
     * True only when an active network reports connected (AppController.isNetworkAvailable).
     */
    public static boolean isOnline(Context context) {
        return AppController.isNetworkAvailable();
    }

    /**
     * Fades the view in (made VISIBLE first) or out (GONE at the end) over duration ms.
     */
    public static void showFade(final View view, boolean show, int duration) {
        view.animate().cancel();
        if (show) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(duration);
        } else {
            view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the view sliding up from below while fading in, or hides it sliding down while
     * fading out. A fade still running from showFade is cancelled first.
     */
    public static void showSlideUp(View view, boolean show, Context context) {
        int duration = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        AnimationSet set = new AnimationSet(true);
        if (show) {
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0.25f, Animation.RELATIVE_TO_SELF, 0f));
            set.addAnimation(new AlphaAnimation(0f, 1f));
        } else {
            set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.25f));
            set.addAnimation(new AlphaAnimation(1f, 0f));
        }
        set.setDuration(duration);
        view.animate().cancel();
        view.setAlpha(1f);
        view.startAnimation(set);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Converts density-independent pixels to whole screen pixels.
     */
    public static int dpToPixels(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Gives every TextView (buttons and edit texts included) under root the app font, keeping
     * each one's bold/italic style.
     */
    public static void setFontForActivity(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
                setFontForActivity(group.getChildAt(i));
        } else if (root instanceof TextView) {
            Typeface current = ((TextView) root).getTypeface();
            ((TextView) root).setTypeface(AppController.Fontiran, current != null ? current.getStyle() : Typeface.NORMAL);
        }
    }

    /**
     * Tints the image with the given color.
     */
    public static void setColorFilter(int color, ImageView imageView) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
