package com.tf.drawing.filter.ex;

import com.seltatec.io.RoBinary;
import com.tf.drawing.IShape;

/**
 * Draws a shape as a picture (PNG), for formats that keep shapes with effects as pictures. The
 * program that can draw registers one; without one, no picture is made.
 */
public abstract class ShapeImageFilter {

    /** The drawing of the Android program, used when none is registered. */
    private static final String ANDROID_RENDERER = "com.tf.thinkdroid.drawing.image.ShapeImageRenderer";

    private static ShapeImageFilter registered;

    public static synchronized void setDefault(ShapeImageFilter filter) {
        registered = filter;
    }

    /** The registered filter, or the Android one when it is there; null when none is. */
    public static synchronized ShapeImageFilter getDefault() {
        if (registered == null) {
            try {
                registered = (ShapeImageFilter) Class.forName(ANDROID_RENDERER).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                return null;
            } catch (LinkageError e) {
                return null;
            }
        }
        return registered;
    }

    /** The picture of shape, or null when none could be made. */
    public abstract RoBinary createImage(IShape shape);
}
