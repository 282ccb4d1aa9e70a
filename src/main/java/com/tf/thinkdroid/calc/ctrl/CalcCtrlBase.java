package com.tf.thinkdroid.calc.ctrl;

import java.util.ArrayList;
import java.util.List;

import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * A condition of the spreadsheet screen's state that commands depend on (the document is read,
 * cells are selected...). Updating it tells its listeners, which enable or disable their items.
 */
public abstract class CalcCtrlBase {

	/** The screen whose state the condition reads; null for a control made by its screen's controller. */
	protected CalcViewerActivity activity;

	private final List<CtrlStateListener> listeners = new ArrayList<CtrlStateListener>();

	public CalcCtrlBase() {
	}

	public CalcCtrlBase(CalcViewerActivity activity) {
		this.activity = activity;
	}

	public void addStateListener(CtrlStateListener listener) {
		listeners.add(listener);
	}

	public void removeStateListener(CtrlStateListener listener) {
		listeners.remove(listener);
	}

	/** Whether the condition holds now. */
	protected abstract boolean isAvailable();

	/** Whether the commands that depend on the condition can run now. */
	public boolean isEnabled() {
		return isAvailable();
	}

	/** Tells the listeners to check the condition again. */
	public void update() {
		for (CtrlStateListener listener : listeners) {
			listener.updateMenuState();
		}
	}
}
