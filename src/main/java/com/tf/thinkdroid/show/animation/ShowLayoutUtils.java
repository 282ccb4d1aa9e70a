package com.tf.thinkdroid.show.animation;

import android.graphics.Point;
import android.view.View;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;

import java.awt.Dimension;

/**
 * Fits the slide into a slide show view. The zoom factor is the scale of the slide against its
 * size at 100% (a point is dpi / 72 pixels): the largest that lets the whole slide fit the view.
 * The offset centres the fitted slide in the view.
 */
public final class ShowLayoutUtils {
    private static final float EMU_PER_POINT = 12700f;

    private ShowLayoutUtils() {
    }

    /** The slide's size in pixels at 100%, or null when no slide is shown. */
    private static float[] getSlideSize(ShowActivity activity) {
        Slide slide = activity.getCurrentSlide();
        if (slide == null || slide.doc == null) {
            return null;
        }
        Dimension size = slide.doc.getPageSetup().getSlideSize();
        float pixelsPerPoint = activity.getResources().getDisplayMetrics().densityDpi / 72f;
        return new float[] { size.width / EMU_PER_POINT * pixelsPerPoint, size.height / EMU_PER_POINT * pixelsPerPoint };
    }

    public static float getZoomFactor(ShowActivity activity, View view) {
        float[] size = getSlideSize(activity);
        if (size == null || size[0] <= 0 || size[1] <= 0 || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 1f;
        }
        return Math.min(view.getWidth() / size[0], view.getHeight() / size[1]);
    }

    public static Point getOffset(ShowActivity activity, float zoomFactor, View view) {
        float[] size = getSlideSize(activity);
        if (size == null) {
            return new Point(0, 0);
        }
        int x = Math.round((view.getWidth() - size[0] * zoomFactor) / 2f);
        int y = Math.round((view.getHeight() - size[1] * zoomFactor) / 2f);
        return new Point(Math.max(x, 0), Math.max(y, 0));
    }
}
