/*
 * Stand-in for florent37 ViewAnimator (com.github.florent37:viewanimator, not served by any
 * registry): ViewAnimator.animate(View...) then alpha, scale, backgroundColor, duration and start,
 * as the app calls them, played together with android.animation's ObjectAnimator and AnimatorSet.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    /**
     * When duration() is never called, this stub plays the animations over 300 ms, unlike the
     * library's ViewAnimator, whose default duration is 3000 ms.
     */
    private long duration = 300;

    private ViewAnimator(View... views) {
        this.views = views;
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    public ViewAnimator alpha(float... alpha) {
        return property("alpha", alpha);
    }

    public ViewAnimator scale(float... scale) {
        property("scaleX", scale);
        return property("scaleY", scale);
    }

    public ViewAnimator backgroundColor(int... colors) {
        for (View view : views) {
            ObjectAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", colors);
            animator.setEvaluator(new ArgbEvaluator());
            animators.add(animator);
        }
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator start() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.start();
        return this;
    }

    private ViewAnimator property(String propertyName, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, propertyName, values));
        }
        return this;
    }
}
