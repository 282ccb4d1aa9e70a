/*
 * Click handler that closes the document, passing closeApp, when closeDoc is set; otherwise, given
 * an intent, it closes the document and resumes handling that intent on the render screen.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;
import android.content.Intent;

final class RenderView$53 implements DialogInterface.OnClickListener {

    final RenderView view;
    final boolean closeDoc;
    final boolean closeApp;
    final Intent intent;

    RenderView$53(RenderView view, boolean closeDoc, boolean closeApp, Intent intent) {
        this.view = view;
        this.closeDoc = closeDoc;
        this.closeApp = closeApp;
        this.intent = intent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // With closeDoc false and no intent, the click does nothing.
        if (closeDoc) {
            view.closeDoc(closeApp);
        } else if (intent != null) {
            view.closeDoc(false);
            ((RenderScreen)view.screen).onNewIntentContinued(intent, true);
        }
    }

}
