/*
 * Switches the comment display policy stored in CalcPreferences between "2" and "1" and tells the
 * active sheet's listeners through "hideAllComments". Before either switch, every selected shape
 * in every sheet is unselected and listeners receive shapeSelectionUpdate and shapeProperties.
 * Policy "2" becomes "1", with Boolean.FALSE fired and the pending flag cleared. Any other value,
 * including "1", becomes "2", with Boolean.TRUE fired and the pending flag set.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.Iterator;

/**
 * An action class for showing/hiding all comments. 
 *
 */
public final class ToggleCommentsAction extends CalcEditorAction {

    /**
     * Constructor
     */
    public ToggleCommentsAction(TFActivity activity, int id) {
        super(activity, R.id.object_all_comment);
    }
    
    /**
     * The comments are not shapes of the sheets here: the views show or hide them on
     * "hideAllComments". Any selected shape is unselected.
     */
    private void setCommentsVisible(boolean show) {
        CalcDocument doc = getEditorActivity().getBook();
        IShape cell = null;
        // Walks every sheet, not just the active one.
        for(int i=0; i<doc.getSheetCount(); i++) {
            Iterator iterator = doc.getSheet(i).getShapeContainer().toShapeRange().iterator();
            while (iterator.hasNext()) {
                cell = (IShape) iterator.next();
                if(cell.isSelected()) {
                    cell.setSelected(false);
                }
            }
        }
        firePropertyChange(this, "shapeSelectionUpdate", null, null);
        // cell ends as the last shape visited in the last sheet that has shapes, so
        // shapeProperties fires whenever any sheet has a shape, selected or not.
        if(cell != null) {
            firePropertyChange(this, "shapeProperties", null, cell);
        }
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        String commentPolicy = CalcPreferences.getCommentPolicy(getEditorActivity());
        // Only the exact string "2" takes the hiding branch; any other stored value shows the
        // comments.
        if (commentPolicy.equals("2")) {
            setCommentsVisible(false);
            
            CalcSheet sheet = getEditorActivity().getBook().getActiveSheet();
            firePropertyChange(sheet, "hideAllComments", null, Boolean.FALSE);
            // The policy and pending flag are updated after the event has been fired.
            CalcPreferences.setCommentPolicy(getEditorActivity(), "1");
            getEditorActivity().setPendingFlag(false);
        } else {
            setCommentsVisible(true);
            
            CalcSheet sheet = getEditorActivity().getBook().getActiveSheet();
            firePropertyChange(sheet, "hideAllComments", null, Boolean.TRUE);
            CalcPreferences.setCommentPolicy(getEditorActivity(), "2");
            getEditorActivity().setPendingFlag(true);
        }    
    }
}
