package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The theme of a document as read from its theme part: its name and its color scheme (dk1, lt1,
 * accent1 ... by RGB hex).
 */
public class DrawingTheme {

	public String name;

	/** Scheme colors by their name in the theme. */
	public final Map<String, String> colorScheme = new LinkedHashMap<String, String>();
}
