/*
 * Models one operand of a shape's geometry formulas. parse turns a VML token into the right
 * subclass, and create builds one from a kind index into argumentNames. Each subclass overrides
 * getValue(IShape) to read its number from the shape: an adjust value, a formula result, the
 * coordinate space, or the line and fill formats. evaluate, resolve and evaluateWithValues all end
 * in getValue by default, so a subclass that overrides only getValue works through every entry
 * point. FormulaIndex also overrides the variants that take precomputed results. The field value
 * holds the constant for a plain operand and the index for adjust and formula operands.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;

import com.tf.drawing.util.UnitUtils;

/**
 * One operand of a shape's geometry: a constant, an adjust value (#n), a formula result (@n) or a
 * named property of the shape (width, height, hasfill, ...). Values are in the units of the
 * shape's coordinate space.
 */
public class Argument implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Names of the operand kinds, indexed by kind; the last is the plain constant. */
    protected static final String[] argumentNames = {
        "#", "@", "width", "height", "xcenter", "ycenter", "xrange", "yrange",
        "pixelWidth", "pixelHeight", "xlimo", "hasstroke", "hasfill", "pixellinewidth",
        "emuwidth", "emuheight", "emuwidth2", "emuheight2", "ylimo", "ss", "linedrawn", ""
    };

    /**
     * Kinds are indexes into argumentNames. Kinds with no constant here (6-10 and 14-19) are built
     * by create as a CustomType carrying that name.
     */
    public static final int ADJUST = 0;
    public static final int FORMULA = 1;
    public static final int WIDTH = 2;
    public static final int HEIGHT = 3;
    public static final int XCENTER = 4;
    public static final int YCENTER = 5;
    public static final int HAS_STROKE = 11;
    public static final int HAS_FILL = 12;
    public static final int PIXEL_LINE_WIDTH = 13;
    public static final int LINE_DRAWN = 20;
    public static final int CONSTANT = 21;

    /**
     * For the base class this is the constant itself; for AdjustIndex and FormulaIndex it is the
     * index. The named-property subclasses leave it at 0 and never read it.
     */
    public int value;

    public Argument() {
    }

    public Argument(int value) {
        this.value = value;
    }

    /** A new operand of the given kind. */
    public static Argument create(int kind) {
        // kind must lie between 0 and 21; any other value makes the default branch throw
        // ArrayIndexOutOfBoundsException.
        switch (kind) {
        case ADJUST:
            return new AdjustIndex(0);
        case FORMULA:
            return new FormulaIndex(0);
        case WIDTH:
            return new Width();
        case HEIGHT:
            return new Height();
        case XCENTER:
            return new Center(true);
        case YCENTER:
            return new Center(false);
        case HAS_STROKE:
            return new HasStroke();
        case HAS_FILL:
            return new HasFill();
        case PIXEL_LINE_WIDTH:
            return new PixelLineWidth();
        case LINE_DRAWN:
            return new LineDrawn();
        case CONSTANT:
            return new Argument();
        default:
            return new CustomType(argumentNames[kind]);
        }
    }

    /**
     * Reads one VML operand: "#2" is adjust value 2, "@5" formula 5, a name is that shape
     * property, anything else an integer constant.
     */
    public static Argument parse(String token) {
        // Surrounding spaces are dropped before the prefix and name tests, so " @5 " still reads
        // as formula 5.
        String t = token.trim();
        if (t.startsWith("#")) {
            return new AdjustIndex(Integer.parseInt(t.substring(1)));
        }
        if (t.startsWith("@")) {
            return new FormulaIndex(Integer.parseInt(t.substring(1)));
        }
        // The loop starts at 2 because # and @ are prefixes, not whole names. It stops before the
        // last, empty name, so an empty token is not matched here. Matching ignores case, so
        // "Width" gives a Width operand.
        for (int i = 2; i < argumentNames.length - 1; i++) {
            if (argumentNames[i].equalsIgnoreCase(t)) {
                return create(i);
            }
        }
        // An empty token is taken as the constant 0, because Double.parseDouble would throw on it.
        if (t.length() == 0) {
            return new Argument(0);
        }
        // Decimals are rounded half up, so "2.5" gives 3 and "-2.5" gives -2. Text that is not a
        // number throws NumberFormatException.
        return new Argument((int) Math.round(Double.parseDouble(t)));
    }

    /** The value of this operand for the shape. */
    public double getValue(IShape shape) {
        return value;
    }

    /** The value for the shape, a formula's result taken from values (by formula index) when given. */
    public double getValue(IShape shape, double[] values) {
        return getValue(shape);
    }

    /**
     * This class ignores isX and bounds. resolve calls evaluate, and evaluateWithValues also calls
     * evaluate, which returns getValue(shape); subclasses change the result by overriding getValue
     * alone.
     */
    public double evaluate(AutoShape shape, boolean isX, Rectangle bounds) {
        return getValue(shape);
    }

    /** As evaluate, taking formula results from values (formula index to Number) when there. */
    public double evaluateWithValues(AutoShape shape, boolean isX, Rectangle bounds, HashMap values) {
        return evaluate(shape, isX, bounds);
    }

    public double resolve(AutoShape shape, boolean isX, Rectangle bounds) {
        return evaluate(shape, isX, bounds);
    }

    public String toString() {
        return String.valueOf(value);
    }

    /** An adjust value of the shape, by index. */
    public static class AdjustIndex extends Argument {
        private static final long serialVersionUID = 1L;

        public AdjustIndex(int index) {
            super(index);
        }

        public double getValue(IShape shape) {
            return shape.getAdjustValue(value);
        }

        /**
         * Gives back the token form that parse reads, e.g. index 2 prints "#2".
         */
        public String toString() {
            return "#" + value;
        }
    }

    /** The result of one of the shape's formulas, by index. */
    public static class FormulaIndex extends Argument {
        private static final long serialVersionUID = 1L;

        public FormulaIndex(int index) {
            super(index);
        }

        public double getValue(IShape shape) {
            // Only an AutoShape carries formulas. Any other shape, a missing array or an index
            // outside it yields 0.
            Formula[] formulas = shape instanceof AutoShape ? ((AutoShape) shape).getFormulas() : null;
            if (formulas == null || value < 0 || value >= formulas.length) {
                return 0;
            }
            return formulas[value].evaluate(shape);
        }

        public double getValue(IShape shape, double[] values) {
            // The array is indexed by formula number; when it is null the formula is evaluated on
            // the shape instead.
            return values != null ? values[value] : getValue(shape);
        }

        public double evaluateWithValues(AutoShape shape, boolean isX, Rectangle bounds, HashMap values) {
            // The map is keyed by the Integer formula index. A missing entry or one that is not a
            // Number falls back to evaluate, which reaches getValue(shape).
            Object v = values != null ? values.get(Integer.valueOf(value)) : null;
            if (v instanceof Number) {
                return ((Number) v).doubleValue();
            }
            return evaluate(shape, isX, bounds);
        }

        public String toString() {
            return "@" + value;
        }
    }

    /** The width of the shape's coordinate space. */
    public static class Width extends Argument {
        private static final long serialVersionUID = 1L;

        public double getValue(IShape shape) {
            // An AutoShape without its own space uses CoordinateSpace.DEFAULT, so this gives
            // 21600.
            return shape.getCoordinateSpace().getViewWidth();
        }

        public String toString() {
            return argumentNames[WIDTH];
        }
    }

    /** The height of the shape's coordinate space. */
    public static class Height extends Argument {
        private static final long serialVersionUID = 1L;

        public double getValue(IShape shape) {
            return shape.getCoordinateSpace().getViewHeight();
        }

        public String toString() {
            return argumentNames[HEIGHT];
        }
    }

    /** The horizontal or vertical centre of the shape's coordinate space. */
    public static class Center extends Argument {
        private static final long serialVersionUID = 1L;

        private final boolean horizontal;

        public Center(boolean horizontal) {
            this.horizontal = horizontal;
        }

        public double getValue(IShape shape) {
            // The view box (0, 0, 21600, 21600) gives 10800 for either axis. An origin of 100 and
            // a width of 200 gives an x centre of 200.
            java.awt.geom.Rectangle2D box = shape.getCoordinateSpace().getViewBox();
            return horizontal ? box.getCenterX() : box.getCenterY();
        }

        public String toString() {
            return argumentNames[horizontal ? XCENTER : YCENTER];
        }
    }

    public static class HasStroke extends Argument
    {
        @Override
        public final double getValue(IShape shape)
        {
            // Returns 1 when the line is stroked and 0 otherwise, including when the shape has no
            // line format, so formulas can use it as a flag.
            LineFormat format = shape.getLineFormat();
            if(format != null && format.isStroked())
                return 1.0D;
            else
                return 0.0D;
        }
        
        public String toString() {
            return argumentNames[HAS_STROKE];
        }
    }

    public static class HasFill extends Argument {
        @Override
        public final double getValue(IShape shape)
        {
            // Returns 1 only when a fill format exists and is filled, so a shape with no fill
            // format counts as unfilled.
            FillFormat format = shape.getFillFormat();
            if (format != null && format.isFilled()) {
                return 1.0;
            }
            return 0.0;
            
        }
        
        public String toString() {
            return argumentNames[HAS_FILL];
        }
    }

    public static class PixelLineWidth extends Argument {
        @Override
        public final double getValue(IShape shape)
        {
            // With no line format the width is 0; otherwise the format's integer width is
            // converted by UnitUtils.toPixels.
            LineFormat lf = shape.getLineFormat();
            if (lf == null) return 0.0;
            int lineW = lf.getLineWidth();
            return UnitUtils.toPixels((float)lineW);
        }
        
        public String toString() {
            return argumentNames[PIXEL_LINE_WIDTH];
        }
    }

    public static class LineDrawn extends Argument
    {
        @Override
        public final double getValue(IShape shape)
        {
            // Returns 1 when the line format exists and is stroked, and 0 in every other case.
            LineFormat format = shape.getLineFormat();
            if(format != null && format.isStroked())
                return 1.0D;
            else
                return 0.0D;
        }

        public String toString() {
            return argumentNames[LINE_DRAWN];
        }
    }

    public static class CustomType extends Argument {
        /**
         * Every constructor call replaces this initial name with the one it is given.
         */
        private String type = "ss";
        public CustomType(String type)
        {
            this.type = type;
        }

        @Override
        public final double getValue(IShape shape)
        {
            double result = 0;
            
            // Only the exact name "ss" computes a value: the smaller side of the view box, e.g.
            // 21600 by 10800 gives 10800. Every other name yields 0.
            if (type.equals("ss")) {            
                CoordinateSpace space = shape.getCoordinateSpace();
                result = Math.min( space.getViewWidth(), space.getViewHeight() );
            }
            
            return result;
        }
        
        public String toString() {
            // Unlike the other operands, this prints a labelled form rather than the bare token.
            return "TYPE : " + type;        
        }
    }
}
