package com.tf.common.font;

/**
 * Which script a font is made for. A font with no known script counts as English (Latin).
 */
public final class FontInfoUtils {

	private FontInfoUtils() {
	}

	private static int script(FontInfo fi) {
		return fi == null ? FontInfo.SCRIPT_LATIN : fi.getScriptType();
	}

	public static boolean isKorean(FontInfo fi) {
		return script(fi) == FontInfo.SCRIPT_KOREAN;
	}

	public static boolean isJapanese(FontInfo fi) {
		return script(fi) == FontInfo.SCRIPT_JAPANESE;
	}

	public static boolean isSimplifiedChinese(FontInfo fi) {
		return script(fi) == FontInfo.SCRIPT_SIMPLIFIED_CHINESE;
	}

	public static boolean isTraditionalChinese(FontInfo fi) {
		return script(fi) == FontInfo.SCRIPT_TRADITIONAL_CHINESE;
	}

	public static boolean isSymbol(FontInfo fi) {
		return script(fi) == FontInfo.SCRIPT_SYMBOL;
	}

	public static boolean isEnglish(FontInfo fi) {
		return script(fi) == FontInfo.SCRIPT_LATIN;
	}
}
