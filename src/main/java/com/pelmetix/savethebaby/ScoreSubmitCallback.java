/*
 * Handles the score upload reply. On success it opens the high scores by clicking that button in
 * code; on failure it hides the progress dialog and shows an error toast.
 */
package com.pelmetix.savethebaby;

import org.json.JSONObject;

import unnamed.DialogUtils;

final class ScoreSubmitCallback implements ResponseCallback {
            /**
             * parent.parent reaches the activity through the dialog listener and then the click
             * listener.
             */
            final ScoreSubmitDialogListener parent;


            ScoreSubmitCallback(ScoreSubmitDialogListener parent) {
                this.parent = parent;
            }

            @Override
            public void onSuccess(JSONObject data) {
                parent.parent.activity.highScoresButton.performClick();
            }

            @Override
            public void onFailure() {
                DialogUtils.hideProgress();
                DialogUtils.showToast(parent.parent.activity,
                        R.string.msg_error);
            }
        }
