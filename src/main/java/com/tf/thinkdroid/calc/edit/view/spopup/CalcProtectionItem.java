package com.tf.thinkdroid.calc.edit.view.spopup;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.tf.thinkdroid.spopup.v2.item.ActionItem;

/**
 * The password box of the sheet protection page: the password typed is the item's value, read
 * when the sheet is protected.
 */
public final class CalcProtectionItem extends ActionItem {

    private EditText passwordField;

    public CalcProtectionItem(Context context, int id) {
        super(context, id);
    }

    @Override
    public View getView() {
        return passwordField;
    }

    /** The password typed, "" when none is. */
    @Override
    public Object getSelected() {
        return passwordField == null ? "" : passwordField.getText().toString();
    }

    @Override
    public void setSelected(Object value) {
        super.setSelected(value);
        if (passwordField != null) {
            passwordField.setText(value == null ? "" : value.toString());
        }
    }

    @Override
    public void layout() {
        passwordField = new EditText(mContext);
        passwordField.setSingleLine(true);
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        super.layout();
    }

    @Override
    public void releaseLayout() {
        passwordField = null;
        super.releaseLayout();
    }
}
