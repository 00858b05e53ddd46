/*
 * Runnable that refreshes the activity's multiplier text; each run checks the resumed flag, so
 * runs while the activity is paused change nothing.
 */
package com.pelmetix.savethebaby;

final class RepeatRunnable implements Runnable {
        final MainActivity activity;


        RepeatRunnable(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Calls MainActivity.updateMultiplierText only while the activity is resumed.
            if (activity.resumed) MainActivity.updateMultiplierText(activity);
        }
    }
