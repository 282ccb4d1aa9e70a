package com.tf.thinkdroid.calc.edit;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of an editor in edit mode: made anew each time the editor enters edit mode, it runs
 * its work on the main thread.
 */
final class EditModeHandler extends Handler {

    private final CalcEditorActivity activity;

    EditModeHandler(CalcEditorActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }
}
