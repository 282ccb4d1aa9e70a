package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/*
 <xsd:complexType name="CT_BlipFillProperties">
 <xsd:group ref="EG_BlipFillProperties"/>
 <xsd:attribute name="dpi" type="xsd:unsignedInt" use="optional"/>
 <xsd:attribute name="rotWithShape" type="xsd:boolean" use="optional"/>
 </xsd:complexType>
 */
/**
 * <pre>
 * &lt;xsd:complexType name=&quot;CT_BlipFillProperties&quot;&gt;
 *   &lt;xsd:group ref=&quot;EG_BlipFillProperties&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;dpi&quot; type=&quot;xsd:unsignedInt&quot; use=&quot;optional&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;rotWithShape&quot; type=&quot;xsd:boolean&quot; use=&quot;optional&quot;/&gt;
 * &lt;/xsd:complexType&gt;
 * 
 * 이것은 DrawingML 그룹 객체(group object)로부터 유도된 첫 번째 구현부 입니다. 그룹 객제는 ECMA-376 Office
 * Open XML File Formats - Transitional Migration _Feature와 밀접한 상관 관계를 갖습니다.
 * 
 * </pre>
 * 
 * <br>
 * DrawingML.xsd<br>
 */
public class DrawingMLCTBlipFillProperties extends DrawingMLObject {

    // //////////////////////////////////////////////////////////////////////
    // EG_BlipFillProperties
    // //////////////////////////////////////////////////////////////////////
    // Sequence (묶음의 순서 0)
    // Parameter (0- 1)
    private DrawingMLCTBlip blip = null;
    // Parameter (1- 1)
    private DrawingMLCTRelativeRect srcRect = null;
    // //Sequence (2) 이 안에서 Choice
    // 2(0)
    private DrawingMLEGFillModeProperties egFillModeProperties = null;

    // //////////////////////////////////////////////////////////////////////
    // Attribute Set
    // //////////////////////////////////////////////////////////////////////
    // DrawingML.xsd에 optional로 되어 있음
    public Integer dpi = null;

    // DrawingML.xsd에 optional로 되어 있음
    private Boolean rotWithShape = null;

    /**
     * CT_BlipFillProperties에 정의된 Element
     * 
     * @return
     */
    public DrawingMLCTBlip getBlip() {
        // Returns null when the fill has no blip element. blip, srcRect and the fill mode group
        // are all optional in EG_BlipFillProperties.
        return blip;
    }

    /**
     * CT_BlipFillProperties blip Element 설정 합니다.
     * 
     * @param blip
     */
    public final void setBlip(DrawingMLCTBlip blip) {
        this.blip = blip;
    }

    /**
     * Null when no srcRect element is present.
     */
    public DrawingMLCTRelativeRect getSrcRect() {
        return srcRect;
    }

    public final void setSrcRect(DrawingMLCTRelativeRect srcRect) {
        this.srcRect = srcRect;
    }

    //////////////////////////////////////////////////////////////////////
    // IEG_FileModeProperties -> EG_FileModeProperties
    //////////////////////////////////////////////////////////////////////
    public DrawingMLEGFillModeProperties getEGFillModeProperties() {
        // Holds the EG_FillModeProperties group. Null when the fill has no fill mode element.
        return this.egFillModeProperties;
    }

    public final void setEGFillModeProperties(
            DrawingMLEGFillModeProperties egFillModeProperties) {
        this.egFillModeProperties = egFillModeProperties;
    }

    //////////////////////////////////////////////////////////////////////
    // Attribute Getter/ Setter
    //////////////////////////////////////////////////////////////////////
    public Boolean getRotWithShape() {
        // Null means the attribute is absent. Unlike CT_GradientFillProperties, the schema gives
        // no default here, so null is neither true nor false.
        return rotWithShape;
    }

    public final void setRotWithShape(Boolean rotWithShape) {
        this.rotWithShape = rotWithShape;
    }

}
