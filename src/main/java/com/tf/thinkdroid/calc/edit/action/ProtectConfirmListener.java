/*
 * Confirms the second password entry when protecting a sheet. The typed text must equal the
 * password collected by SheetProtectOptionsAction. The options and password then go into its
 * protection data, which is handed to the SheetProtectAction registered under menu_protectsheet in
 * mode 1.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.content.DialogInterface;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

final class ProtectConfirmListener implements DialogInterface.OnClickListener
{
    final SheetProtectOptionsAction action;
    final CharSequence errorMessage;
    final Context context;
    
    final PasswordInputLayout passwordField;

    ProtectConfirmListener(SheetProtectOptionsAction sheetProtectOptionsAction,
            PasswordInputLayout layout, CharSequence errorMessage, Context context)
    {
        this.action = sheetProtectOptionsAction;
        this.errorMessage = errorMessage;
        this.context = context;
        this.passwordField = layout;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        CalcEditorActivity ea = action.getEditorActivity();
        String pswd = passwordField.passwordField.getText().toString();

        // This is a plain text comparison; on a mismatch the error is shown and a new dialog
        // opens, so the user can retry.
        if (pswd.equals(action.password)) {

            action.applyOptions();
            action.applyPassword();
            SheetProtectAction sheetPro = (SheetProtectAction) ea.getAction(R.id.menu_protectsheet);
            sheetPro.protectionData = action.protectionData;
            // Mode 1 makes SheetProtectAction apply protectionData; the return keeps the error
            // path below from running.
            sheetPro.mode = 1;

            sheetPro.action(null);
            return;
        }
        
        ea.showMessage(errorMessage.toString(), 17);
        action.showDialog(context);
        
    }
}
