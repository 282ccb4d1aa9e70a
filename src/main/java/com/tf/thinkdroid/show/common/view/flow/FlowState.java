package com.tf.thinkdroid.show.common.view.flow;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * Where the slide strip (flow view) of a show screen stands: whether the screen shows the flow
 * layout, whether the strip is attached to the window and shown, and the mode before the last
 * toggle.
 */
public final class FlowState {

	public final ShowActivity activity;

	/** Whether the screen uses the flow layout. */
	public boolean flowMode = false;

	public boolean previousFlowMode = false;

	/** Whether the flow view is attached to the window. */
	public boolean attached = false;

	/** Whether the flow view is the one the user works in. */
	public boolean active = false;

	/** Whether the flow view is on screen. */
	public boolean visible = false;

	/** Whether the flow view is busy (moving slides) and takes no input. */
	public boolean busy = false;

	public FlowState(ShowActivity activity) {
		this.activity = activity;
	}
}
