package com.tf.thinkdroid.spopup.v2;

/**
 * Listens to a popup item; the kinds of listener say what they are told.
 */
public interface ItemListener {
}
