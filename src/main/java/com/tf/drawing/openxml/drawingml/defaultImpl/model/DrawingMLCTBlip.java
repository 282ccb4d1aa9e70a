package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/* 
 <xsd:group name="EG_BlipFillProperties">
 <xsd:sequence>
 <xsd:element name="blip" type="CT_Blip" minOccurs="0" maxOccurs="1"/>
 <xsd:element name="srcRect" type="CT_RelativeRect" minOccurs="0" maxOccurs="1"/>
 <xsd:group ref="EG_FillModeProperties"/>
 </xsd:sequence>
 </xsd:group>
 
 */

/**
 * DrawingMLCTBlip 타입에 대한 ML(Markup Language) 객체입니다. <br>
 * [DrawingML - Main]<br>
 * <a:blip><br>
 * <a:alphaModFix><br>
 * <a:alpha val="40000"/><br>
 * </a:alphaModFix><br>
 * <a:duotone><br>
 * <a:schemeClr val="tx2"/><br>
 * <a:prstClr val="black"/><br>
 * </a:duotone><br>
 * </a:blip><br>
 * <br><br>
<pre>
 * <xsd:complexType name="CT_Blip">
 *   &lt;xsd:choice minOccurs=&quot;0&quot; maxOccurs=&quot;unbounded&quot;&gt;
 * 	 &lt;xsd:element name=&quot;alphaBiLevel&quot; type=&quot;CT_AlphaBiLevelEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;alphaCeiling&quot; type=&quot;CT_AlphaCeilingEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;alphaFloor&quot; type=&quot;CT_AlphaFloorEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;alphaInv&quot; type=&quot;CT_AlphaInverseEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;alphaMod&quot; type=&quot;CT_AlphaModulateEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;alphaModFix&quot; type=&quot;CT_AlphaModulateFixedEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;alphaRepl&quot; type=&quot;CT_AlphaReplaceEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;biLevel&quot; type=&quot;CT_BiLevelEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;blur&quot; type=&quot;CT_BlurEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;clrChange&quot; type=&quot;CT_ColorChangeEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;clrRepl&quot; type=&quot;CT_ColorReplaceEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;duotone&quot; type=&quot;CT_DuotoneEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;fillOverlay&quot; type=&quot;CT_FillOverlayEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;grayscl&quot; type=&quot;CT_GrayscaleEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;hsl&quot; type=&quot;CT_HSLEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;lum&quot; type=&quot;CT_LuminanceEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 * 	 &lt;xsd:element name=&quot;tint&quot; type=&quot;CT_TintEffect&quot; minOccurs=&quot;0&quot; maxOccurs=&quot;1&quot;/&gt;
 *   &lt;/xsd:choice&gt;
 *   &lt;xsd:attribute name=&quot;embed&quot; type=&quot;s:ST_RelationshipId&quot; use=&quot;optional&quot;/&gt;
 *   &lt;xsd:attribute name=&quot;link&quot; type=&quot;s:ST_RelationshipId&quot; use=&quot;optional&quot;/&gt;
 * 	 &lt;xsd:attribute name=&quot;cstate&quot; type=&quot;ST_BlipCompression&quot; use=&quot;optional&quot; default=&quot;none&quot;/&gt;
 * &lt;/xsd:complexType&gt;
 * 
 * 이것은 DrawingML 그룹 객체(group object)의 첫 번째 구현부 입니다. <br>
 * 그룹 객제는 ECMA-376 Office Open XML File Formats - Transitional
 * Migration _Feature와 밀접한 상관 관계를 갖습니다.
 * </pre>
 */
public class DrawingMLCTBlip extends DrawingMLObject {

    // Sequence i=0,max=unbounded
    private ArrayList blipSequenceChoices = new ArrayList();

    // /////////////////////////////////////////
    // Sequence -> Choices -> Item ( max: 1 or unbounded )
    // /////////////////////////////////////////
    /*
     * 확장 구현부 예: <a:extLst> <a:ext
     * uri="{28A0092B-C50C-407E-A947-70E740481C1C}"> <a14:useLocalDpi
     * xmlns:a14="http://schemas.microsoft.com/office/drawing/2010/main"
     * val="0"/> </a:ext> </a:extLst>
     */
    private DrawingMLCTOfficeArtExtensionList extLst = null;

    // Attribute

    // 원본 비트맵을 압축 형식으로 전달하는 데 사용됩니다.
    private String cstate = null;

    // 이미지를 문서로 직접 포함하는 데 사용됩니다.
    private String embed = null;

    // 여기저기를 참조하는 데 사용된다.
    private String link = null;

    /**
     * -1 is only the initial value. The setter accepts any int, including -1, so -1 alone does not
     * prove the index was never set.
     */
    private int blipIndex = -1;

    /**
     * CT_Blip에 EG_BlipSequenceChoice를 그룹화하고 있는 choice 객체를 설정 합니다.
     * 
     * @param blipSequenceChoice
     */
    public final void addBlipSequenceChoice(DrawingMLCTBlipSequenceChoice blipSequenceChoice) {
        // Effects are kept in arrival order. Duplicates and null are stored as given, and the
        // schema limit of one per effect kind is not checked.
        this.blipSequenceChoices.add(blipSequenceChoice);
    }

    /**
     * CT_Blip에 EG_BlipSequenceChoice를 그룹화하고 있는 choice 객체 리스트를 순회합니다.
     * 
     * @return
     */
    public Iterator iterateBlipSequenceChoices() {
        // The iterator runs over the live list. Adding a choice while iterating makes the next
        // step throw ConcurrentModificationException, and remove() deletes from this blip. Entries
        // come back as Object and must be cast.
        return this.blipSequenceChoices.iterator();
    }

    /**
     * 확장 Element를 리턴 합니다.
     * 
     * @return
     */
    public DrawingMLCTOfficeArtExtensionList getExtLst() {
        // Null when the blip has no extension list. Extensions are kept in this one object, apart
        // from the effect choices.
        return extLst;
    }

    /**
     * 확장 Element를 설정 합니다.
     * 
     * @param extLst
     */
    public final void setExtLst(DrawingMLCTOfficeArtExtensionList extLst) {
        this.extLst = extLst;
    }

    /**
     * CT_Blip에 정의된 attribute cstate를 리턴 합니다.
     * 
     * @return
     */
    public String getCstate() {
        // cstate is kept as the raw attribute string. Null means absent, which the schema treats
        // as none.
        return cstate;
    }

    /**
     * CT_Blip에 정의된 attribute cstate를 설정 합니다.
     * 
     * @param cstate
     */
    public final void setCstate(String cstate) {
        this.cstate = cstate;
    }

    /**
     * CT_Blip에 정의된 attribute embed를 리턴 합니다.
     * 
     * @return
     */
    public String getEmbed() {
        // embed holds a relationship id, not image data. Null means the attribute is absent.
        return embed;
    }

    /**
     * CT_Blip에 정의된 attribute embed를 설정 합니다.
     * 
     * @param embed
     */
    public final void setEmbed(String embed) {
        this.embed = embed;
    }

    /**
     * CT_Blip에 정의된 attribute link를 리턴 합니다.
     * 
     * @return
     */
    public String getLink() {
        return link;
    }

    /**
     * blip 파일의 id
     * 
     * @param blipIndex
     */
    public void setBlipIndex(int blipIndex) {
        // Not final, unlike the other setters, so a subclass can take over index storage. The
        // theme model subclass does this with its own field.
        this.blipIndex = blipIndex;
    }

    /**
     * blip 파일의 id
     * 
     * @return
     */
    public int getBlipIndex() {
        // A subclass that overrides the setter must also override this getter, or the getter keeps
        // returning -1.
        return blipIndex;
    }

}
