package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A find bar over the pages, shown or hidden with show. (The viewer finds through the search
 * field of its action bar; RenderView has no find bar of its own.)
 */
public class FindBar extends LinearLayout
{
    public FindBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void show(boolean on)
    {
        setVisibility(on ? VISIBLE : GONE);
    }
}
