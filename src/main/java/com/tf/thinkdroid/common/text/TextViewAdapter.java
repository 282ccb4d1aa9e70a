package com.tf.thinkdroid.common.text;

/**
 * A view whose text can be changed as if typed: the change goes through the view (its caret,
 * its input method, its model) rather than straight into the document.
 */
public interface TextViewAdapter {

    /**
     * Replaces the characters from start to end with text.subSequence(textStart, textEnd).
     *
     * @param moveCaret whether the caret then goes after the new text
     */
    void replaceText(boolean moveCaret, int start, int end, CharSequence text, int textStart, int textEnd);
}
