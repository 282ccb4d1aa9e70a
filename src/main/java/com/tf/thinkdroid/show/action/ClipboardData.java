package com.tf.thinkdroid.show.action;

import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;

import java.util.HashMap;

/**
 * What the copy action put on the editor's own clipboard, under its kind: 0 shapes, 1 styled
 * text, 2 a slide. Copy puts one entry; paste takes the first kind it finds.
 */
public final class ClipboardData {

	/** The copied objects by kind (0 shapes, 1 text, 2 slide). */
	public final HashMap<Integer, Object> entries = new HashMap<Integer, Object>();

	/** The copied shapes, or null when no shapes were copied. */
	public ShapeContainer getShapes() {
		Object o = entries.get(0);
		return o instanceof ShapeContainer ? (ShapeContainer) o : null;
	}

	/** The copied slide, or null. */
	public Slide getSlide() {
		Object o = entries.get(2);
		return o instanceof Slide ? (Slide) o : null;
	}

	/** The copied styled text, or null. */
	public DefaultStyledDocument getDocument() {
		Object o = entries.get(1);
		return o instanceof DefaultStyledDocument ? (DefaultStyledDocument) o : null;
	}
}
