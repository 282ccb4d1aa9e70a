/*
 * Converts a DrawingML colour choice into a model colour: convert(choice) finds which of six
 * colour elements the choice holds, turns a scheme colour into a scheme-indexed colour and every
 * other kind into an RGB colour, and then adds one operation for each transform element it
 * recognises, in iterator order. The two-argument convert runs that conversion first and then
 * stores the theme's RGB value on a scheme colour. The private helpers turn linear scRGB into
 * sRGB, read transform parameters and map a small set of preset colour names.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.RgbColor;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAngle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHslColor;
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
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLNamedObject;

import java.awt.Color;
import java.util.Iterator;

/**
 * Turns a DrawingML colour choice (srgbClr, schemeClr, sysClr, prstClr, scrgbClr, hslClr) and its
 * transforms into a colour of the model.
 */
public final class ColorConverter {

    /**
     * Only static methods are used, so no instance is ever made.
     */
    private ColorConverter() {
    }

    /** As convert(choice), scheme colours resolved through the theme colours of theme. */
    public static ColorContext convert(DrawingMLEGColorChoice choice, DrawingMLImportContext theme) {
        // The colour and its transforms come from the one-argument convert; the theme only adds a
        // resolved RGB value.
        ColorContext cc = convert(choice);
        Object o = choice != null ? choice.getObject() : null;
        // Only scheme colours are looked up, so a null theme or any other colour kind returns the
        // plain conversion.
        if (theme != null && o instanceof DrawingMLCTSchemeColor) {
            // getThemeColor falls back from bg1, tx1, bg2 and tx2 to lt1, dk1, lt2 and dk2 when
            // the name itself is not stored.
            MSOColor themeColor = theme.getThemeColor(((DrawingMLCTSchemeColor) o).getVal());
            // A name that the theme lacks leaves the colour without a theme RGB.
            if (themeColor != null) {
                ((DrawingMLMSOColor) cc.getColor()).setThemeRGB(themeColor.getRGB());
            }
        }
        return cc;
    }

    public static ColorContext convert(DrawingMLEGColorChoice choice) {
        // A null choice, or a choice holding none of the six element kinds, ends as black with no
        // transforms.
        Object o = choice != null ? choice.getObject() : null;
        DrawingMLMSOColor color;
        Iterator transforms = null;
        if (o instanceof DrawingMLCTSRgbColor) {
            DrawingMLCTSRgbColor c = (DrawingMLCTSRgbColor) o;
            // A missing val gives black; otherwise the 24-bit value is split into channels, so
            // 0xFF8000 becomes red 255, green 128, blue 0.
            color = rgb(c.getVal() != null ? c.getVal().getValue().getIntValue() : 0);
            transforms = c.getColorTransforms();
        } else if (o instanceof DrawingMLCTSchemeColor) {
            DrawingMLCTSchemeColor c = (DrawingMLCTSchemeColor) o;
            ColorSchemeKey key = ColorSchemeKey.fromName(c.getVal());
            // An unknown scheme name falls back to index 0 instead of failing.
            color = new DrawingMLMSOColor(MSOColor.TYPE_SCHEME, key != null ? key.getIndex() : 0);
            transforms = c.getColorTransforms();
        } else if (o instanceof DrawingMLCTSystemColor) {
            DrawingMLCTSystemColor c = (DrawingMLCTSystemColor) o;
            // The lastClr value wins; without it, "window" gives white and every other system name
            // gives black.
            color = rgb(c.lastClr != null ? c.lastClr.getValue().getIntValue()
                    : "window".equals(c.val) ? 0xFFFFFF : 0);
            transforms = c.getColorTransforms();
        } else if (o instanceof DrawingMLCTPresetColor) {
            DrawingMLCTPresetColor c = (DrawingMLCTPresetColor) o;
            // Names outside presetColor's table become black.
            color = rgb(presetColor(c.val));
            transforms = c.getColorTransforms();
        } else if (o instanceof DrawingMLCTScRgbColor) {
            DrawingMLCTScRgbColor c = (DrawingMLCTScRgbColor) o;
            RgbColor r = new RgbColor();
            // scRGB components are linear fractions, and gamma turns each into sRGB before the
            // colour is built.
            r.red = gamma(c.r != null ? c.r.getValue() : 0);
            r.green = gamma(c.g != null ? c.g.getValue() : 0);
            r.blue = gamma(c.b != null ? c.b.getValue() : 0);
            // The mask drops the alpha byte that getRGB returns, leaving RRGGBB.
            color = rgb(r.toColor().getRGB() & 0xFFFFFF);
            transforms = c.getColorTransforms();
        } else if (o instanceof DrawingMLCTHslColor) {
            DrawingMLCTHslColor c = (DrawingMLCTHslColor) o;
            RgbColor r = new RgbColor();
            // The hue is divided by 360 so that setHSL gets a fraction; for example, 120 gives
            // about 0.333.
            r.setHSL(c.hue != null ? (float) (c.hue.getAngleValue() / 360) : 0,
                    c.sat != null ? c.sat.getValue() : 0, c.lum != null ? c.lum.getValue() : 0);
            color = rgb(r.toColor().getRGB() & 0xFFFFFF);
            transforms = c.getColorTransforms();
        } else {
            color = rgb(0);
        }
        // Elements whose name has no transform type are skipped, and the rest are added in order.
        while (transforms != null && transforms.hasNext()) {
            DrawingMLNamedObject t = ((DrawingMLEGColorTransform) transforms.next()).getObject();
            DrawingMLColorTransformType type = t != null ? DrawingMLColorTransformType.fromString(t.getName()) : null;
            if (type != null) {
                color.addOperation(new GroupColorOperation(type.toOperation(), Double.valueOf(parameter(t.getValue()))));
            }
        }
        return new ColorContext(color);
    }

    private static DrawingMLMSOColor rgb(int rrggbb) {
        // new Color(int) ignores the bits above the low 24, and MSOColor.fromRGB repacks the three
        // channels.
        Color c = new Color(rrggbb);
        return new DrawingMLMSOColor(MSOColor.TYPE_RGB, MSOColor.fromRGB(c.getRed(), c.getGreen(), c.getBlue()));
    }

    private static float gamma(float linear) {
        // Uses the sRGB transfer curve: values up to 0.0031308 are scaled by 12.92 and larger ones
        // use the power curve, so 0.5 gives about 0.735.
        return (float) (linear <= 0.0031308 ? linear * 12.92 : 1.055 * Math.pow(linear, 1 / 2.4) - 0.055);
    }

    /** The value of a transform element: a fraction for percentages, degrees for angles. */
    private static double parameter(Object value) {
        // Each branch needs a non-null val; a missing val, or a type not listed, falls through to
        // 0.
        if (value instanceof DrawingMLCTPercentage && ((DrawingMLCTPercentage) value).getVal() != null) {
            // Plain percentages use getValue, while the fixed and positive percentage kinds below
            // use getFraction.
            return ((DrawingMLCTPercentage) value).getVal().getValue();
        }
        if (value instanceof DrawingMLCTPositiveFixedPercentage && ((DrawingMLCTPositiveFixedPercentage) value).getVal() != null) {
            return ((DrawingMLCTPositiveFixedPercentage) value).getVal().getFraction();
        }
        if (value instanceof DrawingMLCTFixedPercentage && ((DrawingMLCTFixedPercentage) value).getVal() != null) {
            return ((DrawingMLCTFixedPercentage) value).getVal().getFraction();
        }
        if (value instanceof DrawingMLCTPositivePercentage && ((DrawingMLCTPositivePercentage) value).getVal() != null) {
            return ((DrawingMLCTPositivePercentage) value).getVal().getFraction();
        }
        if (value instanceof DrawingMLCTPositiveFixedAngle && ((DrawingMLCTPositiveFixedAngle) value).getVal() != null) {
            // A positive fixed angle is read with getAngleValue, and a general angle below with
            // getDegrees.
            return ((DrawingMLCTPositiveFixedAngle) value).getVal().getAngleValue();
        }
        if (value instanceof DrawingMLCTAngle && ((DrawingMLCTAngle) value).getVal() != null) {
            return ((DrawingMLCTAngle) value).getVal().getDegrees();
        }
        return 0;
    }

    /** The colour of a few common preset colour names; black for the others. */
    private static int presetColor(String name) {
        // A null name gives black, the same as an unknown one.
        if (name == null) {
            return 0;
        }
        switch (name) {
        case "white": return 0xFFFFFF;
        case "red": return 0xFF0000;
        case "green": return 0x008000;
        case "lime": return 0x00FF00;
        case "blue": return 0x0000FF;
        case "yellow": return 0xFFFF00;
        // Synonym names share one value: cyan and aqua, magenta and fuchsia, gray and grey.
        case "cyan": case "aqua": return 0x00FFFF;
        case "magenta": case "fuchsia": return 0xFF00FF;
        case "gray": case "grey": return 0x808080;
        case "silver": return 0xC0C0C0;
        case "maroon": return 0x800000;
        case "navy": return 0x000080;
        case "olive": return 0x808000;
        case "purple": return 0x800080;
        case "teal": return 0x008080;
        case "orange": return 0xFFA500;
        default: return 0;
        }
    }
}
