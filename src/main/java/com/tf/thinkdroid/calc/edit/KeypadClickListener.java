/*
 * Handles taps on the editor's on-screen keypad. Every tap first leaves formula selection mode.
 * The shift keys move the formula caret or the cell cursor depending on formula focus, and
 * backspace either deletes text or runs the backspace action. The remaining keys each insert one
 * character into the formula text at the selection start.
 */
package com.tf.thinkdroid.calc.edit;

import android.text.Editable;
import android.view.View;

final class KeypadClickListener implements View.OnClickListener {

	/**
	 * The activity owns the formula field and the cell cursor that each key acts on.
	 */
	final CalcEditorActivity activity;
	
	KeypadClickListener(CalcEditorActivity activity) {
		this.activity = activity;
		
	}
	@Override
	public final void onClick(View v) {
		// Runs for every key, so a tap always ends reference picking before the key takes effect.
		if (activity.getEditorBookView().isFormulaSelectionMode()) {
			activity.stopFormulaSelecting();
		}
		// The left key passes 1 and the right key passes 2; the same shiftLeft and moveCellCursor
		// calls serve both keys.
		if (v.getId() == R.id.shift_left) { //shift left key
			if (activity.isFormulaFocused()) {
				// With focus in the formula bar the text caret moves; otherwise the cell cursor
				// moves.
				activity.shiftLeft(1);
			} else {
				activity.moveCellCursor(1);
			}		
		} else if (v.getId() == R.id.shift_right) { //shift right key
			if (activity.isFormulaFocused()) {
				activity.shiftLeft(2);
			} else {
				activity.moveCellCursor(2);
			}			
		} else if (v.getId() == R.id.backspace) { //backspace
            // In full-screen mode the last character of the whole text is removed, wherever the
            // cursor is, and empty text is left as is; for example "=A1+" becomes "=A1". Outside
            // full-screen, the backspace action runs with a null context.
            if (activity.fullScreenFlag == true) {
                Editable editText = activity.formulaEditText.getEditableText();
                int length = 0;
                String temp = editText.toString();
                length = temp.length();
                if (length > 0) {
                    editText.replace(length - 1, length, "");
                }
            } else {
                activity.getAction(R.id.MI_SPREADSHEET_BACKSPACE).action(null);
            }
		} else if (v.getId() == R.id.plus) { // plus
            // Inserts at the selection start, so any selected text stays and the character goes in
            // front of it. Every remaining key follows this pattern with its own character.
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "+");
		} else if (v.getId() == R.id.minus) { // minus
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "-");
		} else if (v.getId() == R.id.multiple) { // multiple
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "*");
		} else if (v.getId() == R.id.divide) {// divide
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "/");
		} else if (v.getId() == R.id.open_parenthesis) { // (
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "(");
		} else if (v.getId() == R.id.close_parenthesis) {// )
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), ")");
		} else if (v.getId() == R.id.tag_link) { // ,
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), ",");
		} else if (v.getId() == R.id.point) { // . 
			activity.formulaEditText.getEditableText().insert(
					activity.formulaEditText.getSelectionStart(), ".");
		} else if (v.getId() == R.id.double_dot) { // :
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), ":");
		} else if (v.getId() == R.id.semi_colon) { // ;
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), ";");
		} else if (v.getId() == R.id.percent) { // %
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "%");
		} else if (v.getId() == R.id.apostrophe) { // '
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "'");
		} else if (v.getId() == R.id.one) { // '1'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "1");
		} else if (v.getId() == R.id.two) { // '2'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "2");
		} else if (v.getId() == R.id.three) { // '3'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "3");
		} else if (v.getId() == R.id.four) { // '4'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "4");
		} else if (v.getId() == R.id.five) { // '5'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "5");
		} else if (v.getId() == R.id.six) { // '6'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "6");
		} else if (v.getId() == R.id.seven) { // '7'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "7");
		} else if (v.getId() == R.id.eight) {// '8'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "8");
		} else if (v.getId() == R.id.nine) { // '9'
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "9");
		} else if (v.getId() == R.id.zero) { // '0'
            // An id that matches none of the branches has no effect.
            activity.formulaEditText.getEditableText().insert(activity.formulaEditText.getSelectionStart(), "0");
		}

	}

}
