/*
 * Handles the name dialog's buttons. The positive button shows progress and posts the typed name
 * with the score, leaving the reply to ScoreSubmitCallback; any other button does nothing.
 */
package com.pelmetix.savethebaby;

import android.content.DialogInterface;

import unnamed.DialogUtils;

final class ScoreSubmitDialogListener implements DialogInterface.OnClickListener {
        final ShowDialogClickListener parent;

        final EnterNameDialog dialog;


        ScoreSubmitDialogListener(ShowDialogClickListener parent, 
                EnterNameDialog dialog) {
            this.parent = parent;
            this.dialog = dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    DialogUtils.showProgress(parent.activity);
                    // this.dialog is needed because the dialog parameter hides the field that
                    // holds the EnterNameDialog.
                    parent.activity.scoreClient.postScore(
                            this.dialog.getEnteredName(), parent.score,
                            new ScoreSubmitCallback(this));
                break;
                default:
                break;
            }
        }
    }
