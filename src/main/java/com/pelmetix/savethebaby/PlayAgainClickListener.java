package com.pelmetix.savethebaby;

import android.view.View;

final class PlayAgainClickListener implements View.OnClickListener {
        final MainActivity activity;


        PlayAgainClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Restarts the level, removes the image click handler and hides the lose screen, then
            // refreshes the screen.
            activity.game.restartLevel();
            activity.evilImage.setOnClickListener(null);
            activity.evilImage.setVisibility(View.GONE);
            activity.loseText.setVisibility(View.GONE);
            activity.refreshScreen();
        }
    }
