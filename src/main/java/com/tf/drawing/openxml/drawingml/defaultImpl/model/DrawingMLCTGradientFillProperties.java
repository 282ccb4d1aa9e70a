package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/*
 <xsd:complexType name="CT_GradientFillProperties">
 <xsd:sequence>
 <xsd:element name="gsLst" type="CT_GradientStopList" minOccurs="0" maxOccurs="1"/>
 <xsd:group ref="EG_ShadeProperties" minOccurs="0" maxOccurs="1"/>
 <xsd:element name="tileRect" type="CT_RelativeRect" minOccurs="0" maxOccurs="1"/>
 </xsd:sequence>
 <xsd:attribute name="flip" type="ST_TileFlipMode" use="optional"/>
 <xsd:attribute name="rotWithShape" type="xsd:boolean" use="optional" default="true"/>
 </xsd:complexType>
 */
/**
 * DrawingMLCTGradientFillProperties 타입에 대한 ML(Markup Language) 객체입니다.<br>
 * [DrawingML - Main]<br>
 * <a:gradFill> <a:gsLst> <a:gs pos="0"> <a:schemeClr val="accent1"/>
 * </a:gs> <a:gs pos="90000"> <a:schemeClr val="accent1">
 * <a:shade val="44500"/> <a:satMod val="160000"/> </a:schemeClr> </a:gs>
 * <a:gs pos="100000"> <a:schemeClr val="accent1"> <a:lumMod val="60000"/>
 * <a:lumOff val="40000"/> </a:schemeClr> </a:gs> </a:gsLst> <a:lin ang="16200000"
 * scaled="1"/> </a:gradFill><br>
 * <br><br>
 * <pre>
 * &lt;xsd:complexType name=&quot;CT_GradientFillProperties&quot;&gt;
 *   &lt;xsd:sequence&gt;
 * 	 &lt;xsd:element name=&quot;gsLst&quot; type=&quot;CT_GradientStopList&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:group ref=&quot;EG_ShadeProperties&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;tileRect&quot; type=&quot;CT_RelativeRect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 *   &lt;/xsd:sequence&gt;
 *   &lt;xsd:attribute name=&quot;flip&quot; type=&quot;ST_TileFlipMode&quot; use=&quot;optional&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;rotWithShape&quot; type=&quot;xsd:boolean&quot; use=&quot;optional&quot; default=&quot;true&quot;/&gt;
 * &lt;/xsd:complexType&gt;
 * 
 * 이것은 DrawingML 그룹 객체(group object)의 첫 번째 구현부 입니다. <br>
 * 그룹 객제는 ECMA-376 Office Open XML File Formats - Transitional
 * Migration _Feature와 밀접한 상관 관계를 갖습니다.
 * </pre>
 */
public class DrawingMLCTGradientFillProperties extends DrawingMLObject {

    // /////////////////////////////////////////
    // element AA-1
    // /////////////////////////////////////////
    private DrawingMLCTGradientStopList gsLst = null;

    // /////////////////////////////////////////
    // group side AA-2
    // /////////////////////////////////////////
    private DrawingMLEGShadeProperties egShadeProperties = null;

    // /////////////////////////////////////////
    // element AA-3
    // /////////////////////////////////////////
    private DrawingMLCTRelativeRect tileRect = null;

    // //////////////////////////////////////////
    // attribute
    // //////////////////////////////////////////
    // tileRect의 보정값을 반전시킨다.
    private int flip = -1;

    // 채우기를 객체의 회전에 따라 회전시킬지 여부를 지정하는 데 사용됩니다.
    // 디폴트는 true
    private Boolean rotWithShape = true;

    /**
     * CT_GradientFillProperties에 정의된 #1 element에 해당하는 gsLst를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLCTGradientStopList getGsLst() {
        // Null when there is no gsLst. gsLst, the shade group and tileRect are each optional.
        return this.gsLst;
    }

    /**
     * CT_GradientFillProperties에 정의된 #1 element에 해당하는 gsLst를 설정 합니다.
     * 
     * @param gsLst
     */
    public final void setGsLst(DrawingMLCTGradientStopList gsLst) {
        // The order gsLst, shade group, tileRect follows the schema sequence and must hold when
        // the element is written.
        this.gsLst = gsLst;
    }

    //////////////////////////////////////////////////////////////////////
    // EG_ShadeProperties -> IEG_ShadeProperties -> EG_PathShadeProperties
    // Child : choice
    //////////////////////////////////////////////////////////////////////
    /**
     * CT_GradientFillProperties에 정의된 group side element인 EG_PathShadeProperties
     * 를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLEGShadeProperties getEGShadeProperties() {
        // Holds whichever EG_ShadeProperties branch was read, linear or path. Null means neither
        // is present.
        return this.egShadeProperties;
    }

    /**
     * CT_GradientFillProperties에 정의된 group side element인 EG_PathShadeProperties
     * 를 설정 합니다.
     * 
     * @param egShadeProperties
     */
    public final void setEGShadeProperties(
            DrawingMLEGShadeProperties egShadeProperties) {
        this.egShadeProperties = egShadeProperties;
    }

    /**
     * CT_GradientFillProperties에 정의된 #3 element에 해당하는 tileRect를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLCTRelativeRect getTileRect() {
        // tileRect is a relative rectangle. Null means the element is absent.
        return this.tileRect;
    }

    /**
     * CT_GradientFillProperties에 정의된 #3 element에 해당하는 tileRect를 설정 합니다.
     * 
     * @param tileRect
     */
    public final void setTileRect(DrawingMLCTRelativeRect tileRect) {
        this.tileRect = tileRect;
    }

    //======================================================================
    /**
     * CT_GradientFillProperties attribute flip를 리턴 합니다.
     * 
     * @return
     */
    public int getFlip() {
        // -1 means flip was not set. Any other value is exactly what the setter received, because
        // the int is not checked against ST_TileFlipMode here.
        return this.flip;
    }

    /**
     * CT_GradientFillProperties attribute flip를 설정 합니다.
     * 
     * @param flip
     */
    public final void setFlip(int flip) {
        this.flip = flip;
    }

    /**
     * CT_GradientFillProperties attribute rotWithShape 리턴 합니다.
     * 
     * @return
     */
    public Boolean getRotWithShape() {
        // Starts as Boolean.TRUE to match the schema default, so an absent attribute already reads
        // true. Only an explicit setter call makes it false or null.
        return this.rotWithShape;
    }

    /**
     * CT_GradientFillProperties attribute rotWithShape를 설정 합니다.
     * 
     * @param rotWithShape
     */
    public final void setRotWithShape(Boolean rotWithShape) {
        // Passing null makes the getter return null, not the default true, so callers that unbox
        // the value must check for null first.
        this.rotWithShape = rotWithShape;
    }

}
