package com.tf.thinkdroid.drawing.draw3d;

import com.tf.drawing.IShape;
import com.tf.drawing.geom3d.collection.Region;
import com.tf.drawing.geom3d.model.ContourPath;
import com.tf.drawing.geom3d.model.Vectors;

/**
 * Draws a face of a solid shape with its picture, triangle by triangle.
 */
final class TexturedFaceDrawer extends PlainFaceDrawer {

    TexturedFaceDrawer(ShaderProgram shader) {
        super(shader);
    }

    void applyColor(IShape shape) {
        shader.setColor(1f, 1f, 1f, 1f);
    }

    void bindTexture(byte side, ContourPath face, Region region) {
        if (buffers == null || face.bounds == null) {
            return;
        }
        buffers.setTexCoordEnabled(true);
        buffers.bindTexCoords(ShapeBuffers.INDEX_FRONT, region.size * 3);
        for (int t = 0; t < region.size; t++) {
            // The back face's vertices go in reverse order (drawFace), so their coordinates do too.
            int first = side == 0 ? t * 3 : t * 3 + 2;
            int last = side == 0 ? t * 3 + 2 : t * 3;
            buffers.fillTriangle(face.bounds,
                    new Vectors(region.xs.get(first), region.ys.get(first), 0),
                    new Vectors(region.xs.get(t * 3 + 1), region.ys.get(t * 3 + 1), 0),
                    new Vectors(region.xs.get(last), region.ys.get(last), 0));
        }
    }
}
