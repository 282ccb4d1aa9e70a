/*
 * Action that carries controls for the editor's grid mode: the three-argument constructor
 * registers it under R.id.calc_edit_grid_mode with four controls from the ActionController, while
 * doIt leaves the document unchanged and updateMenuState only defers to the superclass.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CellStyleAction extends CalcEditorAction
{
    /**
     * Constructor of the editor's registration: no controls.
     */
    public CellStyleAction(TFActivity a, int actionID)
    {
        super(a, actionID);
    }

    /**
     * Constructor
     */
    public CellStyleAction(TFActivity a, int nullString, ActionController factory)
    {
        // The controls are taken from factory.get for 10, 7, 32 and 37, in that order.
        super(a, R.id.calc_edit_grid_mode, new CalcCtrlBase[]{
        		factory.get(10), 
        		factory.get(7), 
        		factory.get(32), 
        		factory.get(37)
        		});
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public final void updateMenuState()
    {
        super.updateMenuState();
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionContext contex)
    {
    }
}
