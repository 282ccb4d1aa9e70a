/*
 * Shows a progress dialog that, each time it starts, hides and then re-shows the view with the
 * standard progress id.
 */
package com.tf.thinkdroid.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

public final class LoadingProgressDialog extends ProgressDialog{

    public LoadingProgressDialog(Context context) {
        super(context);
    }
    
    @Override public void onStart() {
        super.onStart();
        
        // If no view has that id nothing changes; otherwise the view ends visible.
        View progressView = findViewById(android.R.id.progress); //$NON-NLS-1$
        if (null != progressView) {
            progressView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
    }
}
