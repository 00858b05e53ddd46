/*
 * Reacts only when an animation ends, deciding whether the hint text view runs the activity's
 * hintAnimation once more. It shares level.stage with HintShowListener, which moves it forward.
 */
package com.pelmetix.savethebaby;

import android.view.View;
import android.view.animation.Animation;

final class HintHideListener implements Animation.AnimationListener {
        final MainActivity activity;


        HintHideListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // After the fade-out the hint shows again while the level has lines left, and only
            // while it is still shown and the activity is resumed.
            final GameLevel level = activity.game.level;
            // HintShowListener sets the view GONE on a null line, which ends the cycle here. With
            // three lines, stages 0 and 1 restart the animation and stage 2 does not.
            if (activity.resumed && activity.hintText.getVisibility() == View.VISIBLE
                    && level.stage < level.messages.length - 1) {
                activity.hintText.startAnimation(activity.hintAnimation);
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
