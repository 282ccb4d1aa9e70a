/*
 * Holds at most one picture effect of a blip in a single Object slot; each setter, whatever its
 * name, replaces what was set before, so the last call wins.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * One effect of a blip: the picture effects of CT_Blip.
 */
public class DrawingMLCTBlipSequenceChoice extends DrawingMLObject {

    /**
     * The slot is null until a setter runs; callers must test its runtime type to know which
     * effect they have, since the overloads keep no type tag.
     */
    private Object object = null;
    public Object getObject() { return this.object; }
    public final void setObject(DrawingMLCTAlphaBiLevelEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaCeilingEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaFloorEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaInverseEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaModulateEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaModulateFixedEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTAlphaReplaceEffect object) { this.object = object; }
    /**
     * Named setters serve the bi-level, duotone, grayscale and luminance effects, and they store
     * into the same slot as the overloads.
     */
    public final void setBiLevelEffect(DrawingMLCTBiLevelEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTBlurEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTColorChangeEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTColorReplaceEffect object) { this.object = object; }
    public final void setDuotoneEffect(DrawingMLCTDuotoneEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTFillOverlayEffect object) { this.object = object; }
    public final void setGrayscaleEffect(DrawingMLCTGrayscaleEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTHSLEffect object) { this.object = object; }
    public final void setLuminanceEffect(DrawingMLCTLuminanceEffect object) { this.object = object; }
    public final void setObject(DrawingMLCTTintEffect object) { this.object = object; }
    /**
     * An extension list can fill the slot too, so the object is not always an effect.
     */
    public final void setObject(DrawingMLCTOfficeArtExtensionList object) { this.object = object; }
    /**
     * Returns the same object as getObject.
     */
    public Object getEffect() { return this.object; }
}
