/*
 * Writes a relative rectangle as up to four attributes, l, t, r and b, each only when its value is
 * non-null. The constructor passes true as the fourth argument to ElementExporter, and no child
 * elements are exported. The right and bottom values come from one of two sources, chosen by the
 * runtime type of the model and by the tag name.
 */
package com.tf.drawing.openxml.drawingml.ex.exporters;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;

import java.io.Writer;

/**
 * CT_RelativeRect exporter. For "fillToRect" and "tileRect" the right and bottom
 * edges are taken from the export model.
  */
public class RelativeRectExporter extends ElementExporter {

    /**
     * Constructor
     * 
     * @param tagName
     * @param markupObject
     * @param namespace
     */
	public RelativeRectExporter(String tagName, DrawingMLCTRelativeRect markupObject, String namespace) {
		super(tagName, markupObject, namespace, true);
	}
	
	/**
	 * CT_RelativeRect
	 * <relativeRect l= (ST_Percentage) t= (ST_Percentage) r= (ST_Percentage)  b= (ST_Percentage) />
	 */
	@Override
	protected void exportAttributes(Writer writer) {
        if (((DrawingMLCTRelativeRect) getObject()).getLeft() != null) {
        	exportAttribute(writer, "l", ((DrawingMLCTRelativeRect) getObject()).getLeft().value);
        }
        
        if (((DrawingMLCTRelativeRect) getObject()).getTop() != null) {
        	exportAttribute(writer, "t", ((DrawingMLCTRelativeRect) getObject()).getTop().value);
        }
        
        // Edges come from getRightEdge and getBottomEdge only when the model is a
        // DrawingMLExportCTRelativeRect and the tag, ignoring case, is fillToRect or tileRect. For
        // example, an export model under "TileRect" uses the edges, while the same model under
        // "srcRect" falls to getRight and getBottom.
        if (getObject() instanceof DrawingMLExportCTRelativeRect &&
        	(this.tagName.equalsIgnoreCase("fillToRect") || 
        	 this.tagName.equalsIgnoreCase("tileRect"))) {
        	DrawingMLExportCTRelativeRect relativeRect = (DrawingMLExportCTRelativeRect) getObject();
        	if (relativeRect.getRightEdge() != null) {
        		exportAttribute(writer, "r", relativeRect.getRightEdge().value);
        	}
        	if (relativeRect.getBottomEdge() != null) {
        		exportAttribute(writer, "b", relativeRect.getBottomEdge().value);
        	}
		} else {
	        // Plain models, and export models under any other tag, read r and b from the standard
	        // getters.
	        if (((DrawingMLCTRelativeRect) getObject()).getRight() != null) {
	        	exportAttribute(writer, "r", ((DrawingMLCTRelativeRect) getObject()).getRight().value);
	        }
	        
	        if (((DrawingMLCTRelativeRect) getObject()).getBottom() != null) {
	        	exportAttribute(writer, "b", ((DrawingMLCTRelativeRect) getObject()).getBottom().value);
	        }
		}
	}
}
