package com.tf.drawing.geom3d;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Buffers in the native order graphics drivers read.
 */
public final class BufferUtil {

    private BufferUtil() {
    }

    public static FloatBuffer newFloatBuffer(int floats) {
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
