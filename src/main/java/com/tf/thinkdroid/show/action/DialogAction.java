/*
 * Base for actions that may ask the user through an AlertDialog before applying a change.
 * handleExtra either takes a value already in the context under the selected key or builds one
 * through collectItems, prepareResultFromList and transformResult, then shows the dialog. The
 * positive button, via DialogClickListener and getDialogResult, or a subclass calling
 * finishWithResult directly, stores the value in actionResult and posts a runnable that calls
 * action with it. handleResult later runs the selected value through prepareResult and passes it,
 * with a freshly collected list, to applyAction.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

public abstract class DialogAction extends ShowAction {
	/**
	 * This field is private and never assigned here, so finishWithResult falls back to a new
	 * ActionRunnable.
	 */
	private Runnable onResult = null;
    /**
     * This is the last dialog built. showDialog creates a new one only when this is null or no
     * longer showing, so a repeated call while it is visible does nothing.
     */
    protected AlertDialog dialog;
    /**
     * finishWithResult creates this context once and then reuses it, overwriting result_code and
     * selected on each call. ActionRunnable passes it to action.
     */
    ActionContext actionResult;    
	
    
    
    
    protected DialogAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}


	/**
     * get the title ID of the dialog
     */
    protected int getTitleResId() {
    	return R.string.show_progress_title;
    }

    /**
     * get the ID of the dialog's message; 0 for none
     */
    protected int getDialogResourceId() {
    	return 0;
    }

    /** subclasses may override this method to create their own dialog
     */
    protected AlertDialog newDialog(Context context, Object t) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        return builder.create();
    }
    /**
     * create a click listener for the positive button
     */
    protected DialogInterface.OnClickListener createClickListener() {
    	return new DialogClickListener(this);
    }

    /**
     * extension point for the view in the dialog
     */
    protected View createDialogView(Context context, Object items, AlertDialog dialog) {
        return null;
    }


    /**
     * create the confirmation dialog
     */
    private AlertDialog createDialog(Context context, Object t) {
        AlertDialog dialog = newDialog(context, t);
        Resources r = context.getResources();
        CharSequence title;
        // If the subclass's title resource cannot be found, the default progress title is used
        // instead.
        try {
            title = r.getText(this.getTitleResId());
        } catch(Resources.NotFoundException e) {
            title = r.getText(R.string.show_progress_title);
        }
        dialog.setTitle(title);
        
        try {
            // The default id of 0 is not a valid resource, so getText throws and the message is
            // left unset after printing the stack trace.
            final CharSequence message = r.getText(this.getDialogResourceId());
            dialog.setMessage(message);
        } catch(Resources.NotFoundException e) {
            e.printStackTrace();
        }
        
        // set button
        final DialogInterface.OnClickListener listener = this.createClickListener();
        // Returning null from createClickListener leaves out the positive button. The cancel
        // button is always added with a null listener, which on Android just dismisses the dialog.
        if (listener != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.write_dialog_confirm), listener);
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, (CharSequence)context.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener)null);
        // to create custom view
        {
            // The custom view is set only when a subclass returns one, so the default dialog has
            // no view.
            View view = createDialogView(context, t, dialog);
            if (view != null) {
                dialog.setView(view);
            }
        }
        // finally return the dialog
        return dialog;
    }

    protected abstract List collectItems();

    protected Object getDialogResult(AlertDialog dialog) {
    	return null;
    }
       
    protected void showDialog(Context context, Object t) {
        if (this.dialog == null || !this.dialog.isShowing()) {
            this.dialog = this.createDialog(context, t);
            if (this.dialog != null) {
                this.dialog.show();
            }
        }
    }

    /**
     * Action the result
     * @return true if something happened
     */
    protected abstract boolean applyAction(List listResult, Object objectResult, ActionContext orignalResult);
    
    protected Object transformResult(Object object) {
        return null;
    }


    protected Object prepareResultFromList(List list) {
        return null;
    }
    
    protected abstract Object prepareResult(Object object);
    
    protected void fillResult(ActionContext actionContext){
    }
    
    @Override
    protected boolean handleExtra(final ActionContext result) {
        // A selected value already in the context skips the dialog entirely. A null context is
        // treated like one without that value.
        Object selected = result == null ? null : result.get("thinkdroid.action.selected");
        if (selected != null) {
        	this.finishWithResult(selected);
        } else {
            final List listItem = this.collectItems();
            Object t = this.prepareResultFromList(listItem);
            t = this.transformResult(t);
            this.showDialog((ShowEditorActivity) getActivity(), t);
        }
        // The result is always false; any outcome arrives later through the runnable posted by
        // finishWithResult.
        return false;
    }
    
    protected void finishWithResult(Object result) {
    	// Storing the new context back into actionResult means later calls and the posted runnable
    	// share the same object.
    	ActionContext actionContext = actionResult == null ? new ActionContext() : actionResult;
    	actionResult = actionContext;
    	
    	// result_code is set to -1 on every call, and the selected value is stored even when it is
    	// null.
    	actionContext.put("thinkdroid.action.result_code", Integer.valueOf(-1));
    	actionContext.put("thinkdroid.action.selected", result);
    	fillResult(actionResult);
    	// The runnable is posted to the activity handler instead of run inline, so action runs on
    	// a later turn of that handler.
    	Runnable r = onResult == null ? new ActionRunnable(this) : onResult;
    	((ShowEditorActivity) this.getActivity()).getHandler().post(r);
    }    
    
    
    @Override
    protected final boolean handleResult(final ActionContext result) {
        // result is read without a null check, so it must be non-null here. applyAction receives a
        // newly collected list, not the one built when the dialog opened.
        final Object o = this.prepareResult(result.get("thinkdroid.action.selected"));
        return this.applyAction(this.collectItems(), o, result);
    }    
}
