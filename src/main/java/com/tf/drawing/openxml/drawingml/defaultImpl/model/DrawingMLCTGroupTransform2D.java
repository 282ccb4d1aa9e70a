package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * off and ext place the group in its parent, while chOff and chExt define the child coordinate
 * space. A child point maps to off + (p - chOff) * ext / chExt. For example, with chOff 0, chExt
 * 100, off 50 and ext 200, child x=10 lands at 70.
 */
public class DrawingMLCTGroupTransform2D extends DrawingMLObject{

    private DrawingMLCTPoint2D off = null;
    private DrawingMLCTPositiveSize2D ext = null;
    
    /**
     * All four boxes start null. Code that scales by ext / chExt must handle a missing or zero
     * chExt.
     */
    private DrawingMLCTPoint2D chOff = null;
    private DrawingMLCTPositiveSize2D chExt = null;
    
    /**
     * rot stays null when absent, and no default angle is applied here.
     */
    private DrawingMLSTAngle rot = null;
    
    /**
     * Null means the attribute is absent, which is not the same as false. Check for null before
     * unboxing.
     */
    private Boolean flipH = null;
    private Boolean flipV = null;
    
    /**
     * CT_GroupTransform2D에 정의된 element 2D transform offset off를 리턴 합니다.
     * 
     * @return
     */
    public final DrawingMLCTPoint2D getOff() {
        return this.off;
    }

    /**
     * CT_GroupTransform2D에 정의된 element 2D transform offset off를 설정 합니다.
     * 
     * @param off
     */
    public final void setOff(DrawingMLCTPoint2D off) {
        this.off = off;
    }

    /**
     * CT_GroupTransform2D에 정의된 element size of bounding box ext 리턴 합니다.
     * 
     * @return
     */
    public final DrawingMLCTPositiveSize2D getExt() {
        return this.ext;
    }

    /**
     * CT_GroupTransform2D에 정의된 element size of bounding box ext 설정 합니다.
     * 
     * @param ext
     */
    public final void setExt(DrawingMLCTPositiveSize2D ext) {
        this.ext = ext;
    }

    /**
     * CT_GroupTransform2D에 정의된 element The child extent bounding box chOff 리턴 합니다.
     * 
     * @return
     */
    public final DrawingMLCTPoint2D getChOff() {
        return this.chOff;
    }

    /**
     * CT_GroupTransform2D에 정의된 element The child extent bounding box chOff 설정 합니다.
     * 
     * @param chOff
     */
    public final void setChOff(DrawingMLCTPoint2D chOff) {
        this.chOff = chOff;
    }

    /**
     * CT_GroupTransform2D에 정의된 element size of a child extents bounding box was chExt 리턴 합니다.
     * 
     * @return
     */
    public final DrawingMLCTPositiveSize2D getChExt() {
        return this.chExt;
    }

    /**
     * CT_GroupTransform2D에 정의된 element size of a child extents bounding box was chExt 설정 합니다.
     * 
     * @param chExt
     */
    public final void setChExt(DrawingMLCTPositiveSize2D chExt) {
        this.chExt = chExt;
    }

    /**
     * CT_GroupTransform2D에 정의된 attribute rot을 리턴 합니다.
     * rotation about a shape's center in clockwise direction
     * 
     * @return
     */
    public final DrawingMLSTAngle getRot() {
        return this.rot;
    }

    /**
     * CT_GroupTransform2D에 정의된 attribute rot을 설정 합니다.
     * rotation about a shape's center in clockwise direction
     * 
     * @param rot
     */
    public final void setRot(DrawingMLSTAngle rot) {
        this.rot = rot;
    }

    /**
     * CT_GroupTransform2D에 정의된 attribute flipH을 리턴 합니다.
     * horizontal flip 
     * 
     * @return
     */
    public final Boolean getFlipH() {
        return this.flipH;
    }

    /**
     * CT_GroupTransform2D에 정의된 attribute flipH을 설정 합니다.
     * horizontal flip 
     * 
     * @param flipH
     */
    public final void setFlipH(Boolean flipH) {
        this.flipH = flipH;
    }

    /**
     * CT_GroupTransform2D에 정의된 attribute flipV을 리턴 합니다.
     * vertical flip 
     * 
     * @return
     */
    public final Boolean getFlipV() {
        return this.flipV;
    }

    /**
     * CT_GroupTransform2D에 정의된 attribute flipV을 설정 합니다.
     * vertical flip 
     * 
     * @param flipV
     */
    public final void setFlipV(Boolean flipV) {
        this.flipV = flipV;
    } 
    
}
