package com.tf.thinkdroid.calc.edit.ccp;

/**
 * The editor's clipboard of cells and shapes: what the last copy or cut put there.
 */
public final class CopyPasteBuffer {

    public static ClipboardData2 current;

    private CopyPasteBuffer() {
    }

    public static boolean hasData() {
        return current != null;
    }

    public static boolean hasContent() {
        return current != null;
    }
}
