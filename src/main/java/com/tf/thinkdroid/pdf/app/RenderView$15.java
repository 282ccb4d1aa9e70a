/*
 * Routes one annotation's popup command names to the RenderView actions that edit that annotation.
 * Refusals for a read-only document go through MessageHelper with the not-editable string. The
 * color command branches on annotation kind: kind 7 opens a titled two-item list whose item click
 * (RenderView$15$3) picks the selector mode, and other kinds go straight to mode 1. Unknown names
 * fall through every branch.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;

import com.tf.thinkdroid.pdf.cpdf.Annotation;

/**
 * Commands for one annotation's popup. Every command except delete first requires an editable
 * document.
 */
final class RenderView$15 implements ActionListener {
	RenderView$15(RenderView renderView, Annotation annotation) {
		this.renderView = renderView;
		this.annotation = annotation;
	}

	public final void onAction(int id, String name) {
		// Runs before the name is checked, so even an unknown name closes the popup bar.
		renderView.hidePopupBar ();
		if (name.equals ("note")) {
			if (!renderView.docState.engine.isEditable()) {
				MessageHelper.show (renderView.activity, R.string.pdf_not_editable, false, false);
			} else {
				// The note text is written back through RenderView$15$1. Closing the dialog by any
				// route refreshes the annotation.
				NoteDialog noteDialog = new NoteDialog (renderView.getContext(), annotation.getText(), false, new RenderView$15$1(this));
				noteDialog.setOnDismissListener (new RenderView$15$2 (this));
				noteDialog.show ();
			}
		} else if (name.equals ("color")) {
			if (!renderView.docState.engine.isEditable()) {
				MessageHelper.show (renderView.activity, R.string.pdf_not_editable, false,
						false);
			} else if (annotation.getKind() == 7) {
				// Item order matters: position 0 (border) maps to mode 1 and position 1 (fill)
				// maps to mode 2, the same modes as the bordercolor and fillcolor commands below.
				String as[] = { renderView.resources.getString(R.string.pdf_border_color),
						renderView.resources.getString(R.string.pdf_fill_color) };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						renderView.getContext());
				builder.setTitle(R.string.pdf_color);
				builder.setItems(as, new RenderView$15$3(this));
				// Only backing out refreshes here. Picking an item opens the selector instead.
				builder.setOnCancelListener(new RenderView$15$4(this));
				builder.show();
			} else {
				// Matches the bordercolor command, which also uses mode 1.
				renderView.showColorSelector(annotation, 1);
			}
		} else if (name.equals ("fontsize")) {
			if (!renderView.docState.engine.isEditable()) {
				MessageHelper.show (renderView.activity, R.string.pdf_not_editable, false, false);
			} else {
				renderView.setFontSize (annotation);
			}
		} else if (name.equals ("bordercolor")) {
			if (!renderView.docState.engine.isEditable()) {
				MessageHelper.show (renderView.activity, R.string.pdf_not_editable, false,
						false);
			} else {
				renderView.showColorSelector(annotation, 1);
			}
		} else if (name.equals ("fillcolor")) {
			if (!renderView.docState.engine.isEditable()) {
				MessageHelper.show(renderView.activity, R.string.pdf_not_editable, false,
						false);
			} else {
				renderView.showColorSelector(annotation, 2);
			}
		} else if (name.equals ("thickness")) {
			if (!renderView.docState.engine.isEditable()) {
				MessageHelper.show(renderView.activity, R.string.pdf_not_editable, false,
						false);
			} else {
				renderView.setBorderWidth(annotation);
			}
		} else if (name.equals ("delete")) {
			renderView.showAnnotDeleteDialog(annotation);
		}
	}

	final RenderView renderView;
	final Annotation annotation;
}
