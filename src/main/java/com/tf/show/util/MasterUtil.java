package com.tf.show.util;

import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * Finds the master of a slide.
 */
public final class MasterUtil {

    private MasterUtil() {
    }

    /** The master itself, a layout's master, or the master of a slide's layout; null for none. */
    public static Master findMaster(ShowDoc doc, Slide slide) {
        if (slide instanceof Master) {
            return (Master) slide;
        }
        if (doc == null || slide == null) {
            return null;
        }
        Layout layout = slide instanceof Layout ? (Layout) slide : doc.getLayoutOf(slide);
        return layout != null ? doc.getMasterOf(layout) : null;
    }
}
