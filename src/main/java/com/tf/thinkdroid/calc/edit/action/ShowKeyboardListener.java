/*
 * When the unprotect password dialog appears, shows the soft keyboard for the action's password
 * field.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputUtils;

final class ShowKeyboardListener implements DialogInterface.OnShowListener
{

    private final SheetProtectAction action;
    private final Context context;

    ShowKeyboardListener(SheetProtectAction sheetProtectAction, Context context)
    {
        this.action = sheetProtectAction;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        // passwordField is set by PasswordFieldView while createDialog builds the dialog, so by
        // now it holds the field of the dialog being shown.
        SoftInputUtils.showSoftInputSafely((InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE), action.passwordField, InputMethodManager.SHOW_IMPLICIT, null);
    }
}
