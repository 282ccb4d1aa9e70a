/*
 * Passes a recognized gesture to the StrokeRecognizer's listener, with null in place of the
 * candidate list. In gesture mode it then resets the gesture recognizer so the next gesture starts
 * with no leftover input. If the listener is null, the call throws inside the try block, the
 * exception is only printed, and the reset is skipped.
 */
package com.tf.thinkdroid.recognize;

import android.graphics.PointF;

import com.tf.thinkdroid.recognize.Constants.GestureType;
import com.tf.thinkdroid.recognize.gesture.GestureRecognizerListener;

import java.util.ArrayList;
import java.util.List;

final class GestureCallback implements GestureRecognizerListener {
    final StrokeRecognizer outer;

    /*local*/ GestureCallback(StrokeRecognizer outer) {
        this.outer = outer;
    }

    @Override
    public final void onGestureRecognized(String recogRes, List candidate, GestureType type, PointF ptBoundMin, 
            PointF ptBoundMax, int nRevision, ArrayList points) {
        try {
            outer.listener.onGesturePerformed(recogRes, null, type, ptBoundMin, ptBoundMax, nRevision, points);

            if(outer.mode == 0) {
            } else if(outer.mode == 1) {
                // Only gesture mode resets here; in the other modes the recognizer is left as it
                // is.
                if(outer.gestureRecognizer != null) outer.gestureRecognizer.reset();
            } else if(outer.mode == 2) {
            } else if(outer.mode == 3) {
            } else if(outer.mode == 4) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
