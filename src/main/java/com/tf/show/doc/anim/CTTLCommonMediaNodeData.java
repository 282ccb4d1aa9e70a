/*
 * Describes a media node's playback settings: volume becomes an AnimPercentage, mute and
 * showWhenStopped become Booleans and the slide count becomes a Long. Timing lives in the "cTn"
 * child and the media target in "tgtEl", the same child names that CTTLCommonBehaviorData uses.
 */
package com.tf.show.doc.anim;

/**
 * The data of a media node (p:cMediaNode): volume, mute, how long it plays.
 */
public class CTTLCommonMediaNodeData extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLCommonMediaNodeData(String name) {
        super(name);
    }

    /**
     * Casts the result of AnimPercentage.valueOf from parseAttributeValue, so the setter must
     * store the same type.
     */
    public final AnimPercentage getVolume() {
        return (AnimPercentage) getAttributeValue("vol");
    }

    public final void setVolume(AnimPercentage value) {
        setAttributeValue("vol", value);
    }

    public final Boolean getMute() {
        return getBooleanAttribute("mute");
    }

    public final void setMute(Boolean value) {
        setAttributeValue("mute", value);
    }

    public final Long getNumberOfSlides() {
        return getLongAttribute("numSld");
    }

    public final void setNumberOfSlides(Long value) {
        setAttributeValue("numSld", value);
    }

    public final Boolean getShowWhenStopped() {
        return getBooleanAttribute("showWhenStopped");
    }

    public final void setShowWhenStopped(Boolean value) {
        setAttributeValue("showWhenStopped", value);
    }

    public final CTTLCommonTimeNodeData getTimeNodeData() {
        return (CTTLCommonTimeNodeData) getChildNode("cTn");
    }

    public final void setTimeNodeData(CTTLCommonTimeNodeData node) {
        setChildNode("cTn", node);
    }

    public final CTTLTimeTargetElement getTargetElement() {
        return (CTTLTimeTargetElement) getChildNode("tgtEl");
    }

    public final void setTargetElement(CTTLTimeTargetElement node) {
        setChildNode("tgtEl", node);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        // Volume text goes to AnimPercentage.valueOf untrimmed, while numSld below is trimmed
        // first.
        if ("vol".equals(attrName)) {
            return AnimPercentage.valueOf(text);
        }
        // mute and showWhenStopped share parseBoolean with the other Boolean attributes in this
        // package.
        if ("mute".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        // numSld is parsed as a Long from trimmed text, so " 3 " becomes 3, and text that is not
        // an integer throws NumberFormatException.
        if ("numSld".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        if ("showWhenStopped".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        return super.parseAttributeValue(attrName, text);
    }
}
