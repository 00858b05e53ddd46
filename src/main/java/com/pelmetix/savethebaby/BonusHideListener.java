/*
 * Animation listener that hides a bonus text view once its animation ends; start and repeat events
 * are ignored.
 */
package com.pelmetix.savethebaby;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class BonusHideListener implements Animation.AnimationListener {


    final BonusAnimator animator;
    final TextView view;

    BonusHideListener(BonusAnimator animator, TextView view) {
        this.animator = animator;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        // INVISIBLE keeps the view's layout space, unlike the combo listener, which uses GONE.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
