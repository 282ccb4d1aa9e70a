package com.lordedor.pansy3d.engine.resourcemanager;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.lordedor.pansy3d.engine.model.Plane;
import com.lordedor.pansy3d.engine.scene.Camera;

/**
 * Stand-in for the 3D slide transition engine (not rebuilt): a GL program of a vertex and a
 * fragment shader, whose attributes are Position and TexCoord and whose matrix is MVPMatrix.
 */
public class ShaderProgram {
	private final int program;
	private Mesh mesh;

	ShaderProgram(String vertexSource, String fragmentSource) {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
		GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
		GLES20.glLinkProgram(program);
	}

	private static int compile(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public int getUniformLocation(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	public void begin() {
		GLES20.glUseProgram(program);
	}

	public void end() {
		GLES20.glUseProgram(0);
	}

	/** The mesh drawn next: its points and texture points go to the attributes. */
	public void setMesh(Mesh mesh) {
		this.mesh = mesh;
		mesh.bind(GLES20.glGetAttribLocation(program, "Position"), GLES20.glGetAttribLocation(program, "TexCoord"));
	}

	public void setMatrices(Plane plane, Camera camera, float[] extra) {
		float[] mvp = new float[16];
		Matrix.multiplyMM(mvp, 0, camera.getViewProjectionMatrix(), 0, plane.getModelMatrix(), 0);
		GLES20.glUniformMatrix4fv(getUniformLocation("MVPMatrix"), 1, false, mvp, 0);
	}

	public void bindTexture(int texture, int unit) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
	}

	public static void setUniformf(int location, float value) {
		GLES20.glUniform1f(location, value);
	}

	public static void setUniformi(int location, int value) {
		GLES20.glUniform1i(location, value);
	}
}
