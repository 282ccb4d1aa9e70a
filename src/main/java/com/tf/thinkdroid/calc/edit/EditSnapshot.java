package com.tf.thinkdroid.calc.edit;

/**
 * The texts of a cell edit at one moment: the cell's original text, the text kept in saved mode,
 * the text being edited, the input mode and the cursor. A function inserted from the function list
 * is put back into the edit from it.
 */
public final class EditSnapshot {

    public final CharSequence originalText;
    public final CharSequence savedText;
    public final CharSequence text;
    public int mode;
    public int cursor;

    EditSnapshot(CharSequence originalText, CharSequence savedText, CharSequence text, int mode) {
        this.originalText = originalText;
        this.savedText = savedText;
        this.text = text;
        this.mode = mode;
    }
}
