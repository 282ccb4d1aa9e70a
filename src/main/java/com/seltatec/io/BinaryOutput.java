package com.seltatec.io;

/**
 * Where the binary presentation writer puts the streams it writes beside the main one (pictures,
 * embedded objects).
 */
public interface BinaryOutput {
}
