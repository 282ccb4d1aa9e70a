package com.tf.show.extra.simple;

/**
 * The text of one slide, as find and replace searches it.
 */
public class SlideTextEntry {

    /** The id of the slide. */
    public final int slideId;

    /** The slide's text. */
    public StringBuffer text;

    /** What else the slide carries that the slide show plays (a movie, a sound), or null. */
    public Object extra;

    public SlideTextEntry(int slideId) {
        this.slideId = slideId;
        this.text = new StringBuffer();
    }

    public SlideTextEntry(int slideId, CharSequence text) {
        this(slideId);
        if (text != null) {
            this.text.append(text);
        }
    }
}
