package com.tf.thinkdroid.write.ni.edit;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;

import com.tf.ni.Range;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * Takes text dragged onto the page from another window (multi-window): the caret goes where the
 * text is dropped and the text is inserted there. While a drag is on, the activity knows it, so
 * the clipboard it fills is not taken for an internal copy.
 */
public class MultiWindowDropHandler implements View.OnDragListener {

	private final AbstractWriteActivity mActivity;
	private final View mView;

	public MultiWindowDropHandler(AbstractWriteActivity activity, View view) {
		mActivity = activity;
		mView = view;
	}

	public void init() {
		if (mView != null) {
			mView.setOnDragListener(this);
		}
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		switch (event.getAction()) {
		case DragEvent.ACTION_DRAG_STARTED: {
			ClipDescription description = event.getClipDescription();
			boolean text = description != null && (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
					|| description.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML));
			if (text) {
				mActivity.setDragNDrop(true);
			}
			return text;
		}
		case DragEvent.ACTION_DROP:
			return drop(event.getX(), event.getY(), event.getClipData());
		case DragEvent.ACTION_DRAG_ENDED:
			mActivity.setDragNDrop(false);
			return true;
		default:
			return true;
		}
	}

	private boolean drop(float x, float y, ClipData clipData) {
		if (clipData == null || clipData.getItemCount() == 0) {
			return false;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < clipData.getItemCount(); i++) {
			CharSequence item = clipData.getItemAt(i).coerceToText(mActivity);
			if (item != null) {
				text.append(item);
			}
		}
		if (text.length() == 0) {
			return false;
		}
		WriteInterface ni = mActivity.getWriteInterface();
		int docType = mActivity.getDocType();
		int docId = mActivity.getDocId();
		ni.informPosition(docType, docId, x, y, false, false, true);
		ni.selectPosition(docType, docId);
		Range range = new Range();
		ni.getRange(docId, range);
		if (!range.mValid) {
			return false;
		}
		ni.replaceText(docId, range.mStart, range.mEnd, text.toString(), 1, 0, false, true);
		mView.postInvalidate();
		return true;
	}
}
