package com.tf.thinkdroid.pdf.app;

/**
 * Told of a command of one of the view's popup bars: the button's id and its command name.
 */
public interface ActionListener
{
    void onAction(int id, String name);
}
