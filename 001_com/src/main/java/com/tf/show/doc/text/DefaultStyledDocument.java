package com.tf.show.doc.text;

/**
 * The styled text document of the presentation model (shape text, notes).
 */
public class DefaultStyledDocument extends TextDocument {
    private static final long serialVersionUID = 1L;

    public DefaultStyledDocument() {
    }
}
