package com.tf.thinkdroid.drawing.edit;

import com.tf.drawing.DrawingContainer;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;

import java.awt.Rectangle;

/**
 * Makes the shapes picked from the editors' shape grid: the item picked is the preset shape type.
 */
public final class GridItemFactory {

    /** The size of a new shape on a drawing of unknown size: one inch (EMU). */
    private static final int DEFAULT_SIZE = 914400;

    private GridItemFactory() {
    }

    /**
     * Puts a new shape of the picked type on the drawing, with the document's default fill and
     * line: a square of a fifth of a slide's height in the slide's middle, else of an inch.
     * Returns null when no item was picked (a negative index).
     */
    public static IShape createGridItem(DrawingContainer page, int shapeType) {
        if (shapeType < 0) {
            return null;
        }
        IShape shape = page.createShape(shapeType, true, false);
        int size = DEFAULT_SIZE;
        int x = 0;
        int y = 0;
        if (page instanceof com.tf.show.doc.Slide && ((com.tf.show.doc.Slide) page).doc != null) {
            java.awt.Dimension slide = ((com.tf.show.doc.Slide) page).doc.getPageSetup().getSlideSize();
            size = slide.height / 5;
            x = (slide.width - size) / 2;
            y = (slide.height - size) / 2;
        }
        shape.setBounds(new RectangularBounds(new Rectangle(x, y, size, size)));
        page.getShapeContainer().add(shape);
        return shape;
    }
}
