/*
 * Builds a submodule's content view. The hosting activity is found from the submodule's container,
 * either the activity itself or a dialog whose context wraps one. A fresh ActionBarManager is
 * attached, and a vertical LinearLayout is returned with the given layout inflated into it.
 * Failures are printed and yield null or a layout without inflated content.
 */
package com.tf.thinkdroid.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.tf.base.BuildFlags;
import com.tf.base.measure.MeasureLog;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.widget.SubModule;
import com.tf.thinkdroid.common.widget.ActionBarManager;

/**
 * Creates the content view of a submodule inside its activity.
 */
public class ViewCreator {
	/**
	 * Creates a vertical layout for the submodule and inflates the given layout into it.
	 */
	private static ViewGroup inflateView(ActionFrameWorkActivity activity,SubModule submodule, int viewid) {
		// Debug builds record start and end timing marks around the build.
		if (BuildFlags.isDebug()) {
			MeasureLog.mark("INIT_OPEN", ViewCreator.class.getName()
					+ ".createView-start");
		}
		LinearLayout layout = null;
		try {
			layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			ActionBarManager mgr = ActionBarManager.create(activity);
			submodule.setActionbarManager(mgr);
			
			
			// A viewid of -1 returns the empty vertical layout without inflating.
			if (viewid != -1) {
				if (BuildFlags.isDebug()) {
					MeasureLog.mark("INIT_OPEN",
							ViewCreator.class.getName()
									+ ".createView.module-start");
				}
				// attachToRoot true makes the inflated views children of layout, which is the
				// returned value.
				activity.getLayoutInflater().inflate(viewid, layout, true);
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (BuildFlags.isDebug()) {
			MeasureLog.mark("INIT_OPEN", ViewCreator.class.getName()
					+ ".createView-end");
		}
		return layout;
	}
	


	public static ViewGroup createView(SubModule submodule, int viewid) {
		return createViewInternal(submodule, viewid, false);
	}

	public static ViewGroup createView(SubModule submodule, int viewid, boolean hasKeyboard) {
		return createViewInternal(submodule, viewid, true);		
	}
	
	private static ActionFrameWorkActivity getActivityFromDialog(Dialog dialog) {
		try {
			Context context = dialog.getContext();
			if (context instanceof ContextWrapper) {
				// Only one wrapper layer is removed; the base context must itself be an
				// ActionFrameWorkActivity or null is returned.
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (context instanceof ActionFrameWorkActivity) {
				return (ActionFrameWorkActivity) context;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static ViewGroup createViewInternal(SubModule submodule, int viewid, boolean hasKeyboard) {
		ViewGroup layout = null;
		try {
			ActionFrameWorkActivity aActivity;
			Object moduleContainer = submodule.getActionbarContainer();
			if (moduleContainer instanceof ActionFrameWorkActivity) {
				aActivity = (ActionFrameWorkActivity) moduleContainer;
				Window window = aActivity.getWindow();
			}
			else if (moduleContainer instanceof Dialog) {
				aActivity = getActivityFromDialog((Dialog)moduleContainer);
				if (aActivity == null) {
					// A dialog whose context does not resolve to an ActionFrameWorkActivity throws
					// here; the exception is caught below and null is returned.
					throw new IllegalStateException("");
				}
				Window window = ((Dialog)moduleContainer).getWindow();	
			}
			else {
				// Any other container type, or a null one, ends in an exception caught below, so
				// the result is null.
				throw new IllegalStateException(""+moduleContainer.getClass().getName());
			}

			layout = inflateView(aActivity ,submodule,viewid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return layout;
	}
}
