package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_BiLevelEffect: black and white by a luminance threshold.
 */
public class DrawingMLCTBiLevelEffect extends DrawingMLObject {

    public DrawingMLSTPositiveFixedPercentage thresh = null;
}
