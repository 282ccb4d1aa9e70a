/*
 * Wraps a sound node: the isNarration flag as an attribute and the shared media settings as the
 * cMediaNode child, which setMediaNodeData replaces in place, appends when absent, and removes
 * when given null.
 */
package com.tf.show.doc.anim;

/**
 * A sound node (p:audio).
 */
public class CTTLMediaNodeAudio extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLMediaNodeAudio(String name) {
        super(name);
    }

    public final Boolean getNarration() {
        return getBooleanAttribute("isNarration");
    }

    public final void setNarration(Boolean value) {
        setAttributeValue("isNarration", value);
    }

    public final CTTLCommonMediaNodeData getMediaNodeData() {
        return (CTTLCommonMediaNodeData) getChildNode("cMediaNode");
    }

    public final void setMediaNodeData(CTTLCommonMediaNodeData node) {
        setChildNode("cMediaNode", node);
    }

    /**
     * isNarration becomes true only for "1", "true" or "on" in any case; any other text, such as
     * "yes", reads as false.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("isNarration".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        return super.parseAttributeValue(attrName, text);
    }
}
