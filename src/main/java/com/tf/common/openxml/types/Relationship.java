package com.tf.common.openxml.types;

import java.net.URI;

/**
 * One relationship of a part (or of the package): its id ("rId1"), type URI, target URI (relative
 * to the source part's folder) and target mode.
 */
public class Relationship {
	public final String id;
	public final URI type;
	public final URI target;
	public final ST_TargetMode targetMode;

	/** A mode of null means INTERNAL. */
	public Relationship(String id, URI type, URI target, ST_TargetMode targetMode) {
		this.id = id;
		this.type = type;
		this.target = target;
		this.targetMode = targetMode == null ? ST_TargetMode.INTERNAL : targetMode;
	}

	@Override
	public String toString() {
		return id + " " + type + " -> " + target + (targetMode == ST_TargetMode.EXTERNAL ? " (external)" : "");
	}
}
