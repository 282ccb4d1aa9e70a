package com.tf.thinkdroid.calc;

import android.view.MenuItem;

import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.CtrlStateListener;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Extension of ActionEventUtils for Calc.  
 *
 */
public abstract class CalcControlledDialog extends ActionEventUtils implements CtrlStateListener {
	
	/**
	 * CalcControlledDialog constructor
	 * @param activity 
	 * @param action the associated action id
	 */
	public CalcControlledDialog(TFActivity activity, int action) {
		this(activity, action, null);
	}
	
	/**
	 * CalcControlledDialog constructor
	 * @param activity 
	 * @param action the associated action id
	 * @param controls  an array of controls that implement the {@link CalcCtrlBase}. 
	 */
	public CalcControlledDialog(TFActivity activity, int action, CalcCtrlBase[] controls) {
		super(activity, action);
		this.controls = controls;
		try {
			if (this.controls != null) {
				// Registers this dialog as state listener on each control; null entries are
				// skipped.
				for (int index = 0; index < controls.length; index++) {
					if (controls[index] != null) {
						controls[index].addStateListener(this);
					}
				}
			}
		} catch (NullPointerException npe) {
			// Works ok
		}
	}
	
	/**
	 * Get the activity that was used in the constructor.
	 * @return the {@link CalcViewerActivity} that was used in the constructor.
	 */
	public final CalcViewerActivity getViewer() {
		// The cast fails if the constructor was given a TFActivity that is not a
		// CalcViewerActivity.
		return (CalcViewerActivity) super.getActivity();
	}
	
	/**
	 * Updates the state of the action, calculated from the current user selection.
	 */
	@Override
	public final void updateMenuState() {
		// The action is disabled as soon as any non-null control is unavailable. With no controls,
		// or with all of them available, it is enabled.
		if (controls != null) {
			for (int i = 0; i < controls.length; i++) {
				if (controls[i] != null && !controls[i].isEnabled()) {
					((CalcViewerActivity) super.getActivity()).setActionItemEnabled(getActionID(), false);
					return;
				}
			}
		}
		((CalcViewerActivity) super.getActivity()).setActionItemEnabled(getActionID(), true);
	}

	/**
	 * Test if this action is enabled or disabled. In addition to the inherited behavior,
	 * this action is disabled if the document hasn't been loaded
	 * @return a boolean value indicating if the action is enabled or disabled.
	 */
	@Override
	public boolean isEnabled() {
		CalcViewerActivity viewer = (CalcViewerActivity) super.getActivity();
		// Also false when no activity is set, so prepared menu items stay disabled until the
		// sheets are loaded.
		return viewer != null && viewer.isSheetsLoaded();
	}
	
	/**
	 * By default, this method checks to see if the document is available for the user to access.
	 * If the document isn't yet available, then the menu item will be disabled. Otherwise, it will
	 * be enabled.
	 * @param item
	 */
	@Override
	public void onPrepareMenuItem(MenuItem item) {
		// Uses isEnabled rather than the control states, so the menu item and the action-bar item
		// can differ.
		item.setEnabled(isEnabled());
	}
	
	protected CalcCtrlBase[] controls;
}
