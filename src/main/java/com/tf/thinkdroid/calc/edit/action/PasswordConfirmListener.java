/*
 * Handles OK in the unprotect-sheet password dialog. It hashes the typed text with
 * SheetProtection.hash and compares the decimal string with the hash stored on the active sheet's
 * validation rules. On a match it unprotects the sheet through the action; otherwise it shows the
 * error and a fresh dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.cvcalc.doc.SheetProtection;

/**
 * Confirm button listener of the unprotect password dialog:<br>
 * removes the protection if the password matches, otherwise shows an error and the dialog again.
 * 
 */
final class PasswordConfirmListener implements DialogInterface.OnClickListener
{

    final SheetProtectAction action;

    PasswordConfirmListener(SheetProtectAction action)
    {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface aDialog, int which)
    {
        CalcDocument doc = action.getEditorActivity().getBook();
        CvValidationRules valRules = doc.getActiveSheet().getValidationRules();

        // This is the same format that mode 1 of SheetProtectAction stores, Integer.toString of
        // the hash, so the two strings compare directly.
        String originPsw = Integer.toString(SheetProtection.hash(action.passwordField.getText().toString()));

        String answer = valRules.getPasswordHash();

        if (originPsw == null || originPsw.equals(""))
        {
            action.getEditorActivity().showMessage(
                    action.getEditorActivity().getString(R.string.wrong_password_alarm), 17);
            // A new dialog is built each time, and its PasswordFieldView replaces
            // action.passwordField, so the next OK reads the newest field.
            action.showDialog(action.getEditorActivity());
        }
        else if (originPsw.equals(answer))
        {
            action.resetSheet();
        }
        else
        {
            action.getEditorActivity().showMessage(
                    action.getEditorActivity().getString(R.string.wrong_password_alarm), 17);
            action.showDialog(action.getEditorActivity());
        }
    }
}
