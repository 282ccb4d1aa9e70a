package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.render.ViewLocation;
import com.tf.thinkdroid.pdf.render.ViewRenderer;

/**
 * Stand-in for the state of a RenderView (its renderer is not in this build): b its screen
 * renderer, B where it is to go; while s is set (the view is not laid out yet) the page h, reading
 * view i, zoom l (percent * 100 or a fit mode 0 to 3), reading zoom j and alignment D are only
 * kept.
 */
public class RenderState
{
    public ViewRenderer b;
    public ViewLocation B = new ViewLocation();
    public boolean s;
    public int h;
    public boolean i;
    public int j = 10000;
    public int l;
    public int D = 2;
}
