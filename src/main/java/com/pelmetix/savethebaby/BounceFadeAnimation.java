/*
 * Animation that pops a view in with a bounce, then fades it out.
 */
package com.pelmetix.savethebaby;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

public final class BounceFadeAnimation extends AnimationSet {

    private ScaleAnimation scaleAnimation;
    private AlphaAnimation fadeAnimation;


    public BounceFadeAnimation() {
        // False lets each child keep its own interpolator, so the bounce applies only to the scale
        // and the fade stays linear.
        super(false);
        // Scales from 0 to full size around the view's centre.
        scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new BounceInterpolator());
        scaleAnimation.setDuration(350);
        fadeAnimation = new AlphaAnimation(1, 0);
        // The fade begins 400 ms in, 50 ms after the 350 ms scale ends, and finishes at 1000 ms by
        // default.
        fadeAnimation.setStartOffset(400);
        fadeAnimation.setDuration(600);
        addAnimation(scaleAnimation);
        addAnimation(fadeAnimation);
    }

    @Override
    public final void setDuration(long durationMillis) {
        fadeAnimation.setDuration(durationMillis);
    }


}
