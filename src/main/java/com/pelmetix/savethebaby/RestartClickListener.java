/*
 * Click handler whose only job is to ask the activity to confirm a restart.
 */
package com.pelmetix.savethebaby;

import android.view.View;

final class RestartClickListener implements View.OnClickListener {
        final MainActivity activity;


        RestartClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.confirmRestart();
        }
    }
