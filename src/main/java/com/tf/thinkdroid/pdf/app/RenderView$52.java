/*
 * Click handler that saves modified annotations, choosing between Save As, a read-only warning, a
 * missing-file message and a direct save. Documents with a source URI always go to Save As; for a
 * file path, writability and existence decide the branch. After a successful direct save it shows
 * a centered toast and, depending on closeApp and intent, closes the document or closes it and
 * resumes the pending intent.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

final class RenderView$52 implements DialogInterface.OnClickListener {

    final RenderView view;
    final boolean closeDoc;
    final boolean closeApp;
    final Intent intent;

    RenderView$52(RenderView view, boolean closeDoc, boolean closeApp, Intent intent) {
        this.view = view;
        this.closeDoc = closeDoc;
        this.closeApp = closeApp;
        this.intent = intent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // A non-null sourceUri skips the file checks entirely and goes straight to Save As.
        if (view.state.sourceUri != null) {
            ((RenderScreen) view.screen).showSaveAs(true, closeDoc);
        } else {
            File f = new File(view.state.filePath);
            // File.canWrite is also false for a file that does not exist, so exists is what
            // separates a read-only file from a missing one.
            if (!f.canWrite()) {
                if (f.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.screen);
                    builder.setTitle(R.string.pdf_viewer_title);
                    builder.setMessage(R.string.pdf_read_only_file);
                    // Save As keeps the outer closeDoc flag through RenderView$52$1; the negative
                    // button is handled by RenderView$52$2.
                    builder.setPositiveButton(R.string.saveAs, new RenderView$52$1(this));
                    builder.setNegativeButton(R.string.pdf_dont_save, new RenderView$52$2(this));
                    builder.show();
                } else {
                    MessageHelper.show(view.screen, R.string.pdf_file_gone, false, false);
                }
            } else {
                try {
                    view.saveModifiedAnnots(view.state.filePath, true, false);
                    // The document is reloaded after saving only when no password prompt is
                    // pending.
                    if (!view.state.passwordPending) {
                        view.refreshDocument();
                    }
                    Toast toast = Toast.makeText(view.screen, view.screen.getString(R.string.pdf_saved), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // closeApp takes precedence over intent; if neither is set, the document stays
                    // open after the save.
                    if (closeApp) {
                        view.closeDoc(closeDoc);
                    } else if (intent != null) {
                        view.closeDoc(false);
                        ((RenderScreen) view.screen).onNewIntentContinued(intent, true);
                    }
                } catch(Exception e) {
                    // Any exception from saving or the steps after it shows the save-failed
                    // message, and the steps after the failing call are skipped.
                    MessageHelper.show(view.screen, R.string.pdf_save_failed, false, false);
                }
            }
        }
    }

}
