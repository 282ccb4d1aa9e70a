/*
 * Supplies a duotone effect's two colors for export. Each stored MSOColor becomes a color choice
 * made by the context's model factory, and both choices get the same shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Duotone Effect
 */
public class DrawingMLExportCTDuotoneEffect extends DrawingMLCTDuotoneEffect {

    private MSOColor foreColor = null;
    private MSOColor secondColor = null;

    private IShape shape = null;

    protected DrawingMLExportContext context = null;

    /**
     * @param context the DrawingMLExportContext
     */
    public DrawingMLExportCTDuotoneEffect(DrawingMLExportContext context) {
        this.context = context;
    }

    public final void setColors(MSOColor firstColor, MSOColor secondColor) {
        this.foreColor = firstColor;
        this.secondColor = secondColor;
    }

    public final void setShape(IShape shape) {
        this.shape = shape;
    }

    /**
     * Color
     */
    @Override
    public final Iterator iterateEGColorChoices() {
        // Output order is secondColor first, then foreColor, which is the reverse of the argument
        // order of setColors. For example, setColors(a, b) yields b followed by a.
        List result = new ArrayList();

        DrawingMLExportEGColorChoice c = context.modelFactory.createEGColorChoice(context);
        c.setColor(secondColor);
        c.setShape(shape);
        result.add(c);

        c = context.modelFactory.createEGColorChoice(context);
        c.setColor(foreColor);
		c.setShape(shape);
        result.add(c);
        return result.iterator();
    }

}
