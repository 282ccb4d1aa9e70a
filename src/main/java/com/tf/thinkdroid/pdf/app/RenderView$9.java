/*
 * Zoom-out button click handler: it shows the render view's zoom controller, passing true, and
 * then calls zoomOut.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

final class RenderView$9 implements android.view.View.OnClickListener {

    final RenderView renderView;

    RenderView$9(RenderView renderView) {
        super();
        this.renderView = renderView;
    }
    
    public void onClick(View view) {
        renderView.zoomController.show(true);
        renderView.zoomOut();
    }
}
