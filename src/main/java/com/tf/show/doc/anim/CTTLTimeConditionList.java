package com.tf.show.doc.anim;

/**
 * A list of time conditions (p:stCondLst, p:endCondLst, p:prevCondLst, p:nextCondLst).
 */
public class CTTLTimeConditionList extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLTimeConditionList(String name) {
        super(name);
    }

    public final void add(CTTLTimeCondition condition) {
        appendChildNode(condition);
    }
}
