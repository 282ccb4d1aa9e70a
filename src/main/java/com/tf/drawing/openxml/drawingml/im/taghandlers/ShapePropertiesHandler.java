/*
 * Fills an AutoShape, either new or passed in, from a shape-properties element by handing each
 * child to its own handler. The transform's off and ext children store the offset and size in this
 * handler's fields. Those fields become the shape's bounds at end, and also earlier, when custGeom
 * starts. notifyElementEnd copies finished fill and line results onto the shape. Geometry, effects
 * and 3D handlers write into the shape themselves.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.PresetPath;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaOperand;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetGeometryNames;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import org.xml.sax.Attributes;

/**
 * Reads CT_ShapeProperties (p:spPr, xdr:spPr, a:spPr) into a shape: the transform (bounds in EMUs,
 * rotation, flips), the preset geometry with its adjust values, the fill and the line.
 */
public class ShapePropertiesHandler extends DrawingMLElementHandler {

    /** Adjust values: DrawingML's 1/100000 of the shape against the binary 21600 space. */
    private static final double ADJUST_SCALE = 21600.0 / 100000.0;

    /**
     * The shape is also the handler's object, for the parent to read.
     */
    private final AutoShape shape;
    /**
     * The values are held as long while reading and narrowed to int only when the bounds are
     * built.
     */
    private long x, y, cx, cy;
    /**
     * Set as soon as xfrm starts, even if off or ext never follows; in that case the unset fields
     * stay 0.
     */
    private boolean hasXfrm;

    public ShapePropertiesHandler(DrawingMLImportContext context) {
        this(context, new AutoShape());
    }

    public ShapePropertiesHandler(DrawingMLImportContext context, AutoShape shape) {
        super(context);
        this.shape = shape;
        object = shape;
    }

    public final AutoShape getShape() {
        return shape;
    }

    public DrawingMLElementHandler getNewHandler(String name) {
        if (name.equals("xfrm")) {
            return new TransformHandler(getContext());
        }
        if (name.equals("prstGeom")) {
            return new PresetGeometryHandler(getContext());
        }
        if (name.equals("custGeom")) {
            // the guides are worked out against the size read just before
            if (hasXfrm) {
                shape.setBounds(new RectangularBounds((int) x, (int) y, (int) cx, (int) cy));
            }
            // The custom geometry handler writes into the same shape.
            return new CustomGeometryTagHandler(getContext(), shape);
        }
        if (FillPropertiesHandler.isFillElement(name)) {
            return new FillPropertiesHandler(getContext());
        }
        if (name.equals("ln")) {
            return new LinePropertiesHandler(getContext());
        }
        if (name.equals("effectLst")) {
            return new EffectListTagHandler(getContext(), shape);
        }
        if (name.equals("scene3d") || name.equals("sp3d")) {
            return new Scene3DTagHandler(getContext(), shape);
        }
        return null;
    }

    public void notifyElementEnd(String name, DrawingMLElementHandler value) {
        if (value instanceof FillPropertiesHandler) {
            // A null fill result leaves any fill already on the shape.
            FillFormat f = ((FillPropertiesHandler) value).toFillFormat();
            if (f != null) {
                shape.setFillFormat(f);
            }
        } else if (value instanceof LinePropertiesHandler) {
            // The line handler's object is its LineFormat.
            shape.setLineFormat((LineFormat) value.getObject());
        }
    }

    public void end(String name) {
        // With no xfrm read, the shape's bounds are left untouched.
        if (hasXfrm) {
            shape.setBounds(new RectangularBounds((int) x, (int) y, (int) cx, (int) cy));
        }
    }

    /** a:xfrm: offset, extents, rotation (60000ths of a degree) and flips. */
    final class TransformHandler extends DrawingMLElementHandler {
        TransformHandler(DrawingMLImportContext context) {
            super(context);
        }

        public void start(String tag, Attributes a) {
            hasXfrm = true;
            // The rotation is in 60000ths of a degree: rot="5400000" gives 90.0, flipH alone gives
            // -90.0, and both flips cancel out and give 90.0.
            Integer rot = intAttribute(a, "rot");
            if (rot != null) {
                // a single flip turns the rotation the other way, as the exporter writes it
                boolean mirrored = Boolean.TRUE.equals(booleanAttribute(a, "flipH"))
                        ^ Boolean.TRUE.equals(booleanAttribute(a, "flipV"));
                shape.setRotation((mirrored ? -rot.intValue() : rot.intValue()) / 60000.0);
            }
            // A flip is set only when it is true; false or absent leaves the shape's current flip.
            if (Boolean.TRUE.equals(booleanAttribute(a, "flipH"))) {
                shape.setFlipH(true);
            }
            if (Boolean.TRUE.equals(booleanAttribute(a, "flipV"))) {
                shape.setFlipV(true);
            }
        }

        public DrawingMLElementHandler getNewHandler(final String name) {
            if (!name.equals("off") && !name.equals("ext")) {
                return null;
            }
            // One anonymous handler serves both off and ext and writes straight into the outer
            // handler's fields, which end then reads.
            return new DrawingMLElementHandler(getContext()) {
                public void start(String tag, Attributes a) {
                    if (name.equals("off")) {
                        x = longAttribute(a, "x").longValue();
                        y = longAttribute(a, "y").longValue();
                    } else {
                        cx = longAttribute(a, "cx").longValue();
                        cy = longAttribute(a, "cy").longValue();
                    }
                }
            };
        }
    }

    /** a:prstGeom: the preset and its adjust guides (adj, or adj1, adj2...). */
    final class PresetGeometryHandler extends DrawingMLElementHandler {
        PresetGeometryHandler(DrawingMLImportContext context) {
            super(context);
        }

        public void start(String tag, Attributes a) {
            // A known preset name gives a type of 0 or more.
            int type = PresetGeometryNames.getShapeType(a.getValue("prst"));
            if (type >= 0) {
                shape.setShapeType(type);
            } else {
                // a preset the binary formats have no type for keeps its geometry by name
                shape.setPath(PresetPath.forName(a.getValue("prst")));
            }
        }

        public DrawingMLElementHandler getNewHandler(String name) {
            // Only avLst is followed, and inside it only gd elements.
            if (name.equals("avLst")) {
                return new DrawingMLElementHandler(getContext()) {
                    public DrawingMLElementHandler getNewHandler(String child) {
                        return child.equals("gd") ? new GuideHandler(getContext()) : null;
                    }
                };
            }
            return null;
        }
    }

    /** One adjust guide: "val N" sets the adjust value its name numbers. */
    final class GuideHandler extends DrawingMLElementHandler {
        GuideHandler(DrawingMLImportContext context) {
            super(context);
        }

        public void start(String tag, Attributes a) {
            String gdName = a.getValue("name");
            String fmla = a.getValue("fmla");
            // Only guides named adj or adjN that carry a formula are read.
            if (gdName == null || fmla == null || !gdName.startsWith("adj")) {
                return;
            }
            DrawingMLFormula f = DrawingMLFormula.parse(fmla);
            // Only a "val" formula whose first operand is a constant is used.
            if (f.type != DrawingMLFormula.Type.VAL || f.getOperands().isEmpty()) {
                return;
            }
            FormulaOperand op = f.getOperands().get(0);
            if (!(op instanceof ConstantFormula)) {
                return;
            }
            // "adj" maps to index 0 and "adjN" to N-1. For example, name adj2 with fmla "val
            // 50000" gives index 1 and 50000 × 0.216 = 10800.
            int index = gdName.length() == 3 ? 0 : Integer.parseInt(gdName.substring(3)) - 1;
            shape.setAdjustValue(index, (int) Math.round(((ConstantFormula) op).value * ADJUST_SCALE));
        }
    }
}
