/*
 * Chains two fades. When the first animation ends, the stored AlphaAnimation starts on the win
 * flipper.
 */
package com.pelmetix.savethebaby;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class WinAlphaListener implements Animation.AnimationListener {
        final MainActivity activity;

        /**
         * Fixed at construction. It is reached as this.animation because the callback parameter
         * shadows it.
         */
        final AlphaAnimation animation;


        WinAlphaListener(MainActivity activity, AlphaAnimation animation) {
            this.activity = activity;
            this.animation = animation;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Once the win text has appeared, the win flipper fades in after it.
            activity.winFlipper.setVisibility(View.VISIBLE);
            activity.winFlipper.startAnimation(this.animation);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
