package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * Holds the single EG_ColorChoice branch of CT_Color. Null until setEGColorChoice is called.
 */
public class DrawingMLCTColor extends DrawingMLObject{
    
    private DrawingMLEGColorChoice egColorChoice = null;
    
    /**
     * CT_Color 그룹 타입을 리턴 합니다.
     * @return
     */
    public DrawingMLEGColorChoice getEGColorChoice(){
        return egColorChoice;
    }    
    /**
     * CT_Color 그룹 타입을 설정 합니다.
     * @param egColorChoice
     */
    public final void setEGColorChoice(DrawingMLEGColorChoice egColorChoice){
        this.egColorChoice = egColorChoice;
    }
    
}
