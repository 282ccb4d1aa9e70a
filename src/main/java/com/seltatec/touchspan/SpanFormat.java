/*
 * Holds the formatting of a text span (foreground and background colors, a bit set of style flags,
 * a point size and a font family) and carries it across Parcels. Colors are 32-bit ARGB ints in
 * which a zero alpha marks a color as special. getSpecialColor and getOpaqueColor move a color
 * between that form and the opaque form that drawing needs. The style flags are read and changed
 * one bit at a time by the is/set pairs, and the other bits are left as they are.
 */
package com.seltatec.touchspan;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

public class SpanFormat implements Parcelable {

	/**
	 * Both initial colors equal the DEFAULT_ constants and have zero alpha, so a new SpanFormat
	 * starts with special colors.
	 */
	public int foregroundColor = 0x000000; // black

	public int backgroundColor = 0xFFFFFF; // white

	public int style;
	
	public int sizePt;

	public String familyName;

	public static final int DEFAULT_FOREGROUND_COLOR = 0x000000;

	public static final int DEFAULT_BACKGROUND_COLOR = 0xFFFFFF;

	private static int MASK_BOLD = 0x1;

	private static int MASK_ITALIC = 0x2;

	private static int MASK_UNDERLINE = 0x4;

	private static int MASK_STRIKE = 0x8;

	private static int MASK_SUPERSCRIPT = 0x10;

	private static int MASK_SUBSCRIPT = 0x20;

	/**
	 * @return the color with its alpha cleared, which marks it as special
	 */
	public static int getSpecialColor(int opaqueColor) {
		// Example: 0xFF336699 becomes 0x00336699, which isSpecialColor then reports as special.
		return opaqueColor & 0x00FFFFFF;
	}

	public static boolean isSpecialColor(int color) {
		return Color.alpha(color) == 0;
	}

	/**
	 * @return - opaque color which can be used by Canvas etc.
	 */
	public static int getOpaqueColor(int color) {
		// Sets only the alpha byte: 0x00336699 becomes 0xFF336699, and the RGB bits are unchanged.
		return color | 0xFF000000;
	}

	public boolean isBold() {
		return (style & MASK_BOLD) != 0;
	}

	public boolean isItalic() {
		return (style & MASK_ITALIC) != 0;
	}

	public boolean isStrike() {
		return (style & MASK_STRIKE) != 0;
	}

	public boolean isSubscript() {
		return (style & MASK_SUBSCRIPT) != 0;
	}

	public boolean isSuperscript() {
		return (style & MASK_SUPERSCRIPT) != 0;
	}

	public boolean isUnderline() {
		return (style & MASK_UNDERLINE) != 0;
	}

	/**
	 * Each setter changes only its own bit: setBold(true) on a style of 0x4 gives 0x5, and
	 * setBold(false) then gives 0x4 again.
	 */
	public void setBold(boolean bold) {
		if (bold)
			style |= MASK_BOLD;
		else
			style &= ~MASK_BOLD;
	}

	public void setItalic(boolean italic) {
		if (italic)
			style |= MASK_ITALIC;
		else
			style &= ~MASK_ITALIC;
	}

	public void setStrike(boolean strike) {
		if (strike)
			style |= MASK_STRIKE;
		else
			style &= ~MASK_STRIKE;
	}

	public void setSubscript(boolean subscript) {
		if (subscript)
			style |= MASK_SUBSCRIPT;
		else
			style &= ~MASK_SUBSCRIPT;
	}

	public void setSuperscript(boolean superscript) {
		if (superscript)
			style |= MASK_SUPERSCRIPT;
		else
			style &= ~MASK_SUPERSCRIPT;
	}

	public void setUnderline(boolean underline) {
		if (underline)
			style |= MASK_UNDERLINE;
		else
			style &= ~MASK_UNDERLINE;
	}

	public SpanFormat() {
		foregroundColor = DEFAULT_FOREGROUND_COLOR;
		backgroundColor = DEFAULT_BACKGROUND_COLOR;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other misreads every later field.
	 */
	SpanFormat(Parcel source) {
		foregroundColor = source.readInt();
		backgroundColor = source.readInt();
		style = source.readInt();
		sizePt = source.readInt();
		familyName = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(foregroundColor);
		dest.writeInt(backgroundColor);
		dest.writeInt(style);
		dest.writeInt(sizePt);
		dest.writeString(familyName);
	}

	public static Parcelable.Creator CREATOR = new Creator() {

				public SpanFormat createFromParcel(Parcel source) {
					return new SpanFormat(source);
				}

				public SpanFormat[] newArray(int size) {
					return new SpanFormat[size];
				}

			};
}
