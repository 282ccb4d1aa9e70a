package com.tf.show.util;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingTheme;
import com.tf.show.doc.ShowDoc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Names the themes of a document that come without a name.
 */
public final class ThemeNames {

    private static final String BASE_NAME = "Custom Design";

    private ThemeNames() {
    }

    /**
     * Returns "Custom Design", or "Custom Design N" with the lowest N from 2 that no theme of the
     * document has.
     */
    public static String createName(ShowDoc doc) {
        Set<String> names = new HashSet<String>();
        for (Iterator it = doc.getThemes().iterator(); it.hasNext();) {
            String name = ((DrawingTheme) it.next()).getName();
            if (name != null) {
                names.add(name);
            }
        }
        if (!names.contains(BASE_NAME)) {
            return BASE_NAME;
        }
        int n = 2;
        while (names.contains(BASE_NAME + " " + n)) {
            n++;
        }
        return BASE_NAME + " " + n;
    }
}
