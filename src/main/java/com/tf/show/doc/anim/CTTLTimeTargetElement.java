package com.tf.show.doc.anim;

/**
 * The target of a behavior or condition (p:tgtEl): a shape, a sound, the slide.
 */
public class CTTLTimeTargetElement extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLTimeTargetElement(String name) {
        super(name);
    }

    public final CTTLShapeTargetElement getShapeTarget() {
        return (CTTLShapeTargetElement) getChildNode("spTgt");
    }

    public final void setShapeTarget(CTTLShapeTargetElement node) {
        setChildNode("spTgt", node);
    }

    public final CustomElement getSoundTarget() {
        return (CustomElement) getChildNode("sndTgt");
    }

    public final void setSoundTarget(CustomElement node) {
        setChildNode("sndTgt", node);
    }
}
