/*
 * Tests how MessageHandler shows, updates and hides its progress dialog. Messages with what 5 or 8
 * carry DialogParams that show a dialog, sendProgressUpdate passes ProgressParams, and what 7
 * hides the dialog. All of these are queued and only take effect when the main looper is drained.
 * The findBar helper searches the dialog's views for its progress bar.
 */
package com.tf.thinkdroid.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The screens' message handler shows, updates and hides the dual progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    @Test
    public void progressShowsUpdatesCancelsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageHandler handler = new MessageHandler(activity);
        // A one-element array, so the anonymous listener can record the cancel.
        final boolean[] cancelled = new boolean[1];

        DialogParams show = new DialogParams();
        show.message = "Saving";
        show.subtitle = "Preparing";
        show.cancelable = true;
        show.cancelListener = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                cancelled[0] = true;
            }
        };
        // Queues the show with its params; nothing is displayed until the looper runs.
        handler.sendMessage(Message.obtain(handler, 5, show));
        ProgressParams update = new ProgressParams();
        update.determinate = true;
        update.max = 10;
        update.progress = 3;
        update.progressText = "3 / 10";
        // Queued after the show, so the update applies to the dialog the show creates: 3 of 10 in
        // determinate mode.
        handler.sendProgressUpdate(update);
        // Runs the show and then the update.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar bar = findBar(dialog.getWindow().getDecorView());
        assertEquals(3, bar.getProgress());
        assertEquals(10, bar.getMax());

        // Because cancelable is true, cancelling the dialog reaches the listener from the params.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);

        // Shows the dialog once more and then sends 7; the dialog object taken earlier must end up
        // not showing.
        handler.sendMessage(Message.obtain(handler, 5, show));
        handler.sendMessage(Message.obtain(handler, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titledDialogShowsWithoutItsProgressBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageHandler handler = new MessageHandler(activity);
        DialogParams show = new DialogParams();
        show.title = "Export";
        show.message = "Preparing";
        // What 8 with a title shows a dialog that holds a progress bar but does not display it.
        handler.sendMessage(Message.obtain(handler, 8, show));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(findBar(dialog.getWindow().getDecorView()).isShown());
    }

    /**
     * Depth-first search of the view tree; returns the first ProgressBar found, or null if there
     * is none.
     */
    private static ProgressBar findBar(android.view.View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar bar = findBar(group.getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }
}
