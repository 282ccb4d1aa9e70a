package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

/**
 * pos is an element and ang an attribute of CT_ConnectionSite. Both start null and keep their
 * adjustable types, with nothing resolved to plain numbers here.
 */
public class DrawingMLCTConnectionSite extends DrawingMLObject{
    private DrawingMLCTAdjPoint2D pos = null;
    private DrawingMLSTAdjAngle ang = null;
    
    /**
     * CT_ConnectionSite에 정의된 element pos를 리턴합니다.
     *
     * @return
     */
    public DrawingMLCTAdjPoint2D getPos() {
        return pos;
    }

    /**
     * CT_ConnectionSite에 정의된 element pos를 설정합니다.
     *
     * @param pos
     */
    public final void setPos(DrawingMLCTAdjPoint2D pos) {
        this.pos = pos;
    }

    /**
     * CT_ConnectionSite에 정의된 attribute ang를 리턴 합니다.
     *
     * @return
     */
    public DrawingMLSTAdjAngle getAng() {
        return ang;
    }

    /**
     * CT_ConnectionSite에 정의된 attribute ang를 설정 합니다.
     *
     * @param ang
     */
    public final void setAng(DrawingMLSTAdjAngle ang) {
        this.ang = ang;
    }
    
}
