package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_DashStop: one dash and the space after it, in percent of the line width.
 */
public class DrawingMLCTDashStop extends DrawingMLObject {

    private DrawingMLSTPositivePercentage d = null;
    public DrawingMLSTPositivePercentage getD() { return this.d; }
    public final void setD(DrawingMLSTPositivePercentage d) { this.d = d; }
    private DrawingMLSTPositivePercentage sp = null;
    public DrawingMLSTPositivePercentage getSp() { return this.sp; }
    public final void setSp(DrawingMLSTPositivePercentage sp) { this.sp = sp; }
}
