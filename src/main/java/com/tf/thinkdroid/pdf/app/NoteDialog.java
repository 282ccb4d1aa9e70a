package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * Asks for a note's text (shown with text); OK hands it to the callback. A read-only one only shows
 * the text.
 */
public class NoteDialog extends AlertDialog
{
    public NoteDialog(Context context, String text, boolean readOnly, final MessageCallback callback)
    {
        super(context);
        final EditText field = new EditText(context);
        field.setText(text);
        field.setEnabled(!readOnly);
        field.setMinLines(3);
        setView(field);
        setTitle(R.string.pdf_note);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (!readOnly)
                callback.onText(field.getText().toString());
        });
        if (!readOnly)
            setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> cancel());
    }
}
