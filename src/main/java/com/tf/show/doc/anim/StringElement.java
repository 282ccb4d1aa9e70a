package com.tf.show.doc.anim;

/**
 * An element that holds only text, e.g. p:attrName.
 */
public class StringElement extends DocElement {
    private static final long serialVersionUID = 1L;

    public StringElement(String name) {
        super(name);
    }
}
