package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartModel;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.widget.track.TrackBoundsView;

import java.awt.Rectangle;

/**
 * The shape tracker of a sheet pane: draws a frame around each selected shape, placed by the
 * book view's layout model.
 */
public class ShapeTrackerTarget extends TrackBoundsView {

	private final SheetView pane;
	private final Paint paint = new Paint();
	private final Rect rect = new Rect();

	public ShapeTrackerTarget(Context context, SheetView pane) {
		super(context);
		this.pane = pane;
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0x21, 0x73, 0x46));
		paint.setStrokeWidth(2);
	}

	/** Whether the target holds a chart (its frame then takes the chart's own menu). */
	public boolean tableOrChartSelected;

	public void setTarget(ShapeContainer target) {
		tableOrChartSelected = false;
		if (target != null) {
			for (int i = 0; i < target.size(); i++) {
				IShape shape = target.get(i);
				if (shape instanceof CVHostControlShape
						&& ((CVHostControlShape) shape).getHostedObject() instanceof ChartModel) {
					tableOrChartSelected = true;
				}
			}
		}
		updateTarget(target);
	}

	/** Draws the frames of the target's shapes on the pane's canvas. */
	void drawFrames(Canvas canvas, ShapeRectCalculator model) {
		Object target = getTarget();
		if (!(target instanceof ShapeContainer) || model == null || model.sheet == null) {
			return;
		}
		ShapeContainer shapes = (ShapeContainer) target;
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.get(i);
			Rectangle bounds = model.getShapeBounds(shape, false);
			rect.set(model.toViewX(bounds.x), model.toViewY(bounds.y), model.toViewX(bounds.x + bounds.width),
					model.toViewY(bounds.y + bounds.height));
			rect.offset(-pane.getPaneLeft(), -pane.getPaneTop());
			canvas.drawRect(rect, paint);
		}
	}
}
