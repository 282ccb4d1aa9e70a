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

    /**
     * Gives back a set taken from {@link #newAttributeSet()} once it is no longer used. The sets
     * are not pooled: each is made new and left to the collector, so nothing is kept here.
     */
    public static void release(SimpleAttributeSet set) {
    }
}
