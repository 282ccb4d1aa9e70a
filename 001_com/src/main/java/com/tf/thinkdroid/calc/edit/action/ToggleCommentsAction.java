package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.drawing.DefaultShape;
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
     * Every shape on every sheet is treated as a CalcCell. Its IShape.f_2 flag is set to the
     * opposite of show, and any selection is cleared.
     */
    private void setCommentsVisible(boolean show) {
        CalcDocument doc = getEditorActivity().getBook();
        CalcCell cell = null;
        for(int i=0; i<doc.getSheetCount(); i++) {
            Iterator iterator = doc.getSheet(i).getShapeContainer().getShapeIterator();
            while (iterator.hasNext()) {
                cell = (CalcCell) iterator.next();
                ((DefaultShape)cell.shape).setOwnBooleanProperty(IShape.f_2, !show);
                if(cell.shape.isSelected()) {
                    cell.shape.setSelected(false);
                }
            }
        }
        firePropertyChange(this, "shapeSelectionUpdate", null, null);
        // cell holds the last shape visited. shapeProperties is fired only for that one, and only
        // if at least one sheet had a shape.
        if(cell != null) {
            firePropertyChange(this, "shapeProperties", null, cell.shape);
        }
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        String commentPolicy = CalcPreferences.getCommentPolicy(getEditorActivity());
        // Policy "2" switches to "1" with comments hidden. Any other value shows them and stores
        // "2". The pending flag follows the new policy.
        if (commentPolicy.equals("2")) {
            setCommentsVisible(false);
            
            CVSheet sheet = getEditorActivity().getBook().getActiveSheet();
            firePropertyChange(sheet, "hideAllComments", null, Boolean.FALSE);
            CalcPreferences.setCommentPolicy(getEditorActivity(), "1");
            getEditorActivity().setPendingFlag(false);
        } else {
            setCommentsVisible(true);
            
            CVSheet sheet = getEditorActivity().getBook().getActiveSheet();
            firePropertyChange(sheet, "hideAllComments", null, Boolean.TRUE);
            CalcPreferences.setCommentPolicy(getEditorActivity(), "2");
            getEditorActivity().setPendingFlag(true);
        }    
    }
}
