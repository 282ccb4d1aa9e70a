package com.tf.thinkdroid.common.widget;

/**
 * Represents a class for edittext focus changed event.
 */
public interface OnFocusChangedListener {

    /**
     * Called on edittext focus changed.
     *
     * @param hasFocus A focus state. if this focus has an edittext, it's true. other wise false.
     */
    public void onFocusChanged(boolean hasFocus);
}
