/*
 * Registers an editor action under R.id.calc_edit_select_menu with three controllers from the
 * factory; running it changes nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * No-op action in the editor.
 */
public final class NoOpEditActionA extends CalcEditorAction
{
    /**
     * The id argument is not used; the registration id is fixed.
     */
    public NoOpEditActionA(TFActivity activity, int id, ActionController ctrlFactory)
    {
        super(activity, R.id.calc_edit_select_menu,
                new CalcCtrlBase[] {    ctrlFactory.get(7),
                        ctrlFactory.get(28),
                        ctrlFactory.get(16)});
    }

    /**
     * The body is empty, so triggering the action has no effect.
     */
    @Override
    protected void doIt(ActionContext actionEvent)
    {
        
    }
}
