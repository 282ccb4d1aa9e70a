package com.tf.thinkdroid.common.app;

/**
 * Data object holding a tagged payload.
 */
public final class TaggedPayload{
	
	/** 
	 * kind of payload 
	 */
	public final int kind;
	
	/** 
	 * string label 
	 */
	public final String label;
	
	/** 
	 * additional parameter 
	 */
	private final Object extra;
	
	/** 
	 * payload object.
	 */
	public final Object payload;
	
	/** 
	 * Constructor method
	 */
	public TaggedPayload(int kind, String label, Object extra, Object payload) {
		super();
		// Stores references as given; nothing is copied or checked, so null is accepted for every
		// object field.
		this.kind = kind;
		this.label = label;
		this.extra = extra;
		this.payload = payload;
	}	
}
