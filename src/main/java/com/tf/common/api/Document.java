package com.tf.common.api;

/**
 * A document model a screen shows.
 */
public interface Document extends ApiCallback {
}
