package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * Each effect is optional and appears at most once, so each is a single nullable field rather than
 * a list. Null means the effect is absent.
 */
public class DrawingMLCTEffectList extends DrawingMLObject{

/*   <xsd:complexType name="CT_EffectList">
    <xsd:sequence>
      <xsd:element name="blur" type="CT_BlurEffect" minOccurs="0" maxOccurs="1"/>
      <xsd:element name="fillOverlay" type="CT_FillOverlayEffect" minOccurs="0" maxOccurs="1"/>
      <xsd:element name="glow" type="CT_GlowEffect" minOccurs="0" maxOccurs="1"/>
      <xsd:element name="innerShdw" type="CT_InnerShadowEffect" minOccurs="0" maxOccurs="1"/>
      <xsd:element name="outerShdw" type="CT_OuterShadowEffect" minOccurs="0" maxOccurs="1"/>
      <xsd:element name="prstShdw" type="CT_PresetShadowEffect" minOccurs="0" maxOccurs="1"/>
      <xsd:element name="reflection" type="CT_ReflectionEffect" minOccurs="0" maxOccurs="1"/>
      <xsd:element name="softEdge" type="CT_SoftEdgesEffect" minOccurs="0" maxOccurs="1"/>
    </xsd:sequence>
  </xsd:complexType>*/
       
    private DrawingMLCTBlurEffect blur = null;
    /**
     * Fields follow the order of the CT_EffectList sequence. Any output of these elements must
     * keep that order, because a schema sequence fixes element order.
     */
    private DrawingMLCTFillOverlayEffect fillOverlay = null;
    private DrawingMLCTGlowEffect glow = null;
    private DrawingMLCTInnerShadowEffect innerShdw = null;
    private DrawingMLCTOuterShadowEffect outerShdw = null;
    private DrawingMLCTPresetShadowEffect prstShdw = null;
    private DrawingMLCTReflectionEffect reflection = null;
    private DrawingMLCTSoftEdgesEffect softEdge = null;
    
    /**
     * CT_EffectList에 정의된 elemnet blur를 리턴합니다.  
     *
     * @return
     */
    public DrawingMLCTBlurEffect getBlur() {
        return blur;
    }



    /**
     * CT_EffectList에 정의된 elemnet blur를 설정합니다.  
     *
     * @param blur
     */
    public final void setBlur(DrawingMLCTBlurEffect blur) {
        // A new value replaces the previous one, so only one blur can be held, as maxOccurs 1
        // allows.
        this.blur = blur;
    }



    /**
     * CT_EffectList에 정의된 elemnet fillOverlay를 리턴합니다.  
     *
     * @return
     */
    public DrawingMLCTFillOverlayEffect getFillOverlay() {
        return fillOverlay;
    }



    /**
     * CT_EffectList에 정의된 elemnet fillOverlay를 설정합니다.  
     *
     * @param fillOverlay
     */
    public final void setFillOverlay(DrawingMLCTFillOverlayEffect fillOverlay) {
        this.fillOverlay = fillOverlay;
    }



    /**
     * CT_EffectList에 정의된 elemnet glow를 리턴합니다.  
     *
     * @return
     */
    public DrawingMLCTGlowEffect getGlow() {
        return glow;
    }



    /**
     * CT_EffectList에 정의된 elemnet glow를 설정합니다.  
     *
     * @param glow
     */
    public final void setGlow(DrawingMLCTGlowEffect glow) {
        this.glow = glow;
    }



    /**
     * CT_EffectList에 정의된 elemnet innerShdw를 리턴합니다.  
     *
     * @return
     */
    public DrawingMLCTInnerShadowEffect getInnerShdw() {
        return innerShdw;
    }



    /**
     * CT_EffectList에 정의된 elemnet innerShdw를 설정합니다.  
     *
     * @param innerShdw
     */
    public final void setInnerShdw(DrawingMLCTInnerShadowEffect innerShdw) {
        this.innerShdw = innerShdw;
    }



    /**
     * CT_EffectList에 정의된 elemnet outerShdw를 리턴합니다.  
     *
     * @return
     */
    public DrawingMLCTOuterShadowEffect getOuterShdw() {
        return outerShdw;
    }



    /**
     * CT_EffectList에 정의된 elemnet outerShdw를 설정합니다.  
     *
     * @param outerShdw
     */
    public final void setOuterShdw(DrawingMLCTOuterShadowEffect outerShdw) {
        this.outerShdw = outerShdw;
    }



    /**
     * CT_EffectList에 정의된 elemnet prstShdw를 리턴합니다.  
     *
     * @return
     */
    public DrawingMLCTPresetShadowEffect getPrstShdw() {
        // prstShdw and outerShdw are separate fields, so both may be set at once. Nothing here
        // chooses between them.
        return prstShdw;
    }



    /**
     * CT_EffectList에 정의된 elemnet prstShdw를 설정합니다.  
     *
     * @param prstShdw
     */
    public final void setPrstShdw(DrawingMLCTPresetShadowEffect prstShdw) {
        this.prstShdw = prstShdw;
    }



    /**
     * CT_EffectList에 정의된 elemnet reflection를 리턴합니다.  
     *
     * @return
     */
    public DrawingMLCTReflectionEffect getReflection() {
        return reflection;
    }



    /**
     * CT_EffectList에 정의된 elemnet reflection를 설정합니다.  
     *
     * @param reflection
     */
    public final void setReflection(DrawingMLCTReflectionEffect reflection) {
        this.reflection = reflection;
    }



    /**
     * CT_EffectList에 정의된 elemnet softEdge를 리턴합니다.
     * 
     * @return
     */
    public DrawingMLCTSoftEdgesEffect getSoftEdge() {
        return softEdge;
    }



    /**
     * CT_EffectList에 정의된 elemnet softEdge를 설정합니다.  
     *
     * @param softEdge
     */
    public final void setSoftEdge(DrawingMLCTSoftEdgesEffect softEdge) {
        // Passing null clears the effect, so the same setter both adds and removes it.
        this.softEdge = softEdge;
    }  
}
