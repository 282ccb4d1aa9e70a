package com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.model.objects;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTSchemeColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGColorChoice;

/**
 * The colour choice the presentation writer exports: a scheme colour stays a scheme colour
 * (schemeClr with its transforms), so it follows the slide's theme; any other colour is written as
 * its RGB value.
 */
public class ShowDrawingMLExportEGColorChoice extends DrawingMLExportEGColorChoice {

    public ShowDrawingMLExportEGColorChoice(DrawingMLExportContext context) {
        super(context);
    }

    @Override
    public Object getObject() {
        if (color != null && color.isSchemeColor()) {
            DrawingMLExportCTSchemeColor scheme = new DrawingMLExportCTSchemeColor(context);
            scheme.setColor(color);
            return scheme;
        }
        return super.getObject();
    }
}
