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
    /** The colour the document's theme gives a scheme colour (0xRRGGBB), or -1. */
    private int themeRGB = -1;

    /** Black given as RGB; the caller sets type and value. */
    public DrawingMLMSOColor() {
        super(TYPE_RGB, 0);
    }

    public DrawingMLMSOColor(int type, int value) {
        super(type, value);
    }

    public DrawingMLMSOColor(MSOColor color) {
        super(color.type, color.value);
        if (color instanceof DrawingMLMSOColor) {
            themeRGB = ((DrawingMLMSOColor) color).themeRGB;
            for (IColorOperation op : ((DrawingMLMSOColor) color).colorOperation.getOperationList()) {
                colorOperation.addOperation(op);
            }
        }
    }

    /** Resolves this scheme colour to rgb (0xRRGGBB), as the document's theme gives it. */
    public final void setThemeRGB(int rgb) {
        this.themeRGB = rgb;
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
    public final DrawingMLMSOColor copy() {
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
        Color base = type == TYPE_SCHEME && themeRGB >= 0 ? new Color(themeRGB) : super.toColor(shape);
        return colorOperation.apply(base);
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
