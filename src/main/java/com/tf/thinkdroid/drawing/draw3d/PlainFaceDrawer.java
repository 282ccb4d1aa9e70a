package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.geom3d.BufferUtil;
import com.tf.drawing.geom3d.Vector3;
import com.tf.drawing.geom3d.collection.Region;
import com.tf.drawing.geom3d.model.ContourPath;

import java.awt.Color;
import java.nio.FloatBuffer;

/**
 * Draws the front (side 0, facing the viewer) or back face of a solid shape in its fill colour.
 */
class PlainFaceDrawer {

    final ShaderProgram shader;
    ShapeBuffers buffers;

    PlainFaceDrawer(ShaderProgram shader) {
        this.shader = shader;
    }

    /** The colour the face is drawn with. */
    void applyColor(IShape shape) {
        FillFormat fill = shape.getFillFormat();
        Color c = fill.getColor().toColor(shape);
        shader.setColor(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f, (float) fill.getOpacity());
    }

    void drawFace(byte side, IShape shape, ContourPath face) {
        Region region = face.region;
        if (region == null || region.size == 0) {
            return;
        }
        applyColor(shape);
        float z = side == 0 ? 0 : face.extrusionDepth;
        shader.setNormal(new Vector3(0, 0, side == 0 ? 1 : -1));
        FloatBuffer vertices = BufferUtil.newFloatBuffer(region.size * 9);
        for (int i = 0, n = region.size * 3; i < n; i++) {
            int k = side == 0 ? i : (i / 3) * 3 + (2 - i % 3);
            vertices.put(region.xs.get(k));
            vertices.put(region.ys.get(k));
            vertices.put(z);
        }
        vertices.position(0);
        shader.setVertexPointer(3, vertices);
        bindTexture(side, face, region);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, region.size * 3);
    }

    /** Sets the texture coordinates of the face; none for a plain face. */
    void bindTexture(byte side, ContourPath face, Region region) {
    }
}
