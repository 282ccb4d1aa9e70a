package com.tf.base;

/**
 * A debug switch that makes a step report failure, so that its failure path can be tried: on when
 * the system property "tfo.forcefailure" is "true" in debug mode.
 */
public final class ForceFailure {

	public static boolean isEnabled() {
		return BuildFlags.isDebugMode() && Boolean.getBoolean("tfo.forcefailure");
	}
}
