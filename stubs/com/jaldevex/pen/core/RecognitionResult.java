/*
 * Stands in for the pen gesture SDK's result (com.jaldevex.pen.core, a vendor SDK that can't be
 * had here): room for the given number of candidates, each a gesture code with its error.
 */
package com.jaldevex.pen.core;

public class RecognitionResult {

	final int[] codes;

	final float[] errors;

	public RecognitionResult(int capacity) {
		codes = new int[capacity];
		errors = new float[capacity];
	}

	public int getCandidateCode(int index) {
		return codes[index];
	}

	public float getCandidateError(int index) {
		return errors[index];
	}
}
