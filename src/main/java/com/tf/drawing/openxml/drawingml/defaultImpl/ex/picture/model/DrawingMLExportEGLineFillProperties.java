/*
 * Turns a shape's LineFormat into the line's fill element. An invisible line gives no-fill. Fill
 * type 1 gives a pattern, 0 a solid color and 11 a gradient, and any other type gives null. A
 * solid line is also dropped, returning null, when the format turns the line on without its own
 * color and a visible ancestor already defines one. setLineFormat must precede getObject, and the
 * solid branch also needs the shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.color.operations.ColorOperations;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNoFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class DrawingMLExportEGLineFillProperties extends DrawingMLEGLineFillProperties {
	
    /**
     * LineFormat instance
     */
    protected LineFormat lineFormat = null;
    
    /**
     * shape
     */
    protected IShape shape = null;
    
    protected DrawingMLExportContext context = null;
    
    public DrawingMLExportEGLineFillProperties(DrawingMLExportContext context) {
        this.context = context;
    }

    /**
     * set LineFormat instance
     * 
     * @param lineFormat
     */
    public void setLineFormat(LineFormat lineFormat) {
        this.lineFormat = lineFormat;
    }
    
    public void setShape(IShape shape) {
    	this.shape = shape;
    }
    
    /* (non-Javadoc)
     * @see com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties#getObject()
     */
    @Override
    public Object getObject() {
        DrawingMLObject ret = null;

        // Visibility is checked before fill type, so an invisible pattern or gradient line still
        // yields no-fill.
        if (!this.lineFormat.isVisible()) {
            ret = new DrawingMLCTNoFillProperties();
        } else if (this.lineFormat
            .getFillType() == 1) {
        	DrawingMLExportCTPatternFillProperties pattern = 
                new DrawingMLExportCTPatternFillProperties(this.context);
        	
            // Copies (the constructor keeps a DrawingMLMSOColor's theme colour and operations),
            // so the alpha never lands on the format's own colors.
            DrawingMLMSOColor firstColor = new DrawingMLMSOColor(this.lineFormat.getColor());
            DrawingMLMSOColor secondColor = new DrawingMLMSOColor(this.lineFormat.getBackColor());
            // Unlike the shape fill, both pattern colors take the line's single opacity.
            if (this.lineFormat.getOpacity() != 1.0) {
                firstColor.addOperation(ColorOperations.createAlpha((float) this.lineFormat.getOpacity()));
                secondColor.addOperation(ColorOperations.createAlpha((float) this.lineFormat.getOpacity()));
            }
            
            pattern.setFgPattClr(firstColor);
            pattern.setBgPattClr(secondColor);
            pattern.setPatternIndex(this.lineFormat.getPatternIndex());
            pattern.setShape(shape);
            ret = pattern;
        } else if (this.lineFormat
            .getFillType() == 0) {
        	
            // skip the line when a visible parent line already defines the color
            boolean render = true;
            // The ancestor walk runs only when the shape has a resolve parent, its own format
            // leaves COLOR undefined and LINE_ON is defined. It then climbs getResolveParent until
            // it finds a visible ancestor line with COLOR defined. For example, if the parent line
            // is visible and has a color, render becomes false.
            if (shape.getResolveParent() != null && !this.lineFormat.isDefined(LineFormat.COLOR)
                && (this.lineFormat.isDefined(LineFormat.LINE_ON))) {
                IShape parent = shape.getResolveParent();
                while (parent != null) {
                    LineFormat lf = parent.getLineFormat();
                    if (lf.isVisible() && lf.isDefined(LineFormat.COLOR)) {
                        render = false;
                        break;
                    }
                    parent = parent.getResolveParent();
                }
            }
            
            // When render is false, ret stays null and no line fill is written for this shape.
            if(render){
                DrawingMLExportCTSolidColorFillProperties solidline = 
                    new DrawingMLExportCTSolidColorFillProperties(this.context);
                DrawingMLMSOColor color = new DrawingMLMSOColor(this.lineFormat.getColor());
                if (this.lineFormat.getOpacity() != 1.0) {
                    color.addOperation(ColorOperations.createAlpha((float) this.lineFormat.getOpacity()));
                }
                solidline.setColor(color);
                
                solidline.setShape(shape);
                
                ret = solidline;
            }
        } else if (this.lineFormat
            .getFillType() == 11) {
        	
        	DrawingMLExportCTGradientFillProperties gradient = 
                new DrawingMLExportCTGradientFillProperties(this.context);
            // Only the gradient property and the shape are passed, not the whole format as the
            // shape fill exporter does.
            gradient.gradientProperty = this.lineFormat.getGradientProperty();
            gradient.setShape(shape);
            
            ret = gradient;
        }
        
        return ret;
    }
}
