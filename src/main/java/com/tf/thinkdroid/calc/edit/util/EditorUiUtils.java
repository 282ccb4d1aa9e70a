package com.tf.thinkdroid.calc.edit.util;

import android.view.View;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;

/**
 * Helpers for the spreadsheet editor's screen.
 */
public final class EditorUiUtils {

    private EditorUiUtils() {
    }

    /**
     * Draws the editor's sheet again after its cells or shapes changed: the book view, the pane of
     * the active sheet and the overlay over it (cell editor, selection handles).
     */
    public static void invalidateViews(CalcEditorActivity editor) {
        BookView bookView = editor.getBookView();
        if (bookView != null) {
            bookView.postInvalidate();
            View sheetView = bookView.getActiveSheetView();
            if (sheetView != null) {
                sheetView.postInvalidate();
            }
        }
        View overlay = editor.getSheetOverlayer();
        if (overlay != null) {
            overlay.postInvalidate();
        }
    }
}
