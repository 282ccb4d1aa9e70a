package com.lordedor.pansy3d.engine.resourcemanager;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Stand-in for the 3D slide transition engine (not rebuilt): triangles with texture points. */
public class Mesh {
	private final FloatBuffer points;
	private final FloatBuffer texturePoints;
	private final int count;

	private Mesh(float[] xyz, float[] uv) {
		points = buffer(xyz);
		texturePoints = buffer(uv);
		count = xyz.length / 3;
	}

	private static FloatBuffer buffer(float[] values) {
		FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(values).position(0);
		return b;
	}

	/** The square from -1 to 1 as columns by rows cells, two triangles a cell. */
	static Mesh grid(int columns, int rows) {
		float[] xyz = new float[columns * rows * 18];
		float[] uv = new float[columns * rows * 12];
		int p = 0;
		int t = 0;
		int[][] corners = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 0, 1 } };
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				for (int[] k : corners) {
					float u = (c + k[0]) / (float) columns;
					float v = (r + k[1]) / (float) rows;
					xyz[p++] = u * 2 - 1;
					xyz[p++] = 1 - v * 2;
					xyz[p++] = 0;
					uv[t++] = u;
					uv[t++] = v;
				}
			}
		}
		return new Mesh(xyz, uv);
	}

	void bind(int position, int texCoord) {
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, points);
		GLES20.glEnableVertexAttribArray(texCoord);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texturePoints);
	}

	public void draw() {
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count);
	}
}
