package com.tf.show.editor.filter.slidetiming.type;

/**
 * What a build entry of a slide animates: the paragraphs of a shape or a graphic object.
 */
public enum AnimationInfoBuildType {
    Paragraph,
    GraphicObject
}
