package com.tf.thinkdroid.show.comment;

import android.content.res.Resources;

public final class CommentDimens {
    /**
     * Must be assigned before any getter is called or a CommentFrameDrawable is created. The
     * getters read it on every call.
     */
    public static Resources resources;

    public static float getPadding() {
        return resources.getDimension(2131427697);
    }
    
    public static float getMargin() {
        return resources.getDimension(2131427702);
    }
    
    public static float getStrokeWidth() {
        return resources.getDimension(2131427703);
    }
    
    public static float getCornerRadius() {
        return resources.getDimension(2131427704);
    }
}
