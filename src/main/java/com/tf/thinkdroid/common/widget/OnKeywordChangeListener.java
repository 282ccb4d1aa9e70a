package com.tf.thinkdroid.common.widget;

/**
 * Represents a listener that listens to the keyword changes.
 */
public interface OnKeywordChangeListener {

    /**
     * Set the find word to callback.
     *
     * @param keyword a set find word.
     */
    public void onKeywordChange(CharSequence keyword);


    /**
     * Set the replace word to callback.
     *
     * @param keyword a set replace word.
     */
    public void onReplaceKeywordChange(CharSequence keyword);
}
