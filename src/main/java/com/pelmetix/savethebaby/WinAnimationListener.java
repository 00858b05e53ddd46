/*
 * Plays the win sound as the win animation starts and opens the score details when it ends.
 * GameTest finds those details shown 11 seconds after the winning tap.
 */
package com.pelmetix.savethebaby;

import android.view.animation.Animation;

final class WinAnimationListener implements Animation.AnimationListener {
        final MainActivity activity;


        WinAnimationListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            activity.sounds.playSound(R.raw.win);
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            MainActivity.showScoreDetails(activity);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
