/*
 * Reacts only when an animation ends, by giving the multiplier arrow view the animation object the
 * activity holds in multiplierArrowAnimation. Start and repeat events do nothing.
 */
package com.pelmetix.savethebaby;

import android.view.animation.Animation;

final class MultiplierArrowBackListener implements Animation.AnimationListener {
        /**
         * The flag, view and animation are read through this reference at every end event, so each
         * run sees their current values.
         */
        final MainActivity activity;


        MultiplierArrowBackListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Loops the multiplier arrow by restarting the activity's animation on end, and stops
            // once the activity is not resumed.
            if (activity.resumed) activity.multiplierArrowImage.startAnimation(activity.multiplierArrowAnimation);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
