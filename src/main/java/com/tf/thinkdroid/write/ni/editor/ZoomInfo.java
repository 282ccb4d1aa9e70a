package com.tf.thinkdroid.write.ni.editor;

/**
 * The zoom of a document's view as the engine reports it: a factor, 1.0 being 100 %.
 */
public class ZoomInfo {

	public float mZoom;

	public ZoomInfo() {
	}

	public ZoomInfo(float zoom) {
		mZoom = zoom;
	}

	public float getZoom() {
		return mZoom;
	}

	/** The zoom in percent, rounded: 1.255 gives 126. */
	public int getZoomPercent() {
		return Math.round(mZoom * 100f);
	}
}
