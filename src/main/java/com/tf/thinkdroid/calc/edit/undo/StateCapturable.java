package com.tf.thinkdroid.calc.edit.undo;

/**
 * An edit that takes the state it restores itself: capturePreState before the change (what undo
 * puts back), capturePostState after it (what redo puts back).
 */
public interface StateCapturable {

    void capturePreState();

    void capturePostState();
}
