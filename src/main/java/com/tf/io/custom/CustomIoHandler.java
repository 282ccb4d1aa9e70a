package com.tf.io.custom;

/**
 * Makes the file objects of the paths the platform handles itself (content: URIs, online
 * storages).
 */
public interface CustomIoHandler {

	/** The file object of the path, or null when the handler does not take the path. */
	CustomFileObject createFileObject(String path);
}
