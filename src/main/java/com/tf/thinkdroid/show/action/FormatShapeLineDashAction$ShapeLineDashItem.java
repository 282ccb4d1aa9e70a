package com.tf.thinkdroid.show.action;

import com.tf.drawing.LineFormat;

/**
 * The entries of the line dash list, in list order: each is a dash style with the end cap that
 * draws it (a round cap makes the round dots).
 */
enum FormatShapeLineDashAction$ShapeLineDashItem {
	SOLID(LineFormat.DASH_SOLID, LineFormat.CAP_FLAT),
	ROUND_DOT(LineFormat.DASH_SYS_DOT, LineFormat.CAP_ROUND),
	SQUARE_DOT(LineFormat.DASH_SYS_DOT, LineFormat.CAP_FLAT),
	DASH(LineFormat.DASH_DASH, LineFormat.CAP_FLAT),
	DASH_DOT(LineFormat.DASH_DASH_DOT, LineFormat.CAP_FLAT),
	LONG_DASH(LineFormat.DASH_LONG_DASH, LineFormat.CAP_FLAT),
	LONG_DASH_DOT(LineFormat.DASH_LONG_DASH_DOT, LineFormat.CAP_FLAT),
	LONG_DASH_DOT_DOT(LineFormat.DASH_LONG_DASH_DOT_DOT, LineFormat.CAP_FLAT);

	/** The dash style (LineFormat.DASH_*). */
	final int dash;

	/** The end cap (LineFormat.CAP_*). */
	final int endCap;

	FormatShapeLineDashAction$ShapeLineDashItem(int dash, int endCap) {
		this.dash = dash;
		this.endCap = endCap;
	}
}
