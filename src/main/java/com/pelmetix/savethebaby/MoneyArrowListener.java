/*
 * Reacts only when an animation ends, by starting on the money arrow view the TranslateAnimation
 * passed in at construction. Start and repeat events do nothing.
 */
package com.pelmetix.savethebaby;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class MoneyArrowListener implements Animation.AnimationListener {
    final MainActivity activity;

    /**
     * Fixed for the listener's life. The callback parameter of the same name shadows it, so
     * this.animation is what reaches the stored translation.
     */
    final TranslateAnimation animation;


    MoneyArrowListener(MainActivity activity, TranslateAnimation animation) {
            this.activity = activity;
            this.animation = animation;
        }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Starts the way back on the money arrow, but only while the activity is resumed.
        if (activity.resumed) activity.moneyArrowImage.startAnimation(this.animation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
