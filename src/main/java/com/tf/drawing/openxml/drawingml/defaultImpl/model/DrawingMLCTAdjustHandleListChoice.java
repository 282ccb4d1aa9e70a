package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingMLCTAdjustHandleListChoice 타입에 대한 ML(Markup Language) 객체입니다.<br>
 * [DrawingML - Main]<br>

 * <a:ahXY><br>
 * 	<a:pos x="3015" y="1422"/><br>
 * </a:ahXY><br>

 * <br>
 * <br>
 * <pre>
 
 <xsd:complexType name="CT_AdjustHandleList">
 	<xsd:choice maxOccurs="unbounded">
 		<xsd:element name="ahXY" type="CT_XYAdjustHandle" minOccurs="0" maxOccurs="1"/>
 		<xsd:element name="ahPolar" type="CT_PolarAdjustHandle" minOccurs="0" maxOccurs="1"/>
 	</xsd:choice>
 </xsd:complexType>
 
  <br>
  이것은 DrawingML 그룹 객체(group object)의 첫 번째 구현부 입니다.<br>
  그룹 객제는 ECMA-376 Office Open XML File Formats - Transitional Migration _Feature와 밀접한 상관 관계를 갖습니다.   
</pre> 
 */
public class DrawingMLCTAdjustHandleListChoice extends DrawingMLObject{
    /**
     * Holds exactly one branch of the choice, either an XY or a polar handle. A later call to
     * either setter replaces the earlier value.
     */
    private Object object = null;
    
    /**
     * DrawingMLCTXYAdjustHandle 객체를 설정 합니다.
     * @param xY
     */
    public final void setObject(DrawingMLCTXYAdjustHandle xY) {
        this.object = xY;
    }

    /**
     * DrawingMLCTPolarAdjustHandle 객체를 설정 합니다.
     * @param xY
     */
    public final void setObject(DrawingMLCTPolarAdjustHandle xY) {
        // Writes the same field as the XY overload, so one choice object holds only one kind of
        // handle at a time.
        this.object = xY;
    }
}
