package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.app.StateUpdater;

/**
 * The spreadsheet editor's state updater. Its action items follow the document through their
 * controls (see CalcEditorAction), so the updater itself only marks the screen as one that has them.
 */
final class EditorStateUpdater implements StateUpdater {

    private final CalcEditorActivity activity;

    EditorStateUpdater(CalcEditorActivity activity) {
        this.activity = activity;
    }
}
