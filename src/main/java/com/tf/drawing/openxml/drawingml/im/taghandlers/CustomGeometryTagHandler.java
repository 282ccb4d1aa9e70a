/*
 * Builds a custom outline for an AutoShape from custom geometry markup. start fills the shared
 * guides map with built-in values taken from the shape's rectangular bounds. The avLst and gdLst
 * handlers then evaluate each gd formula in document order and store the result under its name, so
 * later formulas and path coordinates can refer to earlier guides. Each path child becomes a
 * PathHandler that adds a Path to the shared geometry and appends segments to its outline as
 * command elements end. end installs the geometry on the shape only if at least one path was read.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.FormulaOperand;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideNameFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLPathGeometry;
import com.tf.drawing.openxml.drawingml.im.DrawingMLElementHandler;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Reads CT_CustomGeometry2D (custGeom) into a custom shape: its adjust and guide formulas are
 * worked out against the shape's size, and each path of pathLst (moveTo, lnTo, arcTo, quadBezTo,
 * cubicBezTo, close) becomes an outline of the shape's DrawingMLPathGeometry, whose coordinate
 * space is that of the first path.
 */
public class CustomGeometryTagHandler extends DrawingMLElementHandler {

    /** The shape type custom shapes take. */
    public static final int CUSTOM_SHAPE_TYPE = 0;

    /**
     * Angles in formulas and in arcTo attributes are in 60000ths of a degree, so dividing by this
     * gives degrees: for example, 5400000 / 60000 = 90.
     */
    private static final double ANGLE_UNITS = 60000.0;

    private final AutoShape shape;
    /**
     * Maps each guide name to its value and is shared by every nested handler. The built-ins go in
     * first, then avLst and gdLst entries add to or overwrite them in reading order, so a formula
     * sees only the guides defined before it.
     */
    private final Map<String, Double> guides = new HashMap<String, Double>();
    /**
     * Also set as this handler's object, so the parent can read the geometry whether or not end
     * installs it on the shape.
     */
    private final DrawingMLPathGeometry geometry = new DrawingMLPathGeometry();

    public CustomGeometryTagHandler(DrawingMLImportContext context, AutoShape shape) {
        super(context);
        this.shape = shape;
        this.object = geometry;
    }

    public void start(String tagName, Attributes a) {
        double w = 0;
        double h = 0;
        // Bounds that are not rectangular leave w and h at 0. Every size-derived built-in is then
        // 0, and a path without w or h gets a 0 by 0 space.
        if (shape.getBounds() instanceof RectangularBounds) {
            Rectangle r = ((RectangularBounds) shape.getBounds()).getRectangle();
            w = r.width;
            h = r.height;
        }
        // Must run before any gd handler starts, because formulas read these values.
        putBuiltIns(w, h);
    }

    /** The guides every formula may name, from the shape's width and height. */
    private void putBuiltIns(double w, double h) {
        // The smaller of width and height, which is also the base of every ssd guide.
        double ss = Math.min(w, h);
        guides.put("w", w);
        guides.put("h", h);
        guides.put("l", 0.0);
        guides.put("t", 0.0);
        guides.put("r", w);
        guides.put("b", h);
        guides.put("hc", w / 2);
        guides.put("vc", h / 2);
        guides.put("ss", ss);
        guides.put("ls", Math.max(w, h));
        // Uses double division with no rounding: w = 1000 gives wd4 = 250 and wd3 ≈ 333.33.
        for (int n : new int[] { 2, 3, 4, 5, 6, 8, 10, 12, 16, 32 }) {
            guides.put("wd" + n, w / n);
            guides.put("hd" + n, h / n);
            guides.put("ssd" + n, ss / n);
        }
        // These are fixed angles in 60000ths of a degree: cd2 is 180°, cd4 is 90°, cd8 is 45° and
        // 3cd4 is 270°.
        guides.put("cd2", 10800000.0);
        guides.put("cd4", 5400000.0);
        guides.put("cd8", 2700000.0);
        guides.put("3cd4", 16200000.0);
        guides.put("3cd8", 8100000.0);
        guides.put("5cd8", 13500000.0);
        guides.put("7cd8", 18900000.0);
    }

    public DrawingMLElementHandler getNewHandler(String localName) {
        // avLst and gdLst share one handler and one map, so when an adjust value and a guide have
        // the same name, the one read later wins.
        if (localName.equals("avLst") || localName.equals("gdLst")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String name) {
                    if (!name.equals("gd")) {
                        return null;
                    }
                    return new DrawingMLElementHandler(getContext()) {
                        public void start(String tagName, Attributes a) {
                            String guide = a.getValue("name");
                            String fmla = a.getValue("fmla");
                            // A gd missing either attribute is skipped. The formula is parsed and
                            // evaluated at once, so any guide it names must already be in the map;
                            // an unknown name counts as 0.
                            if (guide != null && fmla != null) {
                                guides.put(guide, Double.valueOf(evaluate(DrawingMLFormula.parse(fmla))));
                            }
                        }
                    };
                }
            };
        }
        // Each path child gets its own PathHandler, and other children of pathLst get no handler.
        if (localName.equals("pathLst")) {
            return new DrawingMLElementHandler(getContext()) {
                public DrawingMLElementHandler getNewHandler(String name) {
                    return name.equals("path") ? new PathHandler(getContext()) : null;
                }
            };
        }
        return null;
    }

    public void end(String localName) {
        // With no path read, the shape keeps whatever type, path and coordinate space it already
        // had.
        if (geometry.getPaths().isEmpty()) {
            return;
        }
        // Only the first path sets the shape's coordinate space; the other paths keep their own
        // width and height on their Path objects.
        DrawingMLPathGeometry.Path first = geometry.getPaths().get(0);
        shape.setShapeType(CUSTOM_SHAPE_TYPE);
        shape.setPath(geometry);
        shape.setCoordinateSpace(new CoordinateSpace(0, 0, first.width, first.height));
    }

    /** The value of an operand: a number or a guide's value (0 for a guide not defined). */
    private double value(FormulaOperand op) {
        if (op instanceof ConstantFormula) {
            return ((ConstantFormula) op).value;
        }
        if (op instanceof GuideNameFormula) {
            Double v = guides.get(((GuideNameFormula) op).name);
            return v != null ? v.doubleValue() : 0;
        }
        // Any other operand kind counts as 0.
        return 0;
    }

    /** A point or size attribute: a coordinate or a guide name. */
    private double value(String s) {
        if (s == null) {
            return 0;
        }
        try {
            // A whole number is taken as a literal coordinate. Any other text, such as "hc" or
            // even "3.5", is looked up as a guide name, and an unknown name yields 0.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            Double v = guides.get(s.trim());
            return v != null ? v.doubleValue() : 0;
        }
    }

    /** Works out a guide formula; angles are in 60000ths of a degree. */
    final double evaluate(DrawingMLFormula f) {
        List<FormulaOperand> ops = f.getOperands();
        // Missing operands default to 0, so a formula with few operands never fails on the list
        // index.
        double x = ops.size() > 0 ? value(ops.get(0)) : 0;
        double y = ops.size() > 1 ? value(ops.get(1)) : 0;
        double z = ops.size() > 2 ? value(ops.get(2)) : 0;
        // A formula without a type simply yields its first operand.
        if (f.type == null) {
            return x;
        }
        switch (f.type) {
        // The divisions are guarded and return 0 when z is 0. With x = 1000, y = 1 and z = 2,
        // MUL_DIV gives 500.
        case MUL_DIV: return z != 0 ? x * y / z : 0;
        case ADD_SUB: return x + y - z;
        case ADD_DIV: return z != 0 ? (x + y) / z : 0;
        case IF_ELSE: return x > 0 ? y : z;
        case ABS: return Math.abs(x);
        // The result is in 60000ths of a degree, and atan2 takes y before x: with x = 1 and y = 1
        // the result is 45 × 60000 = 2700000.
        case ATAN: return Math.toDegrees(Math.atan2(y, x)) * ANGLE_UNITS;
        // Scales x by the cosine or sine of the direction of the vector (y, z): x = 100, y = 3, z
        // = 4 gives 60 for COS_ATAN and 80 for SIN_ATAN.
        case COS_ATAN: return x * Math.cos(Math.atan2(z, y));
        case SIN_ATAN: return x * Math.sin(Math.atan2(z, y));
        // y is read in 60000ths of a degree: x = 100 and y = 5400000 (90°) give 100 for SIN and
        // about 0 for COS.
        case COS: return x * Math.cos(Math.toRadians(y / ANGLE_UNITS));
        case SIN: return x * Math.sin(Math.toRadians(y / ANGLE_UNITS));
        case TAN: return x * Math.tan(Math.toRadians(y / ANGLE_UNITS));
        case MAX: return Math.max(x, y);
        case MIN: return Math.min(x, y);
        // MOD gives the length of the vector (x, y, z): 3, 4, 0 gives 5.
        case MOD: return Math.sqrt(x * x + y * y + z * z);
        // Clamps y into [x, z]: x = 0, y = 150, z = 100 gives 100, while y = -5 gives 0.
        case PIN: return y < x ? x : y > z ? z : y;
        case SQRT: return Math.sqrt(x);
        // Any other formula type yields its first operand.
        default: return x;
        }
    }

    /** One a:path and its drawing commands. */
    final class PathHandler extends DrawingMLElementHandler {
        /**
         * The Path is added to the geometry in start, so commands appended to its outline
         * afterwards still reach the shared geometry.
         */
        private final DrawingMLPathGeometry.Path path = new DrawingMLPathGeometry.Path();

        PathHandler(DrawingMLImportContext context) {
            super(context);
        }

        public void start(String tagName, Attributes a) {
            Long w = longAttribute(a, "w");
            Long h = longAttribute(a, "h");
            // Without w or h, the path takes the shape's own width and height from the guides,
            // which start has always set by this point.
            path.width = w != null ? w.longValue() : guides.get("w").doubleValue();
            path.height = h != null ? h.longValue() : guides.get("h").doubleValue();
            // Fill stays on unless fill is "none". Only a Boolean.FALSE from booleanAttribute
            // turns stroking off, so an absent stroke attribute keeps the path stroked.
            path.filled = !"none".equals(a.getValue("fill"));
            path.stroked = !Boolean.FALSE.equals(booleanAttribute(a, "stroke"));
            geometry.addPath(path);
        }

        public DrawingMLElementHandler getNewHandler(final String command) {
            // close is applied as soon as the child is met and gets no handler of its own.
            if (command.equals("close")) {
                path.outline.closePath();
                return null;
            }
            if (command.equals("arcTo")) {
                return new DrawingMLElementHandler(getContext()) {
                    public void start(String tagName, Attributes a) {
                        // Radii may be coordinates or guide names, and both angles are turned from
                        // 60000ths of a degree into degrees before arcTo.
                        arcTo(value(a.getValue("wR")), value(a.getValue("hR")),
                                value(a.getValue("stAng")) / ANGLE_UNITS, value(a.getValue("swAng")) / ANGLE_UNITS);
                    }
                };
            }
            // Any other command gets no handler.
            if (!command.equals("moveTo") && !command.equals("lnTo") && !command.equals("quadBezTo")
                    && !command.equals("cubicBezTo")) {
                return null;
            }
            return new DrawingMLElementHandler(getContext()) {
                // Collects this command's pt children in order. The segment is appended only in
                // end, once all its points are known.
                private final List<Point2D> points = new ArrayList<Point2D>();

                public DrawingMLElementHandler getNewHandler(String name) {
                    if (!name.equals("pt")) {
                        return null;
                    }
                    return new DrawingMLElementHandler(getContext()) {
                        public void start(String tagName, Attributes a) {
                            points.add(new Point2D.Double(value(a.getValue("x")), value(a.getValue("y"))));
                        }
                    };
                }

                public void end(String name) {
                    // A command with too few points adds nothing, and points beyond what the
                    // command uses are ignored. Coordinates are narrowed to float.
                    if (command.equals("moveTo") && points.size() >= 1) {
                        path.outline.moveTo((float) points.get(0).getX(), (float) points.get(0).getY());
                    } else if (command.equals("lnTo") && points.size() >= 1) {
                        path.outline.lineTo((float) points.get(0).getX(), (float) points.get(0).getY());
                    } else if (command.equals("quadBezTo") && points.size() >= 2) {
                        path.outline.quadTo((float) points.get(0).getX(), (float) points.get(0).getY(),
                                (float) points.get(1).getX(), (float) points.get(1).getY());
                    } else if (command.equals("cubicBezTo") && points.size() >= 3) {
                        path.outline.curveTo((float) points.get(0).getX(), (float) points.get(0).getY(),
                                (float) points.get(1).getX(), (float) points.get(1).getY(),
                                (float) points.get(2).getX(), (float) points.get(2).getY());
                    }
                }
            };
        }

        /**
         * An arc of the ellipse with radii wR, hR that passes through the current point at stAng,
         * swept by swAng (degrees, clockwise on the page).
         */
        private void arcTo(double wR, double hR, double stAng, double swAng) {
            // Without a current point, meaning nothing has been moved to yet, the arc is skipped.
            Point2D p = path.outline.getCurrentPoint();
            if (p == null) {
                return;
            }
            // Finds the centre by stepping back from the current point along the start angle. With
            // the current point at (100, 50), wR = hR = 50 and stAng = 0, the centre is (50, 50).
            double cx = p.getX() - wR * Math.cos(Math.toRadians(stAng));
            double cy = p.getY() - hR * Math.sin(Math.toRadians(stAng));
            // Arc2D counts angles counter-clockwise, but page y grows downward, so both angles are
            // negated to sweep clockwise on the page. The arc's start then lands on the current
            // point.
            Arc2D arc = new Arc2D.Double(cx - wR, cy - hR, 2 * wR, 2 * hR, -stAng, -swAng, Arc2D.OPEN);
            // The true flag joins the arc to the current point instead of starting a new subpath.
            path.outline.append(arc, true);
        }
    }
}
