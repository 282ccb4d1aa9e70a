/*
 * Wraps a parallel time node whose timing settings live in the cTn child; getTimeNodeData returns
 * null until that child is set, and setting it again replaces it in place.
 */
package com.tf.show.doc.anim;

/**
 * A parallel time node (p:par): its children run together.
 */
public class CTTLTimeNodeParallel extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLTimeNodeParallel(String name) {
        super(name);
    }

    public final CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode("cTn");
    }

    public final void setTimeNodeData(CTTLCommonTimeNodeData node) {
        setChildNode("cTn", node);
    }
}
