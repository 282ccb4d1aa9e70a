/*
 * A Runnable that StrokeRecognizer posts after a stroke ends; running it starts recognition for
 * the current mode.
 */
package com.tf.thinkdroid.recognize;

final class RecognizeTimeoutTask implements Runnable {
    final StrokeRecognizer outer;

    /*local*/ RecognizeTimeoutTask(StrokeRecognizer outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.startRecognize();
    }
}
