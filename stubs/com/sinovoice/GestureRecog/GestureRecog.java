/*
 * Stands in for the handwriting SDK's gesture engine (com.sinovoice, a vendor engine that can't be
 * had here and is not rebuilt): it does not start, and recognizes nothing.
 */
package com.sinovoice.GestureRecog;

public class GestureRecog {

	/** @return whether the engine started: it is not here */
	public boolean HZInitCharacterRecognition(byte[] data, Object reserved) {
		return false;
	}

	public void HZSetParam(int param, int value) {
	}

	public void HZSetDefGesture(short[] codes) {
	}

	/** @return the number of candidates written: none */
	public int HZCharacterRecognize(short[] sample, short[] candidates) {
		return 0;
	}

	public void HZExitCharacterRecognition() {
	}
}
