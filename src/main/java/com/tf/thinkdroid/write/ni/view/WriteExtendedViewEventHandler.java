package com.tf.thinkdroid.write.ni.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The editor's handler while it shows the document as a viewer: a drag scrolls the document and
 * nothing is edited.
 */
public class WriteExtendedViewEventHandler extends WriteEventHandler implements View.OnTouchListener {

	private final WriteView writeView;
	private final GestureDetector gestureDetector;

	public WriteExtendedViewEventHandler(WriteInterface writeInterface, WriteDocument document,
			AbstractWriteActivity activity, WriteView writeView) {
		this.writeView = writeView;
		this.gestureDetector = new GestureDetector(writeView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollBy(distanceX, distanceY);
				return true;
			}
		});
	}

	/** Scrolls the document view, never above or left of the document's start. */
	void scrollBy(float dx, float dy) {
		int x = Math.max(0, writeView.getScrollX() + Math.round(dx));
		int y = Math.max(0, writeView.getScrollY() + Math.round(dy));
		writeView.scrollTo(x, y);
		writeView.invalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
