/*
 * Action that shows a dialog asking where the slide show should start. The dialog is built on
 * first use and kept in the package-visible dialog field, which the show listener reads. Later
 * runs only show it when it is not already showing. OK and Cancel share one
 * StartPositionClickListener.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;

import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.show.ShowActivity;

public final class StartPositionDialogAction extends ShowAction {

    /**
     * Null until the first handleExtra call; built once, then reused.
     */
    AlertDialog dialog = null;

    public StartPositionDialogAction(final ShowActivity activity, final int commandId) {
        super(activity, commandId);
    }

    @Override
    protected final boolean handleExtra(ActionContext actionContext) {
        if (dialog == null) {
            final ShowActivity showActivity = getShowActivity();
            final CharSequence title = showActivity.getResources().getText(R.string.start_from);
            final LayoutInflater inflater = (LayoutInflater)showActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.show_option_start_position, (ViewGroup)showActivity.findViewById(R.id.show_option_start_position_radio_group));

            // This option is checked by the show listener each time the dialog appears, not here.
            final RadioButton defaultButton = (RadioButton)layout.findViewById(R.id.show_option_start_position_default);

            final Switch autoPreferenceSwitch = (Switch)layout.findViewById(R.id.show_option_start_position_auto_preference_switch);
            // The switch may be missing from the layout; when present it starts unchecked and is
            // enabled only while the activity's controls are enabled.
            if (autoPreferenceSwitch != null) {
                autoPreferenceSwitch.setChecked(false);
                if (showActivity.isControlsEnabled()) {
                    autoPreferenceSwitch.setEnabled(true);
                } else {
                    autoPreferenceSwitch.setEnabled(false);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(showActivity);
            builder.setView(layout);
            builder.setTitle(title);

            StartPositionClickListener listener = new StartPositionClickListener(this, showActivity);
            builder.setPositiveButton(showActivity.getResources().getText(R.string.tfandroid_ok), listener);
            builder.setNegativeButton(showActivity.getResources().getText(R.string.tfandroid_cancel), listener);

            dialog = builder.create();
            dialog.setOnShowListener(new StartPositionShowListener(this, defaultButton));
        }

        // No second show call while the dialog is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Returns false whatever the user picks; the choice is handled later by the click
        // listener.
        return false;
    }
}
