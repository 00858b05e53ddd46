/*
 * Listener for a level-up animation. When that animation starts, it pauses the game timer, shows
 * the next-level image and plays a second, stored animation on it. It also starts the level
 * flipper and plays a sound. When the animation ends, it undoes this and restores the game views
 * if the activity is still resumed.
 */
package com.pelmetix.savethebaby;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

final class LevelUpListener implements Animation.AnimationListener {

    final MainActivity activity;
    final AnimationSet animation;

    LevelUpListener(MainActivity activity, AnimationSet animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.game.pauseTimer();
        activity.evilImage.setImageResource(R.drawable.next_level);
        activity.evilImage.setBackgroundColor(activity.evilBgNextLevelColor);
        activity.evilImage.setVisibility(View.VISIBLE);
        // The stored set is a separate animation from the one this listener watches, and it runs
        // on the image.
        activity.evilImage.startAnimation(this.animation);
        activity.levelFlipper.startFlipping();
        activity.sounds.playSound(R.raw.lvl_up1);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The timer resumes whether or not the activity is resumed.
        activity.game.resumeTimer();
        activity.evilImage.setVisibility(View.GONE);
        activity.evilImage.clearAnimation();
        activity.levelUpText.setVisibility(View.GONE);
        activity.levelUpText.clearAnimation();
        // Skips restoring the game views while the activity is not resumed, so nothing is shown
        // behind a paused screen.
        if (activity.resumed) {
            activity.showGameViews();
        }
    }


    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
