/*
 * Builds a 200 x 100 rectangle with an extrusion depth and a top bevel given in EMU, then runs
 * Shape3DGenerator on it. The test checks the single contour it produces: four outline points, a
 * depth of 20 px, a front face of two triangles, and a bevel band whose inner corners lie 10 px
 * inside the outline and above zero height.
 */
package com.tf.drawing.geom3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Shape3DFormat;
import com.tf.drawing.geom3d.collection.FloatArray;
import com.tf.drawing.geom3d.model.ContourPath;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class Shape3DGeneratorTest {

    @Test
    public void extrudedRectangleGetsItsOutlineFacesAndBevel() {
        AutoShape shape = new AutoShape(1);
        // The 200 x 100 coordinate space sets the outline that the bounds checks below test
        // against.
        shape.setCoordinateSpace(new CoordinateSpace(0, 0, 200, 100));
        shape.setFillFormat(new FillFormat());
        Shape3DFormat f = new Shape3DFormat();
        f.setDepth(190500);            // 20 px
        f.setBevelTopWidth(95250);     // 10 px
        f.setBevelTopHeight(95250);
        f.setUpperDepth(95250);
        f.setUpperAngle(95250);
        shape.put(com.tf.drawing.IShape.SHAPE3D_FORMAT, f);

        List contours = new ArrayList();
        // generate fills the list with one contour for each closed outline and returns true on
        // success.
        assertTrue(new Shape3DGenerator(shape).generate(contours));
        assertEquals(1, contours.size());
        ContourPath path = (ContourPath) contours.get(0);
        assertEquals(4, path.pointCount);
        assertEquals(20, path.depth);
        assertNotNull(path.bounds);
        // the front face is the rectangle: two triangles
        assertEquals(2, path.region.size);
        FloatArray bevel = path.upperSolid;
        assertNotNull(bevel);
        // a quad (two triangles, three corners of x y z) for each side of the rectangle
        assertEquals(4 * 2 * 3 * 3, bevel.size);
        // the band runs from the outline to corners moved 10 px inwards, rising as it goes
        int inner = 0;
        // The data is stored as x, y, z triples, so the loop steps by three.
        for (int i = 0; i < bevel.size; i += 3) {
            float x = bevel.get(i), y = bevel.get(i + 1), z = bevel.get(i + 2);
            assertTrue(x >= -0.01f && x <= 200.01f && y >= -0.01f && y <= 100.01f);
            // Inner corners are those at x 10 or 190; each must also sit at y 10 or 90 and be
            // raised.
            if (Math.abs(x - 10) < 0.5f || Math.abs(x - 190) < 0.5f) {
                assertTrue(Math.abs(y - 10) < 0.5f || Math.abs(y - 90) < 0.5f);
                assertTrue(z > 0);
                inner++;
            }
        }
        // Each side's quad splits into two triangles that use its two inner corners three times in
        // all, so 4 sides give 12.
        assertEquals(12, inner);
    }
}
