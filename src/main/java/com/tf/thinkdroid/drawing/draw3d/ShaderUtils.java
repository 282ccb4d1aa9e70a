/*
 * Reads shader text from a class-loader resource and compiles it with GLES20; each failure returns
 * null or 0 instead of throwing.
 */
package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.GLES20;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads and compiles shaders.
 */
final class ShaderUtils {

    private ShaderUtils() {
    }

    /** The text of resource dir + name, or null when there is none. */
    static String loadSource(ClassLoader loader, String dir, String name) {
        // A null loader counts as a missing resource, so the method returns null.
        InputStream in = loader != null ? loader.getResourceAsStream(dir + name) : null;
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            // Decoding runs only after all bytes are read, so a UTF-8 character split across two
            // 4096-byte chunks stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing more to read
            }
        }
    }

    /** The compiled shader, or 0 when it does not compile. */
    static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // glCreateShader returns 0 when it fails, so 0 is also the failure value callers check.
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A zero status means compilation failed; the shader object is deleted so it is not
        // leaked.
        if (status[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
