/*
 * Handles a delayed touch while text selection is active, reading message.obj as a MotionEvent.
 * The touch first keeps or cancels the current selection, depending on whether it lands inside
 * selectionRect. It then decides what the touch does next: a touched selectable annotation gets a
 * new SelectionTool, a point where the engine reports a text hit starts a pending selection, and
 * otherwise a PointerTool may take over. touchPending carries that decision between the steps.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.cpdf.Annotation;

final class RenderView$12 extends Handler {
	RenderView$12(RenderView renderView) {
		this.renderView = renderView;
	}

	public final void handleMessage(Message message) {
		if(!renderView.docState.showHint) {
			Toast.makeText(renderView.activity, renderView.activity.getResources().getString (
					R.string.msg_selection_hint), 0).show();
		}
		if(renderView.docState.selecting) {
			renderView.touchPending = true;
			MotionEvent motionEvent = (MotionEvent) message.obj;
			// Converts view pixel coordinates to page coordinates, so the point can be compared
			// with selectionRect and passed to the engine.
			Point pagePoint = renderView.getPagePoint(renderView.docState.pageNo,
					(int) motionEvent.getX(), (int) motionEvent.getY());
			if(renderView.selectionRect != null) {
				if(renderView.selectionRect.contains(pagePoint.x, pagePoint.y)) {
					renderView.showSelectionBar();
				} else {
					renderView.cancelSelection(true);
				}
			} else {
				renderView.cancelSelection(true);
			}
			// touchPending is recomputed from canHandle, replacing the true set above; the
			// branches below act only while it stays true.
			renderView.touchPending = renderView.gestureHandler.canHandle();
			if(renderView.gestureHandler.isInProgress() && renderView.touchPending)
				renderView.resetTool(true);
			Annotation annotation = renderView.getTouchedAnnotation(motionEvent);
			// An annotation that is already active keeps its current handler. Only an inactive one
			// gets a fresh SelectionTool, which is fed this same event.
			if(annotation != null && annotation.isSelectable()) {
				if(!annotation.isActive()) {
					renderView.gestureHandler.cancel(true);
					renderView.gestureHandler = new SelectionTool(renderView, annotation,
							false);
					renderView.gestureHandler.onTouch(motionEvent);
				}
				renderView.touchPending = false;
				renderView.invalidate();
			} else if(renderView.touchPending && renderView.docState.engine.hitTest(pagePoint,
					renderView.docState.pageIndex, renderView.docState.pageNo)) {
				// An existing pendingSelection is reused. A new one starts as a zero-length range
				// at the touch point, and anchorPoint is reset to 0,0.
				if(renderView.pendingSelection == null) {
					renderView.pendingSelection = renderView.docState.engine.createSelection(pagePoint, pagePoint, false, renderView.docState.pageIndex, renderView.getSelectionOption(), true, renderView.docState.pageNo);
					renderView.anchorPoint.set(0, 0);
				}
				renderView.setTouchMode(5);
				renderView.touchPending = false;
				renderView.invalidate();
			} else {
				// PointerTool replaces the handler only while the handler is still the default
				// one.
				if(renderView.touchPending && renderView.gestureHandler.isDefault())
					renderView.gestureHandler = new PointerTool(renderView, pagePoint, null);
				renderView.clearPending();
			}
		}
	}

	final RenderView renderView;
}
