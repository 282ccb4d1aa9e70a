package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_AlphaBiLevelEffect: alpha set to 0 or 1 by a threshold.
 */
public class DrawingMLCTAlphaBiLevelEffect extends DrawingMLObject {

    public DrawingMLSTPositiveFixedPercentage thresh = null;
}
