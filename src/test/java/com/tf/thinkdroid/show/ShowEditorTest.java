/*
 * Robolectric tests drive ShowEditorActivity through its options menu, key presses, touches and
 * activity results, then check the document model, the drawn pixels or a saved and reread file.
 * Every test starts from open, which launches the editor on Documents/Deck.pptx, either a new
 * presentation or the deck written by PptxReaderTest.buildPptx, and waits until the show state
 * reports 5. menu rebuilds the options menu for each call, so an item's title is looked up against
 * the editor's current state. drag and tap send synthetic motion events; grid works a started
 * GridControlActivity and hands its result intent back through onActivityResult. The PrintService
 * shadow catches print jobs in a static field that the print tests read and clear.
 */
package com.tf.thinkdroid.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lordedor.show.animation.SlideShowView;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.ChartDoc;
import com.tf.cvcalc.doc.ChartObject;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.show.filter.xml.PptxReaderTest;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.manager.ManagerTestSupport;
import com.tf.thinkdroid.show.comment.CommentLayout;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;
import com.tf.thinkdroid.show.findreplace.FindReplaceController;
import com.tf.thinkdroid.show.notepad.PenNotepadBase;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.SlideView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The presentation editor's commands, run from its menu, keys and views as a user would: on a new
 * presentation or on a .pptx (the reader tests' four-kind deck: text, a table, notes, a comment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShowEditorTest.PrintService.class)
public class ShowEditorTest {

	/** The device's print service: keeps the job handed to it. */
	@Implements(PrintManager.class)
	public static class PrintService {
		/**
		 * Static, so a job from an earlier print stays here until a test sets it back to null;
		 * printsFromTheMenuAndCtrlP clears it before each print, so a non-null value can only come
		 * from the call just made.
		 */
		static PrintDocumentAdapter adapter;

		/**
		 * Stands in for PrintManager.print for every test in this class: the adapter is only
		 * stored, no print is run, and null is returned where the platform returns a print job.
		 */
		@Implementation
		protected Object print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
			adapter = documentAdapter;
			return null;
		}
	}

	/**
	 * With deck true, the built .pptx overwrites Documents/Deck.pptx before it is opened. With
	 * deck false nothing is written, so the same path is passed along whether or not a file exists
	 * there.
	 */
	private static ShowEditorActivity open(boolean deck) throws Exception {
		File file = new File(ManagerTestSupport.storage("Documents"), "Deck.pptx");
		if (deck) {
			Files.write(file.toPath(), PptxReaderTest.buildPptx());
		}
		return open(file, deck);
	}

	/**
	 * Also used to reopen files that an earlier save-as wrote. setup() takes the activity through
	 * create, start and resume, but the document loads after that, so the method returns only once
	 * waitFor sees state 5.
	 */
	private static ShowEditorActivity open(File file, boolean deck) throws Exception {
		Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(file),
				"application/vnd.openxmlformats-officedocument.presentationml.presentation")
				.setClassName("com.lordedor.office.editor", ShowEditorActivity.class.getName());
		// Only an intent without a deck gets the "newfile" flag. The class's tests depend on it to
		// get a fresh presentation with one slide and its placeholders.
		if (!deck) {
			intent.putExtra("newfile", true);
		}
		ShowEditorActivity editor = Robolectric.buildActivity(ShowEditorActivity.class, intent).setup().get();
		ManagerTestSupport.waitFor(() -> editor.getShowState().getState() == 5);
		return editor;
	}

	/** Touches the options menu item with the title, as the menu shows it (through the item's click listener, if it has one). */
	static void menu(ShowEditorActivity editor, int title) {
		// A new MenuBuilder on each call, filled through onCreateOptionsMenu and then
		// onPrepareOptionsMenu, so visibility and titles match the editor's state at this moment
		// and not at an earlier call.
		Menu menu = new com.android.internal.view.menu.MenuBuilder(editor);
		editor.onCreateOptionsMenu(menu);
		editor.onPrepareOptionsMenu(menu);
		// Titles are CharSequences, possibly styled, so contentEquals compares their characters
		// with the resource string. Only the menu's top-level items are searched.
		String text = editor.getString(title);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (text.contentEquals(item.getTitle())) {
				// invoke runs the item's click listener, intent or callback and returns false when
				// none of them takes the click. Only then does the editor's onOptionsItemSelected
				// get the item, so an item is never handled twice.
				if (!((com.android.internal.view.menu.MenuItemImpl) item).invoke()) {
					editor.onOptionsItemSelected(item);
				}
				// Runs the work the command posted, so callers can check the result right after
				// menu returns.
				ManagerTestSupport.idle();
				return;
			}
		}
		// A title that isn't in the menu as prepared now fails the test here and is not skipped
		// silently.
		throw new AssertionError("no menu item " + text);
	}

	/** The shapes put on the current slide (its placeholders aside). */
	private static int shapes(ShowEditorActivity editor) {
		// Placeholders are left out, so a new presentation's first slide counts 0 even though its
		// title placeholder is shape 0. The tests' counts after insert, duplicate, paste and undo
		// are measured from that 0.
		int count = 0;
		for (int i = 0; i < editor.getCurrentSlide().getShapeCount(); i++) {
			count += ShowShapeUtils.isPlaceholder(editor.getCurrentSlide().getShapeContainer().getShape(i)) ? 0 : 1;
		}
		return count;
	}

	/** The shape put on the slide last. */
	private static IShape last(ShapeContainer shapes) {
		// The container must hold at least one shape. The last index is the shape added most
		// recently, whether by an insert, a paste, a pen stroke or the reader.
		return shapes.getShape(shapes.getShapeCount() - 1);
	}

	/** The slide view the editor shows. */
	private static View shown(ShowEditorActivity editor) {
		// The tests compare this child with getCurrentSlideView by identity, to check that the
		// container shows the slide the state points to after slides are added, deleted or
		// restored.
		return ((android.view.ViewGroup) editor.findViewById(R.id.slideContainer)).getChildAt(0);
	}

	/** Drags on the screen (the window's pixels) from one point to another, as a finger does. */
	private static void drag(ShowEditorActivity editor, float x1, float y1, float x2, float y2) {
		// Events go to the decor view, so they pass through the whole view tree just as a finger's
		// would, in window coordinates.
		View root = editor.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// One down, ten moves spaced evenly in time and place, then an up 250 ms after the down.
		// From (100, 100) to (50, 70), move 5 lands at (75, 85) with time now + 100. No real time
		// passes between the events.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x2, y2, 0));
		// Handlers that post their results after the up have run before the caller checks
		// anything.
		ManagerTestSupport.idle();
	}

	@Test
	public void slidesAndShapesFromTheMenuUndoAndRedo() throws Exception {
		ShowEditorActivity editor = open(false);
		// position is zero-based, so 1 means the added slide comes after the first and is the one
		// shown.
		menu(editor, R.string.show_slide_new_tooltip);
		assertEquals(2, editor.getShowState().getSlideCount());
		assertEquals(1, editor.getShowState().position);
		assertSame("the new slide is shown", editor.getCurrentSlideView(), shown(editor));

		menu(editor, R.string.show_menu_insert_shape);
		// Insert selects the new shape and duplicate copies it, which gives two counted shapes.
		// The copy becomes the single selected shape.
		menu(editor, R.string.show_menu_duplicate);
		assertEquals(2, shapes(editor));
		assertEquals("the copy is the selection", 1, editor.getSelectedShapes().getShapeCount());
		menu(editor, R.string.show_menu_copy);
		// The paste adds a third shape and is selected in turn, so the delete below removes that
		// shape alone.
		menu(editor, R.string.show_menu_paste);
		assertEquals(3, shapes(editor));
		menu(editor, R.string.show_menu_delete);
		assertEquals("only the selection goes", 2, shapes(editor));
		// Ctrl+Z is sent straight to onKeyDown and undoes the delete just like the menu's Undo.
		// The menu's Redo then removes the shape again.
		editor.onKeyDown(KeyEvent.KEYCODE_Z, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z, 0, KeyEvent.META_CTRL_ON));
		assertEquals(3, shapes(editor));
		menu(editor, R.string.show_menu_redo);
		assertEquals(2, shapes(editor));

		// Deleting the second slide leaves one, and the view shown must follow the new current
		// slide.
		menu(editor, R.string.show_slide_delete_tooltip);
		assertEquals(1, editor.getShowState().getSlideCount());
		assertSame(editor.getCurrentSlideView(), shown(editor));
		// Undo puts the slide back at index 1 together with its two shapes, and it is shown again.
		menu(editor, R.string.show_menu_undo);
		assertEquals("the deleted slide is back at its place", 2, editor.getShowState().getSlideCount());
		assertEquals(1, editor.getShowState().position);
		assertEquals(2, shapes(editor));
		assertSame(editor.getCurrentSlideView(), shown(editor));

		// mi_preview moves to the previous slide, here index 0. Deleting that slide moves the
		// slide that holds the two shapes into its place, so the count is read on that slide.
		editor.getAction(R.id.mi_preview).action(new ActionContext());
		menu(editor, R.string.show_slide_delete_tooltip);
		assertEquals("the next slide takes the deleted one's place", 2, shapes(editor));
		assertSame(editor.getCurrentSlideView(), shown(editor));
	}

	/** Text copied in another app and pasted on the slide, no text being edited, comes as a text box that holds it. */
	@Test
	public void textFromAnotherAppIsPastedAsATextBox() throws Exception {
		ShowEditorActivity editor = open(false);
		// The paste is set to come from another app before the system clipboard is filled. With no
		// text being edited, the paste must create a text box.
		ShowUtils.clipSource = ShowUtils.TYPE_CLIPBOARD.EXTERNAL;
		((android.content.ClipboardManager) editor.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(android.content.ClipData.newPlainText(null, "Pen and paper"));
		menu(editor, R.string.show_menu_paste);
		assertEquals(1, shapes(editor));
		com.tf.show.doc.text.DefaultStyledDocument text = com.tf.show.doc.text.TextDocumentUtils.getDocument(last(editor.getCurrentSlide().getShapeContainer()));
		// Compared trimmed, so whitespace the text box's document keeps around the text does not
		// count.
		assertEquals("Pen and paper", text.getText(0, text.getLength()).toString().trim());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aShapeIsFramedDraggedAndItsStepsUndone() throws Exception {
		ShowEditorActivity editor = open(false);
		menu(editor, R.string.show_menu_insert_shape);
		IShape shape = last(editor.getCurrentSlide().getShapeContainer());
		SlideView view = editor.getCurrentSlideView();
		// Bounds in the slide view's own pixels at its zoom. They are used both to sample the
		// drawing and to aim the drag.
		RectF at = ShowShapeUtils.computeBounds(shape, new RectF(), view.getZoom());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// NATIVE graphics mode makes view.draw write real pixels. The sample sits 10 px above the
		// shape's top edge on its center line, and it must be bluish (blue over 200, red under
		// 150).
		int frame = bitmap.getPixel(Math.round(at.centerX()), Math.round(at.top) - 10);
		assertTrue("the rotation handle's line over the new shape", Color.blue(frame) > 200 && Color.red(frame) < 150);

		ShapeBounds before = shape.getBounds();
		int[] window = new int[2];
		// drag works in window pixels, so the view's offset in the window is added to its local
		// bounds. The finger starts at the shape's center and moves 50 px left and 30 px up.
		view.getLocationInWindow(window);
		drag(editor, window[0] + at.centerX(), window[1] + at.centerY(), window[0] + at.centerX() - 50, window[1] + at.centerY() - 30);
		assertFalse("the shape moved", before.equals(shape.getBounds()));
		// Undo is applied twice: the first takes back only the move, so the shape is still there
		// with its old bounds; the second takes back the insert.
		menu(editor, R.string.show_menu_undo);
		assertEquals("the move is undone alone", 1, shapes(editor));
		assertEquals(before, shape.getBounds());
		menu(editor, R.string.show_menu_undo);
		assertEquals(0, shapes(editor));
		// The first tracker's target is a shape container, and it is empty once the shape is gone,
		// so no selection frame is drawn for a shape that no longer exists.
		assertEquals("no frame is left", 0, ((ShapeContainer) view.getTracker(0).getTarget()).getShapeCount());
	}

	@Test
	public void slideToSlideAndThumbnails() throws Exception {
		ShowEditorActivity editor = open(true);
		// mi_next and mi_preview each move one slide forward or back on the deck, which has at
		// least two slides.
		editor.getAction(R.id.mi_next).action(new ActionContext());
		assertEquals(1, editor.getShowState().position);
		editor.getAction(R.id.mi_preview).action(new ActionContext());
		assertEquals(0, editor.getShowState().position);

		// The slides panel item toggles: a first call shows the frame and leaves scrolling
		// unlocked, a second call hides it with GONE.
		menu(editor, R.string.show_menu_slides_panel);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.slideAndThumbnailsFrame).getVisibility());
		assertFalse("the strip scrolls", editor.isScrollLocked());
		menu(editor, R.string.show_menu_slides_panel);
		assertEquals(View.GONE, editor.findViewById(R.id.slideAndThumbnailsFrame).getVisibility());
	}

	@Test
	public void thePanelShowsThumbnailsAfterManyEdits() throws Exception {
		ShowEditorActivity editor = open(true);
		menu(editor, R.string.show_menu_slides_panel);
		FlowSlideView strip = editor.getFlowSlideView();
		// The strip is laid out beside the slide, narrower than half the window.
		assertTrue("a strip at the side", strip.getWidth() > 0 && strip.getWidth() < editor.getWindow().getDecorView().getWidth() / 2);
		SlideViewManager pictures = editor.getSlideRenderer();
		// The predicate is checked again on each poll, so it also reads strip.lastVisible again.
		// Both the first slide and the last visible slot must have pictures before the edits
		// start.
		ManagerTestSupport.waitFor(() -> pictures.hasPicture(pictures.getSlideIdAt(0)) && pictures.hasPicture(pictures.getSlideIdAt(strip.lastVisible)));
		int current = editor.getCurrentSlide().slideId;
		// Thirty inserts in a row. After each one, the current slide's id must have a picture for
		// waitFor to return.
		for (int i = 0; i < 30; i++) {
			menu(editor, R.string.show_menu_insert_shape);
			ManagerTestSupport.waitFor(() -> pictures.hasPicture(current));
		}
	}

	/** The prompts show on the editor's slide alone: a print of the new presentation draws none. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = com.tf.thinkdroid.common.action.PageWritingPdfDocument.class)
	public void aNewPresentationShowsItsPlaceholdersPrompts() throws Exception {
		ShowEditorActivity editor = open(false);
		// A new presentation's first shape is its title placeholder, with no text yet.
		IShape title = editor.getCurrentSlide().getShapeContainer().getShape(0);
		assertTrue(ShowShapeUtils.isPlaceholder(title));
		SlideView view = editor.getCurrentSlideView();
		Rect at = new Rect();
		ShowShapeUtils.computeBounds(title, new RectF(), view.getZoom()).round(at);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Pixels with red under 128 count as dark. The bounds are shrunk by 1 px on each side so
		// the placeholder's own outline is left out; more than 20 dark pixels means prompt text is
		// drawn.
		int dark = 0;
		for (int x = at.left + 1; x < at.right - 1; x++) {
			for (int y = at.top + 1; y < at.bottom - 1; y++) {
				dark += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
			}
		}
		assertTrue("the empty title shows its prompt", dark > 20);
		menu(editor, R.string.common_print);
		// The print goes through the adapter the PrintService shadow caught; the shadowed
		// PdfDocument keeps each page it draws as a bitmap.
		ShowEditorSaveTest.print(PrintService.adapter, editor, 1);
		bitmap = com.tf.thinkdroid.common.action.PageWritingPdfDocument.drawn.get(0);
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Each pixel of the printed page must be light (red 128 or more) or fully
				// transparent, so no prompt text shows on paper.
				assertTrue("the page shows no prompt", Color.red(bitmap.getPixel(x, y)) >= 128 || Color.alpha(bitmap.getPixel(x, y)) == 0);
			}
		}
	}

	@Test
	public void findTextAndTableCells() throws Exception {
		ShowEditorActivity editor = open(true);
		// The find manager is created after the document is loaded, so the test waits for it
		// before opening the find bar.
		ManagerTestSupport.waitFor(() -> editor.getFindReplaceManager() != null);
		assertTrue(editor.getFindReplaceManager() instanceof FindReplaceController);
		menu(editor, R.string.show_menu_find);
		assertEquals("the find bar shows", View.VISIBLE, editor.getFinderView().getVisibility());

		// The mi_find action serves as both the keyword listener and the next listener. Setting a
		// keyword and then asking for the next match is what the find bar's field and button do.
		Object find = editor.getAction(R.id.mi_find);
		((OnKeywordChangeListener) find).onKeywordChange("B1");
		((OnNextListener) find).onNext();
		ManagerTestSupport.idle();
		// The deck's table holds a cell with the text B1. The match puts that cell into editing,
		// and its document holds just that text.
		assertEquals("the table cell's text is edited", "B1", editor.getViewMode().getRootView().getDocument().getText());

		((OnKeywordChangeListener) find).onKeywordChange("Second");
		((OnNextListener) find).onNext();
		ManagerTestSupport.idle();
		// Second is on the slide at index 1, so the search moves there and leaves the match in
		// editing.
		assertEquals(1, editor.getShowState().position);
		assertTrue(editor.getViewMode().isEditing());
	}

	@Test
	public void notesAreEditedAndKept() throws Exception {
		ShowEditorActivity editor = open(true);
		menu(editor, R.string.show_menu_notes);
		// Notes open in another activity through an ACTION_EDIT intent that carries the slide's
		// current note as the "note" extra.
		Intent notes = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, notes.getAction());
		assertEquals("Say hello", notes.getStringExtra("note"));

		// The note screen's answer is passed in by hand with request code R.id.mi_note. The new
		// note text is set on the slide and can be undone.
		editor.onActivityResult(R.id.mi_note, Activity.RESULT_OK, new Intent().putExtra("note", "Say goodbye"));
		assertEquals("Say goodbye", editor.getCurrentSlide().getNoteText());
		menu(editor, R.string.show_menu_undo);
		assertEquals("Say hello", editor.getCurrentSlide().getNoteText());
	}

	/**
	 * Edits that touch nothing else of their slide are in the saved file, each in another Open XML
	 * format: a note the note screen hands back (.pptx), a comment's text edited in its bubble,
	 * undone and redone (.ppsx), a shape deleted on the second slide (.potx).
	 */
	@Test
	public void aNoteACommentAndADeletedShapeAreSaved() throws Exception {
		ShowEditorActivity editor = open(true);
		menu(editor, R.string.show_menu_notes);
		editor.onActivityResult(R.id.mi_note, Activity.RESULT_OK, new Intent().putExtra("note", "Say goodbye"));
		// The test pairs format code 304 with .pptx, 306 with .ppsx, 305 with .potx, 301 with
		// .ppt, 303 with .pps and 302 with .pot. save returns the written file.
		File pptx = ShowEditorSaveTest.save(editor, R.id.mi_save_as, 304);
		assertEquals("Say goodbye", ShowEditorSaveTest.read(pptx).getSlide(0).getNoteText());

		// Each step reopens the file the step before wrote, so each saved file must also hold the
		// edits made in earlier steps.
		editor = open(pptx, true);
		// The deck's comment is tapped twice on its mark: the first tap selects it, the second
		// shows its bubble, which makes Edit comment available.
		tap(editor.getCurrentSlideView(), CommentLayout.getBounds(editor.getCurrentSlide().getComments().get(0), null, editor.getCurrentSlideView().getScale()));
		menu(editor, R.string.show_menu_edit_comment);
		editor.getCommentManager().editText.setText("Checked");
		// Hiding the bubble ends the edit. Undo and redo then run on the comment's new text before
		// the save.
		editor.getCommentManager().commentEditor.hide();
		menu(editor, R.string.show_menu_undo);
		menu(editor, R.string.show_menu_redo);
		com.tf.show.doc.ShowDoc back = ShowEditorSaveTest.read(ShowEditorSaveTest.save(editor, R.id.mi_save_as, 306));
		assertEquals("Checked", String.valueOf(back.getSlide(0).getComments().get(0).getComment()));

		// The editor's file path is the .ppsx the last save-as wrote, so the third step starts
		// from the file with both the note and the comment.
		editor = open(new File(editor.getDocumentContext().getFilePath()), true);
		editor.getAction(R.id.mi_next).action(new ActionContext());
		// Every shape of the second slide is selected, so the delete empties that slide.
		editor.getShowState().setSelection(editor.getCurrentSlide().getShapeContainer(), true);
		menu(editor, R.string.show_menu_delete);
		back = ShowEditorSaveTest.read(ShowEditorSaveTest.save(editor, R.id.mi_save_as, 305));
		assertEquals(0, back.getSlide(1).getShapeCount());
		assertEquals("Say goodbye", back.getSlide(0).getNoteText());
		assertEquals("Checked", String.valueOf(back.getSlide(0).getComments().get(0).getComment()));
	}

	/** A pen stroke on the slide is in the file every format saves. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPenStrokeIsSavedInEveryFormat() throws Exception {
		ShowEditorActivity editor = open(false);
		// The pen item toggles pen mode: on before the drag and off after it, so the stroke is
		// finished and sits as the slide's last shape.
		menu(editor, R.string.show_menu_pen);
		drag(editor, 40, 250, 280, 280);
		menu(editor, R.string.show_menu_pen);
		IShape stroke = last(editor.getCurrentSlide().getShapeContainer());
		String[] extensions = { ".pptx", ".ppsx", ".potx", ".ppt", ".pps", ".pot" };
		int[] formats = { 304, 306, 305, 301, 303, 302 };
		// Each format's file is written and read back. The stroke's shape type and bounds must
		// survive both the Open XML formats and the binary ones.
		for (int i = 0; i < formats.length; i++) {
			File saved = ShowEditorSaveTest.save(editor, R.id.mi_save_as, formats[i]);
			assertTrue("saved as " + extensions[i], saved.getName().endsWith(extensions[i]));
			IShape back = last(ShowEditorSaveTest.read(saved).getSlide(0).getShapeContainer());
			assertEquals(saved.getName(), stroke.getShapeType(), back.getShapeType());
			assertEquals(saved.getName(), stroke.getBounds(), back.getBounds());
		}
	}

	/**
	 * A save that fails (a name longer than a file's; a plain Save of a shape the writer cannot write)
	 * says so, and leaves the file as it was.
	 */
	@Test
	public void aFailedSaveSaysSo() throws Exception {
		ShowEditorActivity editor = open(false);
		editor.getAction(R.id.mi_save_as).action(new ActionContext());
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// 300 NUL characters replaced by 'a', which gives a name of 300 letters.
		String name = new String(new char[300]).replace('\0', 'a');
		((android.widget.EditText) ((android.view.ViewGroup) dialog.findViewById(304).getParent().getParent()).getChildAt(0)).setText(name);
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.idle();
		// The failure toast names the file with the .pptx extension added to the typed name.
		assertEquals(editor.getString(R.string.show_save_failed, name + ".pptx"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		editor = open(true);
		File file = new File(editor.getDocumentContext().getFilePath());
		// The file's bytes before the failed save, compared byte for byte afterwards.
		byte[] before = Files.readAllBytes(file.toPath());
		// A LineFormat is stored under the shape's FILL_FORMAT key. Marking the slide modified
		// makes the plain Save write that slide again, and writing it fails.
		editor.getCurrentSlide().getShapeContainer().getShapeAt(0).put(IShape.FILL_FORMAT, new com.tf.drawing.LineFormat());
		editor.getCurrentSlide().modified = true;
		editor.getAction(R.id.mi_save).action(new ActionContext());
		ManagerTestSupport.idle();
		assertEquals(editor.getString(R.string.show_save_failed, "Deck.pptx"), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue("the file is still there as it was", file.exists() && java.util.Arrays.equals(before, Files.readAllBytes(file.toPath())));
		// Besides being unchanged, the file still reads back as a full deck with the editor's
		// slide count.
		assertEquals(editor.getSlideShowModel().getSlideCount(), ShowEditorSaveTest.read(file).getSlideCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void commentsAreInsertedAndShown() throws Exception {
		ShowEditorActivity editor = open(false);
		IShape title = editor.getCurrentSlide().getShapeContainer().getShapeAt(0);
		// The title placeholder is selected alone, so the comment is anchored to it.
		editor.getShowState().selectShapes(new ArrayList<Long>(java.util.Collections.singletonList(Long.valueOf(title.getShapeID()))), true);
		menu(editor, R.string.show_menu_insert_comment);
		ShowComment comment = editor.getCurrentSlide().getComments().get(0);
		assertEquals("the new comment is selected", comment, editor.getShowComment());

		SlideView view = editor.getCurrentSlideView();
		RectF bounds = CommentLayout.getBounds(comment, null, view.getScale());
		com.tf.drawing.RectangularBounds first = (com.tf.drawing.RectangularBounds) title.getBounds();
		// The mark's left edge is expected at the title's right edge, scaled to the view and
		// converted from dp to px, within 1 px.
		assertEquals("the mark stands where the slide draws the first shape's right edge",
				com.tf.thinkdroid.show.ShowUtils.dpToPx((first.getLeft() + first.getWidth()) * view.getScale()), bounds.left, 1f);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The pixel 1 px inside the mark's left edge on its center line must not be white, so the
		// mark is drawn on the slide.
		assertTrue("the comment's mark is drawn on the slide", bitmap.getPixel(Math.round(bounds.left) + 1, Math.round(bounds.centerY())) != Color.WHITE);
		tap(view, bounds);
		assertTrue("a tap takes the comment, the next shows its bubble", editor.getCommentManager().isShowing);

		menu(editor, R.string.show_menu_delete_comment);
		assertTrue(editor.getCurrentSlide().getComments().isEmpty());

		// Clearing the selection makes the next comments anchor to free places on the slide and
		// not to a shape.
		editor.getShowState().selectShapes(null, true);
		menu(editor, R.string.show_menu_insert_comment);
		menu(editor, R.string.show_menu_insert_comment);
		java.util.List<ShowComment> placed = editor.getCurrentSlide().getComments();
		assertFalse("with nothing selected, each comment gets its own slot",
				RectF.intersects(CommentLayout.getBounds(placed.get(0), null, view.getScale()), CommentLayout.getBounds(placed.get(1), null, view.getScale())));
	}

	/** A link given to the selected title through Hyperlink is taken back by one undo. */
	@Test
	public void aLinkGivenToTheSelectedTitleIsUndone() throws Exception {
		ShowEditorActivity editor = open(true);
		IShape title = editor.getCurrentSlide().getShapeContainer().getShapeAt(0);
		editor.getShowState().selectShapes(new ArrayList<Long>(java.util.Collections.singletonList(Long.valueOf(title.getShapeID()))), true);
		menu(editor, R.string.show_menu_hyperlink);
		com.tf.thinkdroid.common.dialog.HyperlinkDialog dialog = (com.tf.thinkdroid.common.dialog.HyperlinkDialog) ShadowDialog.getLatestDialog();
		dialog.setAddress("https://example.org/");
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.idle();
		com.tf.show.doc.drawingmodel.ShowClientTextbox box = (com.tf.show.doc.drawingmodel.ShowClientTextbox) title.getClientTextbox();
		assertTrue("the title links", com.tf.show.doc.text.TextAttributes.getHyperlinkId(box.getDocument().getCharacterElement(0).getAttributes()) != -1);
		menu(editor, R.string.show_menu_undo);
		assertEquals("the link is undone", -1, com.tf.show.doc.text.TextAttributes.getHyperlinkId(box.getDocument().getCharacterElement(0).getAttributes()));
	}

	/** With nothing selected, ten comments inserted one after another each get an anchor of their own. */
	@Test
	public void tenCommentsInsertedWithNothingSelectedGetAnchorsOfTheirOwn() throws Exception {
		ShowEditorActivity editor = open(false);
		editor.getShowState().selectShapes(null, true);
		for (int i = 0; i < 10; i++) {
			menu(editor, R.string.show_menu_insert_comment);
		}
		// java.awt.Point compares by x and y, so the set collapses equal anchors. A size of 10
		// means no two of the ten comments share an anchor.
		java.util.Set<java.awt.Point> anchors = new java.util.HashSet<java.awt.Point>();
		for (ShowComment comment : editor.getCurrentSlide().getComments()) {
			anchors.add(comment.anchor);
		}
		assertEquals(10, anchors.size());
	}

	/** Taps a comment's mark on the slide twice: the first takes the comment, the next shows its bubble. */
	private static void tap(SlideView view, RectF bounds) {
		// Each tap is a down and an up 50 ms apart at the center of the mark.
		for (int tap = 0; tap < 2; tap++) {
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
			// Moves the main looper's clock a second forward, so work posted with a delay runs
			// before the next tap or the caller's checks.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		}
	}

	@Test
	public void slideShowStartsAndEnds() throws Exception {
		ShowEditorActivity editor = open(true);
		menu(editor, R.string.ss_start_slide_show);
		ManagerTestSupport.idle();
		assertTrue(editor.getViewMode().isSlideShowMode());
		// The latest dialog may be none at all. Either way, the check passes only if no dialog is
		// still showing once the show has started.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertFalse("the 'Please wait' is gone", wait != null && wait.isShowing());
		editor.getAction(R.id.mi_next).action(new ActionContext());
		assertEquals(1, editor.getShowState().position);

		android.view.ViewGroup controls = editor.getSlideShowControls();
		// The exit button is the last child of the show's controls. It must lie inside the
		// controls' width and have a size before it is clicked.
		View exit = controls.getChildAt(controls.getChildCount() - 1);
		assertTrue("the exit button is on the screen", exit.getRight() <= controls.getWidth() && exit.getWidth() > 0);
		exit.performClick();
		assertFalse(editor.getViewMode().isSlideShowMode());
		assertTrue("the slide is back", editor.getCurrentSlideView().isShown());
		// Restoring the bars happens after a delay, so the clock moves a second forward before
		// they are checked.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue("the action bar with the menu is back", editor.getActionBar().isShowing());
		assertTrue("the bottom bar (previous, next, ...) is back", controls.isShown());
		assertFalse("no stale title over the slide", editor.findViewById(R.id.slideTitle).isShown());
	}

	/** Going back in a show with nothing animating shows the slide before. */
	@Test
	public void slideShowGoesBack() throws Exception {
		ShowEditorActivity editor = open(true);
		menu(editor, R.string.ss_start_slide_show);
		ManagerTestSupport.idle();
		editor.getAction(R.id.mi_next).action(new ActionContext());
		assertEquals(1, editor.getShowState().position);
		// goBack is called on the show view itself, with no animation running, and goes from index
		// 1 back to 0.
		editor.getSlideShowView().goBack();
		assertEquals(0, editor.getShowState().position);
	}

	@Test
	public void slideShowPenGivesTheTouchesToTheNotePad() throws Exception {
		ShowEditorActivity editor = open(true);
		menu(editor, R.string.ss_start_slide_show);
		SlideShowView show = editor.getSlideShowView();
		// The show's surface size is set by calling surfaceChanged with the view's own width and
		// height; the show then waits a second on the clock before the pen is picked.
		show.surfaceChanged(show.getHolder(), 0, show.getWidth(), show.getHeight());
		SystemClock.sleep(1000);
		editor.getSlideShowControls().getPenButton().performClick();
		ManagerTestSupport.idle();
		PenNotepadBase notepad = editor.getAnimationController().getNotepad();
		assertTrue(editor.getViewMode().drawing);

		// The events share down time 0 and are sent straight to the show view, so they reach the
		// notepad without going through the window.
		show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 120, 0));
		// The pointer is kept in canvas coordinates: touch x minus the canvas's left edge, so with
		// a left edge of 20 a touch at 150 gives 130.
		assertEquals("the pen's point follows the finger", 150 - notepad.canvasBounds.left, notepad.pointerX, 1);
		show.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 150, 120, 0));
		// Lifting the finger sets the pointer back to -1.
		assertEquals(-1, notepad.pointerX, 0);

		editor.getAction(R.id.mi_end_slide_show).action(new ActionContext());
		assertFalse(editor.getViewMode().drawing);
		// Ending the show turns drawing off and puts the notepad's touch handler in mode 4.
		assertEquals("touches turn pages again", 4, notepad.touchHandler.getMode());
	}

	/** The pen's strokes drawn on two slides of the show (its style button picks the pencil), kept on leaving it, are saved on both slides. */
	@Test
	public void inkOfTheShowIsSavedOnEachSlideItWasDrawnOn() throws Exception {
		ShowEditorActivity editor = open(true);
		com.tf.thinkdroid.show.doc.DocumentHolder deck = editor.getShowState().getDocumentRef().holder;
		// Each slide's shape count before the show. After the save, each slide must hold exactly
		// one shape more.
		int[] shapes = { deck.getSlide(0).getShapeCount(), deck.getSlide(1).getShapeCount() };
		menu(editor, R.string.ss_start_slide_show);
		SlideShowView show = editor.getSlideShowView();
		show.surfaceChanged(show.getHolder(), 0, show.getWidth(), show.getHeight());
		SystemClock.sleep(1000);
		editor.getSlideShowControls().getPenButton().performClick();
		ManagerTestSupport.idle();
		// The marker button is clicked once before drawing, which gives the style the strokes are
		// drawn with.
		editor.getAnimationController().getNotepad().getToolbar().getMarkerButton().performClick();
		for (int slide = 0; slide < 2; slide++) {
			if (slide > 0) {
				editor.getAction(R.id.mi_next).action(new ActionContext());
				ManagerTestSupport.idle();
			}
			show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			show.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 120, 0));
			show.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 150, 120, 0));
		}
		// Leaving the show asks whether to keep the ink. The positive button keeps it, so the
		// strokes become shapes of their slides before the save-as.
		editor.getAction(R.id.mi_exit).action(new ActionContext());
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.idle();
		com.tf.show.doc.ShowDoc back = ShowEditorSaveTest.read(ShowEditorSaveTest.save(editor, R.id.mi_save_as, 304));
		assertEquals("the first slide's stroke is saved", shapes[0] + 1, back.getSlide(0).getShapeCount());
		assertEquals("the second slide's stroke is saved", shapes[1] + 1, back.getSlide(1).getShapeCount());
	}

	/** The notepad's pencil button picks the pencil and leaves the strokes drawn. */
	@Test
	public void notepadPencilButtonKeepsTheStroke() throws Exception {
		ShowEditorActivity editor = open(true);
		menu(editor, R.string.ss_start_slide_show);
		SlideShowView show = editor.getSlideShowView();
		show.surfaceChanged(show.getHolder(), 0, show.getWidth(), show.getHeight());
		SystemClock.sleep(1000);
		editor.getSlideShowControls().getPenButton().performClick();
		ManagerTestSupport.idle();
		PenNotepadBase notepad = editor.getAnimationController().getNotepad();
		notepad.getToolbar().getMarkerButton().performClick();
		notepad.getToolbar().getMarkerButton().performClick(); // the pen's mode 6 goes to 1, then to 2
		show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 150, 120, 0));
		notepad.getToolbar().getPencilButton().performClick();
		// Picking the pencil changes the touch mode to 1 and leaves the stroke drawn with the
		// marker in the notepad's shapes.
		assertEquals("the stroke stays", 1, notepad.shapes.size());
		assertEquals("the pencil is picked", 1, notepad.touchHandler.getMode());
	}

	/** A stroke that clears itself (mode 5) is cleared a second after release by the main thread, which edits it, not by the timer's. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fadingStrokeIsClearedOnTheMainThread() throws Exception {
		ShowEditorActivity editor = open(true);
		menu(editor, R.string.ss_start_slide_show);
		SlideShowView show = editor.getSlideShowView();
		show.surfaceChanged(show.getHolder(), 0, show.getWidth(), show.getHeight());
		SystemClock.sleep(1000);
		editor.getSlideShowControls().getPenButton().performClick();
		ManagerTestSupport.idle();
		PenNotepadBase notepad = editor.getAnimationController().getNotepad();
		// Pen 5 is the style whose stroke clears itself.
		notepad.selectPen(5);
		show.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 120, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 150, 120, 0));
		// Thread.sleep waits in real time, so a timer on its own thread has had its second. The
		// main looper runs nothing until ManagerTestSupport.idle, and the check relies on that to
		// tell the threads apart.
		Thread.sleep(1500);
		assertFalse("the timer's thread leaves the stroke alone", notepad.currentShape.isEmpty());
		ManagerTestSupport.idle();
		assertTrue("the main thread clears it", notepad.currentShape.isEmpty());
	}

	@Test
	public void printsFromTheMenuAndCtrlP() throws Exception {
		ShowEditorActivity editor = open(true);
		// The shadow's field is cleared before each print path, so each non-null check proves that
		// path handed over a job.
		PrintService.adapter = null;
		editor.onKeyDown(KeyEvent.KEYCODE_P, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON));
		assertNotNull("Ctrl+P hands a job to the print service", PrintService.adapter);
		PrintService.adapter = null;
		menu(editor, R.string.common_print);
		assertNotNull(PrintService.adapter);
		// Printing hands the job to the print service and starts no activity.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	/** Tab with no view focused (or none to go on to) is taken and leaves the editor as it is. */
	@Test
	public void tabWithNothingFocusedIsTaken() throws Exception {
		ShowEditorActivity editor = open(true);
		// Focus is cleared if any view has it, so Tab reaches the editor with nothing focused.
		if (editor.getCurrentFocus() != null) {
			editor.getCurrentFocus().clearFocus();
		}
		// onKeyDown must return true for Tab, and the slide position stays at 0.
		assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_TAB, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB)));
		assertEquals(0, editor.getShowState().position);
	}

	/** The chart data grid the editor started, its cell touched, typed in (the keyboard's action key) and taken, then Done and OK: its answer. */
	private static Intent grid(ShowEditorActivity editor, int row, int col, String text) {
		Intent started = shadowOf(editor).getNextStartedActivity();
		// The grid is built from the intent the editor just started, so it gets the data the
		// editor sent.
		GridControlActivity grid = Robolectric.buildActivity(GridControlActivity.class, started).setup().get();
		GridControlSheetView cells = grid.getBookView().getSheetView();
		// Touch point at the center of the cell, measured from the sheet view's origin. With row
		// 1, col 1, a column width of 80 and a row height of 30, that is (120, 45).
		float x = (col + 0.5f) * GridControlSheetView.getColumnWidth(), y = (row + 0.5f) * GridControlSheetView.getRowHeight();
		long now = SystemClock.uptimeMillis();
		cells.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		cells.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// ManagerTestSupport.later runs the work the tap posted for later, which makes the cell
		// editor ready for focus and text.
		ManagerTestSupport.later();
		grid.getCellEditor().requestFocus();
		grid.getCellEditor().setText(text);
		// The keyboard's Done action takes the typed text into the cell, as the action key would
		// on a device.
		grid.getCellEditor().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		// the grid scrolls to the next cell: on the start's main thread, as on a device, the scroll ends
		com.tf.thinkdroid.common.app.ProgramStart.idle(1000);
		// The insert button, then Back and the confirm dialog's positive button, end the grid. It
		// must be finishing with a result intent set.
		grid.findViewById(R.id.insert_btn).performClick();
		grid.onBackPressed();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		ManagerTestSupport.idle();
		assertTrue(grid.isFinishing());
		return shadowOf(grid).getResultIntent();
	}

	/** A data grid tool bar button's icon fades while the finger is down on it and comes back when it lifts. */
	@Test
	public void theDataGridsToolBarIconFadesOnlyWhilePressed() throws Exception {
		ShowEditorActivity editor = open(false);
		menu(editor, R.string.show_menu_insert_chart);
		GridControlActivity grid = Robolectric.buildActivity(GridControlActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		android.widget.ImageButton button = grid.findViewById(R.id.removeCol);
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Pressed, the icon's alpha is 72; after the finger lifts it is 252.
		assertEquals("faded while pressed", 72, button.getImageAlpha());
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("back after the finger lifts", 252, button.getImageAlpha());
	}

	/** The value of a chart's series at a category. */
	private static Object value(ChartDoc chart, int series, int category) {
		// A series holds a reference to its values range; getValues resolves that range to a list
		// indexed by category.
		return chart.getValues(chart.getSeries().get(series).valuesRef).get(category);
	}

	@Test
	public void chartsAreInsertedAndEditedThroughTheDataGrid() throws Exception {
		ShowEditorActivity editor = open(false);
		menu(editor, R.string.show_menu_insert_chart);
		// The grid's cells map with a header row and column: row r, column c is series c - 1,
		// category r - 1. So row 1, column 1 is series 0, category 0, and the typed 9 appears
		// there.
		editor.onActivityResult(R.id.show_action_calc_chart_insert, Activity.RESULT_OK, grid(editor, 1, 1, "9"));
		IShape shape = last(editor.getCurrentSlide().getShapes());
		ChartDoc chart = ((ChartObject) ((CVHostControlShape) shape).getHostedObject()).chartData;
		assertEquals("the grid's cells are the chart's data", 9.0, value(chart, 0, 0));
		assertEquals(3, chart.getSeries().size());

		ArrayList<Long> ids = new ArrayList<Long>();
		ids.add(Long.valueOf(shape.getShapeID()));
		editor.getShowState().selectShapes(ids, true);
		menu(editor, R.string.show_menu_edit_chart);
		Intent edit = grid(editor, 2, 1, "1");
		// The edit grid is seeded with the chart's current data, so the cell edited before still
		// reads "9" at [1][1].
		assertEquals("9", ((GridControlSheetInfo) edit.getParcelableExtra("gridControl")).getCells()[1][1]);
		// Row 2, column 1 is series 0, category 1. Its value before the edit is 2.5, and undo and
		// redo switch it between 2.5 and 1.0.
		editor.onActivityResult(R.id.show_action_calc_chart_edit, Activity.RESULT_OK, edit);
		assertEquals(1.0, value(chart, 0, 1));
		menu(editor, R.string.show_menu_undo);
		assertEquals("the edit is undone", 2.5, value(chart, 0, 1));
		menu(editor, R.string.show_menu_redo);
		assertEquals(1.0, value(chart, 0, 1));

		File saved = ShowEditorSaveTest.save(editor, R.id.mi_save_as, 304);
		IShape back = last(ShowEditorSaveTest.read(saved).getSlide(0).getShapeContainer());
		try (ZipFile zip = new ZipFile(saved)) {
			String master = new String(zip.getInputStream(zip.getEntry("ppt/slideMasters/slideMaster1.xml")).readAllBytes(), "UTF-8");
			// The saved file is opened as a zip to read the slide master's XML straight, which
			// must contain no empty p:bg element.
			assertFalse("the plain background of the new master writes no empty bg", master.contains("<p:bg/>"));
		}
		assertEquals("the .pptx reads back with the chart", 1.0, value(((ChartObject) ((CVHostControlShape) back).getHostedObject()).chartData, 0, 1));

		ShowEditorActivity reopened = open(saved, true);
		// The ids picked before the save are used again on the reopened file, which works only if
		// the chart keeps its shape id when saved and read back.
		reopened.getShowState().selectShapes(ids, true);
		menu(reopened, R.string.show_menu_edit_chart);
		// Row 3, column 2 is series 1, category 2, so the second save must hold 7.0 there.
		reopened.onActivityResult(R.id.show_action_calc_chart_edit, Activity.RESULT_OK, grid(reopened, 3, 2, "7"));
		back = last(ShowEditorSaveTest.read(ShowEditorSaveTest.save(reopened, R.id.mi_save_as, 304)).getSlide(0).getShapeContainer());
		assertEquals("the chart read back is saved again with the edit", 7.0, value(((ChartObject) ((CVHostControlShape) back).getHostedObject()).chartData, 1, 2));
	}
}
