/*
 * Expands a list of GradientColorElement objects into DrawingML gradient stops. Callers assign the
 * public colorElements list and the shape. iterateStops then wraps each element, in list order, in
 * a new DrawingMLExportCTGradientStop that shares this context and shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DrawingMLExportCTGradientStopList extends DrawingMLCTGradientStopList {
	public List /* GradientColorElement */colorElements = null;
	private IShape shape = null;

	protected DrawingMLExportContext context = null;

	public DrawingMLExportCTGradientStopList(DrawingMLExportContext context) {
		this.context = context;
	}

	public final void setShape(IShape shape) {
		this.shape = shape;
	}

	@Override
	public final Iterator iterateStops() {
		ArrayList stops = new ArrayList();
		// colorElements must be set first. An empty list gives an empty iterator, and the returned
		// iterator runs over a new list.
		for (Iterator itr = this.colorElements.iterator(); itr.hasNext();) {
			GradientColorElement gce = (GradientColorElement) itr.next();

			DrawingMLExportCTGradientStop stop = new DrawingMLExportCTGradientStop(
					this.context);
			stop.setGradColorElement(gce);
			stop.setShape(this.shape);

			stops.add(stop);
		}
		return stops.iterator();
	}
}
