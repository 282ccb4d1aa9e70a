package com.tf.thinkdroid.show.common.view.flow;

import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ClipDataFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.thinkdroid.show.undo.edit.MoveSlideEdit;

/**
 * Moves a slide of the editor's strip: a long press on a slide starts its drag, and a slide
 * dropped on the strip goes to the place it is dropped at (one undoable MoveSlideEdit); the
 * moved slide becomes the current one.
 */
final class SlideDragHandler extends GestureDetector.SimpleOnGestureListener implements View.OnDragListener {

	private final FlowSlideView view;

	SlideDragHandler(FlowSlideView view) {
		this.view = view;
	}

	/** The strip follows the press, so that a long press can be told. */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		view.requestSlideDrag(e.getY());
	}

	/** Takes the drags of slides only. */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		ClipDescription description = event.getClipDescription();
		if (description == null || !ClipDataFactory.SLIDE_LABEL.contentEquals(description.getLabel())) {
			return false;
		}
		if (event.getAction() == DragEvent.ACTION_DROP) {
			moveSlide(Integer.parseInt(event.getClipData().getItemAt(0).getText().toString()), view.slideAt(event.getY()));
		}
		return true;
	}

	private void moveSlide(int from, int to) {
		ShowEditorActivity editor = (ShowEditorActivity) view.getContext();
		ShowState state = editor.getSlideShowModel();
		ShowDoc doc = state.getDocumentRef().holder.showDoc;
		if (from == to) {
			return;
		}
		Slide slide = doc.getSlide(from);
		// the place among the slides as they were before it moved
		int insertAt = to > from ? to + 1 : to;
		doc.insertSlide(slide, insertAt);
		state.fireDocumentChanged(new DocumentChangeEvent(this, 4, from, insertAt, slide));
		editor.getUndoController().postEdit(new MoveSlideEdit(editor, slide, from, to));
		editor.selectSlideTab(to);
	}
}
