/*
 * Stands in for the pen gesture SDK's recognizer (com.jaldevex.pen.core, a vendor engine that can't
 * be had here and is not rebuilt): it takes the gesture data the program hands it and recognizes
 * nothing, so every gesture comes back with no candidate.
 */
package com.jaldevex.pen.core;

import java.io.IOException;
import java.io.InputStream;

public class PenWiseRecognizer {

	private PenWiseRecognizer() {
	}

	/** Reads the gesture data to its end; the engine that would use it is not here. */
	public static PenWiseRecognizer createRecognizer(InputStream data) throws IOException {
		try {
			while (data.read() != -1) {
				// the stand-in keeps no templates
			}
		} finally {
			data.close();
		}
		return new PenWiseRecognizer();
	}

	/** @return the number of candidates put into the result: none */
	public int recognize(PenGesture gesture, RecognitionResult result) {
		return 0;
	}
}
