/*
 * Completes a save-as. Once a file has been written, the modified annotations are saved into it,
 * and the file is registered through registerFile and the media scanner. A centred toast confirms
 * the save. If any step throws, a failure message is shown and the new file is deleted.
 */
package com.tf.thinkdroid.pdf.app;

import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

final class RenderView$51 implements SaveCallback {

    final RenderView view;

    RenderView$51(RenderView view) {
        this.view = view;
    }

    @Override
    public final void onFileSaved(File file) {
        String filePath = file.getPath();
        try {
            view.saveModifiedAnnots(filePath, true, true);
            view.registerFile(Uri.fromFile(file), file.getName(), filePath);
            Toast toast = Toast.makeText(view.screen, R.string.pdf_saved, Toast.LENGTH_SHORT);
            // Gravity.CENTER shows the toast in the middle of the screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            com.tf.thinkdroid.common.util.MediaScanHelper.scanPath(view.screen, filePath);
            com.tf.thinkdroid.common.util.ActivityCleaner.clean((UnifiedRenderScreen)view.screen, filePath);
        } catch (Exception e) {
            MessageHelper.show(view.screen, R.string.pdf_save_failed, false, false);
            try {
                // A SecurityException from delete is swallowed, so the failure message already
                // shown is the only report.
                file.delete();
            } catch (SecurityException e1) {
            }
        }
    }

}
