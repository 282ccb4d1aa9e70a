/*
 * Maps edit-bar button ids to RenderView actions. Text selection and select all run in any
 * document. The drawing tools first need an editable engine and a false pageIndex, and each then
 * sets one draw mode.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

final class RenderView$2 implements ActionListener {
	RenderView$2(RenderView renderView, View view) {
		this.renderView = renderView;
		this.view = view;
	}

	public final void onAction(int id, String name) {
		// The edit bar is hidden before any button is handled, including refused ones.
		renderView.showEditBar(view, false);
		if (id == R.id.btn_text_select) {
			renderView.startSelection(6);
		} else if (id == R.id.btn_select_all) {
			renderView.selectAll();
		} else if (!renderView.docState.engine.isEditable()) {
			MessageHelper.show (renderView.getContext(), R.string.pdf_not_editable, false, false);
		} else if (renderView.docState.pageIndex) {
			MessageHelper.show (renderView.getContext(), R.string.pdf_reading_view_only, false, false);
		} else if (id == R.id.btn_pen) {
			renderView.setDrawMode(1);
		} else if (id == R.id.btn_rect) {
			renderView.setDrawMode(3);
		} else if (id == R.id.btn_ellipse) {
			renderView.setDrawMode(4);
		} else if (id == R.id.btn_line) {
			renderView.setDrawMode(5);
		} else if (id == R.id.btn_arrow) {
			renderView.setDrawMode(6);
		} else if (id == R.id.btn_fill) {
			// Mode numbers don't follow button order: fill is 2 and highlight is 7. An id with no
			// branch does nothing beyond hiding the bar.
			renderView.setDrawMode(2);
		} else if (id == R.id.btn_highlight) {
			renderView.setDrawMode(7);
		}
	}

	final RenderView renderView;
	final View view;
}
