/*
 * Maps a picked list position to a size value. The value is stored as font size, opacity or
 * thickness depending on drawMode, and then the draw mode is reapplied.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

final class RenderView$33 implements android.content.DialogInterface.OnClickListener {
	RenderView$33(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void onClick(DialogInterface dialog, int position) {
		float f = 1F;
		// The text box list has an extra first entry, so other modes shift by one.
		int index;
		if(renderView.drawMode == 7)
			index = position;
		else
			index = position + 1;
		// Indexes 0 to 6 give 0, 0.5, 1, 2, 3, 5 and 9. For example, position 2 in a mode other
		// than 7 becomes index 3, which gives the value 2. An index outside that range keeps the
		// starting value of 1.
		switch(index) {
		case 0:
			f = 0F;
			break;
		case 1:
			f = 0.5F;
			break;
		case 2:
			f = 1F;
			break;
		case 3:
			f = 2F;
			break;
		default:
			break;

		case 4:
			f = 3F;
			break;
		case 5:
			f = 5F;
			break;
		case 6:
			f = 9F;
			break;
		}
		if(renderView.drawMode == 7)
			DrawSettings.setFontSize(renderView.getContext(), f);
		else if(renderView.drawMode == 2)
			DrawSettings.setOpacity(renderView.getContext(), f);
		else
			DrawSettings.setThickness(renderView.getContext(), f);
		renderView.setDrawMode(renderView.drawMode);
	}

	final RenderView renderView;
}
