/*
 * Stores a picked int value as a drawing preference, choosing which one from mode and drawMode. It
 * then reapplies the current draw mode so the new value takes effect.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$22 implements IntValueListener {
	RenderView$22(RenderView renderView, int mode) {
		this.renderView = renderView;
		this.mode = mode;
	}

	public final void onValue(int value) {
		// Mode 1 sets the font, fill or border color. Any other mode sets the highlight or pen
		// color, and for draw modes other than 7 and 1 it stores nothing and only reapplies the
		// draw mode.
		if(mode == 1)
			if(renderView.drawMode == 7)
				DrawSettings.setFontColor(renderView.activity, value);
			else if(renderView.drawMode == 2)
				DrawSettings.setFillColor(renderView.activity, value);
			else
				DrawSettings.setBorderColor(renderView.activity, value);
		else 
			if(renderView.drawMode == 7)
				DrawSettings.setHighlightColor(renderView.activity, value);
			else if(renderView.drawMode == 1)
				DrawSettings.setPenColor(renderView.activity, value);
		renderView.setDrawMode(renderView.drawMode);
	}

	final RenderView renderView;
	final int mode;
}
