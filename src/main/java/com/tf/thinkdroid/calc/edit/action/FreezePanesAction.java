/*
 * Toggles frozen panes on the sheet shown and keeps this action's action-bar title naming the next
 * toggle: unfreeze while frozen, freeze otherwise.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An action class for freeze panes/unfreeze panes menu.
 *
 */
public final class FreezePanesAction extends CalcEditorAction {

    /**
     * Constructor
     */
    public FreezePanesAction(TFActivity activity, int id) {
        super(activity, R.id.freeze_panes);
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        CalcEditorActivity activity = getEditorActivity();
        EditorBookView bookView = activity.getEditorBookView();
        CalcSheet sheet = bookView.getBook2();
        // The toggle flips the current state, so the title must be refreshed afterwards from the
        // new state.
        bookView.setFreezePanes(!sheet.isFrozen());
        
        updateFreezeMenuTitle();

        // The popup view is refreshed after the panes change.
        activity.getSPopupView().refresh();
    }

    @Override
	public void onPrepareMenuItem(MenuItem item) {
        // Menu preparation updates the action-bar title rather than the item passed in.
        updateFreezeMenuTitle();
    }

    private void updateFreezeMenuTitle() {
        CalcEditorActivity activity = getEditorActivity();
        EditorBookView bookView = activity.getEditorBookView();
        CalcSheet sheet = bookView.getBook2();
        // Read after any toggle, so the title describes what the next press will do.
        int titleId = sheet.isFrozen() ? R.string.options_action_unfreeze_panes : R.string.options_action_freeze_panes; 
        activity.getActionbarManager().setItemTitle(getActionID(), activity.getResources().getString(titleId));
    }
}
