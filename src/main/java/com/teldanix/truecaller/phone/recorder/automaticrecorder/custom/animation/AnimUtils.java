/*
 * Shared helpers that animate a View in or out by alpha, scale or horizontal slide, or resize it.
 * The in and out animations also set its visibility: entering ones make it VISIBLE when they
 * start, and exiting ones make it GONE when they end. Fades and scales run on the view's own
 * ViewPropertyAnimator. They first cancel whatever it was running, then set the start value,
 * target, listener, duration and delay before start(). Slides build a separate ObjectAnimator, and
 * changeDimensions drives layout params from a 0 to 1 ValueAnimator. The shorter overloads fill in
 * a 400 ms duration and no delay.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * Holds no per-instance state, so every result depends only on the arguments and the view passed
 * in.
 */
public class AnimUtils {

    private static AnimUtils instance;
    /**
     * Used only by scaleIn; EASE_OUT below is used only by scaleOut.
     */
    private static final Interpolator EASE_IN =
            PathInterpolatorCompat.create(0.0f, 0.0f, 0.0f, 0.5f);
    private static final Interpolator EASE_OUT =
            PathInterpolatorCompat.create(0.4f, 0.0f, 1.0f, 1.0f);
    public static final Interpolator EASE_OUT_EASE_IN =
            PathInterpolatorCompat.create(0.40f, 0.00f, 0.20f, 1.00f);

    /**
     * Optional hooks for fadeOut and the four-argument fadeIn; both accept null and then skip the
     * call, and each hook defaults to doing nothing, so a subclass overrides only the one it
     * needs.
     */
    public static class AnimationCallback {
        public void onAnimationEnd(){}
        public void onAnimationCancel(){}
    }

    /**
     * Milliseconds, used by every overload here that takes no duration.
     */
    private static final int DEFAULT_DURATION = 400;
    private static final int NO_DELAY = 0;

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static AnimUtils getInstance() {
        if (instance == null) instance = new AnimUtils();
        return instance;
    }

    /**
     * Starts both fades at once with the default duration; if either view is null neither is
     * touched, so a one-sided cross-fade never starts.
     */
    public void crossFadeViews(View viewIn, View viewOut) {
        if (viewIn == null || viewOut == null) return;
        fadeIn(viewIn);
        fadeOut(viewOut);
    }

    public void crossFadeViews(View viewIn, View viewOut, int duration) {
        if (viewIn == null || viewOut == null) return;
        fadeIn(viewIn, duration);
        fadeOut(viewOut, duration);
    }

    public void fadeOut(View view) {
        if (view == null) return;
        fadeOut(view, DEFAULT_DURATION, null);
    }

    public void fadeOut(View view, int duration) {
        if (view == null) return;
        fadeOut(view, duration, null);
    }

    /**
     * Callers must pass a non-null view, since this overload does not check. Alpha is reset to 1
     * first, so the fade always covers the full range even if the view was partly faded.
     */
    public void fadeOut(final View view, int duration, AnimationCallback callback) {
        view.setAlpha(1f);
        ViewPropertyAnimator animator = view.animate();
        // Stops anything this view's animator was already running, so an earlier fade or scale
        // does not keep changing the view alongside this one.
        animator.cancel();
        animator.alpha(0f).withLayer()
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        if (callback != null) callback.onAnimationEnd();
                    }

                    @Override public void onAnimationCancel(Animator animation) {
                        // A cancelled fade-out still ends GONE and pins alpha at 0, so an
                        // interrupted fade never leaves a partly visible view.
                        view.setVisibility(View.GONE);
                        view.setAlpha(0f);
                        if (callback != null) callback.onAnimationCancel();
                    }
                });
        // The duration and a zero delay are always set, so neither carries over from an earlier
        // call on the view's shared animator.
        animator.setDuration(duration);
        animator.setStartDelay(NO_DELAY);
        animator.start();
    }

    public void fadeIn(View view) {
        if (view == null) return;
        fadeIn(view, DEFAULT_DURATION, NO_DELAY, null);
    }

    public void fadeIn(View view, int duration) {
        if (view == null) return;
        fadeIn(view, duration, NO_DELAY, null);
    }

    /**
     * Alpha starts at 0, and visibility becomes VISIBLE only when the animation actually starts;
     * with a delay of 200 ms, the view keeps its previous visibility for those 200 ms.
     */
    public void fadeIn(final View view, int duration, int delay, AnimationCallback callback) {
        view.setAlpha(0f);
        ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        // Set on every call, and to zero from the short overloads, so a delay from an earlier call
        // does not carry over on the shared animator.
        animator.setStartDelay(delay);
        animator.alpha(1f).withLayer()
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override public void onAnimationCancel(Animator animation) {
                        // A cancelled fade-in jumps to fully opaque, the reverse of fadeOut's
                        // cancel handling.
                        view.setAlpha(1f);
                        if (callback != null) callback.onAnimationCancel();
                    }

                    @Override public void onAnimationEnd(Animator animation) {
                        if (callback != null) callback.onAnimationEnd();
                    }
                });
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Grows both axes from 0 to 1 about the view's pivot; a cancel snaps the view to full size so
     * it is not left shrunken.
     */
    public void scaleIn(View view, int duration, int delay) {
        if (view == null) return;
        scaleInternal(view, 0, 1, duration, delay,
                new AnimatorListenerAdapter() {
                    @Override public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override public void onAnimationCancel(Animator animation) {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                    }
                },
                EASE_IN);
    }

    /**
     * Shrinks from 1 to 0 with no delay, then hides the view; a cancel also hides it and pins both
     * scales at 0.
     */
    public void scaleOut(View view, int duration) {
        if (view == null) return;
        scaleInternal(view, 1, 0, duration, NO_DELAY,
                new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override public void onAnimationCancel(Animator animation) {
                        view.setVisibility(View.GONE);
                        view.setScaleX(0f);
                        view.setScaleY(0f);
                    }
                },
                EASE_OUT);
    }

    /**
     * Shared body of scaleIn and scaleOut: it sets both axes to start, cancels the view's current
     * animation, then animates both axes to end with the given listener, interpolator, duration
     * and delay.
     */
    private static void scaleInternal(View view, int start, int end, int duration, int delay,
                                      AnimatorListenerAdapter listener, Interpolator interpolator) {
        view.setScaleX(start);
        view.setScaleY(start);
        ViewPropertyAnimator animator = view.animate();
        animator.cancel();
        animator.setInterpolator(interpolator);
        animator.scaleX(end).scaleY(end).setListener(listener).withLayer();
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    public void slideOutLeft(View view) {
        slideOut(view, DEFAULT_DURATION, true);
    }

    public void slideOutRight(View view) {
        slideOut(view, DEFAULT_DURATION, false);
    }

    public void slideOutLeft(View view, int duration) {
        slideOut(view, duration, true);
    }

    public void slideOutRight(View view, int duration) {
        slideOut(view, duration, false);
    }

    /**
     * Uses the width at call time, so the view must already be laid out; with width 0, only alpha
     * changes. Example: width 320 and left=true move translationX from 0 to -320 while alpha goes
     * from 1 to 0, and then the view becomes GONE.
     */
    private void slideOut(View view, int duration, boolean left) {
        if (view == null) return;
        int width = view.getWidth();
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat("translationX",
                                0, (left) ? -width : width),
                        PropertyValuesHolder.ofFloat("alpha", 1, 0));
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        objectAnimator.start();
    }

    public void slideInLeft(View view) {
        slideIn(view, DEFAULT_DURATION, true);
    }

    public void slideInRight(View view) {
        slideIn(view, DEFAULT_DURATION, false);
    }

    public void slideInLeft(View view, int duration) {
        slideIn(view, duration, true);
    }

    public void slideInRight(View view, int duration) {
        slideIn(view, duration, false);
    }

    /**
     * Mirror of slideOut: it starts one full width off to the chosen side (width 320 with
     * left=false gives 320) and transparent. It then settles at translationX 0 and alpha 1, and
     * becomes VISIBLE when the animation starts.
     */
    private void slideIn(View view, int duration, boolean left) {
        if (view == null) return;
        int width = view.getWidth();
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofPropertyValuesHolder(view,
                        PropertyValuesHolder.ofFloat("translationX",
                                (left) ? -width : width, 0),
                        PropertyValuesHolder.ofFloat("alpha", 0, 1));
        objectAnimator.setDuration(duration);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.start();
    }

    /**
     * Moves the layout width and height from the current measured size to the targets over the
     * ValueAnimator's default duration; the view must already have layout params.
     */
    public void changeDimensions(final View view, int width, int height) {
        ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
        final int currentWidth = view.getWidth();
        final int currentHeight = view.getHeight();
        final int deltaWidth = width - currentWidth;
        final int deltaHeight = height - currentHeight;
        anim.addUpdateListener(valueAnimator -> {
            Float value = (Float) valueAnimator.getAnimatedValue();
            // Each frame adds the animated fraction of the delta to the start size and truncates
            // to int. For width 100 going to 300, a value of 0.5 gives 100 + 200 * 0.5 = 200.
            // requestLayout makes the new params take effect.
            view.getLayoutParams().width = (int) (currentWidth + deltaWidth * value);
            view.getLayoutParams().height = (int) (currentHeight + deltaHeight * value);
            view.requestLayout();
        });
        anim.start();
    }
}
