/*
 * Writes a tint effect element as attributes only. hue is an angle read through getAngle(), and
 * amt is a percentage wrapper read through .value.value; each is written only when non-null.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;

import java.io.Writer;

/**
 * CT_TintEffect.
 */
public final class TintEffectExporter extends ElementExporter {
    
	/**
	 * Constructor
	 * 
	 * @param tagName
	 * @param markupObject
	 * @param namespace
	 */
    public TintEffectExporter(String tagName, DrawingMLCTTintEffect markupObject, String namespace) {
        super(tagName, markupObject, namespace);
    }
    
    /**
     * CT_TintEffect ::= <tint
                          hue= (ST_PositiveFixedAngle)  
                          amt= (ST_FixedPercentage)
                            />
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        if (((DrawingMLCTTintEffect) getObject()).hue != null) {
            // hue is skipped when null; otherwise its angle number is written.
            exportAttribute(writer, "hue", ((DrawingMLCTTintEffect) getObject()).hue.getAngle().value);
        }
        
        if (((DrawingMLCTTintEffect) getObject()).amt != null) {
            // amt holds a nested wrapper, hence the double .value.
            exportAttribute(writer, "amt", ((DrawingMLCTTintEffect) getObject()).amt.value.value);
        }
    }
}
