package com.tf.common.drm;

import java.util.ArrayList;
import java.util.List;

/**
 * Named DRM properties of a protected file: names.get(i) has values.get(i).
 */
public class DrmPropertyList {
	public final List names = new ArrayList();
	public final List values = new ArrayList();

	public final void add(String name, Object value) {
		names.add(name);
		values.add(value);
	}
}
