package com.tf.thinkdroid.pdf.app;

/**
 * Stand-in for the viewer's find in the document (its renderer is not in this build): h tells
 * whether found text is highlighted; b() clears it; b(query) and c(query) find forward and back,
 * which finds nothing without the renderer's text.
 */
public class SearchManager
{
    public boolean h;
    String query;

    public void b()
    {
        h = false;
    }

    public void b(String query)
    {
        this.query = query;
    }

    public void c(String query)
    {
        this.query = query;
    }
}
