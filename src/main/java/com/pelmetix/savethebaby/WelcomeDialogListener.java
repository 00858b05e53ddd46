/*
 * Handles a click on the welcome dialog. The which argument is never read, so every button starts
 * the game in the same way, in the order of the steps below.
 */
package com.pelmetix.savethebaby;

import android.content.DialogInterface;

final class WelcomeDialogListener implements DialogInterface.OnClickListener {
        final MainActivity activity;


        WelcomeDialogListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Any button dismisses the dialog, stops the welcome track, calls setStarted and
            // refreshes the screen.
            dialog.dismiss();
            activity.welcomePlayer.stop();
            MainActivity.setStarted(activity);
            activity.refreshScreen();
        }
    }
