package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSoftEdgesEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * DrawingMLExportCTSoftEdgesEffect is an element type CT_SoftEdgesEffect to export OOXML.
 * 
 */
public class DrawingMLExportCTSoftEdgesEffect extends DrawingMLCTSoftEdgesEffect {
    

    /** this is the model to export */
    public SoftEdgesFormat softEdgesFormat = null;
    /** this is the owner, don't use normally for export but when desperate. */
    public IShape shape = null;

    /** export context */
    protected DrawingMLExportContext context = null;



    /**
     * Constructor
     * @param context
     */
    public DrawingMLExportCTSoftEdgesEffect(DrawingMLExportContext context) {
        this.context = context;
    }
    
    
    @Override
    public final DrawingMLSTPositiveCoordinate getRad() {
        DrawingMLSTPositiveCoordinate rad = null;
        
        // softEdgesFormat must be assigned before this call. A radius of 0 gives null, so no
        // radius is exported. Any other value, including a negative one, is copied unchanged.
        long tmp = softEdgesFormat.getRadius();
        if (tmp != 0) {
            rad = new DrawingMLSTPositiveCoordinate();
            rad.value = tmp;
        }
        
        return rad;
    }

    
    
    
}
