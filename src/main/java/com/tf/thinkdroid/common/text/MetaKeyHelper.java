package com.tf.thinkdroid.common.text;

import android.text.Spannable;
import android.text.method.MetaKeyKeyListener;

/**
 * Keeps the state of the shift/alt keys a text holds between key presses.
 */
public final class MetaKeyHelper {

    private MetaKeyHelper() {
    }

    /** Lets go of the keys that were pressed for one key press only. */
    public static void adjustMetaAfterKeypress(Spannable text) {
        MetaKeyKeyListener.adjustMetaAfterKeypress(text);
    }

    /** Lets go of all the keys held. */
    public static void resetMeta(Spannable text) {
        MetaKeyKeyListener.resetMetaState(text);
    }
}
