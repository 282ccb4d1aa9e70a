package com.tf.show.doc.text;

/**
 * Makes the attribute sets of the text model.
 */
public final class AttributeSetCache {

    private AttributeSetCache() {
    }

    public static SimpleAttributeSet2 newAttributeSet() {
        return new SimpleAttributeSet2();
    }

    public static SimpleAttributeSet2 newAttributeSet(AttributeSet source) {
        return new SimpleAttributeSet2(source);
    }
}
