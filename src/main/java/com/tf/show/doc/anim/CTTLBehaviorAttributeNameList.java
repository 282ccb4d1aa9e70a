package com.tf.show.doc.anim;

/**
 * The names of the attributes a behavior animates (p:attrNameLst).
 */
public class CTTLBehaviorAttributeNameList extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLBehaviorAttributeNameList(String name) {
        super(name);
    }

    public final void add(StringElement attrName) {
        appendChildNode(attrName);
    }

    /**
     * Returns the attribute names, in order.
     */
    public final java.util.List<String> getNames() {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (DocElement child : getChildNodes()) {
            names.add(child.getTextContent());
        }
        return names;
    }
}
