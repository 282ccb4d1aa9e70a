/*
 * Deletes the currently selected shapes from the current slide and strips their animations from
 * the slide timing, all inside one compound undo step when an undo controller exists. handleExtra
 * hands off to deleteSelectedShapes. That method first rebuilds the timing from the animations and
 * builds of the unselected shapes and posts a ShowAnimationEdit. It then removes each shape, plus
 * its resolve parent for clipped shapes, clears the selection and updates the editor popup.
 * refreshSlide then announces the change with a DocumentChangeEvent for the slide's index.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.event.DocumentChangeEvent;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTBuildList;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.editor.filter.slidetiming.AnimationInfo;
import com.tf.show.editor.filter.slidetiming.BuildInfo;
import com.tf.show.editor.filter.slidetiming.SlideTimingBuilder;
import com.tf.show.editor.filter.slidetiming.SlideTimingInfoParser;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.drawing.GroupShape;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowLog;
import com.tf.thinkdroid.show.ShowState;
import com.tf.thinkdroid.show.undo.ShowUndoController;
import com.tf.thinkdroid.show.undo.edit.ShowAnimationEdit;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * This Action is used to delete shape(s) from slide.
 * Currently only selected shape(s) could be deleted.
 */
public final class DeleteShapeAction extends ShowAction {

	/**
	 * The constructor of this Action.
	 * 
	 * @param activity
	 *            the ShowActivity that this Action reside in.
	 */
	public DeleteShapeAction(ShowActivity activity, int actionID) {
		super(activity, actionID);
	}

	/**
	 * Handles the force part of this Action.
	 * 
	 * @param context
	 *            the ActionContext of this Action.
	 */
	@Override
	protected final boolean handleExtra(ActionContext context) {
		// The boolean comes straight from deleteSelectedShapes, so it is true only if the last
		// shape's removal from the slide's shape list succeeded.
		return deleteSelectedShapes();
	}

	/**
	 * Delete the selected Shape(s).
	 * 
	 * @return True the a selected Shape has been deleted successfully.
	 */
	private boolean deleteSelectedShapes() {
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		ShowUndoController undoManager = activity.getUndoController();

		// The compound opened here is closed only at the end, so the timing edit and all shape
		// removals undo as one step; without a controller nothing is recorded but the deletion
		// still happens.
		boolean doUndo = undoManager != null;
		if (doUndo) {
			undoManager.slideUndoHandler.beginCompound();
		}

		boolean isDeleted = false;

		// Shape select
		ShapeContainer selectedContainer = activity.getDrawingDocument();
		Slide slide = activity.getCurrentSlide();

		// timing
		SlideTiming timing = slide.getTiming();


		//
		// Removes animation
		//
		if (timing != null) {
			
			// The selection container is cast to ShapeRange here, so getDrawingDocument must
			// return a ShapeRange whenever the slide has timing.
			ShapeRange shapeRange = (ShapeRange) selectedContainer;
			
			SlideTimingInfoParser parser = new SlideTimingInfoParser(slide.getTiming(), slide);
			
			// get animationInfo using Parser
			LinkedList<AnimationInfo> animationInfos = parser.getAnimationInfos();

			// get BuildInfo
			LinkedList<BuildInfo> buildInfos = parser.getBuildInfos();

			SlideTiming slideTiming = null;
			
			if (animationInfos.size() > 0) {
				LinkedList<AnimationInfo> removedAnimations = new LinkedList<AnimationInfo>();
				LinkedList<BuildInfo> removedBuilds = new LinkedList<BuildInfo>();
				ArrayList<Long> selectedShapeIDs = new ArrayList<Long>();

				// Selected Shape ID
				for (int i = 0; i < shapeRange.size(); i++) {
					IShape shape = shapeRange.getShape(i);
					selectedShapeIDs.add((long) shape.getShapeID());
				}

				// Despite its name, removedAnimations collects the animations to keep: those whose
				// shape ID is not among the selected IDs. With selected IDs [5] and animations on
				// shapes 3, 5 and 7, it holds the entries for 3 and 7.
				for (AnimationInfo anim : animationInfos) {
					if (!selectedShapeIDs.contains(anim.getShapeID())) {
						removedAnimations.add(anim);
					}
				}

				for (BuildInfo build : buildInfos) {
					if (!selectedShapeIDs.contains(build.getShapeID())) {
						removedBuilds.add(build);
					}
				}

				// A new timing is built only when at least one animation belonged to a selected
				// shape; if every animation survives the filter, slideTiming stays null and the
				// slide's timing is left untouched.
				if (animationInfos.size() > removedAnimations.size()) {

					SlideTimingBuilder stiming = new SlideTimingBuilder(slide, removedAnimations, removedBuilds);
					
					CTTimeNodeList newTimeNodeList = stiming.buildTimeNodeList();
					CTBuildList newBuildList = stiming.buildBuildList();
					
					slideTiming = new SlideTiming();
					
					// Null lists from the builder are left unset, so the fresh SlideTiming carries
					// only the parts that still have entries.
					if(newTimeNodeList != null) {
						slideTiming.setTimeNodeList(newTimeNodeList);
						
					}
					
					if(newBuildList != null) {
						slideTiming.setBuildList(newBuildList);
					}
				}
			}
			
			// set With Undo
			if(slideTiming != null) {
				int index = activity.getSlideShowModel().position;
	
				// The edit captures the old and new timings before the swap, so undo can restore
				// the animations of the deleted shapes.
				ShowAnimationEdit animationEditUndo = new ShowAnimationEdit(activity, index, timing, slideTiming);
				slide.setTiming(slideTiming);
	
				if (doUndo) {
					undoManager.slideUndoHandler.post(animationEditUndo);
				}
			}
			
		}

		for (int i = 0; i < selectedContainer.size(); i++) {
			IShape shape = selectedContainer.getShape(i);
			if (shape != null) {
				try {
					//
					// If selected shape is a clipped shape
					// , remove the shape which is resolve parent
					//
					IShape resoveParent = shape.getResolveParent();
					// A shape with a resolve parent counts as clipped unless it is a table or a
					// group. Only then, and only if that parent is still among the slide's shapes,
					// is the parent removed as well.
					if(resoveParent != null) {
						boolean isClipedShape = true;
						{
							boolean isTableShape = shape instanceof ShowTableShape;
							if (isTableShape) {
								isClipedShape = false;
							}
						}
						{
							boolean isGroupShape = shape instanceof GroupShape;
							if (isGroupShape) {
								isClipedShape = false;
							}
						}
						ShapeRange shapeRange = slide.getShapes().toShapeRange();
						isClipedShape = shapeRange.contains(resoveParent) && isClipedShape;

						if (isClipedShape) {
							slide.getShapes().removeShape(shape.getResolveParent());
						}
					} else {
						slide.refresh();
					}
					
					// Each removal overwrites isDeleted; an exception here is printed and logged,
					// and the loop moves on to the next shape.
					isDeleted = slide.getShapeList().remove(shape);
				} catch (Exception e) {
					e.printStackTrace();
					ShowLog.error("Cannot delete shape which is not in the list of the slide.");
				}
			}

			ShowState slideShowModel = activity.getSlideShowModel();
			slideShowModel.selectShapes((ArrayList) null, true);
		}

		if (doUndo) {
			// Closing the compound before flush keeps the timing edit and the removals as a single
			// undo entry.
			undoManager.slideUndoHandler.endCompound();
			undoManager.slideUndoHandler.flush();
		}

		activity.getEditorPopup().update();

		return isDeleted;
	}

	/** Refresh the slide UI */
	@Override
	protected final void refreshSlide() {
		final ShowActivity activity = getActivity();
		Slide slide = activity.getCurrentSlide();
		ShowState state = activity.getSlideShowModel();
		// The event carries code 5 and the current slide's index in the document holder, so
		// listeners know which slide changed.
		state.fireDocumentChanged(new DocumentChangeEvent(this, 5, state.getDocumentRef().holder.indexOf(slide), slide));
	}
}
