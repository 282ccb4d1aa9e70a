/*
 * Inflates the password input layout into this frame and keeps its EditText.
 * ProtectConfirmListener reads that field on OK, and ProtectShowListener targets it with the soft
 * keyboard.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Layout used for password input.
 *
 */
final class PasswordInputLayout extends FrameLayout
{
    EditText passwordField;

    public PasswordInputLayout(Context context)
    {
        super(context);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the returned view is this frame, so the lookup searches the
        // inflated children.
        View view = layoutInflater.inflate(R.layout.password_input_linear_layout, this, true);

        this.passwordField = (EditText) view.findViewById(R.id.label_passwd);
    }

}
