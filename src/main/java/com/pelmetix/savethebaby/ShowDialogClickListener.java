/*
 * Each click builds a new EnterNameDialog and gives its listener this object, through which the
 * activity and the score are reached at submit time.
 */
package com.pelmetix.savethebaby;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
        final MainActivity activity;

        final Score score;


        ShowDialogClickListener(MainActivity activity, Score score) {
            this.activity = activity;
            this.score = score;
        }

        @Override
        public void onClick(View v) {
            final EnterNameDialog dialog = new EnterNameDialog(activity);
            dialog.setListener(new ScoreSubmitDialogListener(this, dialog));
            dialog.show();
        }
    }
