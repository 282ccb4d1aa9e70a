package com.lordedor.pansy3d.engine.scene;

import android.opengl.Matrix;

/** Stand-in for the 3D slide transition engine (not rebuilt): the view of the scene. */
public class Camera {
	private final float[] viewProjection = new float[16];

	public Camera(float width, float height) {
		float[] projection = new float[16];
		float[] view = new float[16];
		Matrix.frustumM(projection, 0, -width / height, width / height, -1, 1, 1, 100);
		Matrix.setLookAtM(view, 0, 0, 0, 0, 0, 0, -1, 0, 1, 0);
		Matrix.multiplyMM(viewProjection, 0, projection, 0, view, 0);
	}

	public float[] getViewProjectionMatrix() {
		return viewProjection;
	}
}
