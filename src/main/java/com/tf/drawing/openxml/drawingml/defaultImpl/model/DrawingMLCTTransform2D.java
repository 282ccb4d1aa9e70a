/*
 * Holds a shape's placement: its offset point, its extent size, its rotation angle, and its
 * horizontal and vertical flips.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * CT_Transform2D: offset, extents, rotation and flips.
 */
public class DrawingMLCTTransform2D extends DrawingMLObject {

    /**
     * off, ext and rot stay null until set, so code that positions a shape must handle a missing
     * offset, size or rotation.
     */
    private DrawingMLCTPoint2D off = null;
    public DrawingMLCTPoint2D getOff() { return this.off; }
    public final void setOff(DrawingMLCTPoint2D off) { this.off = off; }
    private DrawingMLCTPositiveSize2D ext = null;
    public DrawingMLCTPositiveSize2D getExt() { return this.ext; }
    public final void setExt(DrawingMLCTPositiveSize2D ext) { this.ext = ext; }
    private DrawingMLSTAngle rot = null;
    public DrawingMLSTAngle getRot() { return this.rot; }
    public final void setRot(DrawingMLSTAngle rot) { this.rot = rot; }
    /**
     * flipH and flipV start as Boolean.FALSE, unlike the other fields, so an unset flip reads as
     * false. Passing null to a setter brings back the null case that unboxing callers must avoid.
     */
    private Boolean flipH = Boolean.FALSE;
    public Boolean getFlipH() { return this.flipH; }
    public final void setFlipH(Boolean flipH) { this.flipH = flipH; }
    private Boolean flipV = Boolean.FALSE;
    public Boolean getFlipV() { return this.flipV; }
    public final void setFlipV(Boolean flipV) { this.flipV = flipV; }
}
