/*
 * Holds one effect object, and thirty setObject overloads fix which types may be stored, among
 * them DrawingMLCTReflectionEffect and DrawingMLCTSoftEdgesEffect. Each call replaces the previous
 * value.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGEffect extends DrawingMLObject{

    /**
     * Declared as Object, so callers of getObject must test the runtime type with instanceof; null
     * means no effect was set.
     */
    private Object object = null;
    public final Object getObject() { return this.object; }
    /**
     * The compiler picks the overload from the argument's static type; a bare null literal does
     * not compile because several overloads match, so clearing the field needs a cast to one
     * effect type.
     */
    public final void setObject(DrawingMLCTEffectContainer object) { this.object = object; }
    /**
     * The container and reference types share this field with the single effect types, so a reader
     * must handle them among the possible results.
     */
    public final void setObject(DrawingMLCTEffectReference object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaBiLevelEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaCeilingEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaFloorEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaInverseEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaModulateEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaModulateFixedEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaOutsetEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaReplaceEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTBiLevelEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTBlendEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTBlurEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTColorChangeEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTColorReplaceEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTDuotoneEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTFillEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTFillOverlayEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTGlowEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTGrayscaleEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTHSLEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTInnerShadowEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTLuminanceEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTOuterShadowEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTPresetShadowEffect object) { this.object = object; }
    /**
     * Reflection and soft-edges effects are stored by reference with no copy, so later setter
     * calls on them show through getObject.
     */
    public final void setObject(DrawingMLCTReflectionEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTRelativeOffsetEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTSoftEdgesEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTTintEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTTransformEffect object) { this.object = object; }

}
