/*
 * Adapts one GeomGuide to the DrawingML guide model, reading its name and formula only when asked.
 * setGuide must be called before either getter, because guide starts as null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;

public class DrawingMLExportCTGeomGuide extends DrawingMLCTGeomGuide {
	private GeomGuide /* GeomGuide */guide = null;
	protected DrawingMLExportContext context = null;
    
    public DrawingMLExportCTGeomGuide(DrawingMLExportContext context){
        this.context = context;
    }
	public final void setGuide(GeomGuide guide){
		this.guide = guide;
	}
	
	@Override
	public final String getName(){
		return this.guide.name;
	}
	
	@Override
	public final String getFmla(){
		// The formula's own toString decides the fmla text that is written.
		return this.guide.formula.toString();
	}
}
