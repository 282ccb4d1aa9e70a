package com.tf.thinkdroid.common.sensor;

/**
 * Listens to one device service through its service handler; each product's handler defines what
 * it reports.
 */
public interface ServiceChangeListener {
}
