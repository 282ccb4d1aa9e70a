package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

/**
 * Wraps the single val attribute. val stays null until set and is kept in the fixed-percentage
 * type with no range check here.
 */
public class DrawingMLCTFixedPercentage extends DrawingMLObject{
    
    private DrawingMLSTFixedPercentage val = null;
    
    /**
     * CT_FixedPercentage에 정의된 attribute val을 리턴 합니다. 
     *
     * @return
     */
    public DrawingMLSTFixedPercentage getVal() {
        return this.val;
    }
    /**
     * CT_FixedPercentage에 정의된 attribute val을 설정 합니다. 
     *
     * @param val
     */
    public final void setVal(DrawingMLSTFixedPercentage val) {
        this.val = val;
    }

    
}
