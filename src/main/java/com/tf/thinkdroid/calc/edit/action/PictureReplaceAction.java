/*
 * Replaces the selected picture with one picked from the device's content picker, in two calls of
 * doIt that share the replaced field. The first call, with no result code, keeps the single
 * selected picture; the second, carrying the result, goes through the inherited doIt to
 * handleResult. handleResult takes the kept picture off the sheet, records that removal as an
 * edit, and then inserts the picked image.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.net.Uri;

import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the selected picture with one picked from the gallery: the picked picture takes the
 * place of the selected one (its top-left cell), which is taken off the sheet. Taking off and
 * putting in are undone one after the other.
 */
public final class PictureReplaceAction extends InsertPictureAction {

	/** The picture being replaced, kept while the gallery is open. */
	private IShape replaced;

	public PictureReplaceAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		// No result code means the first round: only a selection of exactly one shape with a
		// picture format is kept, otherwise the action stops.
		if (getExtraResultCode(context) == null) {
			ShapeContainer selected = getEditorActivity().getShapeRange();
			replaced = selected != null && selected.getShapeCount() == 1 && selected.getShape(0).getBlipFormat() != null
					? selected.getShape(0) : null;
			if (replaced == null) {
				return;
			}
		}
		super.doIt(context);
	}

	@Override
	protected Intent createPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	@Override
	protected List getImageUris(Intent intent) {
		// Only the single data URI of the result is used; with none, the list is empty.
		List<Uri> uris = new ArrayList<Uri>();
		if (intent.getData() != null) {
			uris.add(intent.getData());
		}
		return uris;
	}

	@Override
	protected void handleResult(ActionContext context) {
		final CalcEditorActivity activity = getEditorActivity();
		final CalcSheet sheet = SheetEdits.activeSheet(activity);
		final IShape old = replaced;
		// The field is cleared before any check, so a repeated result finds nothing to replace.
		replaced = null;
		if (sheet == null || old == null) {
			return;
		}
		final ShapeContainer shapes = sheet.getShapeContainer();
		final int index = shapes.indexOf(old);
		if (index < 0) {
			return;
		}
		// The active cell moves to the old picture's top-left cell before the insert below.
		if (old.getBounds() instanceof BoundsShape) {
			ShapeBounds place = ((BoundsShape) old.getBounds()).getShapeBounds();
			sheet.getSelection().setActiveCell(place.firstRow, place.firstCol);
		}
		old.setSelected(false);
		shapes.removeShape(old);
		activity.setShapeRange(null);
		SheetEdits.addEdit(activity, SheetEdits.edit("Replace Picture", new Runnable() {
			public void run() {
				// The index is clamped to the current shape count, so the old picture goes back at
				// its former place or at the end.
				shapes.insertShape(Math.min(index, shapes.getShapeCount()), old);
				HeaderHiding.refresh(activity, sheet);
			}
		}, new Runnable() {
			public void run() {
				shapes.removeShape(old);
				HeaderHiding.refresh(activity, sheet);
			}
		}));
		insertPictures(context);
	}
}
