package com.tf.common.openxml.types;

/**
 * Whether a relationship's target is a part of the package or outside it (ST_TargetMode of
 * ECMA-376 part 2).
 */
public enum ST_TargetMode {
	INTERNAL("Internal"), EXTERNAL("External");

	private final String value;

	ST_TargetMode(String value) {
		this.value = value;
	}

	/** The value as the relationships part writes it. */
	public String getValue() {
		return value;
	}

	/** The mode of a TargetMode attribute value; INTERNAL for null or an unknown value. */
	public static ST_TargetMode fromValue(String value) {
		return "External".equals(value) ? EXTERNAL : INTERNAL;
	}
}
