package com.lordedor.office;

import com.tf.base.BuildFlags;

/**
 * Settings of the HWP viewer's classes.
 */
final class Constants {
	/** Whether the viewer logs its steps (in debug builds). */
	static final boolean DEBUG = BuildFlags.isDebug();
}
