/*
 * Supplies the cNvPr values of an exported picture from the shape field: the id is the shape's id,
 * the name is built from that same id, and the hidden flag is given only for a hidden shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

/**
 * The id, name and visibility of an exported shape, from the shape.
 */
public class DrawingMLExportCTNonVisualDrawingProps extends DrawingMLCTNonVisualDrawingProps {

    protected DrawingMLExportContext context = null;

    /**
     * Must be set before getId, getName or getHidden, since each reads it without a null check.
     */
    public IShape shape = null;

    public DrawingMLExportCTNonVisualDrawingProps(DrawingMLExportContext context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTDrawingElementId getId() {
        DrawingMLSTDrawingElementId id = new DrawingMLSTDrawingElementId();
        id.value = Long.valueOf(shape.getShapeID());
        return id;
    }

    @Override
    public final String getName() {
        // A shape with id 5 gets the name "Picture 5".
        return "Picture " + shape.getShapeID();
    }

    @Override
    public final Boolean getHidden() {
        // A visible shape gives null rather than FALSE, so no hidden value is given for it.
        return shape.isHidden() ? Boolean.TRUE : null;
    }
}
