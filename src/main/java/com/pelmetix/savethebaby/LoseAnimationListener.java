/*
 * Drives the losing sequence: a sound and a long vibration when the lose animation starts, then
 * the lose screen when it ends.
 */
package com.pelmetix.savethebaby;

import android.view.animation.Animation;

final class LoseAnimationListener implements Animation.AnimationListener {
        final MainActivity activity;


        LoseAnimationListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            activity.sounds.playSound(R.raw.lose);
            // Both start together. The pattern comes from the activity, and a repeat index of -1
            // plays it once without looping.
            activity.vibrator.vibrate(activity.vibrateLong, -1);
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // The lose screen, where tapping the image plays the level again.
            activity.showGameOver(false);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
