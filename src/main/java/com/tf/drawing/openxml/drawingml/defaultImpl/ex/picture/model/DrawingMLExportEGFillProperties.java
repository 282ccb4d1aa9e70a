/*
 * Turns a shape's FillFormat into the matching DrawingML fill element. getObject first returns a
 * no-fill element for unfilled formats. Otherwise it dispatches on the fill type code to solid,
 * gradient, pattern, group or blip exporters, and each exporter is given the shape. Solid and
 * pattern colors are copied and take an alpha operation when opacity is not 1.0. setFillFormat
 * must be called before getObject; setShape may be skipped, leaving the exporters a null shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

/**
 * Fill exporter class
 * 
 *
 */
public class DrawingMLExportEGFillProperties extends DrawingMLEGFillProperties {

    /**
     * FillFormat
     */
    private FillFormat fillFormat = null;

    /**
     * Shape
     */
    private IShape shape = null;
    
    protected DrawingMLExportContext context = null;

    public DrawingMLExportEGFillProperties(DrawingMLExportContext context) {
        this.context = context;
    }

    /**
     * setter for FillFormat
     * 
     * @param fillFormat
     */
    final public void setFillFormat(FillFormat fillFormat) {
        this.fillFormat = fillFormat;
    }
    
    public final void setShape(IShape shape){
        this.shape = shape;
    }

    @Override
    final public Object getObject() {

        DrawingMLObject content = null;

        // An unfilled format yields no-fill whatever its fill type.
        if (!fillFormat.isFilled()) {
            content = new DrawingMLCTNoFillProperties();
        } else {

            // Fill types 0, 1, 2, 3, 10 and 12 each get an element, and any other code leaves
            // content null so getObject returns null.
            switch (fillFormat.getFillType()) {
                case 0: {

                    DrawingMLExportCTSolidColorFillProperties fill = 
                        new DrawingMLExportCTSolidColorFillProperties(this.context);
                    // Always a copy (the constructor keeps a DrawingMLMSOColor's theme colour and
                    // operations), so the alpha operation never lands on the format's own color
                    // object.
                    DrawingMLMSOColor color = new DrawingMLMSOColor(fillFormat.getColor());
                    // Only an opacity of exactly 1.0 skips the alpha; for example 0.5 adds
                    // createAlpha(0.5f) to the copied color.
                    if (fillFormat.getOpacity() != 1.0) {
                        color.addOperation(ColorOperations.createAlpha((float) fillFormat.getOpacity()));
                    }
                    fill.setColor(color);
                    fill.setShape(shape);
                    content = fill;
                    break;
                }
                case 10: {

                    DrawingMLExportCTGradientFillProperties gradientFillProperties = 
                        new DrawingMLExportCTGradientFillProperties(this.context);
                    // The gradient exporter gets the whole format and also has its
                    // gradientProperty field set directly from it.
                    gradientFillProperties.setFillFormat(fillFormat);
                    gradientFillProperties.gradientProperty = fillFormat.getGradientProperty();
                    gradientFillProperties.setShape(shape);
                    content = gradientFillProperties;
                    break;
                }
                case 1: {
                    DrawingMLExportCTPatternFillProperties pattern = 
                        new DrawingMLExportCTPatternFillProperties(this.context);
                    
                    // The foreground takes the front color and opacity, and the background below
                    // takes the back color with its own back opacity.
                    DrawingMLMSOColor firstColor = new DrawingMLMSOColor(fillFormat.getColor());
                    if (fillFormat.getOpacity() != 1.0) {
                        firstColor.addOperation(ColorOperations.createAlpha((float) fillFormat.getOpacity()));
                    }
                    pattern.setFgPattClr(firstColor);
                    
                    DrawingMLMSOColor secondColor = new DrawingMLMSOColor(fillFormat.getBackColor());
                    if (fillFormat.getBackOpacity() != 1.0) {
                        secondColor.addOperation(ColorOperations.createAlpha((float) fillFormat.getBackOpacity()));
                    }
                    pattern.setBgPattClr(secondColor);
                    
                    pattern.setPatternIndex(fillFormat.getPatternIndex());
                    pattern.setShape(shape);
                    content = pattern;
                    break;
                }
                case 12:
                    // A group fill carries no data of its own.
                    content = new DrawingMLCTGroupFillProperties();
                    break;
                case 2:
                case 3: {

                    // Types 2 and 3 share the blip exporter, which reads the fill format itself.
                    DrawingMLExportCTBlipFillProperties blipFillProperties = 
                        new DrawingMLExportCTBlipFillProperties(this.context);
                    blipFillProperties.setFillFormat(fillFormat);
                    blipFillProperties.setShape(shape);
                    content = blipFillProperties;
                    break;
                }
            }
        }
        return content;
    }
}
