package com.tf.show.doc.anim;

/**
 * The transition into a slide (p:transition): speed, how it advances, its effect and sound.
 */
public class CTSlideTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTSlideTransition(String name) {
        super(name);
    }

    public final STTransitionSpeed getTransitionSpeed() {
        return (STTransitionSpeed) getAttributeValue("spd");
    }

    public final void setTransitionSpeed(STTransitionSpeed value) {
        setAttributeValue("spd", value);
    }

    public final void setAdvanceOnClick(Boolean value) {
        setAttributeValue("advClick", value);
    }

    public final Long getAdvanceAfterTime() {
        return getLongAttribute("advTm");
    }

    public final void setAdvanceAfterTime(Long value) {
        setAttributeValue("advTm", value);
    }

    public final CTTransitionSoundAction getSoundAction() {
        return (CTTransitionSoundAction) getChildNode("sndAc");
    }

    public final void setSoundAction(CTTransitionSoundAction node) {
        setChildNode("sndAc", node);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if (EXTENDED_SPEED.equals(attrName)) {
            return Integer.valueOf(text.trim());
        }
        if ("spd".equals(attrName)) {
            return STTransitionSpeed.fromValue(text);
        }
        if ("advClick".equals(attrName)) {
            return Boolean.valueOf(parseBoolean(text));
        }
        if ("advTm".equals(attrName)) {
            return Long.valueOf(text.trim());
        }
        return super.parseAttributeValue(attrName, text);
    }

    /**
     * Returns whether a click advances the slide; true when the attribute is absent.
     */
    public final Boolean getAdvanceOnClick() {
        Boolean value = getBooleanAttribute("advClick");
        return value != null ? value : Boolean.TRUE;
    }

    /**
     * Returns the duration of the transition in milliseconds that the extension attribute gives,
     * or -1.
     */
    public final int getLordedorTransitionSpeed() {
        Integer value = getIntAttribute(EXTENDED_SPEED);
        return value != null ? value.intValue() : -1;
    }

    public final void setLordedorTransitionSpeed(int speed) {
        setAttributeValue(EXTENDED_SPEED, speed >= 0 ? Integer.valueOf(speed) : null);
    }

    /** The name of the extension attribute that holds the transition's duration. */
    public static final String EXTENDED_SPEED = "dur";
}
