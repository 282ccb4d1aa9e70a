package com.tf.thinkdroid.calc.ctrl;

/**
 * Told when a control's availability may have changed.
 */
public interface CtrlStateListener {

	void updateMenuState();
}
