package com.tf.thinkdroid.show.notepad;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the note pad's view into its strokes, by mode: 0 erases the stroke touched,
 * 1 to 3 draw with the pad's pens, 4 lets touches pass, 6 moves the laser point.
 */
final class NotePadTouchHandler implements View.OnTouchListener {

	private final NotePad notePad;
	private int mode = 4;
	/** 1 while a finger draws, 0 otherwise. */
	private int touchMode;
	private final int[] colors;

	NotePadTouchHandler(NotePad notePad) {
		this.notePad = notePad;
		colors = notePad.colors.clone();
	}

	final int getMode() {
		return mode;
	}

	final void setMode(int mode) {
		this.mode = mode;
	}

	final int getTouchMode() {
		return touchMode;
	}

	/** The colour of the pen of mode 1 to 3. */
	final int getColor(int mode) {
		return colors[Math.max(0, Math.min(2, mode - 1))];
	}

	final void setColor(int mode, int color) {
		colors[Math.max(0, Math.min(2, mode - 1))] = color;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (mode == 4) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		int action = event.getActionMasked();
		if (mode == 6) {
			boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
			notePad.getPadView().setLaserX(up ? -1 : x);
			notePad.getPadView().setLaserY(up ? -1 : y);
		} else if (mode == 0) {
			if (action == MotionEvent.ACTION_DOWN) {
				notePad.selectedShape = notePad.findShapeAt(x, y);
				notePad.removeSelectedShape();
			}
		} else {
			PenShape pen = notePad.getPenShape();
			if (action == MotionEvent.ACTION_DOWN) {
				touchMode = 1;
				pen.moveTo(x, y);
			} else if (action == MotionEvent.ACTION_MOVE) {
				pen.lineTo(x, y);
			} else if (action == MotionEvent.ACTION_UP) {
				touchMode = 0;
				pen.lineTo(x, y);
				notePad.addShape(new PenShape(pen, pen.fillColor, pen.strokeColor, pen.strokeWidth));
				pen.reset();
			} else if (action == MotionEvent.ACTION_CANCEL) {
				touchMode = 0;
				pen.reset();
			}
		}
		if (action == MotionEvent.ACTION_UP) {
			notePad.updateToolbar();
		}
		view.invalidate();
		return true;
	}
}
