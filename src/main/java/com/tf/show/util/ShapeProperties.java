package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.table.ShowTableShape;

/**
 * What the editor asks of a shape before it lets the user touch it.
 */
public final class ShapeProperties {

    private ShapeProperties() {
    }

    /**
     * Whether the shape is locked against editing. The presentation model keeps no locks of
     * shapes (the readers take none from the files), so no shape is.
     */
    public static boolean isLocked(IShape shape) {
        return false;
    }

    /** Whether the shape carries interactive information (actions on a click or hover). */
    public static boolean isInfoShape(IShape shape) {
        return shape.getClientData() instanceof ShowClientData && ((ShowClientData) shape.getClientData()).bInteractiveInfo;
    }

    /** Whether the shape is made of cells: a table, or a shape inside one. */
    public static boolean isCellBased(IShape shape) {
        for (Object s = shape; s instanceof IShape; s = ((IShape) s).getContainer()) {
            if (s instanceof ShowTableShape) {
                return true;
            }
        }
        return false;
    }
}
