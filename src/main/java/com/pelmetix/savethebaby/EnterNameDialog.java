/*
 * Name-entry dialog built from an inflated layout. Its OK and Cancel buttons get listeners that
 * read this dialog's package-private fields, so a listener set through setListener is seen on
 * every click. OK checks the name length first; Cancel closes at once.
 */
package com.pelmetix.savethebaby;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public final class EnterNameDialog extends AlertDialog {

    public final String getEnteredName() {
        // Returns the current text as typed, whether or not it passed the OK button's length
        // check.
        return this.nameField.getText().toString();
    }


    protected EnterNameDialog(Context context) {
        super(context);
        this.context=context;
        View content = getLayoutInflater().inflate(R.layout.enter_name_dialog, null);
        Button okButton = content.findViewById(R.id.buttonOk);
        Button cancelButton = content.findViewById(R.id.buttonCancel);
        this.nameField = content.findViewById(R.id.editTextUsername);

        okButton.setOnClickListener(new OkClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // The inflated layout becomes the dialog body, replacing the stock AlertDialog buttons
        // with the layout's own.
        setView(content);
    }

    public final void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private so the button listeners can read these fields.
     */
    Context context;
    EditText nameField;
    DialogInterface.OnClickListener listener;
}
