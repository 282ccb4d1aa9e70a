package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/* CT_LinearShadeProperties */
/*
 <xsd:complexType name="CT_LinearShadeProperties">
 <xsd:attribute name="ang" type="ST_PositiveFixedAngle" use="optional"/>
 <xsd:attribute name="scaled" type="xsd:boolean" use="optional"/>
 </xsd:complexType>
 */
/**
 * DrawingMLCTLinearShadeProperties 타입에 대한 ML(Markup Language) 객체입니다.<br>
 * [DrawingML - Main]<br>
 * <a:lin ang="16200000" scaled="1"></a:lin><br>
 * <br><br>
 * <pre>
 * &lt;xsd:complexType name=&quot;CT_LinearShadeProperties&quot;&gt;
 *   &lt;xsd:attribute name=&quot;ang&quot; type=&quot;ST_PositiveFixedAngle&quot; use=&quot;optional&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;scaled&quot; type=&quot;xsd:boolean&quot; use=&quot;optional&quot;/&gt;
 * &lt;/xsd:complexType&gt;
 * 
 * 이것은 DrawingML 그룹 객체(group object)로부터 유도된 첫 번째 구현부입니다. <br>
 * 그룹 객제는 ECMA-376 Office Open XML File Fomats - Transitional Migration
 * _Feature와 밀접하게 연관되어 있습니다.
 * </pre>
 */
public class DrawingMLCTLinearShadeProperties extends DrawingMLObject {

    // //////////////////////////////////////////////////////
    // Attribute
    // //////////////////////////////////////////////////////
    private DrawingMLSTPositiveFixedAngle ang = null;

    // 그라디언트 각도 값이 도형 크기를 고려하면서 스케일링되는지 여부를 지정하는 데 사용됩니다. 스케일링은 그라디언트를 정렬하는 도형 모서리의
    // 좌표계를 사각형으로 변환하는 단계의 하나로, 이에 따라 그라디언트 벡터도 스큐됩니다.
    private Boolean scaled = null;

    /**
     * CT_LinearShadeProperties에 정의된 attribute ang를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLSTPositiveFixedAngle getAng() {
        // ang counts 60000ths of a degree, so ang="16200000" in the example is 270 degrees. Null
        // means absent.
        return ang;
    }

    /**
     * CT_LinearShadeProperties에 정의된 attribute ang를 설정합니다.
     * 
     * @param ang
     */
    public final void setAng(DrawingMLSTPositiveFixedAngle ang) {
        // The angle is stored with no range check.
        this.ang = ang;
    }

    /**
     * CT_LinearShadeProperties에 정의된 attribute scaled를 리턴 합니다.
     * 
     * @return
     */
    public Boolean getScaled() {
        // Null means absent and has no schema default here, so it is neither true nor false.
        return scaled;
    }

    /**
     * CT_LinearShadeProperties에 정의된 attribute scaled를 설정 합니다.
     * 
     * @param scaled
     */
    public final void setScaled(Boolean scaled) {
        this.scaled = scaled;
    }

}
