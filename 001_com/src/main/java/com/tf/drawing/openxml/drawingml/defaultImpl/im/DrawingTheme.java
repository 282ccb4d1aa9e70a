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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** A copy that can be changed without changing this theme. */
	public DrawingTheme copy() {
		DrawingTheme copy = new DrawingTheme();
		copy.name = name;
		copy.colorScheme.putAll(colorScheme);
		return copy;
	}
}
