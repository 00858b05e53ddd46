/*
 * Drives a timed image sequence on the activity's evilImage, one step per run, with frame as its
 * only state of its own. As it goes, it changes the interval of activity.eventTimer. At the end it
 * stops and clears that timer and starts a crash fade, whose CrashEndListener holds this runnable
 * to reach the activity and the event. Each step works directly on fields of MainActivity.
 */
package com.pelmetix.savethebaby;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Plays the baby sequence one frame per run. Frame 0 pauses the game and shows the image. Frames
 * 1–14 and 19–32 toggle between two images. Frames 15–18 and 33–35 set images and pass new values
 * to setInterval. Frame 36 ends the sequence with a crash fade.
 */
final class FrameSequenceRunnable implements Runnable {
        final MainActivity activity;

        final Event event;

        /**
         * Steps done so far; it grows only at the end of a run that did not return early.
         */
        int frame;


        FrameSequenceRunnable(MainActivity activity, Event event) {
            this.activity = activity;
            this.event = event;
            this.frame = 0;
        }

        @Override
        public final void run() {
            if (frame == 0) {
                // Every step returns early when eventTimer is null, and frame is then not
                // advanced.
                if (activity.eventTimer == null) return;
                activity.hideAllViews();
                activity.game.pauseTimer();
                activity.trackPlayer.pause();
                // Starting and then seeking to 0 plays the present track from its beginning each
                // time.
                activity.presentPlayer.start();
                activity.presentPlayer.seekTo(0);
                activity.evilImage.setVisibility(View.VISIBLE);
                // nextInt(length) gives an index from 0 to length - 1, so any of the flash colours
                // can be picked.
                activity.evilImage
                        .setBackgroundColor(activity.flashColors[activity.random
                                .nextInt(activity.flashColors.length)]);
                activity.evilImage
                        .setImageResource(R.drawable.baby1);
            } else if (frame <= 14) {
                if (activity.eventTimer == null) return;
                // Frame 1 shows baby2, frame 2 shows baby1, and so on, so frame 14 leaves baby1 on
                // screen.
                if (frame % 2 == 1) {
                    activity.evilImage
                            .setImageResource(R.drawable.baby2);
                } else {
                    activity.evilImage
                            .setImageResource(R.drawable.baby1);
                }
            } else if (frame == 15) {
                if (activity.eventTimer == null) return;
                // Frames 15 to 18 pass 1250, 1250, 1100 and 89 in turn. Frames 19 to 32 pass
                // nothing, so the 89 from frame 18 stays set for those fourteen steps.
                activity.eventTimer.setInterval(1250);
                activity.evilImage
                        .setImageResource(R.drawable.baby2_1);
            } else if (frame == 16) {
                if (activity.eventTimer == null) return;
                activity.eventTimer.setInterval(1250);
                activity.evilImage
                        .setImageResource(R.drawable.baby3);
            } else if (frame == 17) {
                if (activity.eventTimer == null) return;
                activity.eventTimer.setInterval(1100);
                activity.evilImage
                        .setImageResource(R.drawable.baby2_1);
            } else if (frame == 18) {
                if (activity.eventTimer == null) return;
                activity.eventTimer.setInterval(89);
                activity.evilImage
                        .setImageResource(R.drawable.baby5);
            } else if (frame <= 32) {
                if (activity.eventTimer == null) return;
                // Frame 19 shows baby6 and frame 32 shows baby5, alternating in between.
                if (frame % 2 == 1) {
                    activity.evilImage
                            .setImageResource(R.drawable.baby6);
                } else {
                    activity.evilImage
                            .setImageResource(R.drawable.baby5);
                }
            } else if (frame == 33) {
                if (activity.eventTimer == null) return;
                activity.eventTimer.setInterval(1100);
                activity.evilImage
                        .setImageResource(R.drawable.baby2_1);
            } else if (frame == 34) {
                if (activity.eventTimer == null) return;
                activity.eventTimer.setInterval(1750);
                activity.evilImage
                        .setImageResource(R.drawable.baby4);
            } else if (frame == 35) {
                if (activity.eventTimer == null) return;
                // Only the interval changes here; baby4 from frame 34 stays on screen.
                activity.eventTimer.setInterval(200);
            } else if (frame == 36) {
                if (activity.eventTimer == null) return;
                // The timer is stopped and cleared here, so a later run returns early and the next
                // event can start a new sequence.
                activity.eventTimer.stop();
                MainActivity.clearEventTimer(activity);
                activity.stopPresent();
                activity.sounds.playSound(R.raw.crash,
                        0.6f, 0.6f);
                // The image fades from opaque to clear over 200 ms.
                final AlphaAnimation anim = new AlphaAnimation(1, 0);
                anim.setDuration(200);
                activity.evilImage.startAnimation(anim);
                anim.setAnimationListener(new CrashEndListener(this));
            }
            // Past frame 36 no branch matches, so any further run only advances frame.
            frame++;
        }
    }
