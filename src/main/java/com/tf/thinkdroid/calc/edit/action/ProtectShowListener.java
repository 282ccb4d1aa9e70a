/*
 * When the protect-sheet password dialog appears, asks the input method manager to show the soft
 * keyboard for that dialog's password field.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputUtils;

final class ProtectShowListener implements DialogInterface.OnShowListener
{
    private final SheetProtectOptionsAction action;
    private Context context;
    private PasswordInputLayout passwordField;

    ProtectShowListener(SheetProtectOptionsAction sheetProtectOptionsAction, Context context, PasswordInputLayout layout)
    {
        this.action = sheetProtectOptionsAction;
        this.context = context;
        this.passwordField = layout;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        // SHOW_IMPLICIT asks for the keyboard without marking it as an explicit user request; the
        // layout passed in was built with this dialog, so the keyboard targets its field.
        SoftInputUtils.showSoftInputSafely((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE), passwordField.passwordField, InputMethodManager.SHOW_IMPLICIT, null);
    }
}
