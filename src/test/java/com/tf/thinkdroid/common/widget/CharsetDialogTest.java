/*
 * Tests CharsetDialog.show, which either reports a detected character set straight to the listener
 * or lets the user pick one in a dialog. The listener stores the chosen name, or "cancelled", in a
 * one-slot array. findSpinner finds the dialog's list of charsets.
 */
package com.tf.thinkdroid.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;

import com.seltatec.io.RoBinary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CharsetDialogTest {

    /**
     * Null until the listener is called, so null after show means no choice has been made yet.
     */
    private final String[] chosen = new String[1];

    private final CharsetSelectionListener listener = new CharsetSelectionListener() {
        public void onCharsetSelected(String charsetName) {
            chosen[0] = charsetName;
        }

        public void onCancel() {
            chosen[0] = "cancelled";
        }
    };

    @Test
    public void aCertainDetectionNeedsNoDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A UTF-8 text that starts with a byte order mark; the listener receives "UTF-8" at once.
        byte[] text = ("\uFEFFSales report for the quarter: totals by region").getBytes(StandardCharsets.UTF_8);
        CharsetDialog.show(activity, RoBinary.wrap(text), listener);
        assertEquals("UTF-8", chosen[0]);
        // No dialog was created.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anUncertainDetectionLetsTheUserPick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // bytes no single character set decodes: a broken UTF-8 sequence, bytes Windows-1252 lacks
        byte[] text = { 'c', 'a', 'f', (byte) 0xE9, ' ', (byte) 0xC3, 0x28, (byte) 0x81, (byte) 0x8D, ' ', 'x' };
        CharsetDialog.show(activity, RoBinary.wrap(text), listener);
        // The dialog is shown through the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("chosen: " + chosen[0], dialog != null && dialog.isShowing());
        // The listener is not called while the dialog waits.
        assertNull(chosen[0]);
        Spinner spinner = findSpinner(dialog.getWindow().getDecorView());
        // More than ten charsets are offered.
        assertTrue("the charsets with display names are offered", spinner.getCount() > 10);
        Object first = spinner.getItemAtPosition(0);

        // Confirming with the spinner left on its first entry reports that entry's charsetName.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(((CharsetItem) first).charsetName, chosen[0]);
    }

    /**
     * The same depth-first search as findBar, here for the first Spinner.
     */
    private static Spinner findSpinner(android.view.View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Spinner s = findSpinner(group.getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
