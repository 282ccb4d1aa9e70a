package com.tf.show.doc;

import com.tf.drawing.MSOColor;

/**
 * The settings of a slide show, each with the value it has when the document does not set it.
 */
enum Key {
    SHOW_TYPE(ShowType.PRESENTED),
    SHOW_TYPE_BROWSE_SHOW_SCROLLBAR(Boolean.TRUE),
    SHOW_TYPE_KIOSK_RESTART_TIME(Long.valueOf(300000L)),
    SLIDE_LIST_CHOICE(SlideListChoice.ALL),
    SLIDE_LIST_CHOICE_RANGE_START(Integer.valueOf(1)),
    SLIDE_LIST_CHOICE_RANGE_END(Integer.valueOf(-1)),
    SLIDE_LIST_CHOICE_CUSTOMSHOW_ID(Integer.valueOf(-1)),
    PEN_COLOR(new MSOColor(MSOColor.fromRGB(0xFF, 0, 0))),
    LOOP(Boolean.FALSE),
    SHOW_NARRATION(Boolean.TRUE),
    SHOW_ANIMATION(Boolean.TRUE),
    USE_TIMING(Boolean.TRUE);

    private final Object defaultValue;

    private Key(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
