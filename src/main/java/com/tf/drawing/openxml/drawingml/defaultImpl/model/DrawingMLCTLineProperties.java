package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

/*
 <xsd:complexType name="CT_LineProperties">
 <xsd:sequence>
 <xsd:group ref="EG_LineFillProperties" minOccurs="0" maxOccurs="1"/>
 <xsd:group ref="EG_LineDashProperties" minOccurs="0" maxOccurs="1"/>
 <xsd:group ref="EG_LineJoinProperties" minOccurs="0" maxOccurs="1"/>
 <xsd:element name="headEnd" type="CT_LineEndProperties" minOccurs="0" maxOccurs="1"/>
 <xsd:element name="tailEnd" type="CT_LineEndProperties" minOccurs="0" maxOccurs="1"/>
 <xsd:element name="extLst" type="CT_OfficeArtExtensionList" minOccurs="0" maxOccurs="1"/>
 </xsd:sequence>
 <xsd:attribute name="w" type="ST_LineWidth" use="optional"/>
 <xsd:attribute name="cap" type="ST_LineCap" use="optional"/>
 <xsd:attribute name="cmpd" type="ST_CompoundLine" use="optional"/>
 <xsd:attribute name="algn" type="ST_PenAlignment" use="optional"/>
 </xsd:complexType>
 <xsd:simpleType name="ST_LineWidth">
 <!-- embedded smartart uses 26115000 in a negative form - signifying using local coordinate. outside of
 embedded mode we want to validate -->
 <xsd:restriction base="xsd:int">
 <xsd:minInclusive value="0"/>
 <xsd:maxInclusive value="20116800"/>
 </xsd:restriction>
 </xsd:simpleType>
 <xsd:simpleType name="ST_LineCap"> drawingML.feature로 규정.
 <xsd:restriction base="xsd:string">
 <xsd:enumeration value="rnd"/> 0
 <xsd:enumeration value="sq"/> 1
 <xsd:enumeration value="flat"/> 2
 </xsd:restriction>
 </xsd:simpleType>
 <xsd:simpleType name="ST_CompoundLine">
 <xsd:restriction base="xsd:string">
 <xsd:enumeration value="sng"/>
 <xsd:enumeration value="dbl"/>
 <xsd:enumeration value="thickThin"/>
 <xsd:enumeration value="thinThick"/>
 <xsd:enumeration value="tri"/>
 </xsd:restriction>
 </xsd:simpleType>
 <xsd:simpleType name="ST_PenAlignment">
 <xsd:restriction base="xsd:string">
 <xsd:enumeration value="ctr"/>
 <xsd:enumeration value="in"/>
 </xsd:restriction>
 </xsd:simpleType>
 */
public class DrawingMLCTLineProperties extends DrawingMLObject {

    // pick one
    private DrawingMLEGLineFillProperties egLineFillProperties = null;

    /**
     * Each group and element here is optional in the CT_LineProperties sequence, so null means
     * absent. The fields mirror that order, which output must keep.
     */
    private DrawingMLEGLineDashProperties egLineDashProperties = null;

    private DrawingMLEGLineJoinProperties egLineJoinProperties = null;

    /**
     * headEnd and tailEnd share one type but have separate fields, so each end of the line is set
     * on its own.
     */
    private DrawingMLCTLineEndProperties headEnd = null;

    private DrawingMLCTLineEndProperties tailEnd = null;

    /**
     * extLst comes last in the sequence. Null means no extensions.
     */
    private DrawingMLCTOfficeArtExtensionList extLst = null;

    // 1
    private DrawingMLSTLineWidth w = null;

    // 1
    // drawingML.feature
    // rnd(0),sq(1),flat(2)
    private String cap = null;

    // 1
    private String cmpd = null;

    // 1
    private String algn = null;

    /**
     * DrawingMLCTLineProperties Child element인 Choice ->
     * EG_LineFillProperties 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLEGLineFillProperties getEGLineFillProperties() {
        // Returns the single fill choice for the line, such as no fill, solid or gradient. Null
        // when absent.
        return this.egLineFillProperties;
    }

    // 1
    public final void setEGLineFillProperties(
            DrawingMLEGLineFillProperties egLineFillProperties) {
        this.egLineFillProperties = egLineFillProperties;
    }

    // 2
    public DrawingMLEGLineDashProperties getEGLineDashProperties() {
        return this.egLineDashProperties;
    }

    // 2
    public final void setEGLineDashProperties(
            DrawingMLEGLineDashProperties egLineDashProperties) {
        this.egLineDashProperties = egLineDashProperties;
    }

    // 3
    public DrawingMLEGLineJoinProperties getEGLineJoinProperties() {
        return this.egLineJoinProperties;
    }

    // 3
    public final void setEGLineJoinProperties(
            DrawingMLEGLineJoinProperties egLineJoinProperties) {
        this.egLineJoinProperties = egLineJoinProperties;
    }

    // 4
    public DrawingMLCTLineEndProperties getHeadEnd() {
        return this.headEnd;
    }

    // 4
    public final void setHeadEnd(DrawingMLCTLineEndProperties headEnd) {
        this.headEnd = headEnd;
    }

    // 5
    public DrawingMLCTLineEndProperties getTailEnd() {
        return this.tailEnd;
    }

    // 5
    public final void setTailEnd(DrawingMLCTLineEndProperties tailEnd) {
        this.tailEnd = tailEnd;
    }

    // 6
    public DrawingMLCTOfficeArtExtensionList getExtLst() {
        return this.extLst;
    }

    // 6
    public final void setExtLst(DrawingMLCTOfficeArtExtensionList lst) {
        this.extLst = lst;
    }

    // ======================================================================
    /**
     * CT_LineProperties에 정의된 attribute w를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLSTLineWidth getW() {
        // Width is in EMU, and the schema limits it to 0..20116800. For example, 12700 EMU is 1
        // point, so the upper limit is 1584 points. The value is not checked here.
        return this.w;
    }

    /**
     * CT_LineProperties에 정의된 attribute w를 설정 합니다.
     * 
     * @param w
     */
    public final void setW(DrawingMLSTLineWidth w) {
        this.w = w;
    }

    /**
     * CT_LineProperties에 정의된 attribute cap를 리턴 합니다.
     * 
     * @return
     */
    public String getCap() {
        // cap holds the raw keyword rnd, sq or flat. No conversion to a number happens here.
        return this.cap;
    }

    /**
     * CT_LineProperties에 정의된 attribute cap를 설정 합니다.
     * 
     * @param cap
     */
    public final void setCap(String cap) {
        this.cap = cap;
    }

    /**
     * CT_LineProperties에 정의된 attribute cmpd를 리턴 합니다.
     * 
     * @return
     */
    public String getCmpd() {
        // cmpd holds sng, dbl, thickThin, thinThick or tri as given. Null means absent.
        return this.cmpd;
    }

    /**
     * CT_LineProperties에 정의된 attribute cmpd를 설정 합니다.
     * 
     * @param cmpd
     */
    public final void setCmpd(String cmpd) {
        this.cmpd = cmpd;
    }

    /**
     * CT_LineProperties에 정의된 attribute algn를 리턴 합니다.
     * 
     * @return
     */
    public String getAlgn() {
        // algn holds ctr or in as given. Null means absent.
        return this.algn;
    }

    /**
     * CT_LineProperties에 정의된 attribute algn를 설정 합니다.
     * 
     * @param algn
     */
    public final void setAlgn(String algn) {
        this.algn = algn;
    }

}
