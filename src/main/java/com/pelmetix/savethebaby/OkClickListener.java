/*
 * OK button handler for the name dialog. It accepts names of 4 to 12 characters: it reports
 * BUTTON_POSITIVE and then dismisses.
 */
package com.pelmetix.savethebaby;

import android.content.DialogInterface;
import android.view.View;

import unnamed.DialogUtils;

final class OkClickListener implements View.OnClickListener {
    final EnterNameDialog dialog;

    OkClickListener(EnterNameDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        String str = this.dialog.nameField.getText().toString();
        // Example: "abc" (3) shows the short message, "abcd" (4) passes, and 13 characters show
        // the long message; the dialog stays open on both errors.
        if (str.length() < 4) {
            DialogUtils.showToast(this.dialog.context, R.string.username_short);
        } else if (str.length() > 12) {
            DialogUtils.showToast(this.dialog.context, R.string.username_long);
        } else {
            if (this.dialog.listener != null) {
                this.dialog.listener.onClick(this.dialog, DialogInterface.BUTTON_POSITIVE);
            }
            this.dialog.dismiss();
        }

    }
}
