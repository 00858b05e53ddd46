/*
 * Reacts only when an animation ends, by starting on the multiplier arrow view the
 * TranslateAnimation passed in at construction instead of one read from the activity. Start and
 * repeat events do nothing.
 */
package com.pelmetix.savethebaby;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class MultiplierArrowListener implements Animation.AnimationListener {
    final MainActivity activity;

    /**
     * Fixed for the listener's life. The callback parameter named animation shadows it, so
     * this.animation is needed; the bare name would restart the animation that just ended.
     */
    final TranslateAnimation animation;


    MultiplierArrowListener(MainActivity activity, TranslateAnimation animation) {
            this.activity = activity;
            this.animation = animation;
        }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Restarts the stored translation on the multiplier arrow each time an animation ends, but
        // only while the activity is resumed.
        if (activity.resumed) activity.multiplierArrowImage.startAnimation(this.animation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
