/*
 * Ties an image's visibility to an animation. At the start it plays the bonus sound at 0.3 volume
 * on both channels and shows the image; at the end it removes the image from layout with GONE.
 */
package com.pelmetix.savethebaby;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class ImageFlashListener implements Animation.AnimationListener {
        final MainActivity activity;

        final ImageView image;


        ImageFlashListener(MainActivity activity, ImageView image) {
            this.activity = activity;
            this.image = image;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            activity.sounds.playSound(R.raw.bonus, 0.3f, 0.3f);
            image.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            image.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
