/*
 * Presents an MSOColor and its shape as a color element for export. The actual color choice is
 * delegated to an EGColorChoice made by the context's model factory.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

public class DrawingMLExportCTColor extends DrawingMLCTColor {

    private MSOColor color = null;

    private IShape shape = null;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTColor(DrawingMLExportContext context) {
        this.context = context;
    }

    public final void setColor(MSOColor color) {
        this.color = color;
    }

    public final void setShape(IShape shape) {
        this.shape = shape;
    }

    /**
     * This element specifies the color.
     */
    @Override
    public final DrawingMLEGColorChoice getEGColorChoice() {
        // A new choice is built per call from the current fields, so setColor and setShape must be
        // called before this to take effect.
        DrawingMLExportEGColorChoice result = context.modelFactory.createEGColorChoice(context);
        result.setColor(color);
        result.setShape(shape);
        return result;
    }
}
