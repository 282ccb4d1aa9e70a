package com.tf.io.xml;

/**
 * An open tag of a TagCheckingSerializer: the namespace and name it was started with.
 */
final class TagRecord {
	final TagCheckingSerializer serializer;
	final String namespace;
	final String name;

	TagRecord(TagCheckingSerializer serializer, String namespace, String name) {
		this.serializer = serializer;
		this.namespace = namespace;
		this.name = name;
	}
}
