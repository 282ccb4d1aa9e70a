package com.tf.common.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of a resource bundle by key.
 */
public final class ResourceBundleReader {
	private final ResourceBundle bundle;

	private ResourceBundleReader(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	/**
	 * The bundle of that name for the locale.
	 *
	 * @throws MissingResourceException when there is no such bundle
	 */
	public static ResourceBundleReader getBundle(String name, Locale locale, ClassLoader loader) {
		return new ResourceBundleReader(ResourceBundle.getBundle(name, locale, loader));
	}

	/** Like getBundle, but a missing bundle gives a reader without texts. */
	public static ResourceBundleReader load(String name, Locale locale, ClassLoader loader) {
		try {
			return getBundle(name, locale, loader);
		} catch (MissingResourceException e) {
			return new ResourceBundleReader(null);
		}
	}

	public Enumeration<String> getKeys() {
		return bundle == null ? Collections.<String>emptyEnumeration() : bundle.getKeys();
	}

	/** The text of the key; the key itself when the bundle has none. */
	public String getString(String key) {
		if (bundle == null) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
