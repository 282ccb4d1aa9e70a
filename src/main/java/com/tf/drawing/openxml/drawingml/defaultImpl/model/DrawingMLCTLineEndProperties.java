package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/*
 <xsd:complexType name="CT_LineEndProperties">
 <xsd:attribute name="type" type="ST_LineEndType" use="optional" default="none"/>
 <xsd:attribute name="w" type="ST_LineEndWidth" use="optional"/>
 <xsd:attribute name="len" type="ST_LineEndLength" use="optional"/>
 </xsd:complexType>
 <xsd:simpleType name="ST_LineEndWidth">  //type="ST_LineEndWidth"
 <xsd:restriction base="xsd:string">
 <xsd:enumeration value="sm"/>
 <xsd:enumeration value="med"/>
 <xsd:enumeration value="lg"/>
 </xsd:restriction>
 </xsd:simpleType>
 <xsd:simpleType name="ST_LineEndLength">  //type="ST_LineEndLength"
 <xsd:restriction base="xsd:string">
 <xsd:enumeration value="sm"/>+
 <xsd:enumeration value="med"/>+
 <xsd:enumeration value="lg"/>+
 </xsd:restriction>
 </xsd:simpleType>
 <xsd:simpleType name="ST_LineEndType">  //type="ST_LineEndType"
 <xsd:restriction base="xsd:string">
 <xsd:enumeration value="none"/>+
 <xsd:enumeration value="triangle"/>+
 <xsd:enumeration value="stealth"/>+
 <xsd:enumeration value="diamond"/>+
 <xsd:enumeration value="oval"/>+
 <xsd:enumeration value="arrow"/>+
 </xsd:restriction>
 </xsd:simpleType> 
 */
public class DrawingMLCTLineEndProperties extends DrawingMLObject {

    /**
     * type, w and len keep the raw enumeration strings. Null means absent, and for type the schema
     * treats absence as none.
     */
    private String type = null; // 기본값="none"

    // //w=[ST_LineEndWidth]
    // sm (Small)
    // med (Medium)
    // lg (Large)
    private String w = null;

    // len=[ST_LineEndLength]
    // sm (Small)
    // med (Medium)
    // lg (Large)
    private String len = null;

    /**
     * CT_LineEndProperties에 정의된 attribute = ST_LineEndType type 리턴 합니다.
     * 
     * @return
     */
    public String getType() {
        return this.type;
    }

    /**
     * CT_LineEndProperties에 정의된 attribute = ST_LineEndType type 설정 합니다.
     * 
     * @param type
     */
    public final void setType(String type) {
        // Values are stored as given. A string outside the schema enumeration is not rejected.
        this.type = type;
    }

    /**
     * CT_LineEndProperties에 정의된 attribute = ST_LineEndWidth w 리턴 합니다.
     * 
     * @return
     */
    public String getW() {
        // This w is a size keyword, sm, med or lg. It is not a numeric width like the w of
        // CT_LineProperties.
        return this.w;
    }

    /**
     * CT_LineEndProperties에 정의된 attribute = ST_LineEndWidth w 설정 합니다.
     * 
     * @param w
     */
    public final void setW(String w) {
        this.w = w;
    }

    /**
     * CT_LineEndProperties에 정의된 attribute = ST_LineEndLength len 리턴 합니다.
     * 
     * @return
     */
    public String getLen() {
        // len uses the same sm, med and lg keywords as w and is set independently of it.
        return this.len;
    }

    /**
     * CT_LineEndProperties에 정의된 attribute = ST_LineEndLength len 설정 합니다.
     * 
     * @param len
     */
    public final void setLen(String len) {
        this.len = len;
    }

}
