package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.scribblepad.ScribbleShape;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pen strokes drawn on the slides during one drawing session: all of them in drawing order,
 * those of each slide (by slide id), and the slide shape each stroke was saved as.
 */
public final class ScribbleDoc {

	final ScribbleSlideView view;

	public ArrayList<ScribbleShape> allShapes = new ArrayList<ScribbleShape>();

	public HashMap<Integer, ArrayList<ScribbleShape>> slideShapes = new HashMap<Integer, ArrayList<ScribbleShape>>();

	/** The shape of the slide (IShape) each stroke was saved as. */
	public HashMap shapeMap = new HashMap();

	public ScribbleDoc(ScribbleSlideView view) {
		this.view = view;
	}

	/** The strokes of the slide, made empty the first time. */
	public final ArrayList<ScribbleShape> getShapes(int slideId) {
		Integer key = Integer.valueOf(slideId);
		ArrayList<ScribbleShape> shapes = slideShapes.get(key);
		if (shapes == null) {
			shapes = new ArrayList<ScribbleShape>();
			slideShapes.put(key, shapes);
		}
		return shapes;
	}
}
