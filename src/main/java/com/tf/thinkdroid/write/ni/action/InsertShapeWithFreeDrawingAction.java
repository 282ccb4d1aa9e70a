package com.tf.thinkdroid.write.ni.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.view.WriteEventController;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Draws a shape by hand on the page: the action puts the editor's event controller into the
 * scribble pad mode, where the pad takes the strokes and the page takes no touch; run again, it
 * ends the drawing and goes back to the mode before it.
 */
public class InsertShapeWithFreeDrawingAction extends ActionEventUtils {

	private final AbstractWriteActivity mActivity;
	private byte mPreviousMode = WriteEventController.MODE_EDIT;

	public InsertShapeWithFreeDrawingAction(AbstractWriteActivity activity, int actionId) {
		super(activity, actionId);
		mActivity = activity;
	}

	private WriteEventController getEventController() {
		WriteEventHandler handler = mActivity.getEventHandler();
		return handler instanceof WriteEventController ? (WriteEventController) handler : null;
	}

	public boolean isDrawing() {
		WriteEventController controller = getEventController();
		return controller != null && controller.getMode() == WriteEventController.MODE_SCRIBBLE_PAD;
	}

	@Override
	protected void doIt(ActionContext context) {
		WriteEventController controller = getEventController();
		if (controller == null) {
			return;
		}
		if (isDrawing()) {
			finishDrawing();
			return;
		}
		mPreviousMode = controller.getMode();
		controller.setMode(WriteEventController.MODE_SCRIBBLE_PAD);
		setFreedrawMode(true);
		// the keyboard would cover the drawing
		mActivity.hideSoftKeyboard();
		configurationChangeUI();
	}

	/** Ends the drawing: the controller goes back to the mode it was in. */
	public void finishDrawing() {
		WriteEventController controller = getEventController();
		if (controller != null && isDrawing()) {
			controller.setMode(mPreviousMode);
		}
		setFreedrawMode(false);
		View writeView = mActivity.getWriteView();
		if (writeView != null) {
			writeView.invalidate();
		}
	}

	private void setFreedrawMode(boolean freedrawMode) {
		if (mActivity.getWriteView() instanceof WriteEditorView) {
			((WriteEditorView) mActivity.getWriteView()).setFreedrawMode(freedrawMode);
		}
	}

	/** The screen changed size (rotation) while drawing: the page is drawn again under the pad. */
	public void configurationChangeUI() {
		View writeView = mActivity.getWriteView();
		if (writeView != null) {
			writeView.requestLayout();
			writeView.invalidate();
		}
	}
}
