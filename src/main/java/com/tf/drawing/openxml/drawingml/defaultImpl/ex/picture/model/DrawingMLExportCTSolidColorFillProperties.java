/*
 * Exports a solid color fill by delegating to a color choice. getColorChoice builds a new choice
 * from the context factory on each call and passes it the stored color and owning shape; getColor
 * returns that choice's object. Unset color or shape is passed on as null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSolidColorFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

/**
 * DrawingMLExportCTSolidColorFillProperties is an element type CT_SolidColorFillProperties
 * 
 */
public class DrawingMLExportCTSolidColorFillProperties extends DrawingMLCTSolidColorFillProperties {



    /** msocolor */
    private MSOColor color = null;
    
    /** this is the owner, don't use normally for export but when desperate. */
    private IShape shape = null;
    
    /** export context */
    protected DrawingMLExportContext context = null;

    
    /**
     * Constructor
     * @param context
     */
    public DrawingMLExportCTSolidColorFillProperties(DrawingMLExportContext context) {
        this.context = context;
    }
    

    public final void setColor(MSOColor color) {
        this.color = color;
    }
    
    
    public final void setShape(IShape shape) {
        this.shape = shape;
    }
    
    @Override
    public final DrawingMLEGColorChoice getColorChoice() {
        // A new choice is built on each call, so two calls return separate objects that hold the
        // same color and shape.
        DrawingMLExportEGColorChoice cgColorChoice = context.factory.createEGColorChoice(context);
        cgColorChoice.setColor(color);
        cgColorChoice.setShape(shape);
        return cgColorChoice;
    }

    @Override
    public final Object getColor() {
        // Builds a fresh color choice, and with it a fresh color object, on every call.
        return getColorChoice().getObject();
    }
    

}
