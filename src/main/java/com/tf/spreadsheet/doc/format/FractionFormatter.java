package com.tf.spreadsheet.doc.format;

/**
 * Computes the value of a typed fraction for a fraction format.
 */
public class FractionFormatter {

	private final FormatCodeConverter converter;

	public FractionFormatter(FormatCodeConverter converter) {
		this.converter = converter;
	}

	/**
	 * Returns whole + numerator / denominator; with asShown, that value as the format shows it
	 * again (to the nearest fraction the format can write).
	 */
	public double evaluate(FractionParts parts, byte[] binary, boolean asShown) throws LocaleException {
		if (parts.denominator == 0) {
			return parts.whole;
		}
		double value = parts.whole + parts.numerator / parts.denominator;
		if (!asShown) {
			return value;
		}
		CompiledFormat f = new CompiledFormat(binary);
		CompiledFormat.Section s = f.sections.get(0);
		int den = 0;
		int denDigits = 0;
		boolean afterSlash = false;
		for (CompiledFormat.Token t : s.tokens) {
			if (t.type == FormatTokens.SLASH) {
				afterSlash = true;
			} else if (afterSlash && t.type == FormatTokens.DENOMINATOR) {
				den = t.count;
			} else if (afterSlash && (t.type == FormatTokens.ZERO || t.type == FormatTokens.HASH
					|| t.type == FormatTokens.QMARK)) {
				denDigits++;
			}
		}
		if (!afterSlash) {
			return value;
		}
		double whole = Math.floor(value);
		double frac = value - whole;
		if (den > 0) {
			return whole + Math.round(frac * den) / (double) den;
		}
		long max = (long) Math.pow(10, Math.max(1, denDigits)) - 1;
		double best = frac;
		double bestErr = Double.MAX_VALUE;
		for (long d = 1; d <= max; d++) {
			double candidate = Math.round(frac * d) / (double) d;
			double err = Math.abs(frac - candidate);
			if (err < bestErr - 1e-12) {
				bestErr = err;
				best = candidate;
			}
		}
		return whole + best;
	}
}
