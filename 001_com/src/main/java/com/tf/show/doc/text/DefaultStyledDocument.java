package com.tf.show.doc.text;

/**
 * The styled text document of the presentation model (shape text, notes).
 */
public class DefaultStyledDocument extends TextDocument {
    private static final long serialVersionUID = 1L;

    /** The scale the text is shrunk to so it fits its shape (1 = 100 %), or -1 when not shrunk. */
    public float shrink = -1f;

    public DefaultStyledDocument() {
    }

    /**
     * Returns the offset after the field whose run holds the offset (a field is one run).
     *
     * @param field the field looked for, or null for the one at the offset
     */
    public int getFieldEndOffset(int offset, FieldData field) {
        Element run = getCharacterElement(offset);
        return run != null ? run.getEndOffset() : offset;
    }
}
