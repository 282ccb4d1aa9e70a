package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.CurrentLocale;

import java.util.Locale;

/**
 * The symbols of format codes as the user types them (local) and as they are stored (standard).
 */
public class FormatSymbolConverter {

	/** The keywords of format codes: the color names and the General name. */
	public static class Keywords {
		private final String[] colorNames;
		private final String generalName;

		Keywords(String[] colorNames, String generalName) {
			this.colorNames = colorNames;
			this.generalName = generalName;
		}

		public String[] getColorNames() {
			return colorNames;
		}

		public String getGeneralName() {
			return generalName;
		}
	}

	public final Keywords standardKeywords = new Keywords(FormatTokens.COLOR_NAMES, "General");
	public final Keywords localKeywords = new Keywords(FormatTokens.COLOR_NAMES, "General");
	public final DateFormatSymbols standardDateSymbols = new DateFormatSymbols(Locale.US);
	public final DateFormatSymbols localDateSymbols = new DateFormatSymbols(CurrentLocale.getLocale());
	public final DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();

	public static boolean isDigitPlaceholder(char c) {
		return c == '0' || c == '#' || c == '?';
	}

	/**
	 * Copies chars[from] and the chars after it up to and including the next end char.
	 *
	 * @return the index of that end char (the last index when there is none)
	 */
	public static int copyUntil(StringBuffer buffer, char[] chars, int from, char end) {
		buffer.append(chars[from]);
		int i = from + 1;
		for (; i < chars.length; i++) {
			buffer.append(chars[i]);
			if (chars[i] == end) {
				return i;
			}
		}
		return chars.length - 1;
	}
}
