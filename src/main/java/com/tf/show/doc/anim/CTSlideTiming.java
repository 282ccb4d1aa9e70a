package com.tf.show.doc.anim;

/**
 * The timing of a slide (p:timing): its time node tree and its build list.
 */
public class CTSlideTiming extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTSlideTiming(String name) {
        super(name);
    }

    public final CTTimeNodeList getTimeNodeList() {
        return (CTTimeNodeList) getChildNode("tnLst");
    }

    public final void setTimeNodeList(CTTimeNodeList node) {
        setChildNode("tnLst", node);
    }

    public final CTBuildList getBuildList() {
        return (CTBuildList) getChildNode("bldLst");
    }

    public final void setBuildList(CTBuildList node) {
        setChildNode("bldLst", node);
    }
}
