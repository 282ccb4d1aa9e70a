package com.tf.thinkdroid.common.text;

/**
 * The text a {@link TFTextView} edits, kept by the document it stands for: the view reads it as
 * characters and hands each edit to it.
 */
public interface TextModel extends CharSequence {

    /** Inserts text.subSequence(textStart, textEnd) at the offset. */
    void insert(int offset, CharSequence text, int textStart, int textEnd);

    /** Deletes the characters between the offset and the end (the second argument). */
    void delete(int offset, int end);
}
