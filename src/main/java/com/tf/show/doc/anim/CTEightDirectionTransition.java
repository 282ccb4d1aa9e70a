/*
 * Stores one of eight directions as the "dir" attribute, typed as STTransitionEightDirectionType
 * whether set directly or parsed from text; other attributes fall through to DocElement's parsing.
 */
package com.tf.show.doc.anim;

/**
 * A transition that runs in one of eight directions (p:cover, p:pull).
 */
public class CTEightDirectionTransition extends DocElement {
    private static final long serialVersionUID = 1L;

    public CTEightDirectionTransition(String name) {
        super(name);
    }

    public final STTransitionEightDirectionType getDirection() {
        return (STTransitionEightDirectionType) getAttributeValue("dir");
    }

    public final void setDirection(STTransitionEightDirectionType value) {
        setAttributeValue("dir", value);
    }

    @Override
    public Object parseAttributeValue(String attrName, String text) {
        // The name test is exact, so only the attribute spelled "dir" gets the enum conversion.
        if ("dir".equals(attrName)) {
            return STTransitionEightDirectionType.fromValue(text);
        }
        return super.parseAttributeValue(attrName, text);
    }
}
