/*
 * When a document loads, it installs a CalcFontMetrics as the spreadsheet platform if none is set
 * yet. It then binds the document to the viewer and to its status handler. The platform is set
 * before binding, so bindBook runs with an instance in place. Unloading does nothing.
 */
package com.tf.thinkdroid.calc;

import com.tf.common.api.ApiCallback;
import com.tf.common.framework.documentloader.DocumentLifecycleListener;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.SpreadsheetPlatform;

/**
 * Listener that is notified it the document has been loaded.
 * 
 */
public final class DocumentLoadListener implements DocumentLifecycleListener {

    public DocumentLoadListener(CalcViewerActivity viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onLoaded(ApiCallback doc) {
        if (SpreadsheetPlatform.getInstance() == null) {
            SpreadsheetPlatform.setInstance(new CalcFontMetrics("CMCalc"));
        }
        viewer.bindBook((CalcDocument) doc);
        viewer.getStatusHandler().setDocument((CalcDocument) doc);
    }

    @Override
    public final void onUnloaded(ApiCallback document) {
    }
    
    private CalcViewerActivity viewer;
}
