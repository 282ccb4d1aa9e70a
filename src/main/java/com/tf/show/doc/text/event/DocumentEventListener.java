package com.tf.show.doc.text.event;

/**
 * Told of the changes of a text document: text inserted, text removed, attributes changed.
 */
public interface DocumentEventListener {

    void onInsert(DocumentEvent evt);

    void onRemove(DocumentEvent evt);

    void onAttributeChange(DocumentEvent evt);
}
