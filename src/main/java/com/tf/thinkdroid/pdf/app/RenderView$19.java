/*
 * Dispatches popup buttons by view id. Search sends the selected text to the search field and
 * resets the tool. Select all resets the tool and then selects everything. Add sticky checks
 * editability and docState.pageIndex before adding a sticky with no text. Any other id only hides
 * the bar.
 */
package com.tf.thinkdroid.pdf.app;

final class RenderView$19 implements ActionListener {
	RenderView$19(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void onAction(int id, String name) {
		renderView.hidePopupBar ();
		if (id == R.id.btn_search) {
			String text = renderView.getSelectedText ();
			((RenderScreen) renderView.activity).expandSearch(text);
			renderView.resetTool (false);
		} else {
			if (id != R.id.btn_select_all) {
				if (id == R.id.btn_add_sticky) {
					if (!renderView.docState.engine.isEditable()) {
						MessageHelper.show (renderView.activity, R.string.pdf_not_editable, false, false);
						renderView.resetTool (false);
					} else if (renderView.docState.pageIndex) {
						MessageHelper.show (renderView.activity, R.string.pdf_reading_view_only,
								false, false);
						renderView.resetTool (false);
					} else {
						renderView.addSticky((String)null);
					}
				}
			} else {
				renderView.resetTool (false);
				renderView.selectAll();
			}
		}
	}

	final RenderView renderView;
}
