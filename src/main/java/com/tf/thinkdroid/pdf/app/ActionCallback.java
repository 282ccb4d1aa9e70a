package com.tf.thinkdroid.pdf.app;

/**
 * Run when a drawing tool's shape is finished: it makes the annotation of the shape.
 */
public interface ActionCallback
{
    void onAction();
}
