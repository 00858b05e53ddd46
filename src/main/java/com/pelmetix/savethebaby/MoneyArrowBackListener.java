/*
 * Reacts only when an animation ends, by giving the money arrow view the animation object the
 * activity holds in moneyArrowAnimation. Start and repeat events do nothing.
 */
package com.pelmetix.savethebaby;

import android.view.animation.Animation;

final class MoneyArrowBackListener implements Animation.AnimationListener {
        /**
         * The flag, view and animation are read through this reference at every end event, never
         * copied at construction.
         */
        final MainActivity activity;


        MoneyArrowBackListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Loops the money arrow by restarting the activity's animation on end, and stops once
            // the activity is not resumed.
            if (activity.resumed) activity.moneyArrowImage.startAnimation(activity.moneyArrowAnimation);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
