/*
 * Animation listener that removes a combo text view once its animation ends; start and repeat
 * events are ignored.
 */
package com.pelmetix.savethebaby;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

final class ComboHideListener implements Animation.AnimationListener {

    final ComboAnimator animator;
    final TextView view;

    ComboHideListener(ComboAnimator animator, TextView view) {
        this.animator = animator;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.clearAnimation();
        // GONE frees the view's layout space, unlike the bonus listener, which uses INVISIBLE.
        this.view.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
