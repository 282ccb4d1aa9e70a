package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/*
 <xsd:complexType name="CT_GradientStop">
 <xsd:group ref="EG_ColorChoice" minOccurs="1" maxOccurs="1"/>
 <xsd:attribute name="pos" type="ST_PositiveFixedPercentage" use="required"/>
 </xsd:complexType>
 <xsd:group name="EG_ColorChoice">
 <xsd:sequence>
 <xsd:choice>
 <xsd:element name="scrgbClr" type="CT_ScRgbColor"/>
 <xsd:element name="srgbClr" type="CT_SRgbColor"/>
 <xsd:element name="hslClr" type="CT_HslColor"/>
 <xsd:element name="sysClr" type="CT_SystemColor"/>
 <xsd:element name="schemeClr" type="CT_SchemeColor"/>
 <xsd:element name="prstClr" type="CT_PresetColor"/>
 </xsd:choice>
 </xsd:sequence>
 </xsd:group>
 */
/**
 * DrawingMLCTGradientStop 타입에 대한 ML(Markup Language) 객체입니다.<br>
 * [DrawingML - Main]<br>
 * <br><br>
 * <pre>
 * &lt;xsd:complexType name=&quot;CT_GradientStop&quot;&gt;
 *   &lt;xsd:group ref=&quot;EG_ColorChoice&quot; minOccurs=&quot;1&quot; maxOccurs=&quot;1&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;pos&quot; type=&quot;ST_PositiveFixedPercentage&quot; use=&quot;required&quot;/&gt;
 * &lt;/xsd:complexType&gt;
 * 
 * 이것은 DrawingML 그룹 객체(group object)로부터 유도된 첫 번째 구현부입니다. <br>
 * 그룹 객제는 ECMA-376 Office Open XMLFile Fomats - Transitional Migration
 * _Feature와 밀접하게 연관되어 있습니다.
 * </pre>
 */
public class DrawingMLCTGradientStop extends DrawingMLObject {

    // //////////////////////////////////////////////////////
    // EG_ColorChoice -> IEG_ColorChoice -> EG_ColorChoice 의 서브 엘리먼트를 지정한다.
    // CT_Color 타입의 요소
    private DrawingMLEGColorChoice egColorChoice = null;

    // //////////////////////////////////////////////////////
    // Attribute
    // //////////////////////////////////////////////////////
    private DrawingMLSTPositiveFixedPercentage pos = null;

    /**
     * CT_GradientStop EG_ColorChoice인 choice 타입을 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLEGColorChoice getEGColorChoice() {
        // The schema requires exactly one color, but the field starts null and stays null until
        // set.
        return this.egColorChoice;
    }

    /**
     * CT_GradientStop EG_ColorChoice인 choice 타입을 설정 합니다.
     * 
     * @param egColorChoice
     */
    public final void setEGColorChoice(DrawingMLEGColorChoice egColorChoice) {
        this.egColorChoice = egColorChoice;
    }

    /**
     * CT_GradientStop에 정의된 attribute pos를 반환 합니다.
     * 
     * @return
     */
    public DrawingMLSTPositiveFixedPercentage getPos() {
        // pos is required by the schema, but here it is null until set and not range-checked. It
        // counts thousandths of a percent, so pos="90000" in the gradFill example is 90 percent
        // and 100000 is the end.
        return pos;
    }

    /**
     * CT_GradientStop에 정의된 attribute pos를 설정 합니다.
     * 
     * @param pos
     */
    public final void setPos(DrawingMLSTPositiveFixedPercentage pos) {
        this.pos = pos;
    }

}
