package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.text.InputFilter;

/**
 * Keeps a text field's text at most max characters long.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter
{
    public MaxLengthFilter(Context context, int max)
    {
        super(max);
    }
}
