/*
 * Exports a color choice group as an sRGB color: getObject creates a new RGB color element from
 * the context factory on every call and hands it the stored color and owning shape. Unset color or
 * shape is passed on as null. getObject is not final, unlike the setters, so a subclass can
 * produce a different color kind.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;

/**
 * DrawingMLExportEGColorChoice is an element group CG_ColorChoice to export OOXML.
 * 
 */
public class DrawingMLExportEGColorChoice extends DrawingMLEGColorChoice {


    /** msocolor */
    protected MSOColor color = null;

    /** owner of msocolor */
    protected IShape shape = null;;
    
    /** export context */
    protected DrawingMLExportContext context = null;

    
    /**
     * Constructor
     * @param context
     */
    public DrawingMLExportEGColorChoice(DrawingMLExportContext context) {
        this.context = context;
    }
    
    
    public final void setColor(MSOColor color) {
        this.color = color;
    }

    
    public final void setShape(IShape shape) {
        this.shape = shape;
    }
    

    @Override
    public Object getObject() {
        // Each call returns a distinct object built from the current color and shape.
        DrawingMLExportCTSRgbColor tmp = context.factory.createCTSRgbColor(context);
        tmp.setColor(color);
        tmp.setShape(shape);
        return tmp;
    }

}
