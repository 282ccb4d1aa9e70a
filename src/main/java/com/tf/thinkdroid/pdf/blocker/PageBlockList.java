package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * The blocks of a page's layout (PageBlock items), in reading order.
 */
public final class PageBlockList
{
    private final Vector blocks = new Vector();

    public final Vector getBlocks()
    {
        return blocks;
    }
}
