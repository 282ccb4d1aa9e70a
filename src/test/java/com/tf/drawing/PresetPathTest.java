package com.tf.drawing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

import org.junit.Test;

/** The outlines of preset shapes, worked out from the presets' definitions. */
public class PresetPathTest {

    private static final Rectangle BOUNDS = new Rectangle(10, 10, 200, 100);

    private static GeneralPath outline(AutoShape shape) {
        return shape.getPath().createOutlinePath(shape, BOUNDS);
    }

    /** Adjust values move the outline, arcs round it, and a preset the binary formats lack is drawn by its name. */
    @Test
    public void outlinesFollowAdjustValuesArcsAndNames() {
        AutoShape arrow = new AutoShape(13);
        assertTrue(outline(arrow).contains(20, 60));
        assertFalse(outline(arrow).contains(20, 25));
        assertTrue(outline(arrow).contains(200, 60));
        arrow.setAdjustValue(0, 21600);
        assertTrue(outline(arrow).contains(20, 15));

        AutoShape ellipse = new AutoShape(PresetPath.ELLIPSE);
        assertTrue(outline(ellipse).contains(110, 12));
        assertFalse(outline(ellipse).contains(13, 13));

        AutoShape star = new AutoShape();
        star.setPath(PresetPath.forName("star6"));
        assertTrue(outline(star).contains(110, 60));
        assertFalse(outline(star).contains(20, 60));
    }
}
