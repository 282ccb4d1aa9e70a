/*
 * Holds one color transform as a DrawingMLNamedObject that pairs a fixed name tag with the element
 * passed in. Each of the twenty-eight setters builds a new pair and replaces the previous one, so
 * an instance carries only the last transform set. A sequence of transforms needs one instance per
 * entry, as the lists in DrawingMLCTSRgbColor and DrawingMLCTSchemeColor hold.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLEGColorTransform extends DrawingMLObject{

    /**
     * Null until a setter runs, so callers must check it before reading its name or element.
     */
    private DrawingMLNamedObject object = null;
    public DrawingMLNamedObject getObject() { return this.object; }
    /**
     * Tint and shade take the same element type, so only the name tag tells them apart afterward;
     * for example, setTint(p) followed by setShade(p) leaves a pair named "shade" holding p.
     */
    public final void setTint(DrawingMLCTPositiveFixedPercentage elem) { this.object = new DrawingMLNamedObject("tint", elem); };
    public final void setShade(DrawingMLCTPositiveFixedPercentage elem) { this.object = new DrawingMLNamedObject("shade", elem); };
    /**
     * These tags differ from the method names: setComplement stores "comp", setInverse "inv" and
     * setGrayscale "gray", so code reading the name must match these strings.
     */
    public final void setComplement(DrawingMLCTComplementTransform elem) { this.object = new DrawingMLNamedObject("comp", elem); };
    public final void setInverse(DrawingMLCTInverseTransform elem) { this.object = new DrawingMLNamedObject("inv", elem); };
    public final void setGrayscale(DrawingMLCTGrayscaleTransform elem) { this.object = new DrawingMLNamedObject("gray", elem); };
    public final void setAlpha(DrawingMLCTPositiveFixedPercentage elem) { this.object = new DrawingMLNamedObject("alpha", elem); };
    public final void setAlphaOff(DrawingMLCTFixedPercentage elem) { this.object = new DrawingMLNamedObject("alphaOff", elem); };
    public final void setAlphaMod(DrawingMLCTPositivePercentage elem) { this.object = new DrawingMLNamedObject("alphaMod", elem); };
    public final void setHue(DrawingMLCTPositiveFixedAngle elem) { this.object = new DrawingMLNamedObject("hue", elem); };
    public final void setHueOff(DrawingMLCTAngle elem) { this.object = new DrawingMLNamedObject("hueOff", elem); };
    public final void setHueMod(DrawingMLCTPositivePercentage elem) { this.object = new DrawingMLNamedObject("hueMod", elem); };
    /**
     * The sat, lum, red, green and blue families all take DrawingMLCTPercentage, so again only the
     * tag separates, say, "satMod" from "lumMod".
     */
    public final void setSat(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("sat", elem); };
    public final void setSatOff(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("satOff", elem); };
    public final void setSatMod(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("satMod", elem); };
    public final void setLum(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("lum", elem); };
    public final void setLumOff(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("lumOff", elem); };
    public final void setLumMod(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("lumMod", elem); };
    public final void setRed(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("red", elem); };
    public final void setRedOff(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("redOff", elem); };
    public final void setRedMod(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("redMod", elem); };
    public final void setGreen(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("green", elem); };
    public final void setGreenOff(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("greenOff", elem); };
    public final void setGreenMod(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("greenMod", elem); };
    public final void setBlue(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("blue", elem); };
    public final void setBlueOff(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("blueOff", elem); };
    public final void setBlueMod(DrawingMLCTPercentage elem) { this.object = new DrawingMLNamedObject("blueMod", elem); };
    /**
     * Gamma and inverse gamma have their own element types but still share the single field.
     */
    public final void setGamma(DrawingMLCTGammaTransform elem) { this.object = new DrawingMLNamedObject("gamma", elem); };
    public final void setInvGamma(DrawingMLCTInverseGammaTransform elem) { this.object = new DrawingMLNamedObject("invGamma", elem); };
    
}
