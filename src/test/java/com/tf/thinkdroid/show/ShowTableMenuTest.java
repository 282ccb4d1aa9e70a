package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.table.TableTouchTracker;
import com.tf.thinkdroid.show.widget.SlideView;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The presentation editor's table menu and format popup, run from a touch on the slide as a user
 * would on the deck of ShowEditorSaveTest (its first slide holds a red rectangle and a table of
 * two rows and two columns, its cells 1828800 by 685800 EMU from (4572000, 2743200)).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowTableMenuTest {

	private static ShowTableShape table(Slide slide) {
		for (int i = 0; i < slide.getShapeCount(); i++) {
			IShape shape = slide.getShapeContainer().getShape(i);
			if (shape instanceof ShowTableShape) {
				return (ShowTableShape) shape;
			}
		}
		throw new AssertionError("no table");
	}

	/** The table of the .pptx's first slide, as POI reads it. */
	private static XSLFTable saved(File file) throws Exception {
		try (XMLSlideShow pptx = new XMLSlideShow(new FileInputStream(file))) {
			return (XSLFTable) pptx.getSlides().get(0).getShapes().get(4);
		}
	}

	/** A double tap at the point (EMU of the slide) edits the cell there. */
	private static void doubleTap(SlideView view, long x, long y) {
		float px = ShowUtils.dpToPx(x) * view.getZoom(), py = ShowUtils.dpToPx(y) * view.getZoom();
		long down = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down + i / 2 * 100, down + i * 50,
					i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, px, py, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The menu of a touched table opens its table menu; with the cell of the second row and column
	 * edited (a double tap), a row is inserted above it and a column left of it: both are in the
	 * saved .pptx and .ppt.
	 */
	@Test
	public void aRowAndAColumnInsertedFromTheTableMenuAreSaved() throws Exception {
		ShowEditorActivity editor = ShowEditorSaveTest.open(ShowEditorSaveTest.write(ShowEditorSaveTest.deck(true), "rows.pptx"));
		SlideView view = editor.getSlideView(0);
		ShowEditorSaveTest.touch(view, 5486400, 3086100);
		doubleTap(view, 7315200, 3771900);
		ShowEditorSaveTest.touch("Table");
		assertEquals("the row group's separators are hidden", View.GONE, editor.getSpopupManager().findItemById(R.id.row_separator_1).getVisibility());
		ShowEditorSaveTest.touch("Insert row above");
		ShowEditorSaveTest.touch("Insert column left");

		XSLFTable pptx = saved(ShowEditorSaveTest.save(editor, R.id.mi_save, 0));
		assertEquals(3, pptx.getNumberOfRows());
		assertEquals(3, pptx.getNumberOfColumns());
		assertEquals("", pptx.getCell(1, 0).getText());
		assertEquals("", pptx.getCell(0, 1).getText());
		assertEquals("WWWW", pptx.getCell(2, 2).getText());
		GroupShape ppt = (GroupShape) ShowEditorSaveTest.read(ShowEditorSaveTest.save(editor, R.id.mi_save_as, 301)).getSlide(0).getShapeContainer().getShape(4);
		int cells = 0;
		for (int i = 0; i < ppt.getChildCount(); i++) {
			cells += ppt.getChild(i).getShapeType() == 1 ? 1 : 0;
		}
		assertEquals("the .ppt's table is a group of its cells and borders", 9, cells);
	}

	/**
	 * With the cell of the second row edited, Select row selects both cells of that row and Delete
	 * row deletes it: the .pptx keeps the first row (its green cell), the .ppt two cells.
	 */
	@Test
	public void aRowSelectedAndDeletedFromTheTableMenuIsGoneFromTheSavedFiles() throws Exception {
		ShowEditorActivity editor = ShowEditorSaveTest.open(ShowEditorSaveTest.write(ShowEditorSaveTest.deck(true), "delete.pptx"));
		SlideView view = editor.getSlideView(0);
		ShowEditorSaveTest.touch(view, 5486400, 3086100);
		doubleTap(view, 7315200, 3771900);
		ShowEditorSaveTest.touch("Table");
		ShowEditorSaveTest.touch("Select row");
		assertEquals(2, TableTouchTracker.instance.selectedCells.size());
		ShowEditorSaveTest.touch("Delete row");

		XSLFTable pptx = saved(ShowEditorSaveTest.save(editor, R.id.mi_save, 0));
		assertEquals(1, pptx.getNumberOfRows());
		assertEquals(java.awt.Color.GREEN, pptx.getCell(0, 0).getFillColor());
		GroupShape ppt = (GroupShape) ShowEditorSaveTest.read(ShowEditorSaveTest.save(editor, R.id.mi_save_as, 301)).getSlide(0).getShapeContainer().getShape(4);
		int cells = 0;
		for (int i = 0; i < ppt.getChildCount(); i++) {
			cells += ppt.getChild(i).getShapeType() == 1 ? 1 : 0;
		}
		assertEquals(2, cells);
	}

	/**
	 * The format popup of a touched table offers its style options, Last row unchecked as the
	 * table has none; Last row restyles it, its cells are edited still, and once the table is left
	 * and touched again the popup shows its options again, Last row checked. The style is saved in
	 * the .pptx and .ppt. A rectangle's popup has no table rows.
	 */
	@Test
	public void theLastRowStylePickedInTheFormatPopupIsSaved() throws Exception {
		ShowEditorActivity editor = ShowEditorSaveTest.open(ShowEditorSaveTest.write(ShowEditorSaveTest.deck(true), "style.pptx"));
		SlideView view = editor.getSlideView(0);
		ShowEditorSaveTest.touch(view, 1828800, 3200400);
		ShowEditorSaveTest.touch("Format");
		assertFalse(editor.getEditorPopup().items.isAvailable(R.id.action_popup_show_tablestyle_lastrow));
		ShowEditorSaveTest.touch(view, 5486400, 3086100);
		ShowEditorSaveTest.touch("Format");
		assertFalse(editor.getEditorPopup().items.getItem(R.id.action_popup_show_tablestyle_lastrow).isSelected());
		assertTrue("the row under a check row is drawn", editor.getEditorPopup().items.getItem(R.id.action_popup_show_tablestyle_lastcolumn).getView().getHeight() > 0);
		ShowEditorSaveTest.touch("Last row");
		assertTrue(table(editor.getCurrentSlide()).getTableProperties().isLastRow());
		doubleTap(view, 5486400, 3086100);
		assertTrue("a cell of the restyled table is edited", editor.getViewMode().isEditing());
		ShowEditorSaveTest.touch(view, 6400800, 5943600);
		ShowEditorSaveTest.touch(view, 5486400, 3086100);
		ShowEditorSaveTest.touch("Format");
		assertTrue(editor.getEditorPopup().items.isAvailable(R.id.action_popup_show_tablestyle_lastrow));
		assertTrue(editor.getEditorPopup().items.getItem(R.id.action_popup_show_tablestyle_lastrow).isSelected());

		assertTrue(saved(ShowEditorSaveTest.save(editor, R.id.mi_save, 0)).getCTTable().getTblPr().getLastRow());
		GroupShape cells = (GroupShape) ShowEditorSaveTest.read(ShowEditorSaveTest.save(editor, R.id.mi_save_as, 301)).getSlide(0)
				.getShapeContainer().getShape(4);
		assertEquals("the last row is filled as the first is not", cells.getChild(2).getFillFormat().getColor().getRGB(),
				cells.getChild(3).getFillFormat().getColor().getRGB());
		assertNotEquals(cells.getChild(1).getFillFormat().getColor().getRGB(), cells.getChild(3).getFillFormat().getColor().getRGB());
	}

	/** With the table's first cell in 18 points and the others in 24, the format popup of an edited cell shows the smallest size marked as mixed. */
	@Test
	public void theFormatPopupMarksTheSizeOfCellsThatDiffer() throws Exception {
		ShowEditorActivity editor = ShowEditorSaveTest.open(ShowEditorSaveTest.write(ShowEditorSaveTest.deck(true), "sizes.pptx"));
		com.tf.show.doc.text.DefaultStyledDocument first = com.tf.thinkdroid.show.table.ShowTableUtils.getCells(table(editor.getCurrentSlide()))
				.get(0).getTextBody().doc;
		com.tf.show.doc.text.SimpleAttributeSet small = new com.tf.show.doc.text.SimpleAttributeSet();
		small.addAttribute(com.tf.show.doc.text.TextAttributes.FONT_SIZE, Float.valueOf(18f));
		first.setCharacterAttributes(0, first.getLength(), small, false);
		SlideView view = editor.getSlideView(0);
		ShowEditorSaveTest.touch(view, 5486400, 3086100);
		doubleTap(view, 7315200, 3771900);
		ShowEditorSaveTest.touch("Format");
		assertEquals("18+", editor.getEditorPopup().items.getItem(R.id.action_size).getSelected());
	}

	/** A tap beside the shapes closes the format popup, so the navigation bar under it can be used. */
	@Test
	public void aTapBesideTheShapesClosesTheFormatPopup() throws Exception {
		ShowEditorActivity editor = ShowEditorSaveTest.open(ShowEditorSaveTest.write(ShowEditorSaveTest.deck(false), "close.pptx"));
		SlideView view = editor.getSlideView(0);
		ShowEditorSaveTest.touch(view, 1828800, 3200400);
		ShowEditorSaveTest.touch("Format");
		assertTrue(editor.getEditorPopup().isShowing());
		ShowEditorSaveTest.touch(view, 4572000, 4572000);
		assertFalse(editor.getEditorPopup().isShowing());
	}
}
