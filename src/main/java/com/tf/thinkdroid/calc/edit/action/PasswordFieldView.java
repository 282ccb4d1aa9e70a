package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * FrameLayout holding the password field of the unprotect dialog.
 *
 */
final class PasswordFieldView extends FrameLayout
{

    final SheetProtectAction action;
    
    /**
     * Constructor sets the view.
     * @param sheetProtectAction the action that receives the password field
     * @param context The Context that this view is currently running in,usually the currently active Activity.
     */
    public PasswordFieldView(SheetProtectAction sheetProtectAction, Context context)
    {
        super(context);
        this.action = sheetProtectAction;

        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this frame, with attachToRoot set to true.
        View v = inf.inflate(R.layout.password_layout, this, true);

        // Side effect: this replaces the action's field. Each new dialog rebinds it, and the
        // listeners read the current one.
        action.passwordField = (EditText) v.findViewById(R.id.label_passwd);
    }

}
