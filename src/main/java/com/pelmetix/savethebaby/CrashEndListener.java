/*
 * Finishes the crash fade that ends a FrameSequenceRunnable. When the fade ends, it resumes the
 * game timer and music, hides and clears the image, and brings back the game views. It then shows
 * the sequence's event as a bonus label with a quiet pickup sound.
 */
package com.pelmetix.savethebaby;

import android.view.View;
import android.view.animation.Animation;

final class CrashEndListener implements Animation.AnimationListener {
        final FrameSequenceRunnable sequence;


        CrashEndListener(FrameSequenceRunnable sequence) {
            this.sequence = sequence;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            sequence.activity.game.resumeTimer();
            sequence.activity.trackPlayer.start();
            sequence.activity.evilImage.setVisibility(View.GONE);
            sequence.activity.evilImage.clearAnimation();
            sequence.activity.showGameViews();
            sequence.activity.timeBonusAnimator.showEvent(sequence.event);
            sequence.activity.sounds.playSound(R.raw.bonus_pick_pos, 0.2f,
                    0.2f);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
