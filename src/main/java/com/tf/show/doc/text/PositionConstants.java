package com.tf.show.doc.text;

/**
 * The side of an offset a text position leans to: a position at the boundary of two lines or
 * runs belongs to the character after it (forward) or to the one before it (backward).
 */
public enum PositionConstants {
    FORWARD,
    BACKWARD;

    /** A position with no preference leans forward. */
    public static final PositionConstants DEFAULT = FORWARD;

    public static final PositionConstants DEFAULT_BIAS = FORWARD;

    /** The start of a range belongs to the character after it. */
    public static final PositionConstants START_BIAS = FORWARD;

    /** The end of a range belongs to the character before it. */
    public static final PositionConstants END_BIAS = BACKWARD;
}
