package com.tf.thinkdroid.share;

import java.io.IOException;

/**
 * An exception which can be thrown to indicate that WIFI is disabled.
 */
public class WifiDisabledException extends IOException {}
