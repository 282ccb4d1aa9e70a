package com.tf.show.doc.drawingmodel;

import com.tf.drawing.IClientTextbox;
import com.tf.drawing.IShape;
import com.tf.show.doc.text.DefaultStyledDocument;

/**
 * The text of a shape on a slide: its document and the text type its styles come from.
 */
public class ShowClientTextbox implements IClientTextbox {
    private static final long serialVersionUID = 1L;

    private DefaultStyledDocument document;
    private int textType;
    /** The shape the text box is set on, which its document knows as the shape its text is in. */
    private transient ShowAutoShape shape;

    /** The text box of a text of no kind of its own (a table cell's). */
    public ShowClientTextbox(DefaultStyledDocument document) {
        this(document, com.tf.show.doc.text.TextStyleIndex.OTHER);
    }

    public ShowClientTextbox(DefaultStyledDocument document, int textType) {
        this.document = document;
        this.textType = textType;
    }

    public final DefaultStyledDocument getDocument() {
        return document;
    }

    public final void setDocument(DefaultStyledDocument document) {
        this.document = document;
        if (document != null && shape != null) {
            document.setShape(shape);
        }
    }

    @Override
    public void setShape(IShape shape) {
        if (shape instanceof ShowAutoShape) {
            this.shape = (ShowAutoShape) shape;
            if (document != null) {
                document.setShape(this.shape);
            }
        }
    }

    /** Returns the text type (see {@link com.tf.show.doc.text.TextStyleIndex}). */
    public final int getTextType() {
        return textType;
    }

    public final void setTextType(int textType) {
        this.textType = textType;
    }
}
