package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_AlphaReplaceEffect: alpha replaced by a fixed value.
 */
public class DrawingMLCTAlphaReplaceEffect extends DrawingMLObject {

    public DrawingMLSTPositiveFixedPercentage a = null;
}
