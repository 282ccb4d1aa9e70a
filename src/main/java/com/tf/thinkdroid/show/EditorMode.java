package com.tf.thinkdroid.show;

/**
 * What the show editor is doing besides showing the current slide: the flow (slide strip) view,
 * the slide's content panel, a search, or drawing on the slide. Several may be on at once.
 */
public class EditorMode {

	public static final int FLOW = 0x1;

	public static final int CONTENT = 0x2;

	public static final int FIND = 0x4;

	public static final int SCRIBBLE = 0x8;

	private int flags;

	public final boolean isFlowMode() {
		return (flags & FLOW) != 0;
	}

	public final boolean isContentMode() {
		return (flags & CONTENT) != 0;
	}

	public final boolean isFindMode() {
		return (flags & FIND) != 0;
	}

	public final boolean isScribbleMode() {
		return (flags & SCRIBBLE) != 0;
	}

	public final void set(int mode, boolean on) {
		if (on) {
			flags |= mode;
		} else {
			flags &= ~mode;
		}
	}

	/** Back to showing the slide alone. */
	public void reset() {
		flags = 0;
	}
}
