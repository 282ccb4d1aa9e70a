/*
 * Serializable holder for one object, read back through getObject.
 */
package com.tf.thinkdroid.show.action;

import java.io.Serializable;

/**
 * <code>SerializedData</code> holds the data for serialization
 * 
 */
public class CopyAction$SerializedData implements Serializable {
	
	/**
	 * Fixed version id that deserialization checks against this class.
	 */
	private static final long serialVersionUID = 8426871229623175762L;
	
	private Object object;
	
	public final Object getObject() {
		return object;
	}
}
