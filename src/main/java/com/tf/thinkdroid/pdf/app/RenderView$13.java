/*
 * Dispatches popup bar actions on selected text by their name: copy, three markup kinds, search,
 * the more menu and a sticky note. The bar is hidden first for every name, and an unknown name
 * does nothing else. Each editing action first checks engine.isEditable and shows a message
 * instead when editing is not allowed.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$13 implements ActionListener {
	RenderView$13(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void onAction(int id, String name) {
		renderView.hidePopupBar ();
		if (name.equals ("copy")) {
			if (renderView.docState.engine.hasSelection())
				renderView.copySelection ();
			else
				MessageHelper.show (renderView.activity, R.string.pdf_no_selection, false, false);
		} else if (name.equals ("highlight")) {
			// The highlight, underline and crossout branches differ only in the kind code and
			// color value passed to startMarkup; each branch uses the currently selected text.
			if (renderView.docState.engine.isEditable())
				renderView.startMarkup (2, renderView.getSelectedText (), null, -256);
			else
				MessageHelper.show (renderView.activity, R.string.pdf_not_editable, false, false);
		} else if (name.equals ("underline")) {
			if (renderView.docState.engine.isEditable())
				renderView.startMarkup (3, renderView.getSelectedText (), null, -16711936);
			else
				MessageHelper.show (renderView.activity, R.string.pdf_not_editable, false, false);
		} else if (name.equals ("crossout")) {
			if (renderView.docState.engine.isEditable())
				renderView.startMarkup (4, renderView.getSelectedText (), null, -65536);
			else {
				MessageHelper.show (renderView.activity, R.string.pdf_not_editable, false, false);
			}
		} else if (name.equals ("search")) {
			// The text is captured before the selection is cancelled and then passed to
			// expandSearch. The cast requires activity to be a RenderScreen, or it throws
			// ClassCastException.
			String text = renderView.getSelectedText ();
			renderView.cancelSelection (true);
			((RenderScreen) renderView.activity).expandSearch (text);
		} else if (name.equals ("more")) {
			renderView.showMoreMenu (true);
		} else if (name.equals ("sticky")) {
			if (!renderView.docState.engine.isEditable()) {
				MessageHelper.show (renderView.getContext(), R.string.pdf_not_editable, false, false);
			} else if (renderView.docState.pageIndex) {
				MessageHelper.show (renderView.activity, R.string.pdf_reading_view_only, false, false);
			} else {
				renderView.addSticky (renderView.getSelectedText ());
			}
		}
	}

	final RenderView renderView;
}
