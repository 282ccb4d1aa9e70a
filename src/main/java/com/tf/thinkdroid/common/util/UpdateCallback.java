package com.tf.thinkdroid.common.util;

/**
 * Told when an update check started by a screen has ended.
 */
public interface UpdateCallback {
}
