package com.tf.thinkdroid.show.action;

import com.tf.drawing.LineFormat;

/**
 * The entries of the line end list, in list order: the arrow at the line's start (head) and at
 * its end (tail), LineFormat.ARROW_*.
 */
enum FormatShapeLineEndAction$ShapeLineEndItem {
	NONE(LineFormat.ARROW_NONE, LineFormat.ARROW_NONE),
	TAIL_TRIANGLE(LineFormat.ARROW_NONE, LineFormat.ARROW_TRIANGLE),
	HEAD_TRIANGLE(LineFormat.ARROW_TRIANGLE, LineFormat.ARROW_NONE),
	BOTH_TRIANGLE(LineFormat.ARROW_TRIANGLE, LineFormat.ARROW_TRIANGLE),
	TAIL_OPEN(LineFormat.ARROW_NONE, LineFormat.ARROW_OPEN),
	TAIL_STEALTH(LineFormat.ARROW_NONE, LineFormat.ARROW_STEALTH),
	BOTH_OVAL(LineFormat.ARROW_OVAL, LineFormat.ARROW_OVAL),
	BOTH_DIAMOND(LineFormat.ARROW_DIAMOND, LineFormat.ARROW_DIAMOND);

	final int head;

	final int tail;

	FormatShapeLineEndAction$ShapeLineEndItem(int head, int tail) {
		this.head = head;
		this.tail = tail;
	}
}
