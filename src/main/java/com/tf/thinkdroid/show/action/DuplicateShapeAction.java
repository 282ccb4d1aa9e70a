/*
 * Duplicates every selected shape on the current slide, placing each copy diagonally offset from
 * its original and carrying over its animations. For each shape it copies the timing, clones the
 * shape and registers the clone on the slide. It then collects the original's animations, remaps
 * shape IDs, shifts the copy's bounds and adds it. Afterwards the copies become the selection, and
 * a timing built from the collected animations replaces the slide timing, all in one compound undo
 * step.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.event.ShapeChangeEvent;
import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.DrawingUtils;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.editor.filter.slidetiming.SlideTimingUtils;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.util.SlideCopier;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * This Action is used to duplicate shape(s).
 * Currently only selected shape(s) could be duplicate.
 */
public final class DuplicateShapeAction extends ShowAction {

	/**
	 * The constructor of this Action.
	 * 
	 * @param activity
	 *            the ShowActivity that this Action reside in.
	 */
	public DuplicateShapeAction(ShowActivity activity, int actionID) {
		super(activity,  R.id.duplicate_shape);
	}

	/**
	 * Handles the force part of this Action.
	 * 
	 * @param context
	 *            the ActionContext of this Action.
	 */
	@Override
	protected final boolean handleExtra(ActionContext context) {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		ArrayList<Long> shapeIds = new ArrayList<Long>();
		
		//
		// 1. Add animations of the old shape into animationInfo.
		// 2. Get new shape's ID and push to ArrayList
		// 3. Add new shape's ID to the mapping of old shape ID - new shape ID.
		//
		LinkedList<AnimationInfo> animationInfos = new LinkedList<AnimationInfo>();

		ShowUndoController undoManager = activity.getUndoController();

		// The compound opened here is closed after the timing swap, so the added shapes and the
		// new timing undo together.
		undoManager.slideUndoHandler.beginCompound();

		Slide slide = activity.getCurrentSlide();

		ShapeContainer container = getActivity().getDrawingDocument();

		boolean isDuplicated = false;
		for (int index = 0; index < container.size(); index++) {

			IShape shape = container.getShape(index);

			SlideTimingUtils.copyTiming(shape, getActivity().getCurrentSlide());

			IShape newShape = SlideCopier.copyShape(shape);

			// copyShape can return null; such shapes are skipped and do not count toward the
			// result.
			if (newShape != null) {
				newShape.setContainer(slide);

				DrawingUtils.register(slide, newShape);

				LinkedList<AnimationInfo> ainfos = SlideTimingUtils.getAnimations(shape, slide.getShapeList());

				SlideTimingUtils.replaceShapeId(slide, Long.valueOf(shape.getShapeID()), Long.valueOf(newShape.getShapeID()));

				if (ainfos != null && ainfos.size() > 0) {
					animationInfos.addAll(ainfos);
				}

				ShowState state = activity.getSlideShowModel();
				DocumentHolder holder = state.getDocumentRef().holder;
				ShowDoc doc = holder.showDoc;
				Dimension paperSize = doc.getPageSetup().getSlideSize();

				RectangularBounds bounds = (RectangularBounds) newShape.getBounds();
				RectangularBounds newBounds = (RectangularBounds) bounds.clone();
				final int OFFSET = 360 * 635; // 360 twips (a quarter inch) in EMU, the unit of the bounds

				RectangularBounds pageBounds = new RectangularBounds(new Rectangle(paperSize));

				// Trace with the page top at 0, page height 1000000, and a shape at y 800000 with
				// height 100000. Since 800000 + 228600 + 100000 exceeds 1000000, loc is 1000000 -
				// 800000 - 100000 = 100000. The copy ends at y 800000 + 100000 + 228600 = 1128600,
				// and x moves by the same amounts.
				if (bounds.getY() + OFFSET + bounds.getHeight() > pageBounds.getY() + pageBounds.getHeight()) {
					int loc = pageBounds.getY() + pageBounds.getHeight() - bounds.getY() - bounds.getHeight();
					newBounds.setX(newBounds.getX() + loc);
					newBounds.setY(loc + newBounds.getY());
				}

				// Every copy is moved right and down by OFFSET, whether or not the bottom-edge
				// adjustment above applied.
				newBounds.setX(newBounds.getX() + OFFSET);
				newBounds.setY(newBounds.getY() + OFFSET);

				newShape.setBounds(newBounds);
				slide.addShape(newShape);
				shapeIds.add((long) newShape.getShapeID());
				isDuplicated = true;
			}
		}

		if (isDuplicated) {
			ShowState state = activity.getSlideShowModel();
			// Selecting the new IDs first lets the ShapeChangeEvent report the copies as the
			// changed shapes.
			state.selectShapes(shapeIds, true);
			state.fireDocumentChanged(new DocumentChangeEvent(this, new ShapeChangeEvent(this, state.getSelectedShapes(), 0), state.position, slide));
		}

		if (animationInfos.size() > 0) {
			// createTiming builds the new timing from the animations gathered across all copied
			// shapes; the previous timing is kept for the undo edit.
			SlideTiming timing = SlideTimingUtils.createTiming(slide, animationInfos);
			SlideTiming old = slide.getTiming();
			slide.setTiming(timing);
			ShowEditorActivity editor = activity;
			ShowState state = editor.getSlideShowModel();
			int index = state.position;

			ShowAnimationEdit animationEditUndo = new ShowAnimationEdit(activity, index, old, timing);

			if (undoManager != null) {
				undoManager.slideUndoHandler.post(animationEditUndo);
			}
		}

		if (undoManager != null) {
			undoManager.slideUndoHandler.endCompound();
			undoManager.slideUndoHandler.flush();
		}

		return isDuplicated;
	}

	/** Refresh the slide UI */
	@Override
	protected final void refreshSlide() {
		final ShowActivity activity = getActivity();
		Slide slide = activity.getCurrentSlide();
		ShowState state = activity.getSlideShowModel();
		// Code 4 and the slide's index in the document holder tell listeners which slide changed.
		state.fireDocumentChanged(new DocumentChangeEvent(this, 4, state.getDocumentRef().holder.indexOf(slide), slide));
	}
}
