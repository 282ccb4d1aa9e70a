package com.tf.common.manager;

/**
 * Fills the placeholders of resource texts.
 */
public final class TextManager {

	private TextManager() {
	}

	/**
	 * The text with its placeholder of the key replaced by the value: "%KEY%", "{KEY}", or else
	 * the bare key, wherever they stand.
	 */
	public static String replace(String text, String key, String value) {
		if (text == null) {
			return null;
		}
		String v = value == null ? "" : value;
		if (text.contains("%" + key + "%")) {
			return text.replace("%" + key + "%", v);
		}
		if (text.contains("{" + key + "}")) {
			return text.replace("{" + key + "}", v);
		}
		return text.replace(key, v);
	}
}
