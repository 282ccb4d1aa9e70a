package com.tf.show.util;

import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.text.TextStyleLinker;

/**
 * Puts a layout under a master: the layout follows the master and its text takes the master's
 * styles.
 */
public final class LayoutLinker {

    private LayoutLinker() {
    }

    public static void link(Layout layout, Master master) {
        if (master == null) {
            return;
        }
        layout.setParentId(master.slideId);
        layout.doc = master.doc;
        ShapeContainer shapes = layout.getShapeContainer();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            if (ShapeUtils.isTextShape(shapes.getShape(i))) {
                TextStyleLinker.relink(shapes.getShape(i), master, master.doc, true);
            }
        }
    }
}
