package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.filter.xml.PptxReaderTest;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ProgramStart;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.widget.TableStyleChooser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

/**
 * The presentation editor's table style gallery and its slide strip's drag and drop, run from its
 * menu and views as a user would on the reader tests' deck (its first slide holds a table in
 * Medium Style 2 - Accent 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProgramStart.DeviceDrag.class)
public class ShowEditorTableStyleAndSlideMoveTest {

	private static final String ACCENT_1 = "{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}";
	private static final String ACCENT_2 = "{21E4AEA4-8DFA-4A89-87EB-49C32662AFE8}";

	private static ShowEditorActivity open() throws Exception {
		File file = new File(ManagerTestSupport.storage("Documents"), "Deck.pptx");
		Files.write(file.toPath(), PptxReaderTest.buildPptx());
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
				"application/vnd.openxmlformats-officedocument.presentationml.presentation");
		ShowEditorActivity editor = Robolectric.buildActivity(ShowEditorActivity.class, intent).setup().get();
		ManagerTestSupport.waitFor(() -> editor.getShowState().getState() == 5);
		return editor;
	}

	private static ShowTableShape table(Slide slide) {
		for (int i = 0; i < slide.getShapeCount(); i++) {
			IShape shape = slide.getShapeContainer().getShape(i);
			if (shape instanceof ShowTableShape) {
				return (ShowTableShape) shape;
			}
		}
		throw new AssertionError("no table");
	}

	private static String styleOf(ShowTableShape table) {
		return table.getTableProperties().getTableStyleId().getTableStyleID().getTableStyleID();
	}

	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The selected table's style is picked in the gallery the menu opens (the styles the program
	 * draws, the table's own ringed); the table takes it, undo and redo switch it back and forth,
	 * and a save keeps it.
	 */
	@Test
	public void aStylePickedInTheGalleryRestylesTheTable() throws Exception {
		ShowEditorActivity editor = open();
		ShowTableShape table = table(editor.getCurrentSlide());
		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(Long.valueOf(table.getShapeID()));
		editor.getShowState().selectShapes(ids, true);

		ShowEditorTest.menu(editor, R.string.show_table_style_title);
		TableStyleChooser chooser = (TableStyleChooser) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TableStyleChooser.class);
		assertNotNull("the gallery shows", chooser);
		assertEquals("the Medium Style 2 styles", 7, chooser.getAdapter().getCount());
		View accent2 = chooser.getChildAt(2);
		chooser.performItemClick(accent2, 2, 0);
		ManagerTestSupport.idle();
		assertEquals(ACCENT_2, styleOf(table));
		assertTrue("its slide is written anew", editor.getCurrentSlide().modified);

		ShowEditorTest.menu(editor, R.string.show_menu_undo);
		assertEquals(ACCENT_1, styleOf(table));
		editor.onKeyDown(KeyEvent.KEYCODE_Y, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Y, 0, KeyEvent.META_CTRL_ON));
		assertEquals(ACCENT_2, styleOf(table));

		editor.getAction(R.id.mi_save).action(new ActionContext());
		ManagerTestSupport.idle();
		ShowDoc saved = ShowEditorSaveTest.read(new File(editor.getDocumentContext().getFilePath()));
		assertEquals(ACCENT_2, styleOf(table(saved.getSlide(0))));
	}

	/** A copy of a table (as a duplicate or a paste makes) takes a style of its own; the table keeps its. */
	@Test
	public void aCopiedTableTakesAStyleOfItsOwn() throws Exception {
		ShowTableShape table = new ShowTableShape();
		table.getTableProperties().setTableStyleId(new com.tf.show.doc.table.style.factory.TableStyleIDList(ACCENT_1));
		ShowTableShape copy = (ShowTableShape) table.copy();
		copy.getTableProperties().setTableStyleId(new com.tf.show.doc.table.style.factory.TableStyleIDList(ACCENT_2));
		assertEquals(ACCENT_1, styleOf(table));
		assertEquals(ACCENT_2, styleOf(copy));
	}

	/**
	 * A long press on the first slide of the strip starts its drag, and the drop on the second
	 * slot moves it there (the moved slide shown); undo puts it back, and a save keeps the order.
	 */
	@Test
	public void aSlideDraggedInTheStripMoves() throws Exception {
		ShowEditorActivity editor = open();
		ShowDoc doc = editor.getShowState().getDocumentRef().holder.showDoc;
		Slide first = doc.getSlide(0);
		ShowEditorTest.menu(editor, R.string.show_menu_slides_panel);
		FlowSlideView strip = editor.getFlowSlideView();
		long now = SystemClock.uptimeMillis();
		float y = strip.slotHeight / 2f;
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		android.content.ClipData clip = ProgramStart.DeviceDrag.clip;
		ProgramStart.DeviceDrag.clip = null;
		assertNotNull("the long press starts a drag", clip);
		strip.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(10).setY(strip.getHeight() - 1)
				.setClipDescription(clip.getDescription()).setClipData(clip).build());
		ManagerTestSupport.idle();
		assertSame(first, doc.getSlide(1));
		assertEquals(1, editor.getShowState().position);

		ShowEditorTest.menu(editor, R.string.show_menu_undo);
		assertSame(first, doc.getSlide(0));
		ShowEditorTest.menu(editor, R.string.show_menu_redo);
		editor.getAction(R.id.mi_save).action(new ActionContext());
		ManagerTestSupport.idle();
		ShowDoc saved = ShowEditorSaveTest.read(new File(editor.getDocumentContext().getFilePath()));
		assertEquals(first.getTitle(), saved.getSlide(1).getTitle());
	}
}
