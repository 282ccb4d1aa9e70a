package com.tf.thinkdroid.common.util;

import com.tf.common.awt.Toolkit;

/**
 * The toolkit on Android: the pixel scale set from the device's display (160 until then).
 */
public class AndroidToolkit extends Toolkit {

	private int scale = 160;

	@Override
	protected int computeScale() {
		return scale;
	}

	@Override
	protected void applyScale(int newScale) {
		scale = newScale;
	}
}
