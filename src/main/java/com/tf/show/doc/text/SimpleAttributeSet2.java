package com.tf.show.doc.text;

/**
 * The attribute set the presentation model hands out (see {@link AttributeSetCache}).
 */
public class SimpleAttributeSet2 extends SimpleAttributeSet {
    private static final long serialVersionUID = 1L;

    public SimpleAttributeSet2() {
    }

    public SimpleAttributeSet2(AttributeSet source) {
        super(source);
    }

    /**
     * Returns a copy with the same attributes and parent.
     */
    public Object _clone() {
        return clone();
    }
}
