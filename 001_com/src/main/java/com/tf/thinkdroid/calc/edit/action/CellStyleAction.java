package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlFactory;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Groups four controls taken from the factory under one editor action. updateState only defers to
 * the superclass.
 */
public final class CellStyleAction extends CalcEditorAction
{
    /**
     * Constructor
     */
    public CellStyleAction(TFActivity a, int nullString, CalcCtrlFactory factory)
    {
        super(a, 2131296898, new CalcCtrlBase[]{
        		factory.getControl(10), 
        		factory.getControl(7), 
        		factory.getControl(32), 
        		factory.getControl(37)
        		});
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public final void updateState()
    {
        super.updateState();
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionContext contex)
    {
    }
}
