package com.tf.thinkdroid.manager.local;

/**
 * This interface provides callback functions for canceling a task
 * 
 */
public interface Cancellable {
	
	/**
	 * Polled between cursor rows. Returning true stops the query early and keeps the partial
	 * results.
	 */
	public boolean isCancelled();
		
}
