package com.tf.show.doc.anim;

/**
 * The tokens of the simple type TLTriggerEvent of the presentation part.
 */
public enum STTLTriggerEvent implements XmlEnum {
    ON_BEGIN("onBegin"),
    ON_END("onEnd"),
    BEGIN("begin"),
    END("end"),
    ON_CLICK("onClick"),
    ON_DOUBLE_CLICK("onDblClick"),
    ON_MOUSE_OVER("onMouseOver"),
    ON_MOUSE_OUT("onMouseOut"),
    ON_NEXT("onNext"),
    ON_PREV("onPrev"),
    ON_STOP_AUDIO("onStopAudio");

    private final String xmlValue;

    private STTLTriggerEvent(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    @Override
    public String getXmlValue() {
        return xmlValue;
    }

    /**
     * Returns the constant written as the given token, or null.
     */
    public static STTLTriggerEvent fromValue(String value) {
        for (STTLTriggerEvent v : values()) {
            if (v.xmlValue.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
