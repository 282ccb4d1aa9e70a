/*
 * Keeps an ordered list of colour transforms and runs them one after another on a working
 * RgbColor, so each transform sees the result of the one before it. The static factories build
 * GroupColorOperation instances.
 */
package com.tf.drawing.color.operations;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The colour transforms of a colour, applied in order.
 */
public class ColorOperations implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<IColorOperation> operations = new ArrayList<IColorOperation>();

    public final List<IColorOperation> getOperationList() {
        return operations;
    }

    public final void addOperation(IColorOperation operation) {
        operations.add(operation);
    }

    public final boolean isEmpty() {
        return operations.isEmpty();
    }

    /** color with the transforms applied. */
    public final Color apply(Color color) {
        if (operations.isEmpty()) {
            // With no transforms, the same Color object is returned, not a new one.
            return color;
        }
        // The channels become fractions from 0 to 1, alpha included, and toColor rounds and clamps
        // them back to 0 to 255.
        RgbColor c = new RgbColor(color);
        for (IColorOperation op : operations) {
            op.apply(c);
        }
        return c.toColor();
    }

    /** An alpha transform to the given opacity (0 to 1). */
    public static IColorOperation createAlpha(float opacity) {
        // The float opacity is widened to the Double parameter that GroupColorOperation expects.
        return new GroupColorOperation(GroupColorOperation.ColorOperationConstants.alpha,
                Double.valueOf(opacity));
    }

    public static IColorOperation alpha(float opacity) {
        return createAlpha(opacity);
    }

    public static IColorOperation create(GroupColorOperation.ColorOperationConstants type, double value) {
        return new GroupColorOperation(type, Double.valueOf(value));
    }
}
