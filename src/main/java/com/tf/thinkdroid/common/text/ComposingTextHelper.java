package com.tf.thinkdroid.common.text;

import android.text.Spannable;
import android.view.inputmethod.BaseInputConnection;

/**
 * Ends the input method's composition in a text.
 */
public final class ComposingTextHelper {

    private ComposingTextHelper() {
    }

    /** Drops the marks of the text being composed, keeping the text. */
    public static void removeComposingSpans(Spannable text) {
        if (text != null) {
            BaseInputConnection.removeComposingSpans(text);
        }
    }
}
