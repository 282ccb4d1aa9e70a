package com.lordedor.pansy3d.engine.model;

import android.opengl.Matrix;

/** Stand-in for the 3D slide transition engine (not rebuilt): a square placed in the scene. */
public class Plane {
	private final float[] position = new float[3];
	private final float[] scale = { 1, 1, 1 };

	public void setPosition(float x, float y, float z) {
		position[0] = x;
		position[1] = y;
		position[2] = z;
	}

	public void setScale(float x, float y, float z) {
		scale[0] = x;
		scale[1] = y;
		scale[2] = z;
	}

	/** Its model matrix: scaled, then moved to its position. */
	public float[] getModelMatrix() {
		float[] m = new float[16];
		Matrix.setIdentityM(m, 0);
		Matrix.translateM(m, 0, position[0], position[1], position[2]);
		Matrix.scaleM(m, 0, scale[0], scale[1], scale[2]);
		return m;
	}
}
