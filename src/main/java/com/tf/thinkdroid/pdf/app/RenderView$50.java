/*
 * Builds a path in the external storage root named after the current file, then starts a save-as
 * from the document's source URI to that path when the dialog button is pressed.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

final class RenderView$50 implements android.content.DialogInterface.OnClickListener {

    final RenderView view;

    RenderView$50(RenderView view) {
        this.view = view;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String exts = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Adds the separator only when missing, e.g. "/sdcard" with "a.pdf" becomes
        // "/sdcard/a.pdf".
        if (!exts.endsWith(File.separator)) {
            exts += File.separator;
        }
        exts += view.state.fileName;
        // No existence or write check is made here before the file goes to doSaveAs.
        File sdFile = new File(exts);
        view.doSaveAs(view.state.sourceUri, sdFile);
    }

}
