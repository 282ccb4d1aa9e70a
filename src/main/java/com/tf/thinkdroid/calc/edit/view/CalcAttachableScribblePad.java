package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tf.thinkdroid.scribblepad.AttachableScribblePad;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The pen pad laid over the spreadsheet editor's sheet while drawing by hand. It listens to the
 * editor's events and redraws its strokes when the sheet under it moves or is zoomed.
 */
public class CalcAttachableScribblePad extends AttachableScribblePad implements PropertyChangeListener {

	/** How long after a resize the pen is set again, once the screen's layout has settled. */
	private static final long RESTORE_DELAY = 300L;

	public CalcAttachableScribblePad(Context context) {
		super(context);
	}

	public CalcAttachableScribblePad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CalcAttachableScribblePad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Whether the pad lies over the sheet (attached to the sheet's overlay) and takes the pen. */
	private boolean attached;

	public boolean isAttached() {
		return attached;
	}

	/** Laid over the sheet, the pad draws; taken off, it stops. */
	public void setAttached(boolean attached) {
		this.attached = attached;
		setDrawingMode(attached);
	}

	public boolean isDrawingMode() {
		return isDrawingMode;
	}

	/** Redraws the strokes. */
	public void refresh() {
		invalidate();
	}

	/** Sets the pen again (colour, width, cap) when the editor comes back to the front. */
	public void resume() {
		setLineColor(lineColor);
		setLineWidth(lineWidth);
		setLineCap(lineCap);
		invalidate();
	}

	/** Sets the pen again after a short delay: the pad's size changed with the book view's. */
	public void restoreActionAfterDelay() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				resume();
			}
		}, RESTORE_DELAY);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		if ("movedBy".equals(name) || "zoom".equals(name) || "activeSheet".equals(name)) {
			refresh();
		}
	}
}
