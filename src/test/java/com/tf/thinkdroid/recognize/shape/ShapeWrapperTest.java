/*
 * Feeds strokes point by point into a ShapeWrapper and checks what its callback reports: the shape
 * type, the radii, the tilt and the corner points. The recognize helper installs a listener that
 * copies each report into the test's fields, adds the points, runs recognition and then clears it.
 * The assertions read those fields after each call, so each check sees only the latest report.
 */
package com.tf.thinkdroid.recognize.shape;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants._ShapeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The shapes told from a stroke's points: the fits that decide between them. */
@RunWith(RobolectricTestRunner.class)
public class ShapeWrapperTest {

	/**
	 * Last values the listener received; each recognition overwrites them.
	 */
	private _ShapeType type;
	private float radiusX, radiusY, tilt;
	private ArrayList points;

	private void recognize(ShapeWrapper shapes, float[] xy) {
		shapes.setShapeWrapperCallback(new ShapeRecognizerListener() {
			// The callback hands over the vertical radius before the horizontal one; the
			// assignments below map each to its own field by position.
			public void onShapeRecognized(String recogRes, List candidates, _ShapeType t, PointF center,
					float ry, float rx, float angle, int revision, ArrayList p, boolean eof) {
				type = t;
				radiusX = rx;
				radiusY = ry;
				tilt = angle;
				points = p;
			}
		});
		for (int i = 0; i < xy.length; i += 2) {
			// The loop index (0, 2, 4, …) is passed as each point's second argument.
			shapes.addStrokePoint(new PointF(xy[i], xy[i + 1]), i);
		}
		shapes.startRecognize(0, null);
		shapes.clearRecognize();
	}

	private static float[] ellipse(float rx, float ry, double degrees) {
		float[] xy = new float[2 * 61];
		double t = Math.toRadians(degrees);
		for (int i = 0; i <= 60; i++) {
			// The angle π·i/30 runs from 0 to 2π over the 61 points, so the last point repeats the
			// first and the stroke closes. Each point is then turned by the given degrees about
			// (200, 200); for rx 120, ry 50 and 30°, the first point is (303.9, 260).
			double u = rx * Math.cos(Math.PI * i / 30), v = ry * Math.sin(Math.PI * i / 30);
			xy[2 * i] = (float) (200 + u * Math.cos(t) - v * Math.sin(t));
			xy[2 * i + 1] = (float) (200 + u * Math.sin(t) + v * Math.cos(t));
		}
		return xy;
	}

	@Test
	public void ellipsesTrianglesDiamondsAndWhatFitsNothing() {
		ShapeWrapper shapes = new ShapeWrapper(null);
		recognize(shapes, ellipse(120, 50, 30));
		assertEquals(_ShapeType.S_ELLIPSE, type);
		assertEquals(120, radiusX, 3);
		assertEquals(50, radiusY, 3);
		assertEquals(30, tilt, 2);

		// Apex (100, 50), a bottom that bows down to y 150 through its midpoints, and an end at
		// (99, 52) near the start.
		recognize(shapes, new float[] { 100, 50, 150, 140, 125, 145, 100, 150, 75, 145, 50, 140, 99, 52 });
		assertEquals(_ShapeType.S_TRIANGLE, type);
		assertEquals(3, points.size());

		// Corners at (100, 0), (200, 100), (100, 200) and (0, 100), with a point halfway along
		// each side; the first and third reported points must share their x.
		recognize(shapes, new float[] { 100, 0, 150, 50, 200, 100, 150, 150, 100, 200, 50, 150, 0, 100, 50, 50, 98, 2 });
		assertEquals(_ShapeType.S_RECTANGLE, type);
		assertEquals("a diamond's top and bottom corners", ((PointF) points.get(0)).x, ((PointF) points.get(2)).x, 0);

		recognize(shapes, new float[] { 200, 100, 259, 281, 105, 169, 295, 169, 141, 281, 200, 100 });
		assertEquals("a star: a closed stroke that fits no shape", _ShapeType.S_UNKNOWN, type);

		shapes.setEnableShapeRecognize(false);
		recognize(shapes, ellipse(80, 80, 0));
		assertEquals("recognition off", _ShapeType.S_UNKNOWN, type);
	}

	@Test
	public void aNoteIsBoundedByItsStrokesNotTheirEndMarks() {
		ShapeWrapper shapes = new ShapeWrapper(null);
		// An empty stroke only installs the listener before the note's points are added.
		recognize(shapes, new float[0]);
		for (float[] xy : new float[][] { { 100, 100 }, { 140, 120 }, { -1, -1 }, { 160, 170 }, { -1, -1 } }) {
			shapes.addStrokePoint(new PointF(xy[0], xy[1]), 0);
		}
		shapes.startNote(0, null);
		assertEquals(_ShapeType.S_UNKNOWN, type);
		// The bounds span x 100..160 and y 100..170, giving half-sizes 30 and 35; counting the
		// (-1, -1) marks would stretch both ranges down to -1.
		assertEquals(30, radiusX, 0.01);
		assertEquals(35, radiusY, 0.01);
	}
}
