/*
 * Holds a font face name, its PANOSE value and optional pitch-family and charset bytes, all public
 * and null by default.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPanose;

/**
 * CT_TextFont: a font face.
 */
public class DrawingMLCTTextFont extends DrawingMLObject {

    public String typeface = null;
    public DrawingMLSTPanose panose = null;
    public Byte pitchFamily = null;
    public Byte charset = null;
}
