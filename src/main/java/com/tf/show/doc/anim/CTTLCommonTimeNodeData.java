/*
 * Holds the timing data that time nodes share: identity and preset fields, duration and repeat
 * values, speed and easing, fill and node type. Child nodes hold the start and end condition
 * lists, the child and sub time node lists and the iterate data. parseAttributeValue turns each
 * attribute's text into the type its getter casts to: Long for id and grpId, Integer for preset
 * numbers and build level, AnimTime for times, AnimPercentage for rates, enums for preset class,
 * fill and node type, Boolean for flags, and raw strings otherwise.
 */
package com.tf.show.doc.anim;

/**
 * The data every time node carries (p:cTn): id, preset, duration, fill, node type, conditions and children.
 */
public class CTTLCommonTimeNodeData extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLCommonTimeNodeData(String name) {
        super(name);
    }

    public final Long getID() {
        return getLongAttribute("id");
    }

    /**
     * Takes a primitive long and boxes it, so this setter cannot pass null, unlike setGroupID,
     * which takes a Long.
     */
    public final void setID(long value) {
        setAttributeValue("id", Long.valueOf(value));
    }

    public final Integer getPresetID() {
        return getIntAttribute("presetID");
    }

    /**
     * presetID, presetSubtype and autoRev follow the same primitive-argument pattern as setID.
     */
    public final void setPresetID(int value) {
        setAttributeValue("presetID", Integer.valueOf(value));
    }

    public final STTLTimeNodePresetClassType getPresetClass() {
        return (STTLTimeNodePresetClassType) getAttributeValue("presetClass");
    }

    public final void setPresetClass(STTLTimeNodePresetClassType value) {
        setAttributeValue("presetClass", value);
    }

    public final Integer getPresetSubtype() {
        return getIntAttribute("presetSubtype");
    }

    public final void setPresetSubtype(int value) {
        setAttributeValue("presetSubtype", Integer.valueOf(value));
    }

    /**
     * dur, repeatCount and repeatDur all hold AnimTime, so a repeat count shares the time type
     * rather than being a plain number.
     */
    public final AnimTime getDuration() {
        return (AnimTime) getAttributeValue("dur");
    }

    public final void setDuration(AnimTime value) {
        setAttributeValue("dur", value);
    }

    public final AnimTime getRepeatCount() {
        return (AnimTime) getAttributeValue("repeatCount");
    }

    public final void setRepeatCount(AnimTime value) {
        setAttributeValue("repeatCount", value);
    }

    public final AnimTime getRepeatDuration() {
        return (AnimTime) getAttributeValue("repeatDur");
    }

    public final void setRepeatDuration(AnimTime value) {
        setAttributeValue("repeatDur", value);
    }

    /**
     * spd, accel and decel all hold an AnimPercentage, built by AnimPercentage.valueOf from the
     * untrimmed text.
     */
    public final AnimPercentage getSpeed() {
        return (AnimPercentage) getAttributeValue("spd");
    }

    public final void setSpeed(AnimPercentage value) {
        setAttributeValue("spd", value);
    }

    public final AnimPercentage getAcceleration() {
        return (AnimPercentage) getAttributeValue("accel");
    }

    public final void setAcceleration(AnimPercentage value) {
        setAttributeValue("accel", value);
    }

    public final AnimPercentage getDeceleration() {
        return (AnimPercentage) getAttributeValue("decel");
    }

    public final void setDeceleration(AnimPercentage value) {
        setAttributeValue("decel", value);
    }

    public final Boolean getAutoReverse() {
        return getBooleanAttribute("autoRev");
    }

    /**
     * Boxes the primitive with Boolean.valueOf, so it stores one of the two shared Boolean
     * constants.
     */
    public final void setAutoReverse(boolean value) {
        setAttributeValue("autoRev", Boolean.valueOf(value));
    }

    /**
     * restart, syncBehavior, tmFilter, evtFilter and masterRel are free strings whose text
     * parseAttributeValue keeps untouched, so none of them is checked against a fixed set of
     * values.
     */
    public final String getRestart() {
        return getStringAttribute("restart");
    }

    public final void setRestart(String value) {
        setAttributeValue("restart", value);
    }

    public final STTLTimeNodeFillType getFill() {
        return (STTLTimeNodeFillType) getAttributeValue("fill");
    }

    public final void setFill(STTLTimeNodeFillType value) {
        setAttributeValue("fill", value);
    }

    public final String getSyncBehavior() {
        return getStringAttribute("syncBehavior");
    }

    public final void setSyncBehavior(String value) {
        setAttributeValue("syncBehavior", value);
    }

    public final String getTimeFilter() {
        return getStringAttribute("tmFilter");
    }

    public final void setTimeFilter(String value) {
        setAttributeValue("tmFilter", value);
    }

    public final String getEventFilter() {
        return getStringAttribute("evtFilter");
    }

    public final void setEventFilter(String value) {
        setAttributeValue("evtFilter", value);
    }

    public final Boolean getDisplay() {
        return getBooleanAttribute("display");
    }

    public final void setDisplay(Boolean value) {
        setAttributeValue("display", value);
    }

    public final String getMasterRelation() {
        return getStringAttribute("masterRel");
    }

    public final void setMasterRelation(String value) {
        setAttributeValue("masterRel", value);
    }

    /**
     * CTTLBuildParagraph stores bldLvl as a Long, but this node parses and returns it as an
     * Integer, so code that copies a level between the two must convert it.
     */
    public final Integer getBuildLevel() {
        return getIntAttribute("bldLvl");
    }

    public final void setBuildLevel(Integer value) {
        setAttributeValue("bldLvl", value);
    }

    /**
     * grpId is a Long here, as in CTTLBuildParagraph, so group ids from the two compare without
     * conversion.
     */
    public final Long getGroupID() {
        return getLongAttribute("grpId");
    }

    public final void setGroupID(Long value) {
        setAttributeValue("grpId", value);
    }

    public final Boolean getAfterEffect() {
        return getBooleanAttribute("afterEffect");
    }

    public final void setAfterEffect(Boolean value) {
        setAttributeValue("afterEffect", value);
    }

    /**
     * Casts the STTLTimeNodeType that the "nodeType" branch builds with fromValue.
     */
    public final STTLTimeNodeType getNodeType() {
        return (STTLTimeNodeType) getAttributeValue("nodeType");
    }

    public final void setNodeType(STTLTimeNodeType value) {
        setAttributeValue("nodeType", value);
    }

    public final Boolean getNodePlaceholder() {
        return getBooleanAttribute("nodePh");
    }

    public final void setNodePlaceholder(Boolean value) {
        setAttributeValue("nodePh", value);
    }

    /**
     * Start and end conditions use the same CTTLTimeConditionList type under different child
     * names, stCondLst and endCondLst.
     */
    public final CTTLTimeConditionList getStartConditionList() {
        return (CTTLTimeConditionList) getChildNode("stCondLst");
    }

    public final void setStartConditionList(CTTLTimeConditionList node) {
        setChildNode("stCondLst", node);
    }

    public final CTTLTimeConditionList getEndConditionList() {
        return (CTTLTimeConditionList) getChildNode("endCondLst");
    }

    public final void setEndConditionList(CTTLTimeConditionList node) {
        setChildNode("endCondLst", node);
    }

    /**
     * Child and sub time node lists share the CTTimeNodeList type but live under separate names,
     * childTnLst and subTnLst.
     */
    public final CTTimeNodeList getChildTimeNodeList() {
        return (CTTimeNodeList) getChildNode("childTnLst");
    }

    public final void setChildTimeNodeList(CTTimeNodeList node) {
        setChildNode("childTnLst", node);
    }

    public final CTTimeNodeList getSubTimeNodeList() {
        return (CTTimeNodeList) getChildNode("subTnLst");
    }

    public final void setSubTimeNodeList(CTTimeNodeList node) {
        setChildNode("subTnLst", node);
    }

    public final CTTLIterateData getIterateData() {
        return (CTTLIterateData) getChildNode("iterate");
    }

    public final void setIterateData(CTTLIterateData node) {
        setChildNode("iterate", node);
    }

    /**
     * Branches are tested in order with String.equals, and each of the 23 recognised names matches
     * exactly one branch and maps to one type; any other name goes to the base class.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        // id is trimmed and parsed as a Long, so " 5 " gives 5, and ids beyond Integer.MAX_VALUE,
        // such as 3000000000, still fit.
        if ("id".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        // presetID and presetSubtype use Integer.valueOf after trimming, so "1.0" throws
        // NumberFormatException.
        if ("presetID".equals(attrName)) {
            return Integer.valueOf(text.trim());
        }
        if ("presetClass".equals(attrName)) {
            return STTLTimeNodePresetClassType.fromValue(text);
        }
        if ("presetSubtype".equals(attrName)) {
            return Integer.valueOf(text.trim());
        }
        // The three time attributes pass untrimmed text to AnimTime.valueOf, unlike the numeric
        // branches, which trim first.
        if ("dur".equals(attrName)) {
            return AnimTime.valueOf(text);
        }
        if ("repeatCount".equals(attrName)) {
            return AnimTime.valueOf(text);
        }
        if ("repeatDur".equals(attrName)) {
            return AnimTime.valueOf(text);
        }
        if ("spd".equals(attrName)) {
            return AnimPercentage.valueOf(text);
        }
        if ("accel".equals(attrName)) {
            return AnimPercentage.valueOf(text);
        }
        if ("decel".equals(attrName)) {
            return AnimPercentage.valueOf(text);
        }
        // autoRev, display, afterEffect and nodePh share parseBoolean and are boxed with
        // Boolean.valueOf.
        if ("autoRev".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("restart".equals(attrName)) {
            return text;
        }
        if ("fill".equals(attrName)) {
            return STTLTimeNodeFillType.fromValue(text);
        }
        if ("syncBehavior".equals(attrName)) {
            return text;
        }
        if ("tmFilter".equals(attrName)) {
            return text;
        }
        if ("evtFilter".equals(attrName)) {
            return text;
        }
        if ("display".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("masterRel".equals(attrName)) {
            return text;
        }
        // bldLvl becomes an Integer here, which matches getBuildLevel's use of getIntAttribute.
        if ("bldLvl".equals(attrName)) {
            return Integer.valueOf(text.trim());
        }
        if ("grpId".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        if ("afterEffect".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("nodeType".equals(attrName)) {
            return STTLTimeNodeType.fromValue(text);
        }
        if ("nodePh".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        return super.parseAttributeValue(attrName, text);
    }
}
