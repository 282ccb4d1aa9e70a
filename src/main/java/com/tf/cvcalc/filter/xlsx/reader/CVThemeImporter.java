/*
 * Fills a DrawingTheme from the theme part's start tags: the theme's name, then each color of the
 * color scheme under the name of the element that wraps it. Inside clrScheme any other tag becomes
 * the pending color name, and the next srgbClr or sysClr stores its RGB under that name.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.io.OpenedStorage;
import com.seltatec.io.DocumentSession;

import org.xml.sax.Attributes;

/**
 * Reads the theme part: the theme's name and its color scheme.
 */
public class CVThemeImporter extends XMLPartImporter {

	private final DrawingTheme theme = new DrawingTheme();
	private boolean inScheme;
	private String colorName;

	public CVThemeImporter(XMLPartImporter parent, OpenedStorage storage, String partName, DocumentSession session)
			throws PartNotFoundException {
		super(parent, storage, partName, session);
	}

	public DrawingTheme getTheme() {
		return theme;
	}

	@Override
	protected void beforeStart(String tag, Attributes a) {
		if (tag.equals("theme")) {
			theme.name = a.getValue("name");
		} else if (tag.equals("clrScheme")) {
			inScheme = true;
		} else if (inScheme && (tag.equals("srgbClr") || tag.equals("sysClr"))) {
			// A sysClr gives its last resolved RGB in lastClr, so that value is stored.
			String rgb = tag.equals("srgbClr") ? a.getValue("val") : a.getValue("lastClr");
			if (colorName != null && rgb != null) {
				theme.colorScheme.put(colorName, rgb);
			}
		} else if (inScheme) {
			// For example dk1 or accent1: the next color element is stored under this name.
			colorName = tag;
		}
		// Color names stop being taken here.
		if (tag.equals("fontScheme")) {
			inScheme = false;
		}
	}
}
