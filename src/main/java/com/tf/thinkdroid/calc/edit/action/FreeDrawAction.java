package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.scribblepad.AttachableScribblePad;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Starts drawing by hand over the sheet, or ends it: the editor's scribble pad is laid over the
 * sheet and told to the editor ("viewAppendSheetOverlayer"), which stops the sheet scrolling
 * while it is there. The editor hands this command its events while the pad is on.
 */
public final class FreeDrawAction extends CalcEditorAction implements PropertyChangeListener {

	private boolean drawing;

	public FreeDrawAction(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(ActionContext context) {
		CalcEditorActivity activity = getEditorActivity();
		View view = activity.findViewById(R.id.scribble_view);
		if (!(view instanceof AttachableScribblePad)) {
			return;
		}
		AttachableScribblePad pad = (AttachableScribblePad) view;
		boolean start = !drawing;
		if (start) {
			pad.setVisibility(View.VISIBLE);
			pad.startFreeDrawMode();
		} else {
			pad.end();
			pad.setVisibility(View.GONE);
		}
		drawing = start;
		activity.propertyChange(CVMutableEvent.obtain(pad, "viewAppendSheetOverlayer", Boolean.valueOf(!start),
				Boolean.valueOf(start)));
	}

	/** The pad was taken away: drawing has ended. */
	public void reset() {
		drawing = false;
	}

	public boolean isDrawing() {
		return drawing;
	}

	public void propertyChange(PropertyChangeEvent event) {
		if ("viewAppendSheetOverlayer".equals(event.getPropertyName()) && Boolean.FALSE.equals(event.getNewValue())) {
			reset();
		}
	}
}
