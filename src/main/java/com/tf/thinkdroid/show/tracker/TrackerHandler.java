package com.tf.thinkdroid.show.tracker;

import android.os.Handler;
import android.os.Message;

/**
 * The handler class for {@link ShapeTracker}
 */

final class TrackerHandler implements Handler.Callback {
    final ShapeTracker owner;

    private TrackerHandler(ShapeTracker tracker) {
        this.owner = tracker;
    }

    TrackerHandler(ShapeTracker tracker, byte unused) {
        this(tracker);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        boolean bResult = false;
        // Message 0 runs the owner's long press and returns false. Message 1 only reports itself
        // as handled, and any other what value returns false.
        switch (msg.what) {
            case 0:
                owner.onLongPress();
                break;

            case 1:
                bResult = true;
                break;

            default:
                break;
        }
        return bResult;
    }
}
