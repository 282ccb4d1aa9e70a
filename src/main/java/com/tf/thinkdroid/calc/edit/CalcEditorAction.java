/*
 * Base class for calc editor actions that run against a CalcEditorActivity. An action's menu item
 * is enabled only while every attached control is enabled. The constructor registers the action as
 * a state listener on its controls, and updateMenuState folds their enabled flags into a single
 * value for the activity. Each run is wrapped in "actionStart" and "actionEnd" events sent to the
 * activity, and failures are logged rather than thrown.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.CtrlStateListener;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

public abstract class CalcEditorAction extends ActionEventUtils implements CtrlStateListener {

    /** the controls wrapped by this action */
    protected CalcCtrlBase[] controls;

    /**
     * Creates and initializes a CalcEditorAction
     *
     * @param activity -
     *            the TFActivity.
     * @param actionID -
     *            the action ID.
     */
    public CalcEditorAction(final TFActivity activity, final int actionID) {
        // Passes null controls, so no listener is registered and updateMenuState always enables
        // the item.
        this(activity, actionID, null);
    }

    /**
     * Creates and initializes a CalcEditorAction
     *
     * @param activity -
     *            the TFActivity.
     * @param actionID -
     *            the action ID.
     * @param controls -
     *            the controls to be attached to the action.
     */
    public CalcEditorAction(TFActivity activity, int actionID, CalcCtrlBase[] controls) {
        super(activity, actionID);
        this.controls = controls;

        // Registration happens inside the constructor, so every instance listens to its controls
        // from the moment it is created.
        attachControls();
    }

    /**
     * Runs the save callback stored in the given context, if there is one.
     *
     * @param context
     */
    protected static void runSaveCallback(ActionContext context) {
        // A null context, or a stored value that is not a Runnable, leaves callback null and
        // nothing runs.
        Runnable callback = null;
        if (context != null) {
            Object o = context.get("thinkdroid.action.savecallback");
            if (o instanceof Runnable) {
                callback = (Runnable) o;
            }
        }

        if (callback != null) {
            callback.run();
        }
    }

    public final void firePropertyChange(Object activity, String key, Object oldValue,
            Object newValue) {
        // Only newValue reaches the event; its old-value slot is always null, whatever oldValue
        // holds.
        CVMutableEvent evt = CVMutableEvent.obtain(activity, key, null, newValue);

        CalcEditorActivity acti = (CalcEditorActivity) super.getActivity();
        acti.propertyChange(evt);

        // The event is recycled only after propertyChange has returned.
        evt.recycle();
    }

    @Override
    public void action(final ActionContext context) {
        getEditorActivity().notifyEvent(CVMutableEvent.obtain(this, "actionStart", null, null));
        try {
            // Any Exception from super.action is logged and swallowed. An Error still propagates,
            // but the finally block sends "actionEnd" either way, so start and end events stay
            // paired.
            super.action(context);
        } catch (Exception e) {
            CalcLogger.error("Calc editor action failed !", e);
        } finally {
            getEditorActivity().notifyEvent(CVMutableEvent.obtain(this, "actionEnd", null, null));
        }
    }

    @Override
    public void updateMenuState() {
        boolean enabled = true;

        // Null entries are skipped, and one disabled control disables the item. Example: {enabled,
        // null, disabled} gives false, while a null array or an all-null array gives true.
        if (controls != null) {
            for (int i = 0; i < controls.length; i++) {
                if (controls[i] == null)
                    continue;

                if (!controls[i].isEnabled()) {
                    enabled = false;
                    break;
                }
            }
        }
        ((CalcEditorActivity) super.getActivity()).setActionItemEnabled(getActionID(), enabled);
    }

    /**
     * Returns the activity.
     *
     * @return the activity.
     */
    public final CalcEditorActivity getEditorActivity() {
        return (CalcEditorActivity) super.getActivity();
    }

    protected final void attachControls() {

        if (controls != null) {
            for (int i = 0; i < controls.length; i++) {
                if (controls[i] != null) {
                    controls[i].addStateListener(this);
                }
            }
        }
    }
    
    /**
     * Only resets the editor views through EditUtils; no dialog is created here.
     */
    public final void showEditDialog() {
        CalcEditorActivity activity = (CalcEditorActivity) super.getActivity();
        EditUtils.resetEditorViews(activity);
    }
}
