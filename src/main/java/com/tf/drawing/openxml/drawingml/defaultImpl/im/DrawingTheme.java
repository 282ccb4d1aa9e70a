package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;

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

	/** The theme's colors as a color scheme named after the theme (slots it names none of keep their default). */
	public ColorScheme getColorScheme() {
		ColorScheme scheme = new ColorScheme(name);
		for (Map.Entry<String, String> e : colorScheme.entrySet()) {
			ColorSchemeKey key = ColorSchemeKey.fromName(e.getKey());
			if (key != null) {
				scheme.setColor(key, Integer.parseInt(e.getValue(), 16));
			}
		}
		return scheme;
	}

	/** A copy that can be changed without changing this theme. */
	/**
	 * The theme's format scheme (fmtScheme) as the exporter writes it, or null when the theme has
	 * none.
	 */
	public com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStyleMatrix getFormatScheme() {
		return null;
	}

	/** The theme's extension list (extLst), or null: themes keep none. */
	public com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList getExtensionList() {
		return null;
	}

	public DrawingTheme copy() {
		DrawingTheme copy = new DrawingTheme();
		copy.name = name;
		copy.colorScheme.putAll(colorScheme);
		return copy;
	}
}
