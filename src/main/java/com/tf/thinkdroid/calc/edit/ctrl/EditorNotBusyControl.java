package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

final public class EditorNotBusyControl extends CalcCtrlBase {

    /**
     * Construct a new instance of this class.
     * 
     * @param   the CalcViewerActivity
     */
    public EditorNotBusyControl(CalcViewerActivity act) {
        super(act);
    }

    /**
     * See if the editor is idle and the cell editor is hidden.
     */
    @Override
    final protected boolean isAvailable() {
        // Enabled only in the editor, with no touch edit pending, the popup hidden and the cell
        // editor hidden. Any other activity disables it.
        boolean available = true;
        if (activity instanceof CalcEditorActivity) {
            CalcEditorActivity editor = (CalcEditorActivity) activity;
            EditorBookView view = (EditorBookView) activity.getBookView();

            if (view.isTouchEditPending() ||
                editor.getSPopupView().getMainList().isShowing()) {
                available = false;
            } else {
                available = editor.isCellEditorIdle();
            }
        } else {
            available = false;
        }
        return available;
    }
}
