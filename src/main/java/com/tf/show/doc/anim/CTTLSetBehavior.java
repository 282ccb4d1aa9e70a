/*
 * Pairs the common behavior data (cBhvr) with the value the attribute is set to (to), each held as
 * a named child; both getters return null when the child is missing, and setting null removes it.
 */
package com.tf.show.doc.anim;

/**
 * A behavior that sets an attribute (p:set).
 */
public class CTTLSetBehavior extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLSetBehavior(String name) {
        super(name);
    }

    public final CTTLCommonBehaviorData getBehaviorData() {
        return (CTTLCommonBehaviorData) getChildNode("cBhvr");
    }

    public final void setBehaviorData(CTTLCommonBehaviorData node) {
        setChildNode("cBhvr", node);
    }

    public final CTTLAnimVariant getTo() {
        return (CTTLAnimVariant) getChildNode("to");
    }

    public final void setTo(CTTLAnimVariant node) {
        setChildNode("to", node);
    }
}
