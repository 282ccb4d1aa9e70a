package com.tf.thinkdroid.common.license;

/**
 * The licence the application was granted; none until the licence check verifies one.
 */
public final class License {
}
