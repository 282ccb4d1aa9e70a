/*
 * Produces the preset geometry of an autoshape for export: getPrst maps the shape type to a preset
 * name, and getAvLst turns the shape's adjust values into a guide list. getAvLst collects the
 * adjust values the shape defines and has GuideCalculator compute named values from them and the
 * shape bounds. It then wraps each result as a guide with a constant value. setShape must be
 * called before either getter, since both dereference the shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.GeomGuide;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideCalculator;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetGeometryNames;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DrawingMLExportCTPresetGeometry2D extends DrawingMLCTPresetGeometry2D {

	protected AutoShape shape = null;

    protected DrawingMLExportContext context = null;

	public DrawingMLExportCTPresetGeometry2D(DrawingMLExportContext context) {
		this.context = context;
	}

    public void setShape(AutoShape shape) {
    	this.shape = shape;
	}

    @Override
    public DrawingMLCTGeomGuideList getAvLst() {
    	RectangularBounds bounds = (RectangularBounds)shape.getBounds();

		// Slots for adjust values the shape does not define stay null rather than 0; only the
		// defined ones are filled in.
		Integer[] adjValues = new Integer[IShape.ADJUST_VALUE_COUNT];
		for(int i =0; i < adjValues.length; i++){
			if(shape.isDefined_AdjustValue(i)){
				adjValues[i] = shape.getOwnAdjustValue(i);
			}
		}

		// Width and height fall back to 0 when the shape has no bounds.
		Map<String, Integer> valMap = GuideCalculator.calculateAdjustValues(adjValues, shape.getShapeType(), bounds != null ? bounds.getWidth() : 0, bounds != null ? bounds.getHeight() : 0);
		Iterator<Entry<String, Integer>> iter = valMap.entrySet().iterator();
		List<GeomGuide> poolList = new ArrayList<GeomGuide>();
		while(iter.hasNext()){
			Entry<String, Integer> entry = iter.next();
			GeomGuide geomGuide = new GeomGuide();
			geomGuide.name = entry.getKey();
			DrawingMLFormula formula = new DrawingMLFormula();
			// Each guide is a VAL formula with one constant argument, so a map entry adj=25000
			// becomes a guide named adj whose formula holds 25000.
			formula.type = (DrawingMLFormula.Type.VAL);
			formula.addArgument(new ConstantFormula(entry.getValue().intValue()));
			geomGuide.formula = formula;

			poolList.add(geomGuide);
		}
    	

		DrawingMLExportCTGeomGuideList avLst = new DrawingMLExportCTGeomGuideList(context);
		avLst.setGuidePool(poolList);

		return avLst;
    }

    @Override
    public String getPrst() {
    	String key = PresetGeometryNames.getName(shape.getShapeType());
    	// When the shape type has no preset name, the lookup retries with the blip format's shape
    	// id, or with the ORIGINAL_SHAPE_TYPE additional property when that id is 999; the result
    	// can still be null.
    	if(key == null){
			int shapeId = shape.getBlipFormat().getShapeId();
			key = PresetGeometryNames.getName(
					(999 == shapeId) 
						? ((Integer)shape.getAdditionalProperty(IShape.ORIGINAL_SHAPE_TYPE)).intValue()
						: shapeId);
		}
		return key;
    }

}
