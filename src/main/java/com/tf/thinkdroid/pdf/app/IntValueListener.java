package com.tf.thinkdroid.pdf.app;

/**
 * Told of the value picked in a chooser (a colour).
 */
public interface IntValueListener
{
    void onValue(int value);
}
