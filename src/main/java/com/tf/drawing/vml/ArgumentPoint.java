package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.io.Serializable;

/**
 * A point whose coordinates are operands (constants, adjust values, formulas), as VML gives
 * connection sites and handle positions.
 */
public class ArgumentPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    public Argument x;
    public Argument y;

    public ArgumentPoint(Argument x, Argument y) {
        this.x = x;
        this.y = y;
    }

    /** Reads "x,y" pairs separated by semicolons, as in v:path connectlocs. */
    public static ArgumentPoint[] parsePoints(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] pairs = value.split(";");
        ArgumentPoint[] points = new ArgumentPoint[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            Argument[] xy = VmlValueParser.parseArguments(pairs[i], ",");
            points[i] = new ArgumentPoint(xy[0], xy.length > 1 ? xy[1] : new Argument(0));
        }
        return points;
    }
}
