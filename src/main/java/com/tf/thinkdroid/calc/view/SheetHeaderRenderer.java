package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.graphics.Color;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * Draws what lies under a page picture's cells: its white ground (the pictures are pages, which
 * show no row and column headings and no selection).
 */
public class SheetHeaderRenderer {

	public boolean printing;
	public boolean drawSelection;
	private int width;
	private int height;

	public SheetHeaderRenderer(CalcViewerActivity activity) {
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void draw(Canvas canvas, SheetLayout layout) {
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		canvas.drawColor(Color.WHITE);
		canvas.restore();
	}
}
