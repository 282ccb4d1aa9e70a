/*
 * Writes the xfrm element: rot, flipH and flipV attributes, each omitted when at its default, then
 * off and ext children in that order. The tag is fixed, so callers such as ShapePropertiesExporter
 * supply only the model and namespace. The off and ext children are exported without null checks
 * on getOff() and getExt().
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;

import java.io.Writer;

/**
 * CT_Transform2D
 */
public class Transform2DExporter extends ElementExporter {
    
	/**
	 * Constructor
	 * 
	 * @param markupObject
	 * @param namespace
	 */
    public Transform2DExporter(DrawingMLCTTransform2D markupObject, String namespace) {
        super("xfrm", markupObject, namespace);
    }
    
    /**
     * CT_Transform2D
     * <xfrm rot= (ST_Angle)  flipH= (xsd:boolean)  flipV= (xsd:boolean) >?  <off> CT_Point2D<b:sxe ref="CT_Point2D"/>sx:/off>))  <ext> CT_PositiveSize2D<b:sxe ref="CT_PositiveSize2D"/>sx:/ext>)) 
     */
    @Override
    protected void exportElements(Writer writer) {
        // off
        new OffsetExporter("off", ((DrawingMLCTTransform2D) getObject()).getOff(), getNamespace()).export(writer);
        // ext
        new ExtentsExporter("ext", ((DrawingMLCTTransform2D) getObject()).getExt(), getNamespace()).export(writer);
    }
    
    /**
     * Attributes are written in the order rot, flipH, flipV, each only when it differs from its
     * default.
     */
    @Override
    protected void exportAttributes(Writer writer) {
        // rot attribute is optional.
        if (((DrawingMLCTTransform2D) getObject()).getRot() != null &&
        	((DrawingMLCTTransform2D) getObject()).getRot().value.intValue() != 0) {
            // rot is written only when non-null and its int value is not 0. For example, 0 writes
            // nothing, while 5400000 writes rot with that number.
            exportAttribute(writer, "rot", ((DrawingMLCTTransform2D) getObject()).getRot().value);
        }
        
        // default is false.
        if (((DrawingMLCTTransform2D) getObject()).getFlipH()) {
            // flipH is written only when true, so a false value never appears in the output.
            exportAttribute(writer, "flipH", ((DrawingMLCTTransform2D) getObject()).getFlipH());
        }
        if (((DrawingMLCTTransform2D) getObject()).getFlipV()) {
            // flipV follows the same rule as flipH and is written only when true.
            exportAttribute(writer, "flipV", ((DrawingMLCTTransform2D) getObject()).getFlipV());
        }
    }
}
