/*
 * Wraps a stored dash style in a new preset line dash exporter each time getObject is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;

/**
 * line dash property exporter
 *
 */
public class DrawingMLExportEGLineDashProperties extends DrawingMLEGLineDashProperties {

    /**
     * dash style
     */
    private Integer dashStyle = null;

    /**
     * exporter context
     */
    protected DrawingMLExportContext context = null;
    
    public DrawingMLExportEGLineDashProperties(DrawingMLExportContext context) {
        this.context = context;
    }
    
    /**
     * set dashStyle
     * 
     * @param dashStyle
     */
    final public void setDashStyle(Integer dashStyle) {
        this.dashStyle = dashStyle;
    }
    
    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties#getObject()
     */
    @Override
    final public Object getObject() {
    	
    	// dashStyle is passed on unchanged, so it is null if setDashStyle was never called.
    	DrawingMLExportCTPresetLineDashProperties object = 
            new DrawingMLExportCTPresetLineDashProperties(this.context);
        object.setDashStyle(this.dashStyle);
        
        return object;
    }
}
