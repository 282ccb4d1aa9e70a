/*
 * Chooses the shade element of an exported gradient: getObject returns a linear shade when the
 * gradient has no path and a path shade otherwise, and hands either one the same gradient
 * property.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

/**
 * The shade of an exported gradient: linear unless the gradient follows a path.
 * gradientProperty must be set before getObject is called.
 */
public class DrawingMLExportEGShadeProperties extends DrawingMLEGShadeProperties {

    protected DrawingMLExportContext context = null;

    /**
     * Read by getObject without a null check, so it must be set before that call.
     */
    public GradientProperty gradientProperty = null;

    public DrawingMLExportEGShadeProperties(DrawingMLExportContext context) {
        this.context = context;
    }

    @Override
    public final Object getObject() {
        // Any path value other than PATH_NONE gives a path shade.
        if (gradientProperty.path == GradientProperty.PATH_NONE) {
            DrawingMLExportCTLinearShadeProperties lin = new DrawingMLExportCTLinearShadeProperties(context);
            lin.gradientProperty = gradientProperty;
            return lin;
        }
        DrawingMLExportCTPathShadeProperties path = new DrawingMLExportCTPathShadeProperties(context);
        path.gradientProperty = gradientProperty;
        return path;
    }
}
