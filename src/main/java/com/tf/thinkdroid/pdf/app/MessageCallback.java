package com.tf.thinkdroid.pdf.app;

/**
 * Told of the text entered in a note dialog: onText hands it on to showMessage unless the
 * callback takes it itself.
 */
public interface MessageCallback
{
    default void onText(String text)
    {
        showMessage(text);
    }

    default void showMessage(String text)
    {
    }
}
