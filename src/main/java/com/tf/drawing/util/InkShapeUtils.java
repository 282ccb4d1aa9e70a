package com.tf.drawing.util;

import com.tf.drawing.AutoShape;
import com.tf.drawing.DrawingContainer;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeList;
import com.tf.drawing.vml.VmlShapePath;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * Makes drawing shapes of pen strokes. A stroke is written as one line
 * "x,y,w,h path fill stroke width": its bounds, its outline as a VML path in a 21600 box, its
 * fill and line colours (ARGB, or null for none) and its line width.
 */
public final class InkShapeUtils {

    /** The shape type of a free-form path. */
    public static final int FREEFORM = 0;

    private static final float EMU_PER_POINT = 12700f;

    private InkShapeUtils() {
    }

    /**
     * Adds a shape for each stroke line of inkData to the drawing, its bounds and line width
     * times scale.
     */
    public static void addInkShapes(DrawingContainer page, String inkData, float scale) {
        if (inkData == null) {
            return;
        }
        for (String line : inkData.split("\n")) {
            if (line.indexOf(' ') > 0) {
                IShape shape = createStrokeShape(page, line, null, scale, FREEFORM);
                page.getShapeContainer().add(shape);
            }
        }
    }

    /**
     * A new shape of the type for the stroke line: the given bounds, or the line's times scale (in
     * points, kept in EMU as the slides' shapes are); the line's path, colours and width (times
     * scale, in points).
     */
    public static IShape createStrokeShape(DrawingContainer page, String line, RectangularBounds bounds, float scale, int shapeType) {
        String[] parts = line.trim().split(" ");
        IShape shape = page != null ? page.createShape(shapeType, false, false) : new AutoShape(shapeType);
        if (bounds == null) {
            String[] box = parts[0].split(",");
            float emu = scale * EMU_PER_POINT;
            bounds = new RectangularBounds(new Rectangle(Math.round(Float.parseFloat(box[0]) * emu), Math.round(Float.parseFloat(box[1]) * emu),
                    Math.round(Float.parseFloat(box[2]) * emu), Math.round(Float.parseFloat(box[3]) * emu)));
        }
        shape.setBounds(bounds);
        if (parts.length > 1 && parts[1].length() > 0 && shape instanceof AutoShape) {
            ((AutoShape) shape).setPath(VmlShapePath.parse(parts[1]));
        }
        FillFormat fill = new FillFormat();
        Integer fillColor = parts.length > 2 ? colourOf(parts[2]) : null;
        fill.setFilled(fillColor != null);
        if (fillColor != null) {
            fill.setColor(new MSOColor(new Color(fillColor.intValue(), true)));
        }
        shape.setFillFormat(fill);
        LineFormat lineFormat = new LineFormat();
        Integer strokeColor = parts.length > 3 ? colourOf(parts[3]) : null;
        lineFormat.setLined(strokeColor != null);
        if (strokeColor != null) {
            lineFormat.setColor(new MSOColor(new Color(strokeColor.intValue(), true)));
        }
        if (parts.length > 4) {
            lineFormat.setWidth(Float.parseFloat(parts[4]) * scale);
        }
        shape.setLineFormat(lineFormat);
        return shape;
    }

    /**
     * A new shape of the type for the first stroke of a scribble written as "width,height", the
     * bounds of its strokes, then a stroke line each; the shape is added to the container.
     */
    public static IShape createPathShape(ShapeContainer container, String data, RectangularBounds bounds, float scale, int shapeType) {
        DrawingContainer page = container instanceof ShapeList ? ((ShapeList) container).getOwner() : null;
        for (String line : data.split("\n")) {
            if (line.indexOf(' ') > 0) {
                IShape shape = createStrokeShape(page, line, bounds, scale, shapeType);
                container.add(shape);
                return shape;
            }
        }
        throw new IllegalArgumentException("no stroke in the scribble");
    }

    private static Integer colourOf(String text) {
        return "null".equals(text) ? null : Integer.valueOf((int) Long.parseLong(text));
    }
}
