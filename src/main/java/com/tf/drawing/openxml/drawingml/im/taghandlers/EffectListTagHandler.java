/*
 * Reads effect-list children onto an IShape, giving each recognised effect element its own
 * EffectHandler. That handler builds a format from the element's attributes in start and keeps it
 * in its object field. notifyElementEnd takes the colour of a colour child and splits its alpha
 * off into an opacity. end picks the storage slot on the shape from the format's class. Only the
 * outer shadow, inner shadow and glow receive the colour; reflection and soft edges are stored
 * without one.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ColorConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import org.xml.sax.Attributes;

/**
 * Reads CT_EffectList (effectLst) onto a shape: the outer shadow, inner shadow, glow, reflection
 * and soft edges, each with its colour's alpha as the format's opacity, the way the effect
 * exporters write them.
 */
public class EffectListTagHandler extends DrawingMLElementHandler {

    /** The points of algn, as horizontal (0 left, 1 centre, 2 right) and vertical alignment. */
    private static final String[] ALIGNMENTS = { "tl", "t", "tr", "l", "ctr", "r", "bl", "b", "br" };

    private final IShape shape;

    public EffectListTagHandler(DrawingMLImportContext context, IShape shape) {
        super(context);
        this.shape = shape;
        // The handler's object is the shape it was given, so the parent sees the same shape it
        // passed in.
        this.object = shape;
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        // Other children get no handler.
        if (localName.equals("outerShdw") || localName.equals("innerShdw") || localName.equals("glow")
                || localName.equals("softEdge") || localName.equals("reflection")) {
            return new EffectHandler(getContext(), localName);
        }
        return null;
    }

    /**
     * An absent attribute reads as 0. Non-numeric text throws NumberFormatException, and the long
     * is narrowed to int by a cast.
     */
    private static int coordinate(Attributes a, String name) {
        String v = a.getValue(name);
        return v != null ? (int) Long.parseLong(v.trim()) : 0;
    }

    /** One effect element and its colour. */
    final class EffectHandler extends DrawingMLElementHandler {
        private final String kind;
        /**
         * Stays null when the effect has no colour child, and end then leaves the format's colour
         * alone.
         */
        private MSOColor color;
        /**
         * Stays at 1 (opaque) unless the colour read is a DrawingMLMSOColor.
         */
        private double opacity = 1.0;

        EffectHandler(DrawingMLImportContext context, String kind) {
            super(context);
            this.kind = kind;
        }

        public void start(String tagName, Attributes a) {
            // Here dir becomes degrees, sx and sy become fractions, and kx and ky become shear
            // factors through the tangent, so 45° gives a shear of 1.0. Attributes that are absent
            // keep the format's defaults.
            if (kind.equals("outerShdw")) {
                OuterShadowFormat f = new OuterShadowFormat();
                f.setEnabled(true);
                f.setBlurRadius(coordinate(a, "blurRad"));
                f.setDistance(coordinate(a, "dist"));
                if (a.getValue("dir") != null) {
                    f.setDirection(DrawingMLSTAngle.parse(a.getValue("dir")).getDegrees());
                }
                if (a.getValue("sx") != null) {
                    f.setScaleX(DrawingMLSTPercentage.parse(a.getValue("sx")).getFraction());
                }
                if (a.getValue("sy") != null) {
                    f.setScaleY(DrawingMLSTPercentage.parse(a.getValue("sy")).getFraction());
                }
                if (a.getValue("kx") != null) {
                    f.setShearX(Math.tan(Math.toRadians(DrawingMLSTAngle.parse(a.getValue("kx")).getDegrees())));
                }
                if (a.getValue("ky") != null) {
                    f.setShearY(Math.tan(Math.toRadians(DrawingMLSTAngle.parse(a.getValue("ky")).getDegrees())));
                }
                String algn = a.getValue("algn");
                // Names in the table are distinct, so at most one entry matches; an unknown or
                // absent algn leaves the alignment defaults.
                for (int i = 0; algn != null && i < ALIGNMENTS.length; i++) {
                    if (ALIGNMENTS[i].equals(algn)) {
                        f.setHorizontalAlignment(i % 3);
                        f.setVerticalAlignment(i / 3);
                    }
                }
                Boolean rot = booleanAttribute(a, "rotWithShape");
                if (rot != null) {
                    f.setRotateWithShape(rot.booleanValue());
                }
                // Kept in the inherited object field so that end can dispatch on its class.
                object = f;
            } else if (kind.equals("innerShdw")) {
                InnerShadowFormat f = new InnerShadowFormat();
                f.setEnabled(true);
                f.setBlurRadius(coordinate(a, "blurRad"));
                f.setDistance(coordinate(a, "dist"));
                // The inner shadow stores dir as the raw number written, whereas the outer shadow
                // converts it to degrees.
                f.setDirection(coordinate(a, "dir"));
                object = f;
            } else if (kind.equals("glow")) {
                GlowFormat f = new GlowFormat();
                f.setEnabled(true);
                f.setRadius(coordinate(a, "rad"));
                object = f;
            } else if (kind.equals("reflection")) {
                // values as written: fractions in 1/100000, angles in 60000ths of a degree
                ReflectionFormat f = new ReflectionFormat();
                f.setEnabled(true);
                f.setBlurRadius(coordinate(a, "blurRad"));
                f.setDistance(coordinate(a, "dist"));
                f.setDirection(coordinate(a, "dir"));
                f.setStartPosition(coordinate(a, "stPos"));
                f.setEndAlpha(coordinate(a, "endA"));
                f.setSkewX(coordinate(a, "kx"));
                f.setSkewY(coordinate(a, "ky"));
                // The optional attributes are set only when present, so the format's own defaults
                // stay; the attributes above are set to 0 when absent.
                if (a.getValue("stA") != null) {
                    f.setStartAlpha(coordinate(a, "stA"));
                }
                if (a.getValue("endPos") != null) {
                    f.setEndPosition(coordinate(a, "endPos"));
                }
                if (a.getValue("fadeDir") != null) {
                    f.setFadeDirection(coordinate(a, "fadeDir"));
                }
                if (a.getValue("sx") != null) {
                    f.setScaleX(coordinate(a, "sx"));
                }
                if (a.getValue("sy") != null) {
                    f.setScaleY(coordinate(a, "sy"));
                }
                // Stored as the text written, which is null when algn is absent.
                f.setAlignment(a.getValue("algn"));
                Boolean rot = booleanAttribute(a, "rotWithShape");
                if (rot != null) {
                    f.setRotateWithShape(rot.booleanValue());
                }
                object = f;
            } else {
                // Reached only for softEdge, since getNewHandler admits just five names.
                SoftEdgesFormat f = new SoftEdgesFormat();
                f.setEnabled(true);
                f.setRadius(coordinate(a, "rad"));
                object = f;
            }
        }

        public DrawingMLElementHandler getNewHandler(String localName) {
            // Only colour elements under the effect get a handler.
            return ColorChoiceHandler.isColorElement(localName) ? new ColorChoiceHandler(getContext()) : null;
        }

        /** The colour without its alpha, which becomes the format's opacity. */
        public void notifyElementEnd(String localName, DrawingMLElementHandler value) {
            // The colour is resolved with the context's theme. The cast expects the child
            // handler's object to be a DrawingMLEGColorChoice.
            MSOColor c = ColorConverter.convert((DrawingMLEGColorChoice) value.getObject(), getContext().theme).getColor();
            if (c instanceof DrawingMLMSOColor) {
                DrawingMLMSOColor read = (DrawingMLMSOColor) c;
                // alpha is divided by 255, so 255 gives 1.0 and 128 gives about 0.50.
                opacity = read.getAlpha() / 255.0;
                // Rebuilds the colour from its type and value and copies every operation except
                // alpha group operations, so the transparency is carried only by the opacity.
                DrawingMLMSOColor plain = new DrawingMLMSOColor(read.type, read.value);
                for (IColorOperation op : read.getColorOperation().getOperationList()) {
                    if (!(op instanceof GroupColorOperation)
                            || ((GroupColorOperation) op).getType() != GroupColorOperation.ColorOperationConstants.alpha) {
                        plain.addOperation(op);
                    }
                }
                c = plain;
            }
            color = c;
        }

        public void end(String localName) {
            if (object instanceof OuterShadowFormat) {
                OuterShadowFormat f = (OuterShadowFormat) object;
                // Colour and opacity are set only when a colour was read; otherwise the format
                // keeps its own.
                if (color != null) {
                    f.setColor(color);
                    f.setOpacity(opacity);
                }
                // The outer shadow has its own setter on the shape; the other formats are stored
                // under IShape keys.
                shape.setOuterShadowFormat(f);
            } else if (object instanceof InnerShadowFormat) {
                InnerShadowFormat f = (InnerShadowFormat) object;
                if (color != null) {
                    f.setColor(color);
                    f.setOpacity(opacity);
                }
                shape.put(IShape.INNER_SHADOW_FORMAT, f);
            } else if (object instanceof GlowFormat) {
                GlowFormat f = (GlowFormat) object;
                if (color != null) {
                    f.setColor(color);
                    f.setOpacity(opacity);
                }
                shape.put(IShape.GLOW_FORMAT, f);
            } else if (object instanceof ReflectionFormat) {
                // Reflection and soft edges are stored without a colour, even when one was read.
                shape.put(IShape.REFLECTION_FORMAT, object);
            } else if (object instanceof SoftEdgesFormat) {
                shape.put(IShape.SOFT_EDGES_FORMAT, object);
            }
        }
    }
}
