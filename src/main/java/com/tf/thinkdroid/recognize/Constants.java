package com.tf.thinkdroid.recognize;

/**
 * The kinds of pen input the recognizers tell apart.
 */
public final class Constants {

    private Constants() {
    }

    /** What a stroke recognizer looks for in the strokes. */
    public enum RecognizeType {
        RECOG_NONE, RECOG_LANGUAGE, RECOG_GESTURE, RECOG_SHAPE, RECOG_SHAPE_NOTE, RECOG_SHAPE_NOTE_GPATH
    }

    /** The editing gestures: new line, space, delete one character, delete the characters crossed, join words. */
    public enum GestureType {
        GESTURE_LINEFEED, GESTURE_SPACE, GESTURE_DELETE, GESTURE_CHARS_DELETE, GESTURE_MERGE
    }

    /** The shapes a drawn stroke is taken for; S_UNKNOWN is a free stroke. */
    public enum _ShapeType {
        S_UNKNOWN, S_LINE, S_ARROW, S_CIRCLE, S_ELLIPSE, S_TRIANGLE, S_RECTANGLE, S_DIAMOND
    }
}
