package com.tf.thinkdroid.drawing.draw3d;

import com.tf.drawing.geom3d.model.Vectors;

import java.nio.FloatBuffer;

/**
 * Writes the vertices of the sides of a solid shape.
 */
final class VertexWriter {

    final ShaderProgram shader;
    ShapeBuffers buffers;

    VertexWriter(ShaderProgram shader) {
        this.shader = shader;
    }

    static void putVertex(FloatBuffer buffer, Vectors v) {
        buffer.put((float) v.getX());
        buffer.put((float) v.getY());
        buffer.put((float) v.getZ());
    }
}
