package com.tf.thinkdroid.pdf.render;

/**
 * Stand-in for one drawable piece of a page in the PDF engine's renderer (not in this build).
 */
public interface PageDrawable
{
    void a(PageCanvasRenderer renderer);
}
