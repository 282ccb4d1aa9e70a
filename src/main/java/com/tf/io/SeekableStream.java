package com.tf.io;

/**
 * An input stream whose read position can be read and set.
 */
public interface SeekableStream {

	long getPosition();

	void setPosition(long position);

	/** The length of the whole stream in bytes. */
	int getLength();
}
