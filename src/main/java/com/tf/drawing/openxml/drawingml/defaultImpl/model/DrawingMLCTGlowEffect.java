package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/* glow */

/*
 <xsd:complexType name="CT_GlowEffect">
 <xsd:group ref="EG_ColorChoice" minOccurs="0" maxOccurs="1"/>
 <xsd:attribute name="rad" type="ST_PositiveCoordinate" use="optional" default="0"/>
 </xsd:complexType>
 */
public class DrawingMLCTGlowEffect extends DrawingMLObject{
    ////////////////////////////////////////////////////////////////////////
    // EG_ColorChoice
    ////////////////////////////////////////////////////////////////////////
    private DrawingMLEGColorChoice egColorChoice = null;

    /**
     * Null means rad is absent. The schema default of 0 is not filled in here, so readers must
     * treat null as 0.
     */
    private DrawingMLSTPositiveCoordinate rad = null;

    /**
     * CT_GlowEffect 요소를 리턴 합니다. 요소는 그룹인 EG_ColorChoice이다.
     * 
     * @return
     */
    public DrawingMLEGColorChoice getEGColorChoice() {
        // Null when no color element is present, since the color is optional for glow.
        return this.egColorChoice;
    }

    /**
     * CT_GlowEffect 그룹 요소로 EG_ColorChoice를 설정 합니다.
     * 
     * @param egColorChoice
     */
    public final void setEGColorChoice(DrawingMLEGColorChoice egColorChoice) {
        this.egColorChoice = egColorChoice;
    }

    //======================================================================
    /**
     * CT_GlowEffect에 정의된 attribute rad를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLSTPositiveCoordinate getRad() {
        return rad;
    }

    /**
     * CT_GlowEffect에 정의된 attribute rad를 설정 합니다.
     * 
     * @param rad
     */
    public final void setRad(DrawingMLSTPositiveCoordinate rad) {
        this.rad = rad;
    }

}
