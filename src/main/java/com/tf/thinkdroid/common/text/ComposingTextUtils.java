package com.tf.thinkdroid.common.text;

import android.text.Spannable;
import android.view.inputmethod.BaseInputConnection;

/**
 * Reads and sets the input method's composition in a text.
 */
public final class ComposingTextUtils {

    private ComposingTextUtils() {
    }

    /** The offset where the text being composed starts, or -1 when none is. */
    public static int getComposingSpanStart(Spannable text) {
        return BaseInputConnection.getComposingSpanStart(text);
    }

    /** Marks the whole text as being composed. */
    public static void setComposingSpans(Spannable text) {
        BaseInputConnection.setComposingSpans(text);
    }
}
