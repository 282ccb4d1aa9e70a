package com.tf.show.doc.text;

/**
 * A part of the structure of a text document: the root, a paragraph or a run of characters
 * with the same attributes. Offsets count characters from the start of the document; the end
 * offset is exclusive.
 */
public interface Element {

    TextDocument getDocument();

    Element getParentElement();

    String getName();

    AttributeSet getAttributes();

    int getStartOffset();

    int getEndOffset();

    /**
     * Returns the index of the child that holds the given offset: the first child for an offset
     * before it, the last for one after.
     */
    int getElementIndex(int offset);

    int getElementCount();

    Element getElement(int index);

    boolean isLeaf();
}
