package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A state-only action. It is enabled exactly when all four watched controls are enabled.
 */
public final class AllEnabledAction extends CalcEditorAction {
    
    /**
     * Creates and initializes the action.
     * @param activity the activity that the action belongs to
     * @param actionID not used; the action always uses its own ID
     * @param ctrl the controls of the editor
     */
    public AllEnabledAction(TFActivity activity, int actionID,ActionController ctrl) {
        // The actionID argument is ignored, and the fixed resource ID is used instead.
        super(activity, R.id.calc_edit_cell_menu, new CalcCtrlBase[]{ctrl.get(10),
        		ctrl.get(20),ctrl.get(16),ctrl.get(37)});
    }
    
    // enabled only while every watched control is enabled
    @Override
    public void updateMenuState(){
    	// With no controls, the action is enabled.
    	if(controls != null){
	    	for(int i=0; i<controls.length; i++){
	    		if(!controls[i].isEnabled()){
	    			getEditorActivity().setActionItemEnabled(getActionID(), false);
	    			return;
	    		}
	    	}
    	}

    	getEditorActivity().setActionItemEnabled(getActionID(), true);
    }
    
    @Override
    protected void doIt(ActionContext context) {
        // not used
    }
}
