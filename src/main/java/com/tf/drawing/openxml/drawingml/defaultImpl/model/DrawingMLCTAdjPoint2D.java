package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * DrawingMLCTAdjPoint2D 그룹 객체에 대한 ML(Markup Language) 객체입니다.<br>

 * [DrawingML - Main]<br>
 * <a:ahXY><br>
 * 	<a:pos x="3015" y="1422"/><br>
 * </a:ahXY><br>

 * <br>
 * <br>
<pre>
 
 <xsd:complexType name="CT_AdjPoint2D">
     <xsd:attribute name="x" type="ST_AdjCoordinate" use="required" />
     <xsd:attribute name="y" type="ST_AdjCoordinate" use="required" />
     </xsd:complexType>
 
  이것은 DrawingML 그룹 객체(group object)의 첫 번째 구현부 입니다.<br>
  그룹 객제는 ECMA-376 Office Open XML File Formats - Transitional Migration _Feature와 밀접한 상관 관계를 갖습니다.
   
</pre> 
 */


public class DrawingMLCTAdjPoint2D extends DrawingMLObject{

    /**
     * x and y are required by CT_AdjPoint2D, but nothing here enforces that. Both start null, and
     * the getters return null until set.
     */
    private DrawingMLSTAdjCoordinate x = null;
    private DrawingMLSTAdjCoordinate y = null;
    
    /**
     * CT_AdjPoint2D에 정의된 attribute x를 리턴 합니다.
     * @return
     */
    public DrawingMLSTAdjCoordinate getX() {
        return x;
    }
    
    /**
     * CT_AdjPoint2D에 정의된 attribute x를 설정 합니다.
     * @param x
     */
    public final void setX(DrawingMLSTAdjCoordinate x) {
        // Setters are final and getters are not, so a subclass may change how a value is read but
        // not how it is stored.
        this.x = x;
    }
    
    /**
     * CT_AdjPoint2D에 정의된 attribute y를 리턴 합니다.
     * @return
     */
    public DrawingMLSTAdjCoordinate getY() {
        return y;
    }
    
    /**
     * CT_AdjPoint2D에 정의된 attribute y를 설정 합니다.
     * @param y
     */
    public final void setY(DrawingMLSTAdjCoordinate y) {
        this.y = y;
    }
    
}
