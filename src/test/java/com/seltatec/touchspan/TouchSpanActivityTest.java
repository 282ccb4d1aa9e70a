/*
 * Starts TouchSpanActivity as its callers do, with the text, a SpanFormat, a size list and the
 * save-on-cancel flag in the intent, then changes the style through its buttons, spinner and
 * colour chooser. Done, found on the action bar's custom view, finishes with RESULT_OK and an
 * intent carrying the changed format, the same text and EXTRA_MODIFIED. A back press after a
 * change raises a dialog whose Cancel keeps the screen and whose Discard finishes with
 * RESULT_CANCELED and no data. An empty text goes through the same path and comes back empty.
 */
package com.seltatec.touchspan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltatec.touchspan.widget.ColorChooser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The text styling screen, started as its callers start it: a text, its format and the lists to choose from. */
@RunWith(RobolectricTestRunner.class)
public class TouchSpanActivityTest {

	/**
	 * The format starts at 12 pt serif; the size list is one string of pipe-separated point sizes,
	 * and setup runs the activity through create, start and resume.
	 */
	private static TouchSpanActivity start(String text, boolean saveOnCancel) {
		SpanFormat format = new SpanFormat();
		format.sizePt = 12;
		format.familyName = "serif";
		Intent intent = new Intent().putExtra(TouchSpanActivity.EXTRA_STRING_TEXT, text)
				.putExtra(TouchSpanActivity.EXTRA_FORMAT, format)
				.putExtra(TouchSpanActivity.EXTRA_TEXT_SIZE_LIST, "10|12|18|24")
				.putExtra(TouchSpanActivity.EXTRA_SAVE_ON_CANCEL, saveOnCancel);
		return Robolectric.buildActivity(TouchSpanActivity.class, intent).setup().get();
	}

	@Test
	public void boldLargerAndColouredTextIsReturnedWithItsFormat() {
		TouchSpanActivity screen = start("Pen and paper", false);
		screen.findViewById(R.id.boldButton).performClick();
		((Spinner) screen.findViewById(R.id.applyToTextSizeSpinner)).setSelection(2);
		ColorChooser colours = (ColorChooser) screen.findViewById(R.id.foregroundColorChooser);
		// The chooser's child with id 9 is the colour expected back as 0xFFCC0000.
		colours.findViewById(9).performClick();
		// Lets posted click handling run before Done reads the screen's state.
		ShadowLooper.idleMainLooper();
		// The Done button sits on the action bar's custom view, not in the content layout.
		screen.getActionBar().getCustomView().findViewById(R.id.doneButton).performClick();

		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		SpanFormat format = result.getParcelableExtra(TouchSpanActivity.EXTRA_FORMAT);
		assertTrue(format.isBold());
		assertFalse(format.isItalic());
		assertEquals(18, format.sizePt);
		assertEquals(0xFFCC0000, format.foregroundColor);
		assertEquals("Pen and paper", result.getStringExtra(TouchSpanActivity.EXTRA_STRING_TEXT));
		assertTrue(result.getBooleanExtra(TouchSpanActivity.EXTRA_MODIFIED, false));
	}

	@Test
	public void discardingTheChangesCancels() {
		// Started with saveOnCancel true; after the italic change the back press asks instead of
		// leaving.
		TouchSpanActivity screen = start("Pen and paper", true);
		screen.findViewById(R.id.italicButton).performClick();
		screen.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue("the screen asks before it drops a change", dialog.isShowing());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The negative button, labelled Cancel, only closes the dialog and keeps the change.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse("Cancel keeps the screen and its change", screen.isFinishing());

		// A second back press raises a new dialog, so the latest one is fetched again.
		screen.onBackPressed();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Discard", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// The neutral Discard button leaves without a result intent.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertNull(shadowOf(screen).getResultIntent());
	}

	@Test
	public void anEmptyTextIsStyledAndReturnedEmpty() {
		TouchSpanActivity screen = start("", false);
		// The selection view shows the empty text as it is.
		assertEquals("", ((TextView) screen.findViewById(R.id.applyToSelectionView)).getText().toString());
		screen.findViewById(R.id.underlineButton).performClick();
		// Done still returns a result for an empty text, with the underline set in its format.
		screen.getActionBar().getCustomView().findViewById(R.id.doneButton).performClick();

		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("", result.getStringExtra(TouchSpanActivity.EXTRA_STRING_TEXT));
		assertTrue(((SpanFormat) result.getParcelableExtra(TouchSpanActivity.EXTRA_FORMAT)).isUnderline());
	}
}
