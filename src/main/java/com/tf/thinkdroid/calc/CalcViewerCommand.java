/*
 * Defers adding a CalcCommand as a viewer listener until run is called, so the call can be posted
 * as a Runnable.
 */
package com.tf.thinkdroid.calc;

final class CalcViewerCommand implements Runnable {

	CalcViewerCommand(CalcViewerActivity viewer, CalcCommand command) {
		this.viewer = viewer;
		this.command = command;
	}

	@Override
	public final void run() {
		viewer.addListener(command);
	}

	private final CalcViewerActivity viewer;
	
	private final CalcCommand command;
}
