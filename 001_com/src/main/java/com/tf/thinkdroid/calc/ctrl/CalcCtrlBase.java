package com.tf.thinkdroid.calc.ctrl;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition of the spreadsheet screen's state that commands depend on (the document is read,
 * cells are selected...). Updating it tells its listeners, which enable or disable their items.
 */
public abstract class CalcCtrlBase {

	private final List<CtrlStateListener> listeners = new ArrayList<CtrlStateListener>();

	public void addStateListener(CtrlStateListener listener) {
		listeners.add(listener);
	}

	/** Whether the condition holds now. */
	public abstract boolean isAvailable();

	/** Tells the listeners to check the condition again. */
	public void update() {
		for (CtrlStateListener listener : listeners) {
			listener.updateMenuState();
		}
	}
}
