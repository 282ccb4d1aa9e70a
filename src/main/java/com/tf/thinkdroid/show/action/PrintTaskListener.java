/*
 * Reacts to the end of a PrintAction's PrintTask: both cancel and completion clear the owner's
 * printTask so another print can start. A cancel or a Throwable result shows a failure toast; any
 * other result starts the launch intent.
 */
package com.tf.thinkdroid.show.action;

import android.widget.Toast;

import com.tf.thinkdroid.common.concurrent.TaskAdapter;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;

final class PrintTaskListener extends TaskAdapter {
    @Override
    public final void onCancelled() {
        owner.printTask = null;
        Toast.makeText(owner.getActivity(), R.string.send_failed_printing, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPostExecute(Object param) {
        owner.printTask = null;
        ShowActivity activity = owner.getActivity();
        if (param instanceof Throwable) {
            Toast.makeText(activity, R.string.send_failed_printing, Toast.LENGTH_SHORT).show();
        } else {
            // Uses the same request code as PrintAction's direct-launch paths.
            IntentUtils.startActivitySafelyForResult(
                activity, activity.getLaunchIntent(), 7369332);
        }
    }

    @Override
    public final void onPreExecute() {
        // do nothing.
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // do nothing.
    }

    private final PrintAction owner;

    PrintTaskListener(PrintAction owner) {
        this.owner = owner;
    }
}
