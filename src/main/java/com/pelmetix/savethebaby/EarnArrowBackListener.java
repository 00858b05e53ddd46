/*
 * Reacts only when an animation ends, by giving the earn arrow view the animation object the
 * activity holds in earnArrowAnimation. Start and repeat events do nothing.
 */
package com.pelmetix.savethebaby;

import android.view.animation.Animation;

final class EarnArrowBackListener implements Animation.AnimationListener {
        /**
         * The flag, view and animation are read through this reference at every end event, so each
         * run sees the activity's current values.
         */
        final MainActivity activity;


        EarnArrowBackListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Loops the earn arrow by restarting the activity's animation on end, and stops once
            // the activity is not resumed.
            if (activity.resumed) activity.earnArrowImage.startAnimation(activity.earnArrowAnimation);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
