/*
 * Writes one entry of a blip's effect sequence. The choice holds a single effect object, and
 * exportEffect picks the element to write by testing that object's runtime type against a fixed
 * list of effect model classes. It then hands the object to the matching exporter together with
 * the tag name and this exporter's namespace. Only the first matching test writes anything, and an
 * effect that is null or of an unlisted type produces no output at all.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaCeilingEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaFloorEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorChangeEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFillOverlayEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHSLEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;

import java.io.Writer;

/**
 * Declared final with a final exportEffect, so supporting another effect type means adding a
 * branch to the chain below.
 */
public final class BlipSequenceChoiceExporter extends BaseObjectExporter {

    public BlipSequenceChoiceExporter(DrawingMLCTBlipSequenceChoice obj, String ns) {
        super(obj, ns);
    }

    /**
     * Runs as an else-if chain over getEffect(), and each test reads the effect from the wrapped
     * choice again, so the chain relies on getEffect returning the same object on every call.
     * Because instanceof is false for null, a choice without an effect falls through every branch.
     */
    @Override
    protected final void exportEffect(Writer writer) {
        if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTAlphaBiLevelEffect){
            DrawingMLCTAlphaBiLevelEffect alphaBiLevel = (DrawingMLCTAlphaBiLevelEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            // The cast effect is passed whole, so its own attributes and children are written by
            // AlphaBiLevelExporter under the tag alphaBiLevel.
            new AlphaBiLevelExporter("alphaBiLevel", alphaBiLevel, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTAlphaCeilingEffect){
            // alphaCeiling is written as an empty element: the effect object is never read, so any
            // data it might hold is not exported.
            new EmptyElementExporter("alphaCeiling", getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTAlphaFloorEffect){
            // Same as alphaCeiling: only the tag name and namespace are written.
            new EmptyElementExporter("alphaFloor", getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTAlphaInverseEffect){
            DrawingMLCTAlphaInverseEffect alphaInv = (DrawingMLCTAlphaInverseEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new AlphaInverseExporter("alphaInv", alphaInv, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTAlphaModulateEffect){
            DrawingMLCTAlphaModulateEffect alphaMod = (DrawingMLCTAlphaModulateEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            // alphaMod and alphaModFix are separate branches with separate exporters, and their
            // tag names differ only by the Fix suffix, so keep each model class paired with its
            // own tag.
            new AlphaModulateExporter("alphaMod", alphaMod, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTAlphaModulateFixedEffect){
            DrawingMLCTAlphaModulateFixedEffect alphaModFix = (DrawingMLCTAlphaModulateFixedEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new AlphaModulateFixedExporter("alphaModFix", alphaModFix, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTAlphaReplaceEffect){
            DrawingMLCTAlphaReplaceEffect alphaRepl = (DrawingMLCTAlphaReplaceEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new AlphaReplaceExporter("alphaRepl", alphaRepl, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTBiLevelEffect){
            DrawingMLCTBiLevelEffect biLevel = (DrawingMLCTBiLevelEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new BiLevelExporter("biLevel", biLevel, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTBlurEffect){
            DrawingMLCTBlurEffect blur = (DrawingMLCTBlurEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            // Each branch follows one pattern: cast, build the effect-specific exporter with its
            // tag name, and export straight into the same writer, so the output order follows the
            // order in which BlipExporter iterates the choices.
            new BlurExporter("blur", blur, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTColorChangeEffect){
            DrawingMLCTColorChangeEffect clrChange = (DrawingMLCTColorChangeEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new ColorChangeExporter("clrChange", clrChange, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTColorReplaceEffect){
            DrawingMLCTColorReplaceEffect clrRepl = (DrawingMLCTColorReplaceEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new ColorReplaceExporter("clrRepl", clrRepl, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTDuotoneEffect){
            DrawingMLCTDuotoneEffect duotone = (DrawingMLCTDuotoneEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            // Duotone and fill overlay are handed to exporters of their own, each of which
            // receives the whole effect object.
            new DuotoneExporter("duotone", duotone, getNamespace()).export(writer);    
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTFillOverlayEffect){
            DrawingMLCTFillOverlayEffect fillOverlay = (DrawingMLCTFillOverlayEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new FillOverlayExporter("fillOverlay", fillOverlay, getNamespace()).export(writer);        
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTGrayscaleEffect){
            // Grayscale is the third effect written as an empty element, with no data taken from
            // the model.
            new EmptyElementExporter("grayscl", getNamespace()).export(writer);    
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTHSLEffect){
            DrawingMLCTHSLEffect hslEff = (DrawingMLCTHSLEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            // The HSL effect uses the tag hsl and the luminance effect uses lum; these short tag
            // names, not the class names, are what appear in the output.
            new HslEffectExporter("hsl", hslEff, getNamespace()).export(writer);        
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTLuminanceEffect){
            DrawingMLCTLuminanceEffect lumEff = (DrawingMLCTLuminanceEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new LuminanceEffectExporter("lum", lumEff, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTTintEffect){
            DrawingMLCTTintEffect tintEff = (DrawingMLCTTintEffect)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new TintEffectExporter("tint", tintEff, getNamespace()).export(writer);
        } else if(((DrawingMLCTBlipSequenceChoice)getObject()).getEffect() instanceof DrawingMLCTOfficeArtExtensionList){
            DrawingMLCTOfficeArtExtensionList extList = (DrawingMLCTOfficeArtExtensionList)(((DrawingMLCTBlipSequenceChoice) getObject()).getEffect());
            new ExtensionListExporter("extLst", extList, getNamespace()).export(writer);
        }
    }

}
