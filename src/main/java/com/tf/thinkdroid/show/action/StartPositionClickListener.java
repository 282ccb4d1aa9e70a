/*
 * Handles the start-position dialog's buttons. On OK it reads which radio button is checked, sets
 * the slide show model's position to match and starts full screen. On Cancel it dismisses the
 * dialog.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.common.view.flow.FlowSlideView;

final class StartPositionClickListener implements DialogInterface.OnClickListener {
    private final ShowActivity activity;
    private final StartPositionDialogAction owner;

    StartPositionClickListener(StartPositionDialogAction owner, ShowActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            RadioGroup radioOptionGroup = (RadioGroup)((AlertDialog)dialog).findViewById(R.id.show_option_start_position_radio_group);

            // Uses the checked button's index in the group, not its id; index 0 takes this branch,
            // any other index uses the flow view.
            if (radioOptionGroup.indexOfChild(((AlertDialog)dialog).findViewById(radioOptionGroup.getCheckedRadioButtonId())) == 0) {
                int startPosition = 0;

                // With auto-save enabled the show starts at slide 0. Otherwise it starts at the
                // current slide, which falls back to 0 when it lies past the last slide.
                if (!ShowPreferences.isAutoSaveEnabled(activity)) {
                    // Example: position 5 in a 4-slide document is not below the count of 4, so
                    // the show starts at 0.
                    startPosition = activity.getSlideShowModel().position;
                    if (startPosition >= activity.getSlideShowModel().getDocumentRef().holder.getSlideCount()) {
                        startPosition = 0;
                    }
                }

                activity.getSlideShowModel().setPosition(startPosition, false, false, true, false);
            } else {
                // Outside flow mode the model's position is left unchanged.
                if (activity.getFlowState().active) {
                    FlowSlideView flowView = (FlowSlideView)activity.findViewById(R.id.plain_flow_view_slideview);
                    int startPosition = flowView.getCurrentPage();
                    activity.getSlideShowModel().setPosition(startPosition, false, false, true, false);
                }
            }

            // Full screen starts after every positive click, whichever option was checked.
            activity.startFullScreen();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        }
    }
}
