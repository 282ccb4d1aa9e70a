/*
 * Gives typed access to the build settings of one graphic object: the shape and group ids and the
 * uiExpand flag, all stored as attributes of the underlying DocElement and typed by
 * parseAttributeValue when read from text.
 */
package com.tf.show.doc.anim;

/**
 * How a graphic object is built (p:bldGraphic).
 */
public class CTTLGraphicalObjectBuild extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLGraphicalObjectBuild(String name) {
        super(name);
    }

    public final Long getShapeID() {
        return getLongAttribute("spid");
    }

    public final void setShapeID(Long value) {
        setAttributeValue("spid", value);
    }

    public final Long getGroupID() {
        return getLongAttribute("grpId");
    }

    public final void setGroupID(Long value) {
        setAttributeValue("grpId", value);
    }

    public final Boolean getUiExpand() {
        return getBooleanAttribute("uiExpand");
    }

    public final void setUiExpand(Boolean value) {
        setAttributeValue("uiExpand", value);
    }

    /**
     * Both ids are trimmed and parsed as Long, so " 12 " gives 12 while non-numeric text throws
     * NumberFormatException; uiExpand is true only for "1", "true" or "on" in any case, and other
     * names stay text.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("spid".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        if ("grpId".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        if ("uiExpand".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        return super.parseAttributeValue(attrName, text);
    }
}
