/*
 * Routes scale queries and updates to the one Toolkit stored in the public static instance field.
 * getScale and getDefaultScale throw IllegalStateException until instance is set, while setScale
 * quietly does nothing then.
 */
package com.tf.common.awt;

public abstract class Toolkit {

	public static Toolkit instance;

	private static void checkInitialized() {
		if (instance == null) {
			throw new IllegalStateException("TOOLKIT");
		}
	}

	public static int getScale() {
		checkInitialized();
		return instance.computeScale();
	}

	// 기본 배율은 160 으로 고정되어 있다.
	public static int getDefaultScale() {
		checkInitialized();
		return 160;
	}

	public static void setScale(int newScale) {
		if (instance != null) {
			instance.applyScale(newScale);
		}
	}

	protected abstract int computeScale();

	protected abstract void applyScale(int newScale);

}
