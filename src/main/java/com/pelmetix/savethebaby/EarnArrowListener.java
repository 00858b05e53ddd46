/*
 * Reacts only when an animation ends, by starting on the earn arrow view the TranslateAnimation
 * passed in at construction instead of one read from the activity. Start and repeat events do
 * nothing.
 */
package com.pelmetix.savethebaby;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class EarnArrowListener implements Animation.AnimationListener {
    final MainActivity activity;

    /**
     * Fixed for the listener's life. The callback parameter named animation shadows this field, so
     * this.animation is needed to reach it; the bare name would mean the animation that just
     * ended.
     */
    final TranslateAnimation animation;


    EarnArrowListener(MainActivity activity, TranslateAnimation animation) {
            this.activity = activity;
            this.animation = animation;
        }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Restarts the stored translation on the earn arrow each time an animation ends. The loop
        // continues only while the activity is resumed.
        if (activity.resumed) activity.earnArrowImage.startAnimation(this.animation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
