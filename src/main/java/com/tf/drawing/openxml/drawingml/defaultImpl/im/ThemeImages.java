package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import com.tf.drawing.FillFormat;

import java.util.ArrayList;

/**
 * The pictures a theme shows: those of its picture and texture background fills.
 */
public final class ThemeImages {

    private ThemeImages() {
    }

    /**
     * @return the image indices the theme's background fills refer to, each once, in order
     */
    public static ArrayList<Integer> collectImageIndices(DrawingTheme theme) {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        if (theme instanceof DrawingMLTheme) {
            for (Object style : ((DrawingMLTheme) theme).getBackgroundStyles()) {
                if (style instanceof FillFormat) {
                    int index = ((FillFormat) style).getImageIndex();
                    if (index > 0 && !indices.contains(Integer.valueOf(index))) {
                        indices.add(Integer.valueOf(index));
                    }
                }
            }
        }
        return indices;
    }
}
