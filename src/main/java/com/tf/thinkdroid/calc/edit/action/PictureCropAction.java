package com.tf.thinkdroid.calc.edit.action;

import android.view.View;
import android.view.ViewGroup;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.drawing.view.crop.CropDismissListener;
import com.tf.thinkdroid.drawing.view.crop.CropView;

/**
 * Crops the selected picture in two rounds: the first call hides it and lays a crop view over a
 * copy of it; the second call (or the crop view's done) gives the picture the part kept, as one
 * drawing undo step, and takes the crop view away.
 */
public final class PictureCropAction extends CalcEditorAction {

	private IShape cropTarget;
	private boolean wasHidden;
	private CropDismissListener cropListener;

	public PictureCropAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		if (activity.findViewById(R.id.prevView) != null) {
			showCropOverlay();
			return;
		}
		ShapeContainer selected = activity.getShapeRange();
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		if (selected == null || selected.getShapeCount() != 1 || root == null) {
			return;
		}
		cropTarget = selected.getShape(0);
		if (cropTarget.getBlipFormat() == null) {
			cropTarget = null;
			return;
		}
		wasHidden = cropTarget.isHidden();
		cropTarget.setHidden(true);
		CropView cropView = new CropView(activity);
		cropView.setTarget(cropTarget.copy());
		if (cropListener == null) {
			cropListener = new CropDismissListener() {
				public void onCropDone() {
					showCropOverlay();
				}
			};
		}
		cropView.setOnDismissListener(cropListener);
		cropView.setShapeOctangularResize(true);
		cropView.setScale(activity.getBookView() == null ? 1f : activity.getBookView().getZoomFactor());
		cropView.setId(R.id.prevView);
		root.addView(cropView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
	}

	/**
	 * Ends the crop in progress: the picture gets the part kept in the crop view and is shown
	 * again, and the crop view goes away (saving calls it first).
	 */
	public void showCropOverlay() {
		CalcEditorActivity activity = getEditorActivity();
		View view = activity.findViewById(R.id.prevView);
		IShape target = view instanceof CropView ? ((CropView) view).getTarget() : null;
		if (target != null && cropTarget != null) {
			cropTarget.setHidden(wasHidden);
			DrawingUndoManager undo = activity.getDrawingUndoManager();
			undo.beginEdit();
			BlipFormat blip = (BlipFormat) cropTarget.getBlipFormat().copyFormat();
			blip.setRatioBounds(target.getBlipFormat().getRatioBounds());
			cropTarget.setBlipFormat(blip);
			cropTarget.setBounds(target.getBounds());
			undo.endEdit();
		}
		cropTarget = null;
		if (view != null && view.getParent() instanceof ViewGroup) {
			CropView.clearHandler();
			((ViewGroup) view.getParent()).removeView(view);
		}
		firePropertyChange(this, "shapeSelectionUpdate", null, null);
	}
}
