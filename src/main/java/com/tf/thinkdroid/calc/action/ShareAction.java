/*
 * Opens the about screen when run: it builds the about intent for the calc viewer, adds a title
 * extra and passes it to IntentUtils.startActivityIfAvailable; the constructor ignores its id
 * argument.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcControlledDialog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.R;

public final class ShareAction extends CalcControlledDialog {
    public ShareAction(TFActivity activity, int id) {
        super(activity, R.id.calc_action_zoom_fit_width);
    }

    @Override
    protected final void doIt(ActionContext context) {
        CalcViewerActivity viewer = this.getViewer();
        Intent shareIntent = IntentUtils.createAboutIntent(viewer);
        // The extra holds the string resource id as an int, not the title text.
        shareIntent.putExtra("title", R.string.calc_about_title);
        IntentUtils.startActivityIfAvailable(viewer, shareIntent);
    }
}
