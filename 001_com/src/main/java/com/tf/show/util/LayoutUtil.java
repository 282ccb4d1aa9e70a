package com.tf.show.util;

import com.tf.drawing.IShape;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.AttributeSet;
import com.tf.show.doc.text.TextLevels;
import com.tf.show.doc.text.TextStyle;

/**
 * The text styles a shape's text falls back to through the layout of its slide.
 */
public final class LayoutUtil {

    private LayoutUtil() {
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
