package com.tf.thinkdroid.drawing.draw3d;

import android.opengl.Matrix;

import java.util.Stack;

/**
 * This class is the matrix to apply subject<br>to Camera and ModelView of open gl.
 * 
 */
public final class MatrixStack {
	
	/**
	 * Holds float[16] matrices.
	 */
	private Stack stack = new Stack();

	public final void translate(float x, float y, float z) {
		// Changes the top matrix. An empty stack makes peek throw EmptyStackException.
		Matrix.translateM(top(), 0, x, y, z);
	}
	
	public static float[] identity() {
		float[] e = new float[16];
		Matrix.setIdentityM(e, 0);
		return e;
	}
	
	public final void push() {
		
		// At most 16 matrices fit, so a 17th push throws.
		if (16 <= stack.size()) {
			throw new RuntimeException("cann't push a new matrix!!");
		}
		
		float[] e = identity();
		stack.push(e);
	}
	
	public float[] top() {
		return (float[]) stack.peek();
	}
	
	/**
	 * Multiplies all matrixes in the stack
	 * @return the matrix multiplied all in the stack
	 */
	public final float[] combined() {
		
		int size = stack.size();
		float[] e = identity();
		float[] m = identity();
		// Builds top × … × bottom, so for column vectors the bottom matrix applies first. The copy
		// keeps multiplyMM's result from overlapping its input. An empty stack gives identity.
		for(int i = 0; i <size; i++) {
			
			//E*M
			Matrix.multiplyMM(e, 0, m, 0, (float[]) stack.get(size - (i + 1)), 0);
			//E -> M
			System.arraycopy(e, 0, m, 0, e.length);
		}
		return e;
	}

	/**
	 * @return the string of the matrix transformed
	 */
	@Override
	public final String toString() {
		float[] e = top();
		StringBuilder toString = new StringBuilder();
		// Matrices are column-major, so row i is e[i], e[i+4], e[i+8], e[i+12].
		if (e.length == 16) {
			/* OpenGL's tranformation uses column vector!!!!!!!*/
			for(int i=0;i<4;i++) {
				toString.append("|").append(e[i]).append(" ").append(e[i+4]).append(" ").append(e[i+8]).append(" ").append(e[i+12]).append("|\n");
			}
		}
		return toString.toString();
	}
}
