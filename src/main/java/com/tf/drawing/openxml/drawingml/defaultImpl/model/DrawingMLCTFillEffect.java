package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/* fillRef */
/*
 <xsd:complexType name="CT_FillEffect">
 <xsd:group ref="EG_FillProperties" minOccurs="0" maxOccurs="1"/>
 </xsd:complexType>
 */
/**
 * DrawingMLCTFillEffect 객체에 대한 ML(Markup Language) 객체입니다. <br>
 * [DrawingML - Main]<br>
 * <a:effectLst/><br>
 * <br>
 * <br>
 * <pre>
 * &lt;xsd:complexType name=&quot;CT_FillEffect&quot;&gt;
 *   &lt;xsd:group ref=&quot;EG_FillProperties&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * &lt;/xsd:complexType&gt;
 * 
 * 이것은 DrawingML 그룹 객체(group object)의 첫번째 구현부 입니다. 그룹은 객체ECMA-376 Office Open XMLFile Formats - Transitional Migration Feature와 밀접한 상관 관계를 갖습니다.
 * 
 * </pre>
 * 
 * <br>
 * DrawingML.xsd<br>
 */
public class DrawingMLCTFillEffect extends DrawingMLObject{

    /////////////////////////////////////////////////////////////////
    // EG_FillProperties -> IEG_FillProperties -> EG_FillProperties
    /////////////////////////////////////////////////////////////////
    private DrawingMLEGFillProperties egFillProperties = null;
    
    /**
     * Null means the fill effect carries no fill. The schema allows this because EG_FillProperties
     * has minOccurs 0.
     */
    public final DrawingMLEGFillProperties getEGFillProperties() {
        return egFillProperties;
    }
    
    /**
     * The final on the parameter only stops reassignment inside this method and has no effect on
     * callers.
     */
    public final void setEGFillProperties(
            final DrawingMLEGFillProperties egFillProperties) {
        this.egFillProperties = egFillProperties;
    }
    
}
