package com.tf.thinkdroid.show.comment;

/** Told when the comment text field changes mode (1: showing, 2: editing). */
public interface OnCommentModeChangeListener {
    void onModeChanged(int oldMode, int newMode);
}
