/*
 * Editor action bound to R.id.calc_edit_chart_insert with no controllers; its doIt is empty, so
 * running it changes nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * No-op action in the editor.
 */
public final class NoOpEditActionB extends CalcEditorAction
{
    /**
     * The id argument is not used.
     */
    public NoOpEditActionB(TFActivity activity, int id)
    {
        super(activity, R.id.calc_edit_chart_insert);
    }

    @Override
    protected void doIt(ActionContext actionEvent)
    {
        
    }
}
