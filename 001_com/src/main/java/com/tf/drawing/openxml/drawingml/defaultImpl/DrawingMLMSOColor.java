package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;

import java.awt.Color;

/**
 * A colour as DrawingML gives it: a base colour (RGB, scheme, system) and the transforms
 * (tint, shade, alpha...) applied to it.
 */
public class DrawingMLMSOColor extends MSOColor {

    private static final long serialVersionUID = 1L;

    private ColorOperations colorOperation = new ColorOperations();

    public DrawingMLMSOColor(int type, int value) {
        super(type, value);
    }

    public DrawingMLMSOColor(MSOColor color) {
        super(color.type, color.value);
        if (color instanceof DrawingMLMSOColor) {
            for (IColorOperation op : ((DrawingMLMSOColor) color).colorOperation.getOperationList()) {
                colorOperation.addOperation(op);
            }
        }
    }

    public final ColorOperations getColorOperation() {
        return colorOperation;
    }

    public final void addOperation(IColorOperation operation) {
        colorOperation.addOperation(operation);
    }

    public final void addTransform(IColorOperation operation) {
        addOperation(operation);
    }

    /** A copy holding the same base colour and transforms. */
    public final DrawingMLMSOColor toMSOColor() {
        return new DrawingMLMSOColor(this);
    }

    /** The opacity the alpha transforms give, 0 to 255. */
    public final int getAlpha() {
        float alpha = 1f;
        for (IColorOperation op : colorOperation.getOperationList()) {
            if (op instanceof GroupColorOperation) {
                GroupColorOperation g = (GroupColorOperation) op;
                double v = g.getParameter() != null ? g.getParameter().doubleValue() : 0;
                switch (g.getType()) {
                case alpha: alpha = (float) v; break;
                case alphaMod: alpha *= v; break;
                case alphaOff: alpha += v; break;
                default:
                }
            }
        }
        return Math.max(0, Math.min(255, Math.round(alpha * 255)));
    }

    public Color toColor(IShape shape) {
        return colorOperation.apply(super.toColor(shape));
    }

    public Object clone() {
        return new DrawingMLMSOColor(this);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof DrawingMLMSOColor) || !super.equals(obj)) {
            return false;
        }
        DrawingMLMSOColor o = (DrawingMLMSOColor) obj;
        return colorOperation.getOperationList().size() == o.colorOperation.getOperationList().size()
                && toColor(null).equals(o.toColor(null));
    }
}
