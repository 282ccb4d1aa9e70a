package com.tf.show.util;

import com.tf.show.doc.text.TextStyle;
import com.tf.show.doc.text.TextLevels;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.Slide;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Master;
import com.tf.drawing.IShape;
import com.tf.show.doc.Layout;

/**
 * What the writers ask of a layout. The binary format knows a fixed set of slide
 * layouts on its masters; a layout with its own background, colours or shapes is written as a
 * main master of its own (a title master).
 */
public final class LayoutUtil {

    private LayoutUtil() {
    }

    /** Whether the layout differs from its master by more than its kind. */
    public static boolean needsOwnMaster(Layout layout) {
        return layout != null && (layout.hasOwnBackground() || layout.getClrMapOverride() != null
                || layout.getShapeCount() > 0 || !layout.isShowMasterShapes());
    }

    /**
     * Returns the first-level style of the shape's text type: the master's of the shape's slide,
     * else the document's; null when the shape is on no slide of a document.
     */
    public static AttributeSet getLayoutTextStyle(IShape shape) {
        if (!(shape.getContainer() instanceof Slide)) {
            return null;
        }
        Slide slide = (Slide) shape.getContainer();
        ShowDoc doc = slide.doc;
        if (doc == null) {
            return null;
        }
        int type = TextLevels.forLayout(ShowShapeUtil.getLayoutType(shape));
        Slide s = slide;
        while (s != null && !(s instanceof Master)) {
            s = doc.getEffectiveLayout(s);
        }
        TextStyle style = s != null ? ((Master) s).getTextStyle(type, 0) : null;
        return style != null ? style : doc.getTextStyle(type, 0);
    }
}
