package com.tf.base;

/**
 * Build-time product settings. Null means the product has no such restriction or add-on.
 */
public final class ProductConfig {
	/** "yyyy-MM-dd hh:mm:ss" after which a trial build stops; null for a full build. */
	public static String trialEndDate = null;
	/** "tablet" or "phone" when the build is locked to one kind of device. */
	public static String targetDevice = null;
	public static String BEAM_IMPL_CLASS = null;
	public static String MOTION_PROVIDER_CLASS = null;
	public static String[] SERVICE_HANDLER_CLASSES = null;
}
