package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/* innerShdw */
/*
 <xsd:complexType name="CT_InnerShadowEffect">
 <xsd:group ref="EG_ColorChoice" minOccurs="0" maxOccurs="1"/>
 <xsd:attribute name="blurRad" type="ST_PositiveCoordinate" use="optional" default="0"/>
 <xsd:attribute name="dist" type="ST_PositiveCoordinate" use="optional" default="0"/>
 <xsd:attribute name="dir" type="ST_PositiveFixedAngle" use="optional"/> 
 </xsd:complexType>
 */
/**
 * DrawingMLCTInnerShadowEffect 객체에 대한 ML(Markup Language) 객체입니다. <br>
 * [DrawingML - Main]<br>
 * <a:effectLst/><br>
 * <br>
 * <br>
 * <pre>
 * &lt;xsd:complexType name=&quot;CT_InnerShadowEffect&quot;&gt;
 *   &lt;xsd:group ref=&quot;EG_ColorChoice&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;blurRad&quot; type=&quot;ST_PositiveCoordinate&quot; use=&quot;optional&quot; default=&quot;0&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;dist&quot; type=&quot;ST_PositiveCoordinate&quot; use=&quot;optional&quot; default=&quot;0&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;dir&quot; type=&quot;ST_PositiveFixedAngle&quot; use=&quot;optional&quot;/&gt;
 * &lt;/xsd:complexType&gt;
 * 
 * 이것은 DrawingML 그룹 객체(group object)의 첫번째 구현부 입니다. 그룹 객체는 ECMA-376 Office Open XMLFile Formats - Transitional Migration Feature와 밀접한 상관 관계를 갖습니다.
 * 
 * </pre>
 * 
 * <br>
 * DrawingML.xsd<br>
 */
public class DrawingMLCTInnerShadowEffect extends DrawingMLObject{
    
    /******************************************************************
     * Element 0 ~ 1, tag: egColorChoice
     ******************************************************************/
    private DrawingMLEGColorChoice egColorChoice = null;

    /******************************************************************
     * attribute
     ******************************************************************/
    // default="0"
    private DrawingMLSTPositiveCoordinate blurRad = null;

    // default="0"
    private DrawingMLSTPositiveCoordinate dist = null;

    /**
     * dir has no schema default, so null here has no fallback value. blurRad and dist differ:
     * their absence means 0.
     */
    private DrawingMLSTPositiveFixedAngle dir = null;

    /**
     * CT_InnerShadowEffect 요소로 EG_ColorChoice가 포함된 객체를 반환 합니다.
     * 
     * @return
     */
    public DrawingMLEGColorChoice getEGColorChoice() {
        // Null when the shadow has no color element. The schema makes the color optional.
        return this.egColorChoice;
    }

    /**
     * CT_InnerShadowEffect 요소로 EG_ColorChoice가 포함된 객체를 설정 합니다.
     * 
     * @param egColorChoice
     */
    public final void setEGColorChoice(DrawingMLEGColorChoice egColorChoice) {
        this.egColorChoice = egColorChoice;
    }

    // ======================================================================
    /**
     * CT_InnerShadowEffect에 정의된 attribute blurRad를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLSTPositiveCoordinate getBlurRad() {
        // Returns null, not 0, when blurRad is absent. Applying the schema default of 0 is left to
        // the caller.
        return blurRad;
    }

    /**
     * CT_InnerShadowEffect에 정의된 attribute blurRad를 설정 합니다.
     * 
     * @param blurRad
     */
    public final void setBlurRad(DrawingMLSTPositiveCoordinate blurRad) {
        this.blurRad = blurRad;
    }

    /**
     * CT_InnerShadowEffect에 정의된 attribute dist를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLSTPositiveCoordinate getDist() {
        // Works like blurRad: null stands for the default 0.
        return dist;
    }

    /**
     * CT_InnerShadowEffect에 정의된 attribute dist를 설정 합니다.
     * 
     * @param dist
     */
    public final void setDist(DrawingMLSTPositiveCoordinate dist) {
        this.dist = dist;
    }

    /**
     * CT_InnerShadowEffect에 정의된 attribute dir를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLSTPositiveFixedAngle getDir() {
        // Angles count 60000ths of a degree, so 5400000 is 90 degrees.
        return dir;
    }

    /**
     * CT_InnerShadowEffect에 정의된 attribute dir를 설정 합니다.
     * 
     * @param dir
     */
    public final void setDir(DrawingMLSTPositiveFixedAngle dir) {
        // The angle is kept in the positive fixed angle type, with no range check on set.
        this.dir = dir;
    }

}
