package com.tf.base;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's log, by category.
 */
public final class TFLog {

	/** Log categories; each writes to its own logger. */
	public enum Category {
		CALC, COMMON, DRAWING, FILTER, MEMORY, SHOW;

		final Logger logger() {
			return Logger.getLogger("tf." + name().toLowerCase());
		}
	}

	private TFLog() {
	}

	public static void logInfo(Category category, String message, Throwable t) {
		category.logger().log(Level.INFO, message, t);
	}

	public static void logInfo(Category category, String message) {
		category.logger().log(Level.INFO, message);
	}

	public static void logWarning(Category category, String message, Throwable t) {
		category.logger().log(Level.WARNING, message, t);
	}

	public static void logSevere(Category category, String message, Throwable t) {
		category.logger().log(Level.SEVERE, message, t);
	}
}
