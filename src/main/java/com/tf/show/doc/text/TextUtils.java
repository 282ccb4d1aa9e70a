package com.tf.show.doc.text;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;

/**
 * Helpers for the texts of slides.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /** Returns the text document of a shape, or null when it has no text. */
    public static DefaultStyledDocument documentOf(IShape shape) {
        return shape != null && shape.getClientTextbox() instanceof ShowClientTextbox
                ? ((ShowClientTextbox) shape.getClientTextbox()).getDocument() : null;
    }

    /**
     * Returns the text styles a shape's own list styles are written from: its master's, when the
     * shape stands on a master; null for a shape of a slide or layout, whose text takes them from
     * its master.
     */
    public static com.tf.show.doc.TextStyleProvider getStyleContainer(IShape shape) {
        return shape.getContainer() instanceof Master ? (Master) shape.getContainer() : null;
    }

    /** Returns the characters of a range of a text document. */
    public static String extractText(TextDocument doc, int offset, int length) {
        try {
            return doc.getText(offset, length);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Links the texts of a slide just read to the styles of its master.
     */
    public static void updateSlideText(Slide slide) {
        ShowDoc doc = slide.doc;
        if (doc == null || slide.isMaster()) {
            return;
        }
        Slide parent = doc.getEffectiveLayout(slide);
        Slide master = parent != null && !parent.isMaster() ? doc.getEffectiveLayout(parent) : parent;
        if (!(master instanceof Master)) {
            return;
        }
        ShapeContainer shapes = slide.getShapeContainer();
        for (int i = 0; i < shapes.getShapeCount(); i++) {
            TextStyleLinker.relink(shapes.getShape(i), (Master) master, doc, true);
        }
    }
}
