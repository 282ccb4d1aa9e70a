package com.lordedor.office;

/**
 * A zoom kept until the zoom animation of a double tap has ended, then done on the view.
 */
class DelayedZoomAction {
	private final LordedorOfficeEngineView view;
	private final float scale;
	private final float focusX;
	private final float focusY;

	DelayedZoomAction(LordedorOfficeEngineView view, float scale, float focusX, float focusY) {
		this.view = view;
		this.scale = scale;
		this.focusX = focusX;
		this.focusY = focusY;
	}

	void doAction() {
		view.doZoom(scale, focusX, focusY);
	}
}
