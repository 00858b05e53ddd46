/*
 * Cancel button handler for the name dialog: it reports BUTTON_NEGATIVE to the dialog's listener,
 * if any, and then closes the dialog.
 */
package com.pelmetix.savethebaby;

import android.content.DialogInterface;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final EnterNameDialog dialog;
    CancelClickListener(EnterNameDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        if (this.dialog.listener != null) {
            this.dialog.listener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        // Dismisses even when no listener was set.
        this.dialog.dismiss();

    }
}
