/*
 * Writes a preset shadow effect element. The constructor passes tag, model and namespace to
 * ElementExporter. exportAttributes writes prst and the optional dist and dir. exportElements
 * hands the single colour choice to ColorChoiceExporter as the only child.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;

import java.io.Writer;

/**
 * CT_PresetShadowEffect.
 */
public final class PresetShadowEffectExporter extends ElementExporter {
    
    /**
     * Constructor
     * 
     * @param tagName
     * @param markupObject
     * @param namespace
     */
    public PresetShadowEffectExporter(String tagName, DrawingMLCTPresetShadowEffect markupObject, String namespace) {
        super(tagName, markupObject, namespace);
    }
    
    /**
     * CT_PresetShadowEffect ::= <presetShadowEffect prst= (ST_PresetShadowVal) >
     *  <EG_ColorChoice> </EG_ColorChoice>
     * </presetShadowEffect>
     */
    @Override
    protected final void exportAttributes(Writer writer) {
        // prst is passed without a null check, while dist and dir below are written only when set.
        exportAttribute(writer, "prst", ((DrawingMLCTPresetShadowEffect) getObject()).getPrst());
        if (((DrawingMLCTPresetShadowEffect) getObject()).getDist() != null) {
            exportAttribute(writer, "dist", ((DrawingMLCTPresetShadowEffect) getObject()).getDist().value);
        }
        if (((DrawingMLCTPresetShadowEffect) getObject()).getDir() != null) {
            // dir is an angle type, so its number is reached through getAngle().
            exportAttribute(writer, "dir", ((DrawingMLCTPresetShadowEffect) getObject()).getDir().getAngle().value);
        }
    }
    
    @Override
    protected final void exportElements(Writer writer) {
        // The colour choice reuses this exporter's namespace and is exported without a null check
        // on getColorChoice().
        new ColorChoiceExporter(((DrawingMLCTPresetShadowEffect) getObject()).getColorChoice(), getNamespace()).export(writer);
    }
}
