/*
 * Maps a LineFormat onto DrawingML line properties, and setLineFormat and setShape must be called
 * before the getters. Most getters check whether the format defines the matching property and
 * return null when it does not. Fill is always delegated to an object from the context's factory.
 * Head and tail ends are collected into LineEndInfo records, and width, cap and compound codes are
 * converted here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.LineEndInfo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineDashProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGLineJoinProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTLineWidth;

public class DrawingMLExportCTLineProperties extends DrawingMLCTLineProperties {
	private IShape shape = null;
	private LineFormat lineFormat = null;
	protected DrawingMLExportContext context = null;
    
    public DrawingMLExportCTLineProperties(DrawingMLExportContext context){
        this.context = context;
    }
    
	public final void setLineFormat(LineFormat lineFormat) {
		this.lineFormat = lineFormat;
	}

	public final void setShape(IShape shape) {
		this.shape = shape;
	}

	@Override
	public final DrawingMLEGLineFillProperties getEGLineFillProperties() {
		// Fill is never null: it is created even when the format defines no fill, and it receives
		// both the format and the shape.
		DrawingMLExportEGLineFillProperties lineFillProperties = this.context.factory.createEGLineFillProperties(this.context);
		lineFillProperties.setLineFormat(this.lineFormat);
		lineFillProperties.setShape(this.shape);
		return lineFillProperties;
	}

	@Override
	public final DrawingMLEGLineDashProperties getEGLineDashProperties() {
		DrawingMLExportEGLineDashProperties lineDashProperties = null;

		// The dash style is produced only when it is defined, and it is boxed as an Integer and
		// passed on unchanged.
		if (this.lineFormat.isDefined(LineFormat.DASH_STYLE)) {
			lineDashProperties = new DrawingMLExportEGLineDashProperties(
					this.context);
			
			int dashStyle = this.lineFormat.getDashStyle();
			lineDashProperties.setDashStyle(Integer.valueOf(dashStyle));
		}
		return lineDashProperties;
	}

	@Override
	public final DrawingMLEGLineJoinProperties getEGLineJoinProperties() {
		DrawingMLExportEGLineJoinProperties lineJoinProperties = null;

		if (this.lineFormat.isDefined(LineFormat.LINE_JOIN_TYPE)) {
			lineJoinProperties = new DrawingMLExportEGLineJoinProperties(
					this.context);
			
			int lineJoinType = this.lineFormat.getLineJoinType();
			lineJoinProperties.setLineJoinType(lineJoinType);
		}
		return lineJoinProperties;
	}

	@Override
	public final DrawingMLCTLineEndProperties getHeadEnd() {
		LineEndInfo prop = new LineEndInfo();
		
		// Each head-end property that is not defined is stored as -1, which the end-properties
		// mapping turns into null.
		prop.type = this.lineFormat.isDefined_IntProperty(LineFormat.HEAD_END_TYPE) ? this.lineFormat.getHeadEndType()
				: -1;
		
		prop.width = this.lineFormat.isDefined_IntProperty(LineFormat.HEAD_END_WIDTH) ? this.lineFormat.getHeadEndWidth()
				: -1;
		
		prop.length = this.lineFormat.isDefined_IntProperty(LineFormat.HEAD_END_LENGTH) ? this.lineFormat.getHeadEndLength()
				: -1;

		DrawingMLExportCTLineEndProperties lineEndProperties = null;
		// An end is returned only if at least one of type, width or length is defined; when all
		// three are -1, the result is null. For example, a defined type 2 with undefined width and
		// length gives an end whose type is stealth and whose w and len are null.
		if (prop.type != -1 || prop.width != -1 || prop.length != -1) {
			lineEndProperties = new DrawingMLExportCTLineEndProperties(
					this.context);
			lineEndProperties.setProperties(prop);
		}
		return lineEndProperties;
	}

	@Override
	public final DrawingMLCTLineEndProperties getTailEnd() {
		// Mirrors getHeadEnd but reads the tail-end properties.
		LineEndInfo prop = new LineEndInfo();
		
		prop.type = this.lineFormat.isDefined_IntProperty(LineFormat.TAIL_END_TYPE) ? this.lineFormat.getTailEndType()
				: -1;
		
		prop.width = this.lineFormat.isDefined_IntProperty(LineFormat.TAIL_END_WIDTH) ? this.lineFormat.getTailEndWidth()
				: -1;
		
		prop.length = this.lineFormat.isDefined_IntProperty(LineFormat.TAIL_END_LENGTH) ? this.lineFormat.getTailEndLength()
				: -1;

		DrawingMLExportCTLineEndProperties lineEndProperties = null;
		if (prop.type != -1 || prop.width != -1 || prop.length != -1) {
			lineEndProperties = new DrawingMLExportCTLineEndProperties(
					this.context);
			lineEndProperties.setProperties(prop);
		}
		return lineEndProperties;
	}

	@Override
	public final DrawingMLCTOfficeArtExtensionList getExtLst() {
		// No extension list is ever produced.
		return null;
	}

	@Override
	public final DrawingMLSTLineWidth getW() {
		DrawingMLSTLineWidth lineWidth = null;
		
		if (this.lineFormat.isDefined(LineFormat.WIDTH)) {
			double widthValue = this.lineFormat.getWidth();
			
			DrawingMLSTCoordinate32 coor = new DrawingMLSTCoordinate32();
			// points to EMUs
			coor.value = (int)(widthValue * 12700.0);
			
			lineWidth = new DrawingMLSTLineWidth();
			lineWidth.value = coor;
		}
		return lineWidth;
	}

	@Override
	public final String getCap() {
		String cap = null;
		if (this.lineFormat.isDefined(LineFormat.CAP_TYPE)) {
			// Cap codes 0, 1 and 2 become rnd, sq and flat. A defined code outside that range
			// still gives null.
			switch (this.lineFormat.getCapType()) {
			case 0:
				cap = "rnd";
				break;

			case 1:
				cap = "sq";
				break;

			case 2:
				cap = "flat";
				break;
			}
		}
		return cap;
	}

	@Override
	public final String getCmpd() {
	    String cmpd=null;
        if(this.lineFormat.isDefined(LineFormat.COMPOUND_TYPE)){
            // Compound codes 0 to 4 map to sng, dbl, thickThin, thinThick and tri, and any other
            // code gives null.
            switch(this.lineFormat.getCompoundType()){
            case 0:
                cmpd="sng";
                break;
            case 1:
                cmpd="dbl";
                break;
            case 2:
                cmpd="thickThin";
                break;
            case 3:
                cmpd="thinThick";
                break;
            case 4:
                cmpd="tri";
                break;
            }
        }
        return cmpd;
	}

	@Override
	public final String getAlgn() {
		// Alignment is never exported, so this always returns null.
		return null;
	}
}
