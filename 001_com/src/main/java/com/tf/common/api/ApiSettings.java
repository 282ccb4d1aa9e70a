package com.tf.common.api;

/**
 * The settings a document screen works with.
 */
public interface ApiSettings {
}
