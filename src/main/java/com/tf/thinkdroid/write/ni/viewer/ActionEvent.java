package com.tf.thinkdroid.write.ni.viewer;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * One action done in a module, with its values, for the action manager to record.
 */
public class ActionEvent {

	/** key of the action's value in the map */
	public static final String VALUE = "value";

	public static final String FLAG_ORIENTATION_LANDSCAPE = "landscape";

	public static final String FLAG_ORIENTATION_PORTRAIT = "portrait";

	private final Activity activity;

	private final ModuleType moduleType;

	private final CellAction action;

	private final Map<String, Object> map = new HashMap<String, Object>();

	public ActionEvent(Activity activity, ModuleType moduleType, CellAction action) {
		this.activity = activity;
		this.moduleType = moduleType;
		this.action = action;
	}

	public Activity getActivity() {
		return activity;
	}

	public ModuleType getModuleType() {
		return moduleType;
	}

	public CellAction getAction() {
		return action;
	}

	public Map<String, Object> getMap() {
		return map;
	}
}
