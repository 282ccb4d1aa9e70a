package com.tf.io;

/**
 * The parts of an opened package by their path ("xl/vbaProject.bin").
 */
public interface PartCache {

	/** A stream of the part's bytes, or null when the package has no such part. */
	java.io.InputStream get(String partPath);
}
