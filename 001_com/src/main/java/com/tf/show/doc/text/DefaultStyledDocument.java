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

    /** The root element, whose children are the paragraphs. */
    public Element getRootElement() {
        return getDefaultRootElement();
    }

    /** The shape the text is in (for a text copied out of its shape), or null. */
    private transient com.tf.show.doc.drawingmodel.ShowAutoShape shape;

    /** The alignment the text takes as a whole in its box. */
    private int alignment;

    public void setShape(com.tf.show.doc.drawingmodel.ShowAutoShape shape) {
        this.shape = shape;
    }

    public com.tf.show.doc.drawingmodel.ShowAutoShape getShape() {
        return shape;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getAlignment() {
        return alignment;
    }

    /** A copy with the same text, runs and paragraph attributes. */
    public DefaultStyledDocument copy() {
        DefaultStyledDocument copy = new DefaultStyledDocument();
        copyInto(copy);
        copy.alignment = alignment;
        return copy;
    }
}
