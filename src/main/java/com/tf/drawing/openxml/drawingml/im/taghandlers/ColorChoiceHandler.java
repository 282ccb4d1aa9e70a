/*
 * Reads one colour element, and the colour transforms nested in it, into a DrawingMLEGColorChoice.
 * start builds the concrete colour model from the element name and its attributes, keeps it in
 * color, and wraps it in the choice that becomes the handler's object. Each transform child is
 * parsed as its start tag arrives and appended to color's transform list, so transforms keep
 * document order. transform turns a transform's type and val into its model.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTComplementTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGammaTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGrayscaleTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInverseGammaTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInverseTransform;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSystemColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorTransform;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * Reads one colour of EG_ColorChoice (srgbClr, schemeClr, sysClr, prstClr, scrgbClr, hslClr) with
 * its colour transforms into a DrawingMLEGColorChoice.
 */
public class ColorChoiceHandler extends DrawingMLElementHandler {

    /** The element names of EG_ColorChoice. */
    public static boolean isColorElement(String localName) {
        // Must name the same six elements that start handles; a name accepted here but not there
        // would give a choice with no colour.
        return localName.equals("srgbClr") || localName.equals("schemeClr")
                || localName.equals("sysClr") || localName.equals("prstClr")
                || localName.equals("scrgbClr") || localName.equals("hslClr");
    }

    /**
     * The concrete colour model; it stays null when start meets a name it does not handle, and
     * that also stops transforms from being read.
     */
    private Object color;

    public ColorChoiceHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * Called once with the colour element's start tag, before any transform child, so color is
     * already set when getNewHandler runs.
     */
    public void start(String tagName, Attributes a) {
        // The reader passes the qualified name here, so the prefix is cut: "a:schemeClr" becomes
        // "schemeClr", and a name with no colon stays whole.
        String name = tagName.substring(tagName.indexOf(':') + 1);
        // Attributes may be null for elements built by a handler, in which case val is null.
        String val = a != null ? a.getValue("val") : null;
        if (name.equals("srgbClr")) {
            DrawingMLCTSRgbColor c = new DrawingMLCTSRgbColor();
            // A missing val gives 000000 rather than a null colour value.
            c.setVal(DrawingMLSTHexBinary3.parse(val != null ? val : "000000"));
            color = c;
        } else if (name.equals("schemeClr")) {
            DrawingMLCTSchemeColor c = new DrawingMLCTSchemeColor();
            c.setVal(val);
            color = c;
        } else if (name.equals("sysClr")) {
            DrawingMLCTSystemColor c = new DrawingMLCTSystemColor();
            c.val = val;
            // sysClr, scrgbClr and hslClr read from a directly, so they need a non-null attributes
            // set.
            String last = a.getValue("lastClr");
            c.lastClr = last != null ? DrawingMLSTHexBinary3.parse(last) : null;
            color = c;
        } else if (name.equals("prstClr")) {
            DrawingMLCTPresetColor c = new DrawingMLCTPresetColor();
            c.val = val;
            color = c;
        } else if (name.equals("scrgbClr")) {
            DrawingMLCTScRgbColor c = new DrawingMLCTScRgbColor();
            // Each of r, g and b is optional and is left null when absent.
            c.r = percentage(a.getValue("r"));
            c.g = percentage(a.getValue("g"));
            c.b = percentage(a.getValue("b"));
            color = c;
        } else if (name.equals("hslClr")) {
            DrawingMLCTHslColor c = new DrawingMLCTHslColor();
            c.hue = a.getValue("hue") != null ? DrawingMLSTPositiveFixedAngle.parse(a.getValue("hue")) : null;
            c.sat = percentage(a.getValue("sat"));
            c.lum = percentage(a.getValue("lum"));
            color = c;
        }
        // The choice is made even when color is null; then none of the branches match and the
        // choice holds no colour.
        DrawingMLEGColorChoice choice = new DrawingMLEGColorChoice();
        // Each cast selects the setObject overload for that colour type.
        if (color instanceof DrawingMLCTSRgbColor) {
            choice.setObject((DrawingMLCTSRgbColor) color);
        } else if (color instanceof DrawingMLCTSchemeColor) {
            choice.setObject((DrawingMLCTSchemeColor) color);
        } else if (color instanceof DrawingMLCTSystemColor) {
            choice.setObject((DrawingMLCTSystemColor) color);
        } else if (color instanceof DrawingMLCTPresetColor) {
            choice.setObject((DrawingMLCTPresetColor) color);
        } else if (color instanceof DrawingMLCTScRgbColor) {
            choice.setObject((DrawingMLCTScRgbColor) color);
        } else if (color instanceof DrawingMLCTHslColor) {
            choice.setObject((DrawingMLCTHslColor) color);
        }
        // object is set in start, so a parent that reads getObject after the end gets the choice
        // with all its transforms added.
        object = choice;
    }

    private static DrawingMLSTPercentage percentage(String s) {
        return s != null ? DrawingMLSTPercentage.parse(s) : null;
    }

    /** Colour transforms are read right away from their val attribute. */
    public DrawingMLElementHandler getNewHandler(String localName) {
        // fromString maps the element name to a transform type; a null result, or a colour that
        // was never made, means the child is skipped.
        final DrawingMLColorTransformType type = DrawingMLColorTransformType.fromString(localName);
        if (type == null || color == null) {
            return null;
        }
        // The transform is read in start alone, so anything nested inside a transform element is
        // skipped.
        return new DrawingMLElementHandler(getContext()) {
            public void start(String tagName, Attributes a) {
                // Each transform element is appended as it starts; for lumMod followed by lumOff,
                // the colour's list holds them in that order.
                DrawingMLEGColorTransform t = transform(type, a != null ? a.getValue("val") : null);
                if (color instanceof DrawingMLCTSRgbColor) {
                    ((DrawingMLCTSRgbColor) color).addColorTransform(t);
                } else if (color instanceof DrawingMLCTSchemeColor) {
                    ((DrawingMLCTSchemeColor) color).addColorTransform(t);
                } else if (color instanceof DrawingMLCTSystemColor) {
                    ((DrawingMLCTSystemColor) color).addColorTransform(t);
                } else if (color instanceof DrawingMLCTPresetColor) {
                    ((DrawingMLCTPresetColor) color).addColorTransform(t);
                } else if (color instanceof DrawingMLCTScRgbColor) {
                    ((DrawingMLCTScRgbColor) color).addColorTransform(t);
                } else if (color instanceof DrawingMLCTHslColor) {
                    ((DrawingMLCTHslColor) color).addColorTransform(t);
                }
            }
        };
    }

    /** The model of one colour transform element of type with value val. */
    static DrawingMLEGColorTransform transform(DrawingMLColorTransformType type, String val) {
        // A static helper that needs only type and val, so it builds a transform model without any
        // handler state.
        DrawingMLEGColorTransform t = new DrawingMLEGColorTransform();
        // val is ignored for comp, inv, gray, gamma and invGamma, whose models carry no value.
        switch (type) {
        // tint, shade and alpha wrap a positive fixed percentage.
        case tint: t.setTint(positiveFixedPercentage(val)); break;
        case shade: t.setShade(positiveFixedPercentage(val)); break;
        case alpha: t.setAlpha(positiveFixedPercentage(val)); break;
        case comp: t.setComplement(new DrawingMLCTComplementTransform()); break;
        case inv: t.setInverse(new DrawingMLCTInverseTransform()); break;
        case gray: t.setGrayscale(new DrawingMLCTGrayscaleTransform()); break;
        case gamma: t.setGamma(new DrawingMLCTGammaTransform()); break;
        case invGamma: t.setInvGamma(new DrawingMLCTInverseGammaTransform()); break;
        // alphaOff takes a signed fixed percentage, while alphaMod and hueMod below take positive
        // percentages.
        case alphaOff: {
            DrawingMLCTFixedPercentage p = new DrawingMLCTFixedPercentage();
            p.setVal(DrawingMLSTFixedPercentage.parse(val));
            t.setAlphaOff(p);
            break;
        }
        case alphaMod: t.setAlphaMod(positivePercentage(val)); break;
        case hueMod: t.setHueMod(positivePercentage(val)); break;
        // hue is a positive fixed angle, and hueOff a signed angle.
        case hue: {
            DrawingMLCTPositiveFixedAngle p = new DrawingMLCTPositiveFixedAngle();
            p.setVal(DrawingMLSTPositiveFixedAngle.parse(val));
            t.setHue(p);
            break;
        }
        case hueOff: {
            DrawingMLCTAngle p = new DrawingMLCTAngle();
            p.setVal(DrawingMLSTAngle.parse(val));
            t.setHueOff(p);
            break;
        }
        // All remaining types share one plain percentage model, built once and then set on
        // whichever field the inner switch picks.
        default: {
            DrawingMLCTPercentage p = new DrawingMLCTPercentage();
            p.setVal(DrawingMLSTPercentage.parse(val));
            switch (type) {
            case sat: t.setSat(p); break;
            case satOff: t.setSatOff(p); break;
            case satMod: t.setSatMod(p); break;
            case lum: t.setLum(p); break;
            case lumOff: t.setLumOff(p); break;
            case lumMod: t.setLumMod(p); break;
            case red: t.setRed(p); break;
            case redOff: t.setRedOff(p); break;
            case redMod: t.setRedMod(p); break;
            case green: t.setGreen(p); break;
            case greenOff: t.setGreenOff(p); break;
            case greenMod: t.setGreenMod(p); break;
            case blue: t.setBlue(p); break;
            case blueOff: t.setBlueOff(p); break;
            // blueMod, and any type not listed before it, ends up here.
            default: t.setBlueMod(p);
            }
        }
        }
        // Only the one field that matches type is set on the returned transform.
        return t;
    }

    /**
     * Wraps the parsed simple value in its element model; used for tint, shade and alpha.
     */
    private static DrawingMLCTPositiveFixedPercentage positiveFixedPercentage(String val) {
        DrawingMLCTPositiveFixedPercentage p = new DrawingMLCTPositiveFixedPercentage();
        p.setVal(DrawingMLSTPositiveFixedPercentage.parse(val));
        return p;
    }

    /**
     * Does the same for the positive percentage types alphaMod and hueMod.
     */
    private static DrawingMLCTPositivePercentage positivePercentage(String val) {
        DrawingMLCTPositivePercentage p = new DrawingMLCTPositivePercentage();
        p.setVal(DrawingMLSTPositivePercentage.parse(val));
        return p;
    }
}
