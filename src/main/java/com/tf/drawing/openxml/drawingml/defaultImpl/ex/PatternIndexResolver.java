package com.tf.drawing.openxml.drawingml.defaultImpl.ex;

/**
 * Gives the preset pattern a pattern fill's image stands for.
 */
public interface PatternIndexResolver {

    int getPatternIndexFromImageIndex(int imageIndex);
}
