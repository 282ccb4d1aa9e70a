package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/* CT_DuotoneEffect 요소
 <xsd:group name="EG_ColorOptionalEG_ColorChoice">
 <xsd:sequence>
 <xsd:group ref="EG_ColorChoice" minOccurs="2" maxOccurs="2"/>
 </xsd:sequence>
 </xsd:group>
 */

/**
 * <pre>
 * &lt;xsd:complexType name=&quot;CT_DuotoneEffect&quot;&gt;
 *   &lt;xsd:group ref=&quot;EG_ColorOptionalEG_ColorChoice&quot;/&gt;
 * &lt;/xsd:complexType&gt;
 * 
 * 이것은 DrawingML 그룹 객체(group object)의 첫번째 구현부 입니다. 그룹 객체는 ECMA-376 Office Open
 * XMLFile Formats - Transitional Migration Feature와 밀접한 상관 관계를 갖습니다.
 * 
 * </pre>
 * 
 * <br>
 * DrawingML.xsd<br>
 */
public class DrawingMLCTDuotoneEffect extends DrawingMLObject {

    /**
     * Colors keep insertion order, so the first and second entries stand for the two schema
     * colors. add does not reject a third color or null.
     */
    private ArrayList egColorChoices = new ArrayList();

    public Iterator iterateEGColorChoices() {
        return this.egColorChoices.iterator();
    }

    public final void addEGColorChoice(DrawingMLEGColorChoice object) {
        egColorChoices.add(object);
    }

}
