package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjustHandleList;

/**
 * The adjust handles of an exported custom geometry; none are written, so the list is empty.
 */
public class DrawingMLExportCTAdjustHandleList extends DrawingMLCTAdjustHandleList {

    protected DrawingMLExportContext context = null;

    public DrawingMLExportCTAdjustHandleList(DrawingMLExportContext context) {
        this.context = context;
    }
}
