package com.tf.show.editor.filter.slidetiming.type;

/**
 * When an effect starts: on a click, with the previous effect or after it.
 */
public enum AnimationInfoNodeType {
    OnClick,
    WithPrevious,
    AfterPrevious
}
