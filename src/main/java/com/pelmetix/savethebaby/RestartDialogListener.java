package com.pelmetix.savethebaby;

import android.content.DialogInterface;
import android.view.View;

final class RestartDialogListener implements DialogInterface.OnClickListener {
        final MainActivity activity;


        RestartDialogListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button resets the game by hiding both flippers, rewinding the
            // track and restoring defaults. Every button then calls clearDialog and resumes the
            // game.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.clickValueFlipper.setVisibility(View.GONE);
                activity.frequencyFlipper.setVisibility(View.GONE);
                activity.trackPlayer.seekTo(0);
                activity.game.resetToDefaults();
                MainActivity.clearPaused(activity);
                MainActivity.resetScreenState(activity);
            }
            MainActivity.clearDialog(activity);
            activity.resumeGame();
        }
    }
