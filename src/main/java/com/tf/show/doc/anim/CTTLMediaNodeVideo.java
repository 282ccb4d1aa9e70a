/*
 * Wraps a movie node: the fullScrn flag as an attribute and the shared media settings as the
 * cMediaNode child; getMediaNodeData returns null when that child is absent.
 */
package com.tf.show.doc.anim;

/**
 * A movie node (p:video).
 */
public class CTTLMediaNodeVideo extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLMediaNodeVideo(String name) {
        super(name);
    }

    public final Boolean getFullScreen() {
        return getBooleanAttribute("fullScrn");
    }

    public final void setFullScreen(Boolean value) {
        setAttributeValue("fullScrn", value);
    }

    public final CTTLCommonMediaNodeData getMediaNodeData() {
        return (CTTLCommonMediaNodeData) getChildNode("cMediaNode");
    }

    public final void setMediaNodeData(CTTLCommonMediaNodeData node) {
        setChildNode("cMediaNode", node);
    }

    /**
     * fullScrn is true only for "1", "true" or "on" ignoring case; other names fall through to the
     * base parser and stay text.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("fullScrn".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        return super.parseAttributeValue(attrName, text);
    }
}
