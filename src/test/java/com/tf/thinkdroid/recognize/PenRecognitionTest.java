/*
 * Drives the slides editor and the word processor from the home screen's new-document buttons,
 * turns on their pen modes and draws synthetic strokes on the RecognizeView they show. The slides
 * test checks the shapes each stroke becomes. The word-processor test checks that a stroke is read
 * and then cleared. A third test writes a TraceablePath to a Parcel and compares the path text
 * after reading it back. newDocument, recognizeView, draw and text are the shared steps, and
 * newProcess resets a static flag so that each word-processor start first goes through the font
 * setup screen.
 */
package com.tf.thinkdroid.recognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.manager.EditorHomeActivity;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.TraceablePath;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.view.ScribbleSlideView;
import com.tf.thinkdroid.write.ni.editor.WriteBufferedBitmapEditorActivity;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The pen modes of the slides and of the word processor: the program's own recognize view hands
 * each stroke to the stroke recognizer, whose results reach the pen's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PenRecognitionTest {

	@Test
	public void slidesPenModeTellsCirclesRectanglesLinesAndFreeStrokes() throws Exception {
		ShowEditorActivity editor = Robolectric.buildActivity(ShowEditorActivity.class,
				newDocument(com.tf.thinkdroid.manager.R.id.show_button)).setup().visible().get();
		// Views are looked up only once the editor's show state reads 5.
		ManagerTestSupport.waitFor(() -> editor.getShowState().getState() == 5);
		ScribbleSlideView pad = (ScribbleSlideView) editor.findViewById(com.tf.thinkdroid.show.R.id.drawLayer);
		RecognizeView view = recognizeView((ViewGroup) editor.findViewById(com.tf.thinkdroid.show.R.id.slide_show_layout_root));
		assertFalse("the pen takes no touch before the pen mode", view.isShown());

		// the editor's commands: shape recognition on, then the pen
		editor.getAction(com.tf.thinkdroid.show.R.id.show_action_free_draw_shapes).action(new ActionContext());
		editor.getAction(com.tf.thinkdroid.show.R.id.show_action_free_draw).action(new ActionContext());
		ManagerTestSupport.idle();
		assertTrue(view.isShown());
		// Angles run from 0 to 2π in 40 steps around centre (160,120) with radius 80, so point 40
		// repeats point 0 and the stroke closes.
		float[][] circle = new float[41][];
		for (int i = 0; i <= 40; i++) {
			circle[i] = new float[] { 160 + 80 * (float) Math.cos(Math.PI * i / 20), 120 + 80 * (float) Math.sin(Math.PI * i / 20) };
		}
		draw(view, circle);
		// A 200 by 160 box that ends at (60,44), 4 pixels short of its start.
		draw(view, new float[][] { { 60, 40 }, { 260, 40 }, { 260, 200 }, { 60, 200 }, { 60, 44 } });
		draw(view, new float[][] { { 40, 50 }, { 140, 60 }, { 240, 70 } });
		// A zigzag whose corners fit no line, circle or rectangle.
		draw(view, new float[][] { { 40, 50 }, { 80, 120 }, { 120, 40 }, { 160, 130 }, { 200, 30 } });

		ScribbleShape[] shapes = pad.getShapes();
		// There is one shape per stroke, in drawing order.
		assertEquals(4, shapes.length);
		assertEquals("a circle", 3, shapes[0].getShapeType());
		RectF bounds = new RectF();
		shapes[0].computeBounds(bounds, true);
		// The circle's diameter is 2 × 80 = 160, within 4 pixels.
		assertEquals(160, bounds.width(), 4);
		assertEquals("a rectangle", 1, shapes[1].getShapeType());
		// The numbers are the stroke's start (40,50) and its span, 240−40 = 200 across and 70−50 =
		// 20 down; the path runs from one corner of the shape's box to the opposite one.
		assertEquals("a line: its two ends", "40,50,200,20 m0,0l21600,21600", text(shapes[2]));
		assertEquals("a free stroke", 20, shapes[3].getShapeType());
		assertTrue(text(shapes[3]).contains("qb"));
		assertEquals("each is a shape of the slide, after its title and subtitle", 6, editor.getCurrentSlide().getShapes().size());
		// Index 4 is the line: slots 0 and 1 hold the title and subtitle, then come the circle and
		// the rectangle.
		java.awt.Rectangle line = ((com.tf.drawing.RectangularBounds) editor.getCurrentSlide().getShapes().getShape(4).getBounds()).toRectangle();
		// The line spans 200 view pixels, so its width as a fraction of the slide must match 200
		// over the view's width, within 0.02.
		assertEquals("the line's shape spans it on the slide", 200f / view.getWidth(),
				line.width / (float) editor.getPageSetup().getSlideWidth(), 0.02);

		editor.getAction(com.tf.thinkdroid.show.R.id.show_action_free_draw).action(new ActionContext());
		assertFalse("the pen command again ends the pen mode", view.isShown() || editor.getEditorMode().isScribbleMode());
		assertEquals("the shapes stay", 6, editor.getCurrentSlide().getShapes().size());
	}

	@Test
	public void wordProcessorPenModeReadsGesturesThroughTheGestureEngine() throws Exception {
		// Clears the flag before this test as well, since an earlier test class may have set it.
		newProcess();
		Intent edit = newDocument(com.tf.thinkdroid.manager.R.id.write_button);
		// The first start only hands off to InitializeFontActivity, whose next intent is then used
		// to build the real editor.
		Activity first = Robolectric.buildActivity(WriteBufferedBitmapEditorActivity.class, edit).setup().get();
		InitializeFontActivity fonts = Robolectric.buildActivity(InitializeFontActivity.class,
				shadowOf(first).getNextStartedActivity()).setup().get();
		// Font setup completes asynchronously, so the test waits until it has started the next
		// activity.
		ManagerTestSupport.waitFor(() -> shadowOf(fonts).peekNextStartedActivity() != null);
		WriteBufferedBitmapEditorActivity editor = Robolectric.buildActivity(WriteBufferedBitmapEditorActivity.class,
				shadowOf(fonts).getNextStartedActivity()).setup().visible().get();
		View toggle = editor.findViewById(com.tf.thinkdroid.write.ni.editor.R.id.write_recognize_toggle);
		ManagerTestSupport.waitFor(() -> toggle.getVisibility() == View.VISIBLE);
		ViewGroup panel = (ViewGroup) editor.findViewById(com.tf.thinkdroid.write.ni.editor.R.id.write_recognize_view);
		toggle.performClick();
		ManagerTestSupport.idle();
		assertEquals(View.VISIBLE, panel.getVisibility());

		// a stroke across the page: the gesture engine's stand-in reads no gesture in it
		RecognizeView view = recognizeView(panel);
		draw(view, new float[][] { { 50, 100 }, { 250, 100 } });
		// Moves the main looper 400 ms ahead so that delayed recognition work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue("the stroke is let go once read", view.getPath().isEmpty());
		assertFalse(editor.isFinishing());

		toggle.performClick();
		ManagerTestSupport.idle();
		// Turning the toggle off hides the panel as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	/** As in a new process, whose storage the test's is: no word processor has been resumed yet, so the first start prepares the fonts. */
	@After
	public void newProcess() throws Exception {
		Field resumed = AbstractWriteActivity.class.getDeclaredField("initDelay");
		resumed.setAccessible(true);
		// The field is static, so it is set with a null target.
		resumed.set(null, false);
	}

	@Test
	public void aStrokePathReadBackFromAParcelIsTheSamePath() throws Exception {
		// The path uses each kind of segment (move, line, quad, cubic, close), so each must
		// survive the parcel.
		TraceablePath stroke = new TraceablePath();
		stroke.moveTo(40, 50);
		stroke.lineTo(240, 50);
		stroke.quadTo(240, 100, 200, 130);
		stroke.cubicTo(150, 120, 60, 110, 40, 130);
		stroke.close();
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(stroke, 0);
		// Reading starts from the rewound position, where writeParcelable began.
		parcel.setDataPosition(0);
		TraceablePath read = parcel.readParcelable(TraceablePath.class.getClassLoader());
		parcel.recycle();
		StringBuilder written = new StringBuilder();
		stroke.appendPath(written);
		StringBuilder readBack = new StringBuilder();
		read.appendPath(readBack);
		assertEquals(written.toString(), readBack.toString());
	}

	/** The intent the home screen's new-document button hands through the launcher to the editor. */
	private static Intent newDocument(int button) {
		// Sets up the Documents storage that the home screen reads before its buttons are used.
		ManagerTestSupport.storage("Documents");
		EditorHomeActivity home = Robolectric.buildActivity(EditorHomeActivity.class).setup().get();
		home.findViewById(button).performClick();
		Intent edit = shadowOf(home).getNextStartedActivity();
		TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class,
				edit.setClassName(home, TFLauncherActivity.class.getName())).setup().get();
		return shadowOf(launcher).getNextStartedActivity();
	}

	private static RecognizeView recognizeView(ViewGroup parent) {
		// Only direct children are searched, and the first match wins.
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i) instanceof RecognizeView) {
				return (RecognizeView) parent.getChildAt(i);
			}
		}
		throw new AssertionError("no recognize view");
	}

	/** Draws a stroke through the corners, eight moves to each. */
	private static void draw(View view, float[][] corners) {
		// Events are timed from 1000 ms, 5 ms apart, with a down time of 0.
		long t = 1000;
		view.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, corners[0][0], corners[0][1], 0));
		for (int i = 1; i < corners.length; i++) {
			for (int k = 1; k <= 8; k++) {
				// k/8 splits each leg into eight equal steps, and k = 8 lands exactly on the next
				// corner; five corners give 4 × 8 = 32 moves.
				float x = corners[i - 1][0] + (corners[i][0] - corners[i - 1][0]) * k / 8;
				float y = corners[i - 1][1] + (corners[i][1] - corners[i - 1][1]) * k / 8;
				view.dispatchTouchEvent(MotionEvent.obtain(0, t += 5, MotionEvent.ACTION_MOVE, x, y, 0));
			}
		}
		float[] end = corners[corners.length - 1];
		// The up event comes 5 ms after the last move, at the final corner.
		view.dispatchTouchEvent(MotionEvent.obtain(0, t + 5, MotionEvent.ACTION_UP, end[0], end[1], 0));
		// Lets work that the stroke posted to the main looper run before the caller checks the
		// result.
		ManagerTestSupport.idle();
	}

	private static String text(ScribbleShape shape) throws Exception {
		StringBuilder text = new StringBuilder();
		shape.appendTo(text);
		// Removes this fixed suffix so that the expected strings hold only the rest of the shape's
		// text.
		return text.toString().replace(" null -16777216 5.0", "");
	}
}
