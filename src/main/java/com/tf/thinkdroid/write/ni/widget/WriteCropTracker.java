package com.tf.thinkdroid.write.ni.widget;

import android.graphics.Bitmap;

import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;

/**
 * The tracker that crops a picture: it is set on a shape with the image of its handles, prepared,
 * and shown over the picture until the crop is done or the tracker is reset.
 */
public class WriteCropTracker {

	private final WriteEditorView view;
	private ShapeInfo target;
	private Bitmap handler;
	private boolean shapeOctangularResize;
	private boolean visible;

	public WriteCropTracker(WriteEditorView view) {
		this.view = view;
	}

	public void setTarget(ShapeInfo target) {
		this.target = target;
	}

	public ShapeInfo getTarget() {
		return target;
	}

	/** The image drawn at each handle of the tracker. */
	public void setHandler(Bitmap handler) {
		this.handler = handler;
	}

	/** With eight handles (corners and sides) instead of the four corners. */
	public void setShapeOctangularResize(boolean octangular) {
		this.shapeOctangularResize = octangular;
	}

	/** Shows the tracker on its target; without a target there is nothing to crop. */
	public void prepare() {
		setVisible(target != null);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		view.postInvalidate();
	}

	/** Drops the target and the handle image. */
	public void resetTracker() {
		target = null;
		handler = null;
	}
}
