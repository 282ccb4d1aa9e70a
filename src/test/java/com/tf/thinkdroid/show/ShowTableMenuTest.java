package com.tf.thinkdroid.show;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.thinkdroid.show.widget.SlideView;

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
