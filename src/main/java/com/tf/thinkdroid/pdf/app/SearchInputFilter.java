package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps control characters (line breaks, tabs) out of the search field: a page's text is searched
 * with its line ends as spaces.
 */
public class SearchInputFilter implements InputFilter
{
    public SearchInputFilter(Context context)
    {
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++)
            kept.append(Character.isISOControl(source.charAt(i)) ? ' ' : source.charAt(i));
        return kept.toString().contentEquals(source.subSequence(start, end)) ? null : kept;
    }
}
