package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A layer over the whole book view: it draws the lines where the frozen rows and columns end.
 */
public class HelperLayerView extends View implements PropertyChangeListener {

	private final Paint paint = new Paint();
	private int frozenX;
	private int frozenY;

	public HelperLayerView(Context context) {
		super(context);
		paint.setColor(Color.DKGRAY);
		paint.setStrokeWidth(2);
		setWillNotDraw(false);
	}

	/** The view x and y where the frozen columns and rows end; 0 for none. */
	public void setFrozenPoint(int x, int y) {
		frozenX = x;
		frozenY = y;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (frozenX > 0) {
			canvas.drawLine(frozenX, 0, frozenX, getHeight(), paint);
		}
		if (frozenY > 0) {
			canvas.drawLine(0, frozenY, getWidth(), frozenY, paint);
		}
	}
}
