package com.tf.thinkdroid.common.widget;

/**
 * Marks a screen that shows the progress of its long jobs (loading, saving, searching) itself, in
 * its action bar or its own progress dialog.
 */
public interface ProgressHost {
}
