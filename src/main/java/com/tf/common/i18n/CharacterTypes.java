package com.tf.common.i18n;

/**
 * The script class of a character, as the text layout picks fonts by it: LATIN, EAST_ASIAN
 * (Chinese, Japanese, Korean), COMPLEX (right-to-left and other shaped scripts), or NEUTRAL
 * (spaces, digits, punctuation, which take the script around them).
 */
public final class CharacterTypes {
	public static final byte LATIN = 0;
	public static final byte EAST_ASIAN = 1;
	public static final byte COMPLEX = 2;
	public static final byte NEUTRAL = 3;

	private CharacterTypes() {
	}

	public static byte getType(char ch) {
		if (ch < 0x80) {
			return Character.isLetter(ch) ? LATIN : NEUTRAL;
		}
		Character.UnicodeBlock block = Character.UnicodeBlock.of(ch);
		if (block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HANGUL_JAMO
				|| block == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA
				|| block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
				|| block == Character.UnicodeBlock.BOPOMOFO
				|| block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
			return EAST_ASIAN;
		}
		if (block == Character.UnicodeBlock.ARABIC || block == Character.UnicodeBlock.HEBREW
				|| block == Character.UnicodeBlock.THAI || block == Character.UnicodeBlock.DEVANAGARI
				|| block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_A
				|| block == Character.UnicodeBlock.ARABIC_PRESENTATION_FORMS_B) {
			return COMPLEX;
		}
		if (Character.isLetter(ch)) {
			return LATIN;
		}
		return NEUTRAL;
	}
}
