package com.tf.thinkdroid.show.text;

/**
 * The direction a layout item stacks its children in.
 */
public enum Axis {
    topToBottom,
    leftToRight;

    public boolean isVertical() {
        return this == topToBottom;
    }

    public boolean isHorizontal() {
        return this == leftToRight;
    }
}
