/*
 * Describes when a time node starts or ends: a trigger event and a delay held as typed attributes,
 * and an optional tgtEl child naming what the event applies to.
 */
package com.tf.show.doc.anim;

/**
 * A condition that starts or ends a time node (p:cond): an event, a delay, a target.
 */
public class CTTLTimeCondition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTTLTimeCondition(String name) {
        super(name);
    }

    public final STTLTriggerEvent getTriggerEvent() {
        return (STTLTriggerEvent) getAttributeValue("evt");
    }

    public final void setTriggerEvent(STTLTriggerEvent value) {
        setAttributeValue("evt", value);
    }

    public final AnimTime getDelay() {
        return (AnimTime) getAttributeValue("delay");
    }

    public final void setDelay(AnimTime value) {
        setAttributeValue("delay", value);
    }

    /**
     * Writes the same delay attribute as setDelay, so whichever of the two is called last wins.
     */
    public final void setTriggerDelay(AnimTime value) {
        setAttributeValue("delay", value);
    }

    public final CTTLTimeTargetElement getTargetElement() {
        return (CTTLTimeTargetElement) getChildNode("tgtEl");
    }

    public final void setTargetElement(CTTLTimeTargetElement node) {
        setChildNode("tgtEl", node);
    }

    /**
     * evt goes through STTLTriggerEvent.fromValue and delay through AnimTime.valueOf; any other
     * attribute stays as its text.
     */
    @Override
    public Object parseAttributeValue(String attrName, String text) {
        if ("evt".equals(attrName)) {
            return STTLTriggerEvent.fromValue(text);
        }
        if ("delay".equals(attrName)) {
            return AnimTime.valueOf(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
