/*
 * Acts when a hint animation starts, so the text changes before the view shows again.
 * HintHideListener reads the same stage and decides whether another round runs, so the hint moves
 * through the level's lines one per round.
 */
package com.pelmetix.savethebaby;

import android.text.Html;
import android.view.View;
import android.view.animation.Animation;

final class HintShowListener implements Animation.AnimationListener {
        final MainActivity activity;


        HintShowListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
            // Each showing moves the level to its next line; the last line stays. A null line
            // hides the hint, which frees the top bonus slot.
            final GameLevel level = activity.game.level;
            // With four lines and stage 3, the test fails and index 3 is read again.
            if (level.stage < level.messages.length - 1) level.stage++;
            // This read comes after the step, so a first showing at stage -1 reads index 0.
            final String line = level.messages[level.stage];
            if (line == null) {
                activity.hintText.setVisibility(View.GONE);
            } else {
                // A line may hold HTML markup, which is turned into styled text.
                activity.hintText.setText(Html.fromHtml(line));
            }
            // Called on both branches, after any visibility change, so the bonus views are laid
            // out against the hint's new state.
            activity.updateBonusViews();
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }
    }
