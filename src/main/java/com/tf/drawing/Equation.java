package com.tf.drawing;

import java.io.Serializable;

/**
 * One VML formula: an operation and its operands (up to three). The types follow the VML
 * formula names: 0 val, 1 sum, 2 product, 3 mid, 4 abs, 5 min, 6 max, 7 if, 8 mod, 9 atan2,
 * 10 sin, 11 cos, 12 cosatan2, 13 sinatan2, 14 sqrt, 15 sumangle, 16 ellipse, 17 tan.
 */
public class Equation implements Serializable {

    private static final long serialVersionUID = 1L;

    static final String[] NAMES = { "val", "sum", "product", "mid", "abs", "min", "max", "if",
            "mod", "atan2", "sin", "cos", "cosatan2", "sinatan2", "sqrt", "sumangle", "ellipse",
            "tan" };

    /** Angles are degrees in 16.16 fixed point. */
    private static final double FIXED = 65536.0;

    public int type;
    public Argument[] params;

    public Equation(int type, Argument[] params) {
        this.type = type;
        this.params = params;
    }

    /** Reads "sum #0 width 10" and the like; null for an unknown operation. */
    public static Equation parse(String text) {
        String[] tokens = text.trim().split("\\s+");
        for (int t = 0; t < NAMES.length; t++) {
            if (NAMES[t].equals(tokens[0])) {
                Argument[] args = new Argument[tokens.length - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = Argument.parse(tokens[i + 1]);
                }
                return new Equation(t, args);
            }
        }
        return null;
    }

    private double arg(IShape shape, int i, double[] values) {
        return params != null && i < params.length ? params[i].getValue(shape, values) : 0;
    }

    public double evaluate(IShape shape) {
        return evaluate(shape, null);
    }

    /** The result, taking the results of the formulas it names from values when given. */
    public double evaluate(IShape shape, double[] values) {
        double a = arg(shape, 0, values), b = arg(shape, 1, values), c = arg(shape, 2, values);
        switch (type) {
        case 0: return a;
        case 1: return a + b - c;
        case 2: return c == 0 ? 0 : a * b / c;
        case 3: return (a + b) / 2;
        case 4: return Math.abs(a);
        case 5: return Math.min(a, b);
        case 6: return Math.max(a, b);
        case 7: return a > 0 ? b : c;
        case 8: return Math.sqrt(a * a + b * b + c * c);
        case 9: return Math.toDegrees(Math.atan2(b, a)) * FIXED;
        case 10: return a * Math.sin(Math.toRadians(b / FIXED));
        case 11: return a * Math.cos(Math.toRadians(b / FIXED));
        case 12: return a * Math.cos(Math.atan2(c, b));
        case 13: return a * Math.sin(Math.atan2(c, b));
        case 14: return Math.sqrt(a);
        case 15: return a + b * FIXED - c * FIXED;
        case 16: return b == 0 ? 0 : c * Math.sqrt(Math.max(0, 1 - (a / b) * (a / b)));
        case 17: return a * Math.tan(Math.toRadians(b / FIXED));
        default: return 0;
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(type >= 0 && type < NAMES.length ? NAMES[type] : "?");
        if (params != null) {
            for (Argument p : params) {
                sb.append(' ').append(p);
            }
        }
        return sb.toString();
    }
}
