/*
 * Builds the exported blip element of a picture from a BlipFormat. It derives the ordered list of
 * image effects (grayscale or bi-level, duotone, luminance) and resolves the embed relationship id
 * through the export context's relation provider. The setters are meant to run before the getters.
 * Once resolved, the relationship id is cached in relId and returned on later calls without
 * another lookup.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.util.PictureEffectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Blip Contents
 */
public class DrawingMLExportCTBlip extends DrawingMLCTBlip {

    private BlipFormat blipFormat = null;
    private FillFormat fillFormat = null;

    private IShape shape = null;

    /**
     * When this is non-null, getEmbed returns it directly. setRelId or setRelationId can therefore
     * force an id and skip the image index lookup.
     */
    String relId = null;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTBlip(DrawingMLExportContext context) {
        this.context = context;
    }

    /**
     * Lazily substitutes an empty BlipFormat when none was set, so the effect and embed getters
     * never dereference null.
     */
    private BlipFormat getBlipFormat() {
    	if (this.blipFormat == null) {
    		this.blipFormat = new BlipFormat();
    	}
    	return this.blipFormat;
    }

    public final void setBlipFormat(BlipFormat blipFormat) {
        this.blipFormat = blipFormat;
    }

    public final void setFillFormat(FillFormat fillFormat) {
        this.fillFormat = fillFormat;
    }

    public final void setRelId(String relId) {
        this.relId = relId;
    }

    /** The same as {@link #setRelId}. */
    public final void setRelationId(String relId) {
        setRelId(relId);
    }

    public final void setShape(IShape shape) {
        this.shape = shape;
    }

    /**
     * Effects applied to the blip
     */
    @Override
    public final Iterator iterateBlipSequenceChoices() {
    	// Effects are emitted in a fixed order. At most one grayscale, bi-level or duotone entry
    	// comes first, because the else-if lets the first matching branch win. A single luminance
    	// entry follows when brightness or contrast is defined. If nothing applies, the iterator
    	// is empty.
    	List result = new ArrayList();
    	
    	// The first boolean must be both defined and true. If the third double is defined, it
    	// becomes the bi-level threshold; otherwise a plain grayscale effect is used.
    	if (getBlipFormat().isDefined_BooleanProperty(BlipFormat.blipBooleanKeyFirst) && getBlipFormat().getBooleanFirst()) {
    		DrawingMLCTBlipSequenceChoice dmlBlipSequenceChoice = new DrawingMLCTBlipSequenceChoice();
    		if (getBlipFormat().isDefined_DoubleProperty(BlipFormat.blipDoubleKeyThird)) {
    			DrawingMLCTBiLevelEffect biLevelEffect = new DrawingMLCTBiLevelEffect();
    			DrawingMLSTPositiveFixedPercentage fixedPercentage = new DrawingMLSTPositiveFixedPercentage();
    			DrawingMLSTPercentage thresh = new DrawingMLSTPercentage();
    			thresh.setValue((float)getBlipFormat().getDoubleValueThird());
    			fixedPercentage.value = thresh;
    			biLevelEffect.thresh = fixedPercentage;
    			dmlBlipSequenceChoice.setBiLevelEffect(biLevelEffect);
    		} else {
    			dmlBlipSequenceChoice.setGrayscaleEffect(new DrawingMLCTGrayscaleEffect());
    		}
    		result.add(dmlBlipSequenceChoice);    		
    	} else if (getBlipFormat().isDefined_ObjectProperty(BlipFormat.duotoneColorsKey)) {
    		DrawingMLCTBlipSequenceChoice dmlBlipSequenceChoice = new DrawingMLCTBlipSequenceChoice();
    		DrawingMLExportCTDuotoneEffect dmlDuotoneEffect = new DrawingMLExportCTDuotoneEffect(context);
    		// The first two array entries become the duotone pair. DrawingMLExportCTDuotoneEffect
    		// writes them in reverse order.
    		MSOColor[] colors = getBlipFormat().getDuotoneColors();
    		dmlDuotoneEffect.setColors(colors[0], colors[1]);
    		dmlDuotoneEffect.setShape(shape);
    		dmlBlipSequenceChoice.setDuotoneEffect(dmlDuotoneEffect);
    		result.add(dmlBlipSequenceChoice);
    	}
    	
    	// Brightness and contrast share one luminance effect, so each is set only if defined and
    	// the other stays unset.
    	if (getBlipFormat().isDefined_DoubleProperty(BlipFormat.blipDoubleKeySecond)
    			|| getBlipFormat().isDefined_DoubleProperty(BlipFormat.blipDoubleKeyFirst)) {
    		DrawingMLCTBlipSequenceChoice dmlBlipSequenceChoice = new DrawingMLCTBlipSequenceChoice();
    		DrawingMLCTLuminanceEffect luminanceEffect = new DrawingMLCTLuminanceEffect();
    		// The percent from PictureEffectUtils is mapped by p / 100 * 2 - 1 onto the range -1
    		// to 1. For example, 75 gives 0.5, 50 gives 0 and 0 gives -1.
    		if (getBlipFormat().isDefined(BlipFormat.blipDoubleKeySecond)) {
    			// Set brightness
    			float nBrightness = PictureEffectUtils.brightnessToPercent(getBlipFormat().getDoubleValueSecond()) / 100f * 2 - 1;
    			DrawingMLSTFixedPercentage dmlBrightness = new DrawingMLSTFixedPercentage();
    			DrawingMLSTPercentage conv = new DrawingMLSTPercentage();
    			conv.setValue(nBrightness);
    			dmlBrightness.value = conv;
    			luminanceEffect.bright = dmlBrightness;
    		}

    		// Contrast uses the same mapping as brightness. A contrast percent of 25 gives 0.25 *
    		// 2 - 1 = -0.5.
    		if (getBlipFormat().isDefined_DoubleProperty(BlipFormat.blipDoubleKeyFirst)) {
    			// Set contrast
    			float nContrast = PictureEffectUtils.contrastToPercent(getBlipFormat().getDoubleValueFirst()) / 100f * 2 - 1;
    			DrawingMLSTFixedPercentage dmlContrast = new DrawingMLSTFixedPercentage();
    			DrawingMLSTPercentage conv = new DrawingMLSTPercentage();
    			conv.setValue(nContrast);
    			dmlContrast.value = conv;
    			luminanceEffect.contrast = dmlContrast;
    		}
    		dmlBlipSequenceChoice.setLuminanceEffect(luminanceEffect);
    		result.add(dmlBlipSequenceChoice);
    	}
    	
        return result.iterator();
    }

    /**
     *  This element specifies the extension list. 
     */
    @Override
    public final DrawingMLCTOfficeArtExtensionList getExtLst() {
        // No extension list, compressed state or link is produced here; the image is referenced
        // only through getEmbed.
        return null;
    }

    /**
     * Compressed State
     */
    @Override
    public final String getCstate() {
    	return null;
    }

    /**
     * Embedded Picture :The reference id of the relationship is stored.
     */
    @Override
    public final String getEmbed() {
    	// The image index comes from the blip format's first int. If that is 0 or less, the fill
    	// format's image index is used instead, with an empty FillFormat created if none was set.
    	// The provider then maps the chosen index to a relationship id, which is stored in relId.
    	if (relId == null) {
    		int imageIndex = getBlipFormat().getIntFirst();
    		if (imageIndex <= 0) {
    			if (fillFormat == null) {
    				fillFormat = new FillFormat();
    			}
    			imageIndex = fillFormat.getImageIndex(); 
    		}
    		relId = context.relationProvider.getRelationIdFromImageIndex(imageIndex);
    	}
    	
    	if (relId == null) {
    		return null;
    	} else {
    		return relId;
    	}
    }

    /**
     * Linked Picture
     */
    @Override
    public final String getLink() {
        return null;
    }

}
