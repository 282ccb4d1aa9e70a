package com.tf.thinkdroid.calc.edit;

/**
 * The state of the sheet actions of one spreadsheet editor, made on first request
 * (CalcEditorActivity.getSheetActionState()).
 */
public final class SheetActionState {

    private final CalcEditorActivity activity;

    SheetActionState(CalcEditorActivity activity) {
        this.activity = activity;
    }
}
