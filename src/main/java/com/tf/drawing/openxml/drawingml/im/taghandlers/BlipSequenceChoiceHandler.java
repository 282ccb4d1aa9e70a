/*
 * Reads one blip effect into a DrawingMLCTBlipSequenceChoice. A handler higher up asks getHandler
 * for the handler of an effect element. That handler's parent is preset to this one, so when the
 * effect ends the reader notifies this handler rather than the enclosing one. This handler then
 * records any duotone colours into its blip and fill format contexts and forwards itself to its
 * own parent under the name "_CT_BlipSequenceChoice". Simple effects are written into the choice
 * as soon as their start tag is read.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaCeilingEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaFloorEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaInverseEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaModulateFixedEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAlphaReplaceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBiLevelEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlurEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLuminanceEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTintEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * One effect of a blip (duotone, grayscl, lum, biLevel, alphaModFix...). getHandler gives the
 * handler of an effect element; when the effect is read this handler tells its parent under the
 * name "_CT_BlipSequenceChoice", with the effect as model and, for pictures, what it changes
 * in the picture and fill read so far.
 */
public class BlipSequenceChoiceHandler extends DrawingMLElementHandler {

    /**
     * Format state that a duotone effect fills in; whoever receives the forwarded notice reads it
     * from here.
     */
    public BlipFormatContext blipFormat = new BlipFormatContext();
    public FillFormatContext fillFormat = new FillFormatContext();

    public BlipSequenceChoiceHandler(DrawingMLImportContext context) {
        super(context);
        // The model is created up front, so getObject returns the choice even before any effect
        // has been read.
        object = new DrawingMLCTBlipSequenceChoice();
    }

    private DrawingMLCTBlipSequenceChoice choice() {
        return (DrawingMLCTBlipSequenceChoice) object;
    }

    /** The handler of a blip effect element, or null when localName is none. */
    public DrawingMLElementHandler getHandler(final String localName) {
        DrawingMLElementHandler h = null;
        if (localName.equals("duotone")) {
            h = new DuotoneHandler(getContext());
        } else if (localName.equals("grayscl") || localName.equals("alphaCeiling")
                || localName.equals("alphaFloor") || localName.equals("alphaInv")
                || localName.equals("lum") || localName.equals("biLevel")
                || localName.equals("alphaBiLevel") || localName.equals("alphaModFix")
                || localName.equals("alphaRepl") || localName.equals("blur")
                || localName.equals("tint")) {
            // Handler for the effects read from attributes alone: setEffect runs in start, and
            // because getNewHandler is not overridden, any children are skipped; localName is
            // final so this class can capture it.
            h = new DrawingMLElementHandler(getContext()) {
                public void start(String tagName, Attributes a) {
                    setEffect(localName, a);
                }
            };
        }
        if (h != null) {
            // Without this, the reader would make the asking handler the parent, and this handler
            // would never see the effect end.
            h.setParent(this);
        }
        return h;
    }

    /**
     * Parses the trimmed attribute as a decimal integer; setEffect uses only whether the result is
     * null, then parses the raw text again with the simple type. A value containing other
     * characters makes Integer.valueOf throw NumberFormatException.
     */
    private static Integer percent(Attributes a, String name) {
        String v = a != null ? a.getValue(name) : null;
        return v != null ? Integer.valueOf(v.trim()) : null;
    }

    private void setEffect(String name, Attributes a) {
        DrawingMLCTBlipSequenceChoice c = choice();
        // grayscl, lum and biLevel go through dedicated setters; the alpha effects, blur and tint
        // go through setObject.
        if (name.equals("grayscl")) {
            c.setGrayscaleEffect(new DrawingMLCTGrayscaleEffect());
        } else if (name.equals("alphaCeiling")) {
            c.setObject(new DrawingMLCTAlphaCeilingEffect());
        } else if (name.equals("alphaFloor")) {
            c.setObject(new DrawingMLCTAlphaFloorEffect());
        } else if (name.equals("alphaInv")) {
            c.setObject(new DrawingMLCTAlphaInverseEffect());
        } else if (name.equals("lum")) {
            DrawingMLCTLuminanceEffect e = new DrawingMLCTLuminanceEffect();
            // Each attribute is optional: a lum with only bright gives a parsed bright value and a
            // null contrast.
            e.bright = percent(a, "bright") != null ? DrawingMLSTFixedPercentage.parse(a.getValue("bright")) : null;
            e.contrast = percent(a, "contrast") != null ? DrawingMLSTFixedPercentage.parse(a.getValue("contrast")) : null;
            c.setLuminanceEffect(e);
        } else if (name.equals("biLevel")) {
            DrawingMLCTBiLevelEffect e = new DrawingMLCTBiLevelEffect();
            e.thresh = percent(a, "thresh") != null ? DrawingMLSTPositiveFixedPercentage.parse(a.getValue("thresh")) : null;
            c.setBiLevelEffect(e);
        } else if (name.equals("alphaBiLevel")) {
            DrawingMLCTAlphaBiLevelEffect e = new DrawingMLCTAlphaBiLevelEffect();
            e.thresh = percent(a, "thresh") != null ? DrawingMLSTPositiveFixedPercentage.parse(a.getValue("thresh")) : null;
            c.setObject(e);
        } else if (name.equals("alphaModFix")) {
            DrawingMLCTAlphaModulateFixedEffect e = new DrawingMLCTAlphaModulateFixedEffect();
            e.amt = percent(a, "amt") != null ? DrawingMLSTPositivePercentage.parse(a.getValue("amt")) : null;
            c.setObject(e);
        } else if (name.equals("alphaRepl")) {
            DrawingMLCTAlphaReplaceEffect e = new DrawingMLCTAlphaReplaceEffect();
            e.a = percent(a, "a") != null ? DrawingMLSTPositiveFixedPercentage.parse(a.getValue("a")) : null;
            c.setObject(e);
        } else if (name.equals("blur")) {
            // The attributes of blur are not read; only an empty blur effect is recorded.
            c.setObject(new DrawingMLCTBlurEffect());
        } else if (name.equals("tint")) {
            DrawingMLCTTintEffect e = new DrawingMLCTTintEffect();
            // hue is checked directly rather than through percent, so an angle string reaches the
            // angle parser without first being read as an integer.
            e.hue = a != null && a.getValue("hue") != null ? DrawingMLSTPositiveFixedAngle.parse(a.getValue("hue")) : null;
            e.amt = percent(a, "amt") != null ? DrawingMLSTFixedPercentage.parse(a.getValue("amt")) : null;
            c.setObject(e);
        }
    }

    /** An effect element is done: the choice is complete, so the parent is told. */
    public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
        // A duotone result is read from the child handler's fields, because the choice itself is
        // not touched when duotone starts.
        if (value instanceof DuotoneHandler) {
            DuotoneHandler d = (DuotoneHandler) value;
            choice().setDuotoneEffect(d.effect);
            fillFormat.isDuotoneEffect = true;
            // With no colours read, the effect is still recorded and flagged, but the colour
            // fields keep their earlier values.
            if (!d.colors.isEmpty()) {
                MSOColor first = ColorConverter.convert(d.colors.get(0)).getColor();
                MSOColor last = ColorConverter.convert(d.colors.get(d.colors.size() - 1)).getColor();
                // The first colour becomes the fill's second colour and the last becomes the fill
                // colour; with colours A then B, secondColor is A, fillColor is B and duotone is
                // {A, B}. A single colour A gives A in each slot.
                fillFormat.secondColor = first;
                fillFormat.fillColor = last;
                blipFormat.duotone = new MSOColor[] { first, last };
            }
        }
        // Runs for every effect, not only duotone, and the parent always receives the fixed name
        // rather than the effect's own name.
        if (getParent() != null) {
            getParent().notifyElementEnd("_CT_BlipSequenceChoice", this);
        }
    }

    /** Reads a duotone effect: its two colours. */
    static final class DuotoneHandler extends DrawingMLElementHandler {
        /**
         * effect keeps the colours in the model; colors keeps the same ones, in order, for the
         * first-and-last lookup in the outer handler.
         */
        final DrawingMLCTDuotoneEffect effect = new DrawingMLCTDuotoneEffect();
        final List<DrawingMLEGColorChoice> colors = new ArrayList<DrawingMLEGColorChoice>();

        DuotoneHandler(DrawingMLImportContext context) {
            super(context);
        }

        public DrawingMLElementHandler getNewHandler(String localName) {
            // Only EG_ColorChoice elements are read; the reader skips any other child of duotone.
            return ColorChoiceHandler.isColorElement(localName) ? new ColorChoiceHandler(getContext()) : null;
        }

        public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
            // Called once for each colour child in document order, so index 0 of colors holds the
            // first colour element.
            DrawingMLEGColorChoice c = (DrawingMLEGColorChoice) value.getObject();
            colors.add(c);
            effect.addEGColorChoice(c);
        }
    }
}
