package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * Wraps the single val attribute of CT_Angle. val is null until set.
 */
public class DrawingMLCTAngle extends DrawingMLObject{

    private DrawingMLSTAngle val = null;

    /**
     * CT_Angle에 정의된 attribute val을 리턴 합니다.
     *
     * @return
     */
    public DrawingMLSTAngle getVal() {
        return val;
    }

    /**
     * CT_Angle에 정의된 attribute val을 설정 합니다.
     *
     * @param val
     */
    public final void setVal(DrawingMLSTAngle val) {
        this.val = val;
    }
}
