package com.tf.thinkdroid.show.animation;

/** Told when a slide show screen's size has changed. */
public interface SizeChangedListener {
    void onSizeChanged();
}
