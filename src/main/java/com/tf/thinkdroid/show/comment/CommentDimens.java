/*
 * Serves the comment layer's spacing sizes as pixel floats read from dimension resources, through
 * a shared static Resources that must be assigned before any getter, or any constructor that reads
 * it, runs.
 */
package com.tf.thinkdroid.show.comment;

import android.content.res.Resources;

public final class CommentDimens {
    public static Resources resources;

    public static float getPadding() {
        return resources.getDimension(R.dimen.show_comment_padding);
    }
    
    public static float getMargin() {
        return resources.getDimension(R.dimen.show_comment_margin);
    }
    
    public static float getStrokeWidth() {
        return resources.getDimension(R.dimen.show_comment_stroke_width);
    }
    
    public static float getCornerRadius() {
        return resources.getDimension(R.dimen.show_comment_corner_radius);
    }
}
