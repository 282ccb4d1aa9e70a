package com.tf.show.editor.filter.slidetiming.type;

/**
 * The classes of animation effects.
 */
public enum AnimationEffectType {
    Entrance,
    Emphasis,
    Exit,
    MotionPaths,
    MediaCall
}
