/*
 * Edits the selected cell's text and keeps the host activity's edit button in step with it.
 * Gaining focus shows the keyboard and schedules a scroll of the sheet; losing focus collapses the
 * field to one line, restores the cell's stored text and hides the keyboard. Enter writes the text
 * into the cell, and Back clears focus before the keyboard handles it.
 */
package com.tf.thinkdroid.calcchart.gridcontrol;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.common.util.SoftInputUtils;

public class GridControlEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    public GridControlEditText(Context context) {
        super(context);
        init();
    }

    public GridControlEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridControlEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The widget listens to itself for both focus and text changes, so it can only be placed
        // inside a GridControlActivity.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * The edit button is enabled only when the field has focus and is not empty; onFocusChange
     * applies the same rule when focus changes without any edit.
     */
    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
        ((GridControlActivity) getContext()).setEditButtonEnabled(hasFocus() && !s.toString().equals(""));
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        GridControlActivity activity = (GridControlActivity) getContext();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!hasFocus) {
            // The field is reset to one line on blur only if it grew past one line.
            if (getLineCount() > 1) {
                setLines(1);
            }
            // Losing focus throws away any uncommitted typing by reloading the cell's value.
            setText(activity.getCellText());
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            SoftInputUtils.showSoftInputSafely(imm, this, 0, null);
            // After the keyboard is requested, a delayed scroll is scheduled to bring the sheet
            // back into view.
            activity.scheduleBookRefresh();
        }
        activity.setEditButtonEnabled(hasFocus && !getText().toString().equals(""));
    }

    @Override // android.view.KeyEvent.Callback
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter commits the typed text to the active cell and moves on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            GridControlActivity context = (GridControlActivity) getContext();
            // The text is committed before the toolbar is refreshed, so the toolbar reflects the
            // new content; then the selection moves down one row.
            String textEntered = context.getCellEditor().getText().toString();
            GridControlBookView gridControlBookView = context.getBookView();
            gridControlBookView.getSheetView().enterText(textEntered);
            context.updateToolBarState();
            gridControlBookView.selectNextRow();
            // Returning true consumes Enter, so it never reaches the text field's own key
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override // android.widget.TextView, android.view.View
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Handling Back before the IME turns the press into a focus loss, which
        // hides the keyboard and reverts the text.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
            // Returning true consumes this Back press before the input method sees it.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
