/*
 * Declares two operations on a callback: reporting a size and clearing.
 */
package com.tf.common.api;

public interface ApiCallback {

	public int getSize();

	public void clear();

}
