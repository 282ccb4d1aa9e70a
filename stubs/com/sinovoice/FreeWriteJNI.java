/*
 * Stands in for the handwriting SDK's engine (com.sinovoice, a native vendor engine that can't be
 * had here and is not rebuilt): every call answers that the engine is not available (-1), so the
 * program's handwriting recognizer never starts and recognizes nothing.
 */
package com.sinovoice;

import java.io.FileDescriptor;

public final class FreeWriteJNI {

	private static final int NOT_AVAILABLE = -1;

	private FreeWriteJNI() {
	}

	public static int jtFW_Init(FileDescriptor licence, int licenceOffset, int licenceLength,
			FileDescriptor engine, int engineOffset, int engineLength, byte[] userData, long reserved1,
			long reserved2, int candidates, jtFWResultCB callback) {
		return NOT_AVAILABLE;
	}

	public static int jtFW_SetParam(int param, int value) {
		return NOT_AVAILABLE;
	}

	public static int jtFW_Recognize(short[] points, int count) {
		return NOT_AVAILABLE;
	}

	public static int jtFW_Uninit() {
		return NOT_AVAILABLE;
	}
}
