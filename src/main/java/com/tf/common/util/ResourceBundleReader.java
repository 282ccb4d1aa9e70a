package com.tf.common.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the program's message bundles (properties files on the class path); a bundle or a key
 * that is not there reads as the empty text.
 */
public final class ResourceBundleReader {

	private final ResourceBundle bundle;

	private ResourceBundleReader(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public static ResourceBundleReader load(String baseName, Locale locale, ClassLoader loader) {
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle(baseName, locale, loader);
		} catch (MissingResourceException e) {
			bundle = null;
		}
		return new ResourceBundleReader(bundle);
	}

	public static ResourceBundleReader getBundle(String baseName, Locale locale, ClassLoader loader) {
		return load(baseName, locale, loader);
	}

	public String getString(String key) {
		if (bundle == null) {
			return "";
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return "";
		}
	}

	public Enumeration<String> getKeys() {
		return bundle == null ? Collections.<String>emptyEnumeration() : bundle.getKeys();
	}
}
