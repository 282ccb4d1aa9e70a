package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

/**
 * Undo/redo of selection changes. Restores the selected shapes of a slide to the state before
 * or after the edit.
 * 
 */
class ShowSelectEdit extends SUndoableEdit {

    private Slide slide;

    private ShapeRange beginSelection;
    private ShapeRange endSelection;

    /**
     * Constructs a new ShowSelectEdit, given the slide, start selection range and end selection
     * range. Note {@code beginSelection} and {@code endSelection} may be null, which means no
     * selection in a given state.
     */
    public ShowSelectEdit(ShowActivity activity, Slide slide, ShapeRange beginSelection, ShapeRange endSelection) {
        // A null range stands for "nothing selected" and leads to every shape on the slide being
        // deselected.
        super(activity);
        this.slide = slide;
        this.beginSelection = beginSelection;
        this.endSelection = endSelection;
    }

    /**
     * Undoes the selection
     */
    @Override
    public final void undo() {
        super.undo();
        selectShapes(beginSelection);
    }

    /**
     * Restores the selection
     */
    @Override
    public final void redo() {
        super.redo();
        selectShapes(endSelection);
    }

    /**
     * Selects the given shapes on their given slide
     */
    private void selectShapes(ShapeRange originalSelection) {

        // Move to this slide
        if (activity.getCurrentSlide() != slide) {
            int slideAt = slide.doc.indexOfSlide(slide);
            activity.getSlideShowModel().setPosition(slideAt, false, false, false, true);
        }
        // The slide is refreshed even when it is already current, so selection marks are
        // repainted.
        activity.getSlideRenderer().invalidateSlide(slide.slideId);

        // Collect the IDs of the shapes that should be selected
        ArrayList<Long> shapeIdList = new ArrayList<Long>();
        // Shapes are matched by ID rather than by reference, so the recorded range only needs
        // shapes that carry the same IDs as the slide's shapes.
        if (originalSelection != null) {
            for (int i = 0; i < originalSelection.getCount(); i++) {
                IShape shape = originalSelection.getShape(i);
                if (shape != null) {
                    shapeIdList.add(Long.valueOf(shape.getShapeID()));
                }
            }
        }

        // Go through all shapes in the slide and flag their selected state
        DefaultStyledDocument document = activity.getViewMode().getDocumentFor(activity);
        IShape editingShape = null;
        if (document != null) {
            editingShape = document.getShape();
        }
        ShapeContainer currentDrawingDocument = slide.getShapes();
        for (int i = 0; i < currentDrawingDocument.getCount(); i++) {
            IShape shape = currentDrawingDocument.getShape(i);
            if (shape != null) {

                // If its ID is in the selection, select it
                if (!shapeIdList.isEmpty() && shapeIdList.contains(shape.getShapeID())) {
                    shape.setSelected(true);
                }

                // Not in the list of IDs, so deselect it
                else {
                    // If a shape being text-edited is about to be deselected, its text edit is
                    // ended first. That keeps editing from continuing on an unselected shape.
                    if (editingShape != null && editingShape.equals(shape)) {
                        activity.getViewMode().endTextEdit();
                    }
                    shape.setSelected(false);
                }
            }
        }
    }
}
