package com.tf.common.font;

/**
 * A font as documents use it: face name, size in points, style, and the scripts (character
 * sets) the font covers.
 */
public class FontInfo {
	public static final int SCRIPT_LATIN = 0;
	public static final int SCRIPT_KOREAN = 1;
	public static final int SCRIPT_JAPANESE = 2;
	public static final int SCRIPT_SIMPLIFIED_CHINESE = 3;
	public static final int SCRIPT_TRADITIONAL_CHINESE = 4;
	public static final int SCRIPT_SYMBOL = 5;

	public String face;
	private float size;
	private boolean bold;
	private boolean italic;
	private boolean strikeout;
	private boolean shadow;
	private boolean superscript;
	private int scriptType;

	public FontInfo(String face, int scriptType) {
		this.face = face;
		this.scriptType = scriptType;
	}

	public FontInfo(String face, float size, boolean bold, boolean italic, boolean strikeout, boolean shadow,
			boolean superscript, int scriptType) {
		this(face, scriptType);
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.strikeout = strikeout;
		this.shadow = shadow;
		this.superscript = superscript;
	}

	public String getFaceName() {
		return face;
	}

	public float getSize() {
		return size;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public boolean isShadow() {
		return shadow;
	}

	public boolean isSuperscript() {
		return superscript;
	}

	/** The script the font is made for (SCRIPT_*). */
	public int getScriptType() {
		return scriptType;
	}
}
