package com.tf.thinkdroid.write.ni.edit;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.view.WriteScribblePadHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * The event handler of the free drawing mode: the scribble pad over the page takes the strokes
 * itself, so the page under it takes no touch (no caret move, no scroll) while drawing.
 */
public class WriteScribblePadEventHandler extends WriteEventHandler implements View.OnTouchListener {

	private final AbstractWriteActivity mActivity;
	private final WriteScribblePadHandler mScribblePadHandler;

	public WriteScribblePadEventHandler(AbstractWriteActivity activity, WriteScribblePadHandler scribblePadHandler) {
		mActivity = activity;
		mScribblePadHandler = scribblePadHandler;
	}

	public WriteScribblePadHandler getScribblePadHandler() {
		return mScribblePadHandler;
	}

	/** Touches on the page are kept from it while drawing. */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/** The page was laid out anew (rotation): it is drawn again under the pad. */
	public void onConfigurationChanged(Configuration configuration) {
		if (mActivity.getWriteView() != null) {
			mActivity.getWriteView().requestLayout();
			mActivity.getWriteView().invalidate();
		}
	}
}
