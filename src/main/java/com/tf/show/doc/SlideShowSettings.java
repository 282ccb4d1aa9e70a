package com.tf.show.doc;

import com.tf.drawing.MSOColor;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A general slide show settings.
 *
 */
public class SlideShowSettings implements Serializable {
    private static final long serialVersionUID = 490862959128809701L;

    /**
     * The settings of a slide show, each with the value it has when the document does not set it.
     */
    public enum Key {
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


    /**
     * A map to contain all the values.
     */
    private Map map = new HashMap(Key.values().length);

    /**
     * Returns the ShowType of this.
     * @return the show type of this.
     */
    public final ShowType getShowType() {
        // Each getter casts either the stored value or the key's default, so a key must only ever
        // hold the type its setter takes.
        return (ShowType)getValue(Key.SHOW_TYPE);
    }

    /**
     * Sets the ShowType of this.
     * @param showType the ShowType.
     */
    public final void setShowType(ShowType showType) {
        putValue(Key.SHOW_TYPE, showType);
    }

    /**
     * Returns the flag whether the window should display a scrollbar if the
     * 'browsed at a kiosk' or 'browsed by individual' is selected.
     * If true, display a scrollbar, or if false, don't display a scrollbar.
     * @return the flag whether the window should display a scrollbar.
     */
    public final Boolean getBrowseShowScrollbar() {
        return (Boolean) getValue(Key.SHOW_TYPE_BROWSE_SHOW_SCROLLBAR);
    }

    /**
     * Sets the flag whether the window should display a scrollbar if the
     * 'browsed at a kiosk' or 'browsed by individual' is selected.
     * @param browseShowScrollbar the flag whether the window should display a
     * scrollbar if the 'browsed at a kiosk' or 'browsed by individual' is
     * selected.
     */
    public final void setBrowseShowScrollbar(Boolean browseShowScrollbar) {
        putValue(Key.SHOW_TYPE_BROWSE_SHOW_SCROLLBAR, browseShowScrollbar);
    }

    /**
     * Sets the number of seconds a slide is frozen before it restarts the
     * slide.

     * @param kioskRestartTime the number of seconds a slide is frozen before it
     * restarts the slide.
     */
    public final void setKioskRestartTime(Long kioskRestartTime) {
        putValue(Key.SHOW_TYPE_KIOSK_RESTART_TIME, kioskRestartTime);
    }
    /**
     * Returns the SlideListChoice of this.
     * @return the slide list choice of this.
     *
     */
    public final SlideListChoice getSlideListChoice() {
        return (SlideListChoice) getValue(Key.SLIDE_LIST_CHOICE);
    }
    /**
     * Sets the SlideListChoice of this.
     * @param slideListChoice
     */
    public final void setSlideListChoice(SlideListChoice slideListChoice) {
        putValue(Key.SLIDE_LIST_CHOICE, slideListChoice);
    }
    /**
     * Returns the start slide number of the slide range.
     * @return the start slide number of the slide range.
     */
    public final Integer getSlideListRangeStart() {
        return (Integer) getValue(Key.SLIDE_LIST_CHOICE_RANGE_START);
    }
    /**
     * Sets the start slide number of the slide range.
     * @param slideListRangeStart
     */
    public final void setSlideListRangeStart(Integer slideListRangeStart) {
        putValue(Key.SLIDE_LIST_CHOICE_RANGE_START, slideListRangeStart);
    }
    /**
     * Returns the end slide number of the slide range.
     * @return the end slide number of the slide range.
     */
    public final Integer getSlideListRangeEnd() {
        return (Integer) getValue(Key.SLIDE_LIST_CHOICE_RANGE_END);
    }
    /**
     * Sets the end slide number of the slide range.
     * @param slideListRangeEnd
     */
    public final void setSlideListRangeEnd(Integer slideListRangeEnd) {
        putValue(Key.SLIDE_LIST_CHOICE_RANGE_END, slideListRangeEnd);
    }
    /**
     * Returns the ID of the custom show, valid for a different answer than All
     * and Range.
     * @return the ID of the custom show.
     */
    public final Integer getCustomShowId() {
        // The id is stored whatever the current slide list choice is; it only matters when that
        // choice selects a custom show.
        return (Integer) getValue(Key.SLIDE_LIST_CHOICE_CUSTOMSHOW_ID);
    }
    /**
     * Sets the ID of the custom show, valid for a different answer than All
     * and Range.
     * @param customShowId
     */
    public final void setCustomShowId(Integer customShowId) {
        putValue(Key.SLIDE_LIST_CHOICE_CUSTOMSHOW_ID, customShowId);
    }

    /**
     * Returns the pen color.
     * @return the pen color.
     */
    public final MSOColor getPenColor() {
        return (MSOColor) getValue(Key.PEN_COLOR);
    }
    /**
     * Sets the pen color.
     * @param penColor
     */
    public final void setPenColor(MSOColor penColor) {
        putValue(Key.PEN_COLOR, penColor);
    }

    /**
     * Returns the flag whether we should loop the presentation until ESC is
     * pressed.
     * @return true if we should loop the presentation until ESC is pressed.
     * Else, false.
     */
    public final Boolean getLoop() {
        return (Boolean) getValue(Key.LOOP);
    }
    /**
     * Sets the flag whether we should loop the presentation until ESC is
     * pressed.
     * @param loop
     */
    public final void setLoop(Boolean loop) {
        putValue(Key.LOOP, loop);
    }
    /**
     * Returns the flag whether we should play the narration.
     * @return true if we should play the narration. Else, false.
     */
    public final Boolean getShowNarration() {
        return (Boolean) getValue(Key.SHOW_NARRATION);
    }
    /**
     * Sets the flag whether we should play the narration.
     * @param showNarration
     */
    public final void setShowNarration(Boolean showNarration) {
        putValue(Key.SHOW_NARRATION, showNarration);
    }
    /**
     * Returns the flag whether we should play the animations, if any.
     * @return true if we should play the animations. Else, false.
     */
    public final Boolean getShowAnimation() {
        return (Boolean) getValue(Key.SHOW_ANIMATION);
    }
    /**
     * Sets the flag whether we should play the animations, if any.
     * @param showAnimation
     */
    public final void setShowAnimation(Boolean showAnimation) {
        putValue(Key.SHOW_ANIMATION, showAnimation);
    }
    /**
     * Returns the flag whether we should use the timing set which the
     * presentation have.
     * @return true if we should use the timing set which the presentation have.
     * Else, false.
     */
    public final Boolean getUseTiming() {
        return (Boolean) getValue(Key.USE_TIMING);
    }
    /**
     * Sets the flag whether we should use the timing set which the
     * presentation have.
     * @param useTimings
     */
    public final void setUseTiming(Boolean useTimings) {
        putValue(Key.USE_TIMING, useTimings);
    }
    /**
     * Returns the value for key.
     * @param key the key to get the value.
     * @return the value for key.
     */
    private Object getValue(Key key) {
        // The map keeps only values that differ from the default. An absent key, or one mapped to
        // null, reads as the key's default.
        Object val = map.get(key);
        return val != null? val : key.getDefaultValue();
    }
    /**
     * Puts the value into the map.
     * @param key the key to put the value.
     * @param val the value to put into the map. If null, the document default
     * value will be used.
     */
    private void putValue(Key key, Object val) {
        // Storing the default removes the entry, so the map holds only real changes. A null value
        // never equals a non-null default, so it is stored as a null mapping and still reads back
        // as the default.
        if (key.getDefaultValue().equals(val)) {
            map.remove(key);
        } else {
            map.put(key, val);
        }
    }
    /**
     * Returns the key-value map.
     * @return the key-value map.
     */
    public final Map getSettings() {
        // A read-only view of the explicitly set, non-default values, which follows later changes
        // to this object. Defaults never appear in it.
        return Collections.unmodifiableMap(map);
    }
    /**
     * @return the string representation of the instance.
     */
    public String toString() {
        // Prints only the non-default entries, so a settings object holding only defaults prints
        // as {}.
        return map.toString();
    }


}
