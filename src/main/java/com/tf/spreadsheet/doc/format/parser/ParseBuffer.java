package com.tf.spreadsheet.doc.format.parser;

/**
 * The characters a format code parser reads: data[0 .. available-1], ending with '\n'.
 */
public class ParseBuffer {

	public char[] data = new char[64];
	public int available;
	public int inBuffer;
	public int tokenBegin;
	public int bufferPosition = -1;

	/** Returns the next char, or '\n' at the end. */
	public char readChar() {
		bufferPosition++;
		inBuffer++;
		return bufferPosition < available ? data[bufferPosition] : '\n';
	}

	/** Returns the char at an offset from the current one without reading it. */
	public char peek(int offset) {
		int p = bufferPosition + offset;
		return p >= 0 && p < available ? data[p] : '\n';
	}
}
