package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_AlphaModulateFixedEffect: alpha multiplied by a fixed amount.
 */
public class DrawingMLCTAlphaModulateFixedEffect extends DrawingMLObject {

    public DrawingMLSTPositivePercentage amt = null;
}
