package com.tf.thinkdroid.common.widget.popup;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The size the document screens give their small content popups (a dictionary entry, a comment)
 * before the content is known: 300 x 200 dp, in pixels of the running screen.
 */
public final class PopupMetrics {

    private static final float DEFAULT_WIDTH_DP = 300f;
    private static final float DEFAULT_HEIGHT_DP = 200f;

    private PopupMetrics() {
    }

    public static float getDefaultWidth() {
        return DEFAULT_WIDTH_DP * density();
    }

    public static float getDefaultHeight() {
        return DEFAULT_HEIGHT_DP * density();
    }

    private static float density() {
        Resources res = PopupResources.resources != null ? PopupResources.resources : Resources.getSystem();
        DisplayMetrics metrics = res.getDisplayMetrics();
        return metrics.density;
    }
}
