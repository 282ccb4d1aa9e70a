package com.tf.thinkdroid.calc;

/**
 * A command a spreadsheet screen keeps and runs again when the screen turns.
 */
public interface CalcCommand extends OrientationChangeListener {
}
