/*
 * Holds a shape's effect formats for export and builds the matching effect object for each enabled
 * format when its getter is called. Every getter returns null when its format is unset or not
 * enabled, and blur and fill overlay always return null. One outer shadow format serves both
 * getOuterShdw and getPrstShdw; their split on ShadowAlignmentCalculator's result means at most
 * one of them returns an object. Formats and shape should be set first, because each getter copies
 * the current values into a new effect object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignmentCalculator;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;

/**
 * EffectList 
 */
public class DrawingMLExportCTEffectList extends DrawingMLCTEffectList {

    /**
     * Read by both getOuterShdw and getPrstShdw, which use it in mutually exclusive alignment
     * cases.
     */
    private OuterShadowFormat shadowFormat;
    private InnerShadowFormat innerShadowFormat;
	private GlowFormat glowFormat;
	private SoftEdgesFormat softEdgesFormat;
	private ReflectionFormat reflectionFormat;

	private IShape shape = null;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTEffectList(DrawingMLExportContext context) {
        this.context = context;
    }

    public final void setShadowFormat(OuterShadowFormat shadowFormat) {
        this.shadowFormat = shadowFormat;
    }
    
    public final void setInnerShadowFormat(InnerShadowFormat innerShadowFormat) {
        this.innerShadowFormat = innerShadowFormat;
    }
    
    public final void setGlowFormat(GlowFormat glowFormat) {
    	this.glowFormat = glowFormat;
    }
    
    public final void setSoftEdgesFormat(SoftEdgesFormat softEdgesFormat) {
    	this.softEdgesFormat = softEdgesFormat;
    }
    public final void setReflectionFormat(ReflectionFormat reflectionFormat) {
    	this.reflectionFormat = reflectionFormat;
    }

    /** The same as {@link #setShadowFormat}. */
    public final void addOuterShadow(OuterShadowFormat format) {
        setShadowFormat(format);
    }

    /** The same as {@link #setInnerShadowFormat}. */
    public final void addInnerShadow(InnerShadowFormat format) {
        setInnerShadowFormat(format);
    }

    /** The same as {@link #setGlowFormat}. */
    public final void addGlow(GlowFormat format) {
        setGlowFormat(format);
    }

    /** The same as {@link #setSoftEdgesFormat}. */
    public final void addSoftEdges(SoftEdgesFormat format) {
        setSoftEdgesFormat(format);
    }

    /** The same as {@link #setReflectionFormat}. */
    public final void addReflection(ReflectionFormat format) {
        setReflectionFormat(format);
    }

    public final void setShape(IShape shape) {
        this.shape = shape;
    }

    /**
     * Blur is never produced from the stored formats, so this always returns null.
     */
    @Override
    public final DrawingMLCTBlurEffect getBlur() {
    	return null;
    }

    @Override
    public final DrawingMLCTFillOverlayEffect getFillOverlay() {
        return null;
    }

    @Override
    public final DrawingMLCTGlowEffect getGlow() {
    	DrawingMLExportCTGlowEffect result = null;
    	// The format is checked for null before isEnabled is called. Each call returns a new
    	// effect object that shares this list's format and shape.
    	if (glowFormat != null && glowFormat.isEnabled()) {
	    	result = new DrawingMLExportCTGlowEffect(context);
	    	result.glowFormat = glowFormat;
	    	result.shape = shape;
    	}
    	return result;
    }

    /**
     * Inner Shadow Effect
     */
    @Override
    public final DrawingMLCTInnerShadowEffect getInnerShdw() {
    	DrawingMLExportCTInnerShadowEffect result = null; 
    	// Same pattern as glow: only an enabled inner shadow format gives an effect.
    	if (innerShadowFormat != null && innerShadowFormat.isEnabled()) {
    		
    		result = new DrawingMLExportCTInnerShadowEffect(context);
    		result.innerShadowFormat = innerShadowFormat;
    		result.shape = shape;      
    	}    	

    	return result;
    }

    /**
     *  Outer Shadow Effect
     */
    @Override
    public final DrawingMLCTOuterShadowEffect getOuterShdw() {
    	
    	DrawingMLExportCTOuterShadowEffect result = null; 
    	if (shadowFormat != null && shadowFormat.isEnabled()) {
    		// An alignment of 0 or -1 is written as an outer shadow. Any other value goes to
    		// getPrstShdw instead; for example, an alignment of 3 makes this return null and the
    		// preset shadow getter return an object.
    		int xShadowAlign = ShadowAlignmentCalculator.calculateAlignment(shadowFormat);

    		if(xShadowAlign == 0 || xShadowAlign == -1) {
	    		result = new DrawingMLExportCTOuterShadowEffect(context);
	    		result.shadowFormat = shadowFormat;
	    		result.shape = shape;
    		}
    	}

    	return result;
    }

    /**
     * Preset Shadow Effect
     */
    @Override
    public final DrawingMLCTPresetShadowEffect getPrstShdw() {
    	DrawingMLExportCTPresetShadowEffect result = null; 
    	if (shadowFormat != null && shadowFormat.isEnabled()) {
    		// This is the exact complement of the condition in getOuterShdw, so an enabled shadow
    		// is never emitted as both kinds.
    		int xShadowAlign = ShadowAlignmentCalculator.calculateAlignment(shadowFormat);

    		if (xShadowAlign != 0 
    				&& xShadowAlign != -1) {
	    		result = new DrawingMLExportCTPresetShadowEffect(context);
	    		result.setShadowFormat(shadowFormat);
	    		result.setShape(shape);
    		}
    	}

    	return result;
    }

    /**
     * Reflection Effect
     */
    @Override
    public final DrawingMLCTReflectionEffect getReflection() {
    	DrawingMLExportCTReflectionEffect result = null;
    	// Same pattern as glow: a new reflection effect is returned only when its format is set
    	// and enabled.
    	if (reflectionFormat != null && reflectionFormat.isEnabled()) {
    		result = new DrawingMLExportCTReflectionEffect(context);
    		result.reflectionFormat = reflectionFormat;
    		result.shape = shape;
    	}
    	return result;
    }

    /**
     * Soft Edges Effect
     */
    @Override
    public final DrawingMLCTSoftEdgesEffect getSoftEdge() {
    	DrawingMLExportCTSoftEdgesEffect result = null;
    	// Same pattern as glow: a new soft edges effect is returned only when its format is set
    	// and enabled.
    	if (softEdgesFormat != null && softEdgesFormat.isEnabled()) {
    		result = new DrawingMLExportCTSoftEdgesEffect(context);
    		result.softEdgesFormat = softEdgesFormat;
    		result.shape = shape;
    	}
    	return result;
    }
}
