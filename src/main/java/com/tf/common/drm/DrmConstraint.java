package com.tf.common.drm;

/**
 * The limits of the user's rights on a protected file. A count of -1 means no limit; an
 * expiry of 0 means none.
 */
public final class DrmConstraint {
	public final int openCount;
	public final int printCount;
	public final long expiryTime;
	public final boolean editable;

	public DrmConstraint(int openCount, int printCount, long expiryTime, boolean editable) {
		this.openCount = openCount;
		this.printCount = printCount;
		this.expiryTime = expiryTime;
		this.editable = editable;
	}
}
