/*
 * Converts RatioBounds fractions into relative-rectangle percentages in which 1.0 maps to 100000.
 * Left and top are written as the bound values themselves, while right and bottom become insets
 * measured from the far edge. getRightEdge and getBottomEdge give the untransformed right and
 * bottom. The three other setters all delegate to setBound, which must run before any getter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.DrawingMLExportContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

public class DrawingMLExportCTRelativeRect extends DrawingMLCTRelativeRect {
	private RatioBounds bound = null;
	/**
	 * Scale from a ratio to the percentage type, so 1.0 becomes 100000 and 0.25 becomes 25000.
	 */
	private int RateStPercentagePerRationBound = 100000;
	
	protected DrawingMLExportContext context=null;


	/**
	 * Constructs this object with a given Context
	 *
	 * @param context
	 */
	public DrawingMLExportCTRelativeRect(DrawingMLExportContext context) {
		this.context = context;
	}

	public final void setBound(RatioBounds bound){
		this.bound = bound;
	}

	public final void setRelativeRect(RatioBounds bound){
		setBound(bound);
	}

	public final void setRatioBounds(RatioBounds bound){
		setBound(bound);
	}

	public final void setRect(RatioBounds bound){
		setBound(bound);
	}
	@Override
	public final DrawingMLSTPercentage getLeft(){
		DrawingMLSTPercentage left = new DrawingMLSTPercentage();
		left.value = (int)(bound.left * RateStPercentagePerRationBound);
		return left;
	}
	
	@Override
	public final DrawingMLSTPercentage getTop(){
		DrawingMLSTPercentage top = new DrawingMLSTPercentage();
		top.value = (int)(bound.top * RateStPercentagePerRationBound);
		return top;
	}
	
	@Override
	public final DrawingMLSTPercentage getRight(){
		DrawingMLSTPercentage right = new DrawingMLSTPercentage();
		// Right is read as an edge position and written as a distance from the right side, so
		// right 0.75 gives 100000 - 75000 = 25000.
		right.value = RateStPercentagePerRationBound - (int)(bound.right * RateStPercentagePerRationBound);
		return right;
	}
	
	@Override
	public final DrawingMLSTPercentage getBottom(){
		DrawingMLSTPercentage bottom = new DrawingMLSTPercentage();
		// Bottom 0.9 gives 100000 - 90000 = 10000; the cast truncates the product before the
		// subtraction.
		bottom.value = RateStPercentagePerRationBound - (int)(bound.bottom * RateStPercentagePerRationBound);
		return bottom;
	}
	
	public final DrawingMLSTPercentage getRightEdge(){
		DrawingMLSTPercentage rightEdge = new DrawingMLSTPercentage();
		rightEdge.value = (int)(bound.right * RateStPercentagePerRationBound);
		return rightEdge;
	}
	
	public final DrawingMLSTPercentage getBottomEdge(){
		DrawingMLSTPercentage bottomEdge = new DrawingMLSTPercentage();
		bottomEdge.value = (int)(bound.bottom * RateStPercentagePerRationBound);
		return bottomEdge;
	}

}
