/*
 * Exports a scheme color reference from an MSOColor. getVal maps the color's value to a
 * ColorSchemeKey name, and getColorTransforms turns the color's grouped color operations into
 * transform elements, keeping their order. setColor must be called before getVal, which reads the
 * color's value field directly.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.color.operations.IColorOperation;
import com.tf.drawing.openxml.drawingml.DrawingMLColorTransformType;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTSchemeColor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawingMLExportCTSchemeColor extends DrawingMLCTSchemeColor {


    /**
     * Source color; getColorTransforms tolerates null, but getVal does not.
     */
    private MSOColor color = null;
    
    /** DrawingML export context */
    protected DrawingMLExportContext context = null;

    
    /**
     * Constructor
     * @param context
     */
    public DrawingMLExportCTSchemeColor(DrawingMLExportContext context) {
        this.context = context;
    }


    public final void setColor(MSOColor color) {
        this.color = color;
    }
    
    
    @Override
    public final Iterator getColorTransforms() {
        // Always returns an iterator, which is empty when color is null or not a
        // DrawingMLMSOColor, since instanceof is false for null.
        List<DrawingMLExportEGColorTransform> list = new ArrayList<DrawingMLExportEGColorTransform>();
        
        // make DrawingMLExportEGColorTransform only if colorTransform is a GroupColorOperation 
        if (color instanceof DrawingMLMSOColor) {
            DrawingMLMSOColor drawingMLMSOColor = (DrawingMLMSOColor) color;
            List<IColorOperation> colorOperationList = drawingMLMSOColor.getColorOperation().getOperationList();
            for (IColorOperation colorOperation : colorOperationList) {
                // Only GroupColorOperation entries whose type is not None become transforms; the
                // type code is carried over through fromCode and the parameters are passed on
                // unchanged.
                if (colorOperation instanceof GroupColorOperation) {
                    GroupColorOperation groupColorOperation = (GroupColorOperation) colorOperation;
                    if(groupColorOperation.getType() != GroupColorOperation.ColorOperationConstants.None){
                        DrawingMLExportEGColorTransform eGColorTransform = new DrawingMLExportEGColorTransform(context);
                        eGColorTransform.setTransformType(DrawingMLColorTransformType.fromCode(groupColorOperation.getType().getCode()));
                        eGColorTransform.setParameters(groupColorOperation.getParameter());
                        list.add(eGColorTransform);
                    }
                }
            }
        }
        
        return list.iterator();
    }

    
    @Override
    public final String getVal() {
        // Looks the numeric value up through ColorSchemeKey.fromValue and returns the enum
        // constant's name.
        return ColorSchemeKey.fromValue(color.value).name();
    }
    
}
