package com.tf.show.editor.filter.slidetiming.type;

/**
 * The classes of animation effects.
 */
public enum AnimationEffectType {
    Entrance,
    Emphasis,
    Exit,
    MotionPaths,
    MediaCall;

    /** The number of the class: its place in this list, from 0. */
    public final int getId() {
        return ordinal();
    }
}
