/*
 * Records a change to one slide's background as an undo entry. For both the old and the new state
 * it keeps whether the slide uses the master background and its own background shape. undo and
 * redo hand the matching pair to applyBackground, which writes it to the slide at slideIndex and
 * then shows that slide.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class BackgroundEdit extends SUndoableEdit {

    private IShape oldBackgroundShape;
    private boolean oldUseMasterBackground;
    private IShape newBackgroundShape;
    private boolean newUseMasterBackground;
    private int slideIndex;

    public BackgroundEdit(ShowEditorActivity activity, int index, boolean oldIsUseMasterBackground, IShape oldBackgroundShape, boolean newIsUseMasterBackground, IShape newBackgroundShape) {

        super(activity);

        this.slideIndex = index;
        this.oldBackgroundShape = oldBackgroundShape;
        this.oldUseMasterBackground = oldIsUseMasterBackground;
        this.newBackgroundShape = newBackgroundShape;
        this.newUseMasterBackground = newIsUseMasterBackground;
    }

    /**
     * The background shape is written only when the master background is off. When it is on, the
     * slide's own shape is left as it is. Afterwards the edited slide becomes current, or the view
     * is reloaded if it already is current.
     */
    private void applyBackground(boolean useMasterBackground, IShape backgroundShape) {
        Slide slide = this.getDocument().getSlide(slideIndex);

        slide.setUseMasterBackground(useMasterBackground);
        if (!useMasterBackground) {
            slide.setBackground(backgroundShape);
        }
        
        if(slideIndex != this.activity.getSlideShowModel().position){
            this.activity.getSlideShowModel().setCurrentSlide(slideIndex);
        }else{
            this.activity.getSlideShowModel().reload(null, true);
        }
    }

    @Override
    public final void undo() {
        super.undo();
        applyBackground(this.oldUseMasterBackground, this.oldBackgroundShape);
    }

    @Override
    public final void redo() {
        super.redo();
        applyBackground(this.newUseMasterBackground, this.newBackgroundShape);
    }
    
    @Override
    public final void release() {
        super.release();
        this.oldBackgroundShape = null;
        this.newBackgroundShape = null;
    }
}
