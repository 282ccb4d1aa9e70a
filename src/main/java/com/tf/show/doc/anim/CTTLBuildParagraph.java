/*
 * Describes how a shape's paragraphs are built in. Ids and the build level become Long, four flags
 * become Boolean, the build type becomes an enum and the auto-advance time becomes an AnimTime.
 * parseAttributeValue picks the conversion by attribute name, and each getter reads back the type
 * chosen there, so a new attribute needs both a parse branch and matching accessors.
 */
package com.tf.show.doc.anim;

/**
 * How the paragraphs of a shape are built (p:bldP).
 */
public class CTTLBuildParagraph extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLBuildParagraph(String name) {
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
     * Casts the stored object, so both the setter and the "build" parse branch must yield an
     * STTLParaBuildType.
     */
    public final STTLParaBuildType getBuildTypes() {
        return (STTLParaBuildType) getAttributeValue("build");
    }

    public final void setBuildTypes(STTLParaBuildType value) {
        setAttributeValue("build", value);
    }

    public final Long getBuildLevel() {
        return getLongAttribute("bldLvl");
    }

    public final void setBuildLevel(Long value) {
        setAttributeValue("bldLvl", value);
    }

    public final Boolean getAnimateBackground() {
        return getBooleanAttribute("animBg");
    }

    public final void setAnimateBackground(Boolean value) {
        setAttributeValue("animBg", value);
    }

    public final Boolean getAutoUpdateAnimateBackground() {
        return getBooleanAttribute("autoUpdateAnimBg");
    }

    public final void setAutoUpdateAnimateBackground(Boolean value) {
        setAttributeValue("autoUpdateAnimBg", value);
    }

    public final Boolean getReverse() {
        return getBooleanAttribute("rev");
    }

    public final void setReverse(Boolean value) {
        setAttributeValue("rev", value);
    }

    /**
     * Casts the object stored under "advAuto", which parseAttributeValue builds with
     * AnimTime.valueOf from the untrimmed text.
     */
    public final AnimTime getAutoAdvanceTime() {
        return (AnimTime) getAttributeValue("advAuto");
    }

    public final void setAutoAdvanceTime(AnimTime value) {
        setAttributeValue("advAuto", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        // spid, grpId and bldLvl are parsed as Long from trimmed text, so " 3 " yields 3 and
        // values up to Long.MAX_VALUE fit, for example 4294967295.
        if ("spid".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        if ("grpId".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        // uiExpand, animBg, autoUpdateAnimBg and rev all go through the same parseBoolean, so they
        // accept the same spellings.
        if ("uiExpand".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("build".equals(attrName)) {
            return STTLParaBuildType.fromValue(text);
        }
        if ("bldLvl".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        if ("animBg".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("autoUpdateAnimBg".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("rev".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("advAuto".equals(attrName)) {
            // AnimTime.valueOf receives the raw text with no trim, unlike the numeric branches
            // above.
            return AnimTime.valueOf(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
