package com.tf.thinkdroid.manager.local;

/**
 * A marker interface
 * 
 */
public interface LocalMarker {

}
