/*
 * Builds a static, name-keyed table of spreadsheet functions. Each entry holds an implementation
 * lambda, its minimum and maximum argument counts, and a signature saying which arguments arrive
 * as written and which as single values. The table is filled lazily by load, which find and
 * getFunctionNames call first. Implementations read ranges through the context's table view, take
 * numbers through n and numbers, and pass numeric results through num, so NaN or infinity becomes
 * a FunctionException with code 5. Shared helpers compare, matches and lookup give the ordering
 * and criterion rules that the conditional and lookup functions rely on.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ResultValue;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The function library of formulas, by name.
 */
public final class FunctionRegistry {

	/**
	 * Short aliases for the two argument types. Because the last type repeats for further
	 * arguments, sig(R) makes every argument arrive as written.
	 */
	private static final int R = FunctionSignature.REFERENCE;
	private static final int V = FunctionSignature.VALUE;

	/**
	 * Keys are the upper-case names passed to add, and find upper-cases its query to match them;
	 * add with an existing name replaces the earlier entry.
	 */
	private static final Map<String, FunctionInfo> FUNCTIONS = new HashMap<String, FunctionInfo>();

	/** The registry as the function lists of the screens read it (the library itself is static). */
	public FunctionRegistry() {
	}

	/** Fills the library (once). */
	public static synchronized void load() {
		// A non-empty map marks a finished load; the method is synchronized, so two first callers
		// cannot both fill it.
		if (!FUNCTIONS.isEmpty()) {
			return;
		}
		// aggregates
		add("SUM", 1, 255, sig(R), (ctx, a) -> {
			double s = 0;
			for (Double d : numbers(ctx, a)) s += d;
			return num(s);
		});
		add("PRODUCT", 1, 255, sig(R), (ctx, a) -> {
			double p = 1;
			List<Double> l = numbers(ctx, a);
			for (Double d : l) p *= d;
			// With no numbers the result is 0, not the empty product 1; for example, a range
			// holding only texts gives 0.
			return num(l.isEmpty() ? 0 : p);
		});
		add("AVERAGE", 1, 255, sig(R), (ctx, a) -> {
			List<Double> l = numbers(ctx, a);
			// With no numbers this throws code 1 rather than dividing 0 by 0.
			if (l.isEmpty()) throw new FunctionException((byte) 1);
			double s = 0;
			for (Double d : l) s += d;
			return num(s / l.size());
		});
		add("MIN", 1, 255, sig(R), (ctx, a) -> {
			List<Double> l = numbers(ctx, a);
			// Starting at +infinity lets any number lower the minimum, while an empty list gives
			// 0, because num would reject infinity with code 5; MAX below mirrors this.
			double m = l.isEmpty() ? 0 : Double.POSITIVE_INFINITY;
			for (Double d : l) m = Math.min(m, d);
			return num(m);
		});
		add("MAX", 1, 255, sig(R), (ctx, a) -> {
			List<Double> l = numbers(ctx, a);
			double m = l.isEmpty() ? 0 : Double.NEGATIVE_INFINITY;
			for (Double d : l) m = Math.max(m, d);
			return num(m);
		});
		add("MEDIAN", 1, 255, sig(R), (ctx, a) -> {
			List<Double> l = numbers(ctx, a);
			// Unlike MIN, an empty list is an error here (code 5).
			if (l.isEmpty()) throw new FunctionException((byte) 5);
			double[] v = new double[l.size()];
			for (int i = 0; i < v.length; i++) v[i] = l.get(i);
			Arrays.sort(v);
			int n = v.length;
			// Sorted copy: an odd count takes the middle value and an even count averages the two
			// middle ones, so {3,1,4,2} sorts to {1,2,3,4} and gives (2+3)/2 = 2.5.
			return num(n % 2 == 1 ? v[n / 2] : (v[n / 2 - 1] + v[n / 2]) / 2);
		});
		add("COUNT", 1, 255, sig(R), (ctx, a) -> {
			int n = 0;
			for (Object o : a) {
				ResultValue t = ctx.table(o);
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 0; c < t.getColCount(); c++) {
						Object v = t.getValue(r, c);
						// Numbers always count, but text counts only when it is not from a
						// reference and parses as a number, so COUNT("5") is 1 while a cell
						// holding "5" in a range is not counted.
						if (v instanceof Number || (!t.isReference() && v instanceof String
								&& TextUtil.parseNumber((String) v) != null)) n++;
					}
			}
			return num(n);
		});
		add("COUNTA", 1, 255, sig(R), (ctx, a) -> {
			int n = 0;
			for (Object o : a) {
				ResultValue t = ctx.table(o);
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 0; c < t.getColCount(); c++)
						if (t.getValue(r, c) != null) n++;
			}
			return num(n);
		});
		add("COUNTBLANK", 1, 1, sig(R), (ctx, a) -> {
			int n = 0;
			ResultValue t = ctx.table(a[0]);
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColCount(); c++) {
					Object v = t.getValue(r, c);
					// Both missing cells and empty strings count as blank.
					if (v == null || "".equals(v)) n++;
				}
			return num(n);
		});
		add("COUNTIF", 2, 2, sig(R, V), (ctx, a) -> {
			ResultValue t = ctx.table(a[0]);
			int n = 0;
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColCount(); c++)
					if (matches(t.getValue(r, c), a[1])) n++;
			return num(n);
		});
		add("SUMIF", 2, 3, sig(R, V, R), (ctx, a) -> {
			ResultValue t = ctx.table(a[0]);
			// The optional third range is summed; without it, the matching cells of the criteria
			// range itself are summed.
			ResultValue s = a.length > 2 ? ctx.table(a[2]) : t;
			double sum = 0;
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColCount(); c++)
					if (matches(t.getValue(r, c), a[1]) && r < s.getRowCount() && c < s.getColCount()) {
						Object v = s.getValue(r, c);
						// An error in a matching summed cell aborts with its code; cells that do
						// not match are never read.
						if (v instanceof ErrorValue) throw new FunctionException(((ErrorValue) v).getErrorCode());
						if (v instanceof Number) sum += ((Number) v).doubleValue();
					}
			return num(sum);
		});
		add("AVERAGEIF", 2, 3, sig(R, V, R), (ctx, a) -> {
			ResultValue t = ctx.table(a[0]);
			ResultValue s = a.length > 2 ? ctx.table(a[2]) : t;
			double sum = 0;
			int n = 0;
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColCount(); c++)
					if (matches(t.getValue(r, c), a[1]) && r < s.getRowCount() && c < s.getColCount()) {
						Object v = s.getValue(r, c);
						// Only numeric cells are averaged, so errors and texts in the averaged
						// range are passed over rather than thrown.
						if (v instanceof Number) {
							sum += ((Number) v).doubleValue();
							n++;
						}
					}
			if (n == 0) throw new FunctionException((byte) 1);
			return num(sum / n);
		});
		// math
		add("ABS", 1, 1, sig(V), (ctx, a) -> num(Math.abs(n(a[0]))));
		// Floors toward minus infinity, so INT(-2.5) is -3.
		add("INT", 1, 1, sig(V), (ctx, a) -> num(Math.floor(n(a[0]))));
		add("SQRT", 1, 1, sig(V), (ctx, a) -> {
			double d = n(a[0]);
			if (d < 0) throw new FunctionException((byte) 5);
			return num(Math.sqrt(d));
		});
		add("POWER", 2, 2, sig(V), (ctx, a) -> power(n(a[0]), n(a[1])));
		add("MOD", 2, 2, sig(V), (ctx, a) -> {
			double x = n(a[0]), y = n(a[1]);
			if (y == 0) throw new FunctionException((byte) 1);
			// The result takes the sign of the divisor: MOD(-7,3) = -7 - 3*floor(-2.33) = -7 + 9 =
			// 2.
			return num(x - y * Math.floor(x / y));
		});
		// The digit count is cut to an int; HALF_UP sends ties away from zero, so ROUND(-2.5,0) is
		// -3. UP and DOWN below round away from zero and toward zero.
		add("ROUND", 2, 2, sig(V), (ctx, a) -> num(round(n(a[0]), (int) n(a[1]), RoundingMode.HALF_UP)));
		add("ROUNDUP", 2, 2, sig(V), (ctx, a) -> num(round(n(a[0]), (int) n(a[1]), RoundingMode.UP)));
		add("ROUNDDOWN", 2, 2, sig(V), (ctx, a) -> num(round(n(a[0]), (int) n(a[1]), RoundingMode.DOWN)));
		add("PI", 0, 0, sig(V), (ctx, a) -> num(Math.PI));
		add("SIGN", 1, 1, sig(V), (ctx, a) -> num(Math.signum(n(a[0]))));
		// logic
		add("AND", 1, 255, sig(R), (ctx, a) -> logical(ctx, a, true));
		add("OR", 1, 255, sig(R), (ctx, a) -> logical(ctx, a, false));
		add("NOT", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(!FunctionContext.toBoolean(a[0])));
		add("TRUE", 0, 0, sig(V), (ctx, a) -> Boolean.TRUE);
		add("FALSE", 0, 0, sig(V), (ctx, a) -> Boolean.FALSE);
		// The error is returned as the result value, not thrown.
		add("NA", 0, 0, sig(V), (ctx, a) -> new ErrorValue((byte) 6));
		add("ISERROR", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] instanceof ErrorValue));
		add("ISNA", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] instanceof ErrorValue
				&& ((ErrorValue) a[0]).getErrorCode() == 6));
		// Only a missing value is blank; an empty string is not.
		add("ISBLANK", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] == null));
		add("ISNUMBER", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] instanceof Number));
		add("ISTEXT", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] instanceof String));
		// text
		add("CONCATENATE", 1, 255, sig(V), (ctx, a) -> {
			StringBuilder sb = new StringBuilder();
			for (Object o : a) sb.append(FunctionContext.toText(o));
			return sb.toString();
		});
		add("LEN", 1, 1, sig(V), (ctx, a) -> num(FunctionContext.toText(a[0]).length()));
		add("UPPER", 1, 1, sig(V), (ctx, a) -> FunctionContext.toText(a[0]).toUpperCase(Locale.ROOT));
		add("LOWER", 1, 1, sig(V), (ctx, a) -> FunctionContext.toText(a[0]).toLowerCase(Locale.ROOT));
		// trim drops leading and trailing characters up to the space code, then runs of spaces
		// collapse to one; inner tabs stay.
		add("TRIM", 1, 1, sig(V), (ctx, a) -> FunctionContext.toText(a[0]).trim().replaceAll(" +", " "));
		add("LEFT", 1, 2, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]);
			// The count defaults to 1 and a fraction is cut to an int; counts past the length give
			// the whole text.
			int k = a.length > 1 ? (int) n(a[1]) : 1;
			if (k < 0) throw new FunctionException((byte) 2);
			return s.substring(0, Math.min(k, s.length()));
		});
		add("RIGHT", 1, 2, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]);
			int k = a.length > 1 ? (int) n(a[1]) : 1;
			if (k < 0) throw new FunctionException((byte) 2);
			// Counts longer than the text clamp the start to 0: RIGHT("abc",5) gives "abc".
			return s.substring(Math.max(0, s.length() - k));
		});
		add("MID", 3, 3, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]);
			int start = (int) n(a[1]);
			int k = (int) n(a[2]);
			if (start < 1 || k < 0) throw new FunctionException((byte) 2);
			if (start > s.length()) return "";
			// start is 1-based, so MID("hello",2,3) is substring(1,4), "ell"; a start past the end
			// gives "" one line earlier.
			return s.substring(start - 1, Math.min(s.length(), start - 1 + k));
		});
		// lookup
		add("INDEX", 2, 3, sig(R, V), (ctx, a) -> {
			ResultValue t = ctx.table(a[0]);
			int r = (int) n(a[1]);
			int c = a.length > 2 ? (int) n(a[2]) : 1;
			// A single-row table with two arguments treats the second as a column: INDEX(A1:E1,3)
			// reads row 1, column 3.
			if (t.getRowCount() == 1 && a.length == 2) {
				c = r;
				r = 1;
			}
			// Both indexes are 1-based, and anything outside the table throws code 3.
			if (r < 1 || c < 1 || r > t.getRowCount() || c > t.getColCount()) throw new FunctionException((byte) 3);
			return t.getValue(r - 1, c - 1);
		});
		add("MATCH", 2, 3, sig(V, R, V), (ctx, a) -> {
			ResultValue t = ctx.table(a[1]);
			int type = a.length > 2 ? (int) n(a[2]) : 1;
			// Walks the longer side, reading down column 0 when there is more than one row and
			// otherwise along row 0.
			int len = Math.max(t.getRowCount(), t.getColCount());
			int found = -1;
			for (int i = 0; i < len; i++) {
				Object v = t.getRowCount() > 1 ? t.getValue(i, 0) : t.getValue(0, i);
				int cmp = compare(v, a[0]);
				// Type 0 stops at the first equal value. Type 1 keeps the last value at or below
				// the target and stops at the first one above it; type -1 mirrors this. Searching
				// {1,3,5} for 4 with type 1 keeps index 1, breaks at 5, and returns 2.
				if (type == 0 ? cmp == 0 : type > 0 ? cmp <= 0 : cmp >= 0) {
					found = i;
					if (type == 0) break;
				} else if (type != 0) {
					break;
				}
			}
			if (found < 0) throw new FunctionException((byte) 6);
			return num(found + 1);
		});
		// VLOOKUP and HLOOKUP differ only in the direction flag given to lookup.
		add("VLOOKUP", 3, 4, sig(V, R, V, V), (ctx, a) -> lookup(ctx, a, true));
		add("HLOOKUP", 3, 4, sig(V, R, V, V), (ctx, a) -> lookup(ctx, a, false));
		// dates (serial numbers from 1899-12-30)
		add("DATE", 3, 3, sig(V), (ctx, a) -> num(TextUtil.toSerial((int) n(a[0]), (int) n(a[1]), (int) n(a[2]))));
		add("YEAR", 1, 1, sig(V), (ctx, a) -> num(TextUtil.fromSerial(n(a[0])).getYear()));
		add("MONTH", 1, 1, sig(V), (ctx, a) -> num(TextUtil.fromSerial(n(a[0])).getMonthValue()));
		add("DAY", 1, 1, sig(V), (ctx, a) -> num(TextUtil.fromSerial(n(a[0])).getDayOfMonth()));
		// Runs inside the same synchronized load, so the second half of the table is filled under
		// the same lock and guard.
		loadMore();
	}

	/** Math, text, date, lookup and conditional functions beyond the basic ones. */
	private static void loadMore() {
		add("EXP", 1, 1, sig(V), (ctx, a) -> num(Math.exp(n(a[0]))));
		// log rejects a non-positive argument with code 5.
		add("LN", 1, 1, sig(V), (ctx, a) -> num(log(n(a[0]), Math.E)));
		add("LOG10", 1, 1, sig(V), (ctx, a) -> num(log(n(a[0]), 10)));
		add("LOG", 1, 2, sig(V), (ctx, a) -> num(log(n(a[0]), a.length > 1 ? n(a[1]) : 10)));
		add("SIN", 1, 1, sig(V), (ctx, a) -> num(Math.sin(n(a[0]))));
		add("COS", 1, 1, sig(V), (ctx, a) -> num(Math.cos(n(a[0]))));
		add("TAN", 1, 1, sig(V), (ctx, a) -> num(Math.tan(n(a[0]))));
		add("RAND", 0, 0, sig(V), (ctx, a) -> num(Math.random()));
		// DOWN rounds toward zero and the digits default to 0, so TRUNC(-2.7) is -2.
		add("TRUNC", 1, 2, sig(V), (ctx, a) -> num(round(n(a[0]), a.length > 1 ? (int) n(a[1]) : 0, RoundingMode.DOWN)));
		add("FACT", 1, 1, sig(V), (ctx, a) -> {
			double x = Math.floor(n(a[0]));
			if (x < 0) throw new FunctionException((byte) 5);
			double f = 1;
			// The argument is floored first. The loop stops once the product overflows to
			// infinity, which num then rejects with code 5; any argument of 171 or more overflows
			// a double.
			for (int i = 2; i <= x && !Double.isInfinite(f); i++) f *= i;
			return num(f);
		});
		add("STDEV", 1, 255, sig(R), (ctx, a) -> {
			List<Double> l = numbers(ctx, a);
			// Sample deviation divides by n-1, so fewer than two numbers throws code 1; {1,3} has
			// mean 2 and squares sum 2, giving sqrt(2/1) ≈ 1.414.
			if (l.size() < 2) throw new FunctionException((byte) 1);
			double mean = 0;
			for (Double d : l) mean += d;
			mean /= l.size();
			double ss = 0;
			for (Double d : l) ss += (d - mean) * (d - mean);
			return num(Math.sqrt(ss / (l.size() - 1)));
		});
		add("SUMPRODUCT", 1, 255, sig(R), (ctx, a) -> {
			ResultValue first = ctx.table(a[0]);
			double sum = 0;
			// The first argument's shape drives the loop, and every argument must have exactly
			// that shape or code 2 is thrown.
			for (int r = 0; r < first.getRowCount(); r++)
				for (int c = 0; c < first.getColCount(); c++) {
					double p = 1;
					for (Object o : a) {
						ResultValue t = ctx.table(o);
						if (t.getRowCount() != first.getRowCount() || t.getColCount() != first.getColCount())
							throw new FunctionException((byte) 2);
						Object v = t.getValue(r, c);
						if (v instanceof ErrorValue) throw new FunctionException(((ErrorValue) v).getErrorCode());
						// Non-numeric cells count as 0, so a product that includes one adds
						// nothing.
						p *= v instanceof Number ? ((Number) v).doubleValue() : 0;
					}
					sum += p;
				}
			return num(sum);
		});
		add("SUBTOTAL", 2, 255, sig(V, R), (ctx, a) -> {
			// The remainder by 100 maps the 101 to 111 codes onto the same functions, so 109
			// becomes 9, SUM; 0, 8, negatives and 10 or more throw code 2.
			int f = (int) n(a[0]) % 100;
			String[] names = {null, "AVERAGE", "COUNT", "COUNTA", "MAX", "MIN", "PRODUCT", "STDEV", null, "SUM"};
			if (f < 1 || f >= names.length || names[f] == null) throw new FunctionException((byte) 2);
			Object[] rest = new Object[a.length - 1];
			System.arraycopy(a, 1, rest, 0, rest.length);
			// The chosen function's implementation is called directly with the remaining
			// arguments.
			return find(-1, names[f]).impl.call(ctx, rest);
		});
		add("VAR", 1, 255, sig(R), (ctx, a) -> {
			List<Double> l = numbers(ctx, a);
			if (l.size() < 2) throw new FunctionException((byte) 1);
			double mean = 0;
			for (Double d : l) mean += d;
			mean /= l.size();
			double ss = 0;
			for (Double d : l) ss += (d - mean) * (d - mean);
			// Like STDEV, but without the square root.
			return num(ss / (l.size() - 1));
		});
		add("NPV", 2, 255, sig(V, R), (ctx, a) -> {
			double rate = n(a[0]);
			Object[] rest = new Object[a.length - 1];
			System.arraycopy(a, 1, rest, 0, rest.length);
			double v = 0;
			int i = 1;
			// The i-th number, counting from 1, is discounted by (1+rate)^i: rate 0.1 with 110 and
			// 121 gives 100 + 100 = 200.
			for (Double d : numbers(ctx, rest)) v += d / Math.pow(1 + rate, i++);
			return num(v);
		});
		add("PMT", 3, 5, sig(V), (ctx, a) -> {
			double rate = n(a[0]), nper = n(a[1]), pv = n(a[2]);
			double fv = a.length > 3 ? n(a[3]) : 0;
			double type = a.length > 4 ? n(a[4]) : 0;
			if (nper == 0) throw new FunctionException((byte) 5);
			if (rate == 0) {
				// With no interest the payment is straight-line: a present value of 1200 over 12
				// periods gives -100.
				return num(-(pv + fv) / nper);
			}
			double f = Math.pow(1 + rate, nper);
			// A nonzero type divides by a further (1+rate), which models payments at the start of
			// each period.
			return num(-(rate * (pv * f + fv)) / ((1 + rate * (type != 0 ? 1 : 0)) * (f - 1)));
		});
		// computed by the formula evaluator itself (only the branch taken); listed for the screens
		add("IF", 2, 3, sig(V, R), (ctx, a) -> FunctionContext.toBoolean(a[0]) ? a[1] : a.length > 2 ? a[2] : Boolean.FALSE);
		add("IFERROR", 2, 2, sig(V, R), (ctx, a) -> a[0] instanceof ErrorValue ? a[1] : a[0]);
		// For SUMIFS and AVERAGEIFS the first argument is the value range and pairs start at 1;
		// for COUNTIFS pairs start at 0, so a[0] is both the counted range and the first criteria
		// range.
		add("SUMIFS", 3, 255, sig(R), (ctx, a) -> ifs(ctx, a, 1, "SUM"));
		add("COUNTIFS", 2, 255, sig(R), (ctx, a) -> ifs(ctx, a, 0, "COUNT"));
		add("AVERAGEIFS", 3, 255, sig(R), (ctx, a) -> ifs(ctx, a, 1, "AVERAGE"));
		add("RANK", 2, 3, sig(V, R, V), (ctx, a) -> {
			double x = n(a[0]);
			// Ranking is descending unless a non-blank, nonzero third argument asks for ascending.
			boolean ascending = a.length > 2 && a[2] != null && n(a[2]) != 0;
			List<Double> l = numbers(ctx, new Object[] {a[1]});
			int rank = 1;
			boolean found = false;
			for (Double d : l) {
				// The rank is 1 plus the count of values strictly better, so ties share a rank: 20
				// in {10,20,20,30} descending ranks 2. A value not in the list throws code 6.
				if (d == x) found = true;
				else if (ascending ? d < x : d > x) rank++;
			}
			if (!found) throw new FunctionException((byte) 6);
			return num(rank);
		});
		// With no or a blank argument the formula's own position is used; otherwise firstCell
		// needs a CellRange and throws code 2 for anything else.
		add("ROW", 0, 1, sig(R), (ctx, a) -> num(a.length == 0 || a[0] == null ? ctx.row + 1 : firstCell(a[0])[0] + 1));
		add("COLUMN", 0, 1, sig(R), (ctx, a) -> num(a.length == 0 || a[0] == null ? ctx.col + 1 : firstCell(a[0])[1] + 1));
		add("ROWS", 1, 1, sig(R), (ctx, a) -> num(ctx.table(a[0]).getRowCount()));
		add("COLUMNS", 1, 1, sig(R), (ctx, a) -> num(ctx.table(a[0]).getColCount()));
		add("CHOOSE", 2, 255, sig(V, R), (ctx, a) -> {
			int i = (int) n(a[0]);
			// The index counts from a[1], so it must be below the argument count; the chosen
			// argument is then reduced to a single value.
			if (i < 1 || i >= a.length) throw new FunctionException((byte) 2);
			return ctx.value(a[i]);
		});
		add("LOOKUP", 2, 3, sig(V, R, R), (ctx, a) -> {
			ResultValue keys = ctx.table(a[1]);
			ResultValue results = a.length > 2 ? ctx.table(a[2]) : keys;
			// Keys run down the first column when there are at least as many rows as columns, and
			// along the first row otherwise.
			boolean vertical = keys.getRowCount() >= keys.getColCount();
			int len = vertical ? keys.getRowCount() : keys.getColCount();
			int found = -1;
			for (int i = 0; i < len; i++) {
				Object k = vertical ? keys.getValue(i, 0) : keys.getValue(0, i);
				// Blank keys are skipped; the last key at or below the target is kept and the walk
				// stops at the first larger non-blank key.
				if (k != null && compare(k, a[0]) <= 0) found = i;
				else if (k != null) break;
			}
			if (found < 0) throw new FunctionException((byte) 6);
			boolean rv = results.getRowCount() >= results.getColCount();
			// The result is read from the last column, or the last row, of the result table at the
			// found position.
			return rv ? results.getValue(found, results.getColCount() - 1) : results.getValue(results.getRowCount() - 1, found);
		});
		add("VALUE", 1, 1, sig(V), (ctx, a) -> {
			// Numbers pass through unchanged, and text that TextUtil cannot parse throws code 2.
			if (a[0] instanceof Number) return a[0];
			Double d = TextUtil.parseNumber(FunctionContext.toText(a[0]));
			if (d == null) throw new FunctionException((byte) 2);
			return d;
		});
		add("TEXT", 2, 2, sig(V), (ctx, a) -> {
			String code = FunctionContext.toText(a[1]);
			byte[] compiled = ctx.book.formatter.compile(code);
			Object v = a[0];
			if (v instanceof String) {
				Double d = TextUtil.parseNumber((String) v);
				// Numeric text is formatted as a number, so TEXT("5","0.0") formats 5; a blank is
				// formatted as 0 and a null result falls back to plain text.
				if (d != null) v = d;
			}
			char[] text = ctx.book.formatter.format(compiled, v == null ? Double.valueOf(0) : v, false);
			return text == null ? FunctionContext.toText(v) : new String(text);
		});
		add("REPT", 2, 2, sig(V), (ctx, a) -> {
			int k = (int) n(a[1]);
			if (k < 0) throw new FunctionException((byte) 2);
			return FunctionContext.toText(a[0]).repeat(k);
		});
		// A plain equals on the texts, so the comparison keeps case.
		add("EXACT", 2, 2, sig(V), (ctx, a) -> Boolean.valueOf(FunctionContext.toText(a[0]).equals(FunctionContext.toText(a[1]))));
		add("REPLACE", 4, 4, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]);
			int start = (int) n(a[1]) - 1, k = (int) n(a[2]);
			if (start < 0 || k < 0) throw new FunctionException((byte) 2);
			start = Math.min(start, s.length());
			// start is 1-based and clamped to the length, so a start past the end appends:
			// REPLACE("abcdef",2,3,"X") gives "a"+"X"+"ef".
			return s.substring(0, start) + FunctionContext.toText(a[3]) + s.substring(Math.min(s.length(), start + k));
		});
		add("SUBSTITUTE", 3, 4, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]), old = FunctionContext.toText(a[1]), rep = FunctionContext.toText(a[2]);
			// An empty search text leaves the text unchanged; with no fourth argument every
			// occurrence is replaced.
			if (old.isEmpty()) return s;
			if (a.length < 4) return s.replace(old, rep);
			int which = (int) n(a[3]);
			if (which < 1) throw new FunctionException((byte) 2);
			int at = -1;
			for (int i = 0; i < which; i++) {
				// Each search starts one past the previous hit, so overlapping occurrences count:
				// the second "aa" in "aaa" is at index 1. Fewer hits than asked for return the
				// text unchanged.
				at = s.indexOf(old, at + 1);
				if (at < 0) return s;
			}
			return s.substring(0, at) + rep + s.substring(at + old.length());
		});
		// FIND searches for the literal text with case; SEARCH drops case and allows wildcards.
		add("FIND", 2, 3, sig(V), (ctx, a) -> search(a, true));
		add("SEARCH", 2, 3, sig(V), (ctx, a) -> search(a, false));
		add("CHAR", 1, 1, sig(V), (ctx, a) -> {
			int c = (int) n(a[0]);
			// Codes 1 to 255 give the single char with that value.
			if (c < 1 || c > 255) throw new FunctionException((byte) 2);
			return String.valueOf((char) c);
		});
		add("CODE", 1, 1, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]);
			if (s.isEmpty()) throw new FunctionException((byte) 2);
			// Returns the UTF-16 value of the first char.
			return num(s.charAt(0));
		});
		add("T", 1, 1, sig(V), (ctx, a) -> a[0] instanceof String ? a[0] : "");
		add("N", 1, 1, sig(V), (ctx, a) -> a[0] instanceof Number ? a[0] : a[0] instanceof Boolean ? num(((Boolean) a[0]) ? 1 : 0) : num(0));
		// Every error code except 6 counts.
		add("ISERR", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] instanceof ErrorValue && ((ErrorValue) a[0]).getErrorCode() != 6));
		add("ISLOGICAL", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] instanceof Boolean));
		add("TIME", 3, 3, sig(V), (ctx, a) -> {
			// The result is the fraction of a day and wraps past 24 hours: TIME(25,0,0) is
			// 90000/86400, about 1.0417, which keeps about 0.0417. A negative total throws code 5.
			double t = (n(a[0]) * 3600 + n(a[1]) * 60 + n(a[2])) / 86400;
			if (t < 0) throw new FunctionException((byte) 5);
			return num(t - Math.floor(t));
		});
		// HOUR, MINUTE and SECOND split the whole seconds of the day: serial 0.75 is 64800
		// seconds, which is hour 18.
		add("HOUR", 1, 1, sig(V), (ctx, a) -> num(secondsOfDay(n(a[0])) / 3600));
		add("MINUTE", 1, 1, sig(V), (ctx, a) -> num(secondsOfDay(n(a[0])) / 60 % 60));
		add("SECOND", 1, 1, sig(V), (ctx, a) -> num(secondsOfDay(n(a[0])) % 60));
		add("WEEKDAY", 1, 2, sig(V), (ctx, a) -> {
			// DayOfWeek runs Monday 1 to Sunday 7, and the remainder by 7 maps Sunday to 0. Type 1
			// counts Sunday as 1 through Saturday as 7, type 2 Monday 1 to Sunday 7, and type 3
			// Monday 0 to Sunday 6; other types throw code 5.
			int dow = TextUtil.fromSerial(n(a[0])).getDayOfWeek().getValue() % 7; // Sunday 0
			int type = a.length > 1 ? (int) n(a[1]) : 1;
			switch (type) {
				case 1: return num(dow + 1);
				case 2: return num(dow == 0 ? 7 : dow);
				case 3: return num(dow == 0 ? 6 : dow - 1);
				default: throw new FunctionException((byte) 5);
			}
		});
		add("TODAY", 0, 0, sig(V), (ctx, a) -> {
			// The date is taken from the system clock in the default time zone.
			java.time.LocalDate d = java.time.LocalDate.now();
			return num(TextUtil.toSerial(d.getYear(), d.getMonthValue(), d.getDayOfMonth()));
		});
		add("NOW", 0, 0, sig(V), (ctx, a) -> {
			java.time.LocalDateTime d = java.time.LocalDateTime.now();
			// Adds the whole seconds of the current time as a fraction of a day.
			return num(TextUtil.toSerial(d.getYear(), d.getMonthValue(), d.getDayOfMonth())
					+ d.toLocalTime().toSecondOfDay() / 86400.0);
		});
	}

	private static double log(double x, double base) throws FunctionException {
		// A base of 1 would divide by log(1) = 0, so it is rejected along with non-positive
		// values.
		if (x <= 0 || base <= 0 || base == 1) throw new FunctionException((byte) 5);
		return Math.log(x) / Math.log(base);
	}

	private static int secondsOfDay(double serial) {
		// Rounds to the nearest second and wraps a full day to 0: the fraction 0.999999 is
		// 86399.91 seconds, which rounds to 86400 and then becomes 0. Subtracting the floor keeps
		// negative serials in range.
		return (int) Math.round((serial - Math.floor(serial)) * 86400) % 86400;
	}

	private static int[] firstCell(Object ref) throws FunctionException {
		if (ref instanceof com.tf.spreadsheet.doc.CellRange) {
			com.tf.spreadsheet.doc.CellRange r = (com.tf.spreadsheet.doc.CellRange) ref;
			// Returns the range's first row and column as the range reports them; the callers add
			// 1.
			return new int[] {r.getFirstRow(), r.getFirstCol()};
		}
		throw new FunctionException((byte) 2);
	}

	private static Object search(Object[] a, boolean caseSensitive) throws FunctionException {
		String find = FunctionContext.toText(a[0]);
		String within = FunctionContext.toText(a[1]);
		int start = a.length > 2 ? (int) n(a[2]) : 1;
		// start is 1-based and may be one past the end, which searches an empty tail; any other
		// start out of range throws code 2.
		if (start < 1 || start > within.length() + 1) throw new FunctionException((byte) 2);
		int at;
		if (caseSensitive) {
			at = within.indexOf(find, start - 1);
		} else {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile(TextUtil.wildcardToRegex(find),
					java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE).matcher(within);
			// The wildcard text is turned into a regex and matched case-insensitively from
			// start-1.
			at = m.find(start - 1) ? m.start() : -1;
		}
		if (at < 0) throw new FunctionException((byte) 2);
		// The position is 1-based: FIND("c","abc") finds index 2 and returns 3.
		return num(at + 1);
	}

	/**
	 * SUMIFS, COUNTIFS and AVERAGEIFS: the cells of the first range (after an optional values
	 * range) where every range meets its criterion. The arguments come as written; the criteria
	 * are reduced to single values here.
	 */
	private static Object ifs(FunctionContext ctx, Object[] a, int pairsFrom, String kind) throws FunctionException {
		// After pairsFrom the arguments must pair up as range and criterion; an odd count throws
		// code 2.
		if ((a.length - pairsFrom) % 2 != 0) throw new FunctionException((byte) 2);
		ResultValue values = ctx.table(a[0]);
		int rows = values.getRowCount(), cols = values.getColCount();
		double sum = 0;
		int count = 0;
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				boolean all = true;
				for (int k = pairsFrom; k < a.length; k += 2) {
					ResultValue t = ctx.table(a[k]);
					// Every criteria range must match the value range's shape exactly.
					if (t.getRowCount() != rows || t.getColCount() != cols) throw new FunctionException((byte) 2);
					// The criterion is reduced per cell, and an error criterion aborts with its
					// code.
					Object criterion = ctx.value(a[k + 1]);
					if (criterion instanceof ErrorValue) throw new FunctionException(((ErrorValue) criterion).getErrorCode());
					// Stops at the first criterion that fails.
					if (!matches(t.getValue(r, c), criterion)) {
						all = false;
						break;
					}
				}
				if (!all) continue;
				Object v = values.getValue(r, c);
				// COUNT counts every matching cell whatever its value; SUM and AVERAGE take only
				// numeric values.
				if (kind.equals("COUNT")) {
					count++;
				} else if (v instanceof Number) {
					sum += ((Number) v).doubleValue();
					count++;
				}
			}
		if (kind.equals("AVERAGE")) {
			// No numeric matches throws code 1.
			if (count == 0) throw new FunctionException((byte) 1);
			return num(sum / count);
		}
		return num(kind.equals("COUNT") ? count : sum);
	}

	/** The categories of the function lists, in the order of the screens' list. */
	private static final String[][] CATEGORIES = {
		{"NPV", "PMT"},
		{"DATE", "DAY", "HOUR", "MINUTE", "MONTH", "NOW", "SECOND", "TIME", "TODAY", "WEEKDAY", "YEAR"},
		{"ABS", "COS", "EXP", "FACT", "INT", "LN", "LOG", "LOG10", "MOD", "PI", "POWER", "PRODUCT", "RAND", "ROUND",
				"ROUNDDOWN", "ROUNDUP", "SIGN", "SIN", "SQRT", "SUBTOTAL", "SUM", "SUMIF", "SUMIFS", "SUMPRODUCT", "TAN",
				"TRUNC"},
		{"AVERAGE", "AVERAGEIF", "AVERAGEIFS", "COUNT", "COUNTA", "COUNTBLANK", "COUNTIF", "COUNTIFS", "MAX", "MEDIAN",
				"MIN", "RANK", "STDEV", "VAR"},
		{"CHOOSE", "COLUMN", "COLUMNS", "HLOOKUP", "INDEX", "LOOKUP", "MATCH", "ROW", "ROWS", "VLOOKUP"},
		{},
		{"CHAR", "CODE", "CONCATENATE", "EXACT", "FIND", "LEFT", "LEN", "LOWER", "MID", "REPLACE", "REPT", "RIGHT",
				"SEARCH", "SUBSTITUTE", "T", "TEXT", "TRIM", "UPPER", "VALUE"},
		{"AND", "FALSE", "IF", "IFERROR", "NOT", "OR", "TRUE"},
		{"ISBLANK", "ISERR", "ISERROR", "ISLOGICAL", "ISNA", "ISNUMBER", "ISTEXT", "N", "NA"},
	};

	/**
	 * A function by its number in the binary formulas or, when a name is given, by its name; null
	 * when the library has none.
	 */
	public FunctionInfo getFunction(int id, String name) {
		if (name == null) {
			com.tf.spreadsheet.doc.formula.FunctionTable.Entry e = com.tf.spreadsheet.doc.formula.FunctionTable.byIndex(id);
			// An unknown number gives a null name, so find returns null.
			name = e == null ? null : e.name;
		}
		return find(id, name);
	}

	/** The number of a function in the binary formulas; -1 when it has none. */
	public int getFunctionId(String name) {
		com.tf.spreadsheet.doc.formula.FunctionTable.Entry e = com.tf.spreadsheet.doc.formula.FunctionTable.byName(name);
		// Returns -1 when FunctionTable has no entry for the name.
		return e == null ? -1 : e.index;
	}

	/** The names of the functions of a category (see the screens' list), all of them for -1, in order. */
	public String[] getFunctionNames(int category) {
		load();
		if (category < 0) {
			List<String> names = new ArrayList<String>(FUNCTIONS.keySet());
			// The full list is sorted alphabetically, unlike the category lists, which keep their
			// own order.
			java.util.Collections.sort(names);
			return names.toArray(new String[names.size()]);
		}
		// A copy is returned so callers cannot change the table; categories past the end give an
		// empty array.
		return category < CATEGORIES.length ? CATEGORIES[category].clone() : new String[0];
	}

	/** Finds a function by its name (the id is not used by this library), or null. */
	public static FunctionInfo find(int id, String name) {
		load();
		// The ROOT locale keeps the upper-casing the same whatever the default locale is.
		return name == null ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
	}

	private static void add(String name, int min, int max, FunctionSignature s, FunctionInfo.Impl impl) {
		FUNCTIONS.put(name, new FunctionInfo(name, min, max, s, impl));
	}

	private static FunctionSignature sig(int... types) {
		return new FunctionSignature(types);
	}

	private static Double num(double d) throws FunctionException {
		// Turns a NaN or infinite result into code 5, so no numeric result passed through here
		// leaves as a non-finite value.
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			throw new FunctionException((byte) 5);
		}
		return Double.valueOf(d);
	}

	private static double n(Object v) throws FunctionException {
		return FunctionContext.toNumber(v);
	}

	private static List<Double> numbers(FunctionContext ctx, Object[] a) throws FunctionException {
		List<Double> l = new ArrayList<Double>();
		// A fresh list is filled by the context's collectNumbers.
		ctx.collectNumbers(a, l);
		return l;
	}

	public static Double power(double x, double y) throws FunctionException {
		// Zero to a negative power throws code 1 before Math.pow would return infinity; other
		// non-finite results, such as a negative base with a fractional power, reach num and throw
		// code 5.
		if (x == 0 && y < 0) {
			throw new FunctionException((byte) 1);
		}
		return num(Math.pow(x, y));
	}

	private static double round(double d, int digits, RoundingMode mode) {
		// Building the BigDecimal from the shortest decimal text rounds the value as it prints:
		// 1.005 becomes "1.005" and rounds to 1.01 at two digits. Negative digits round to the
		// left of the point, so ROUND(1234,-2) is 1200.
		return new BigDecimal(Double.toString(d)).setScale(digits, mode).doubleValue();
	}

	private static Object logical(FunctionContext ctx, Object[] a, boolean and) throws FunctionException {
		boolean any = false;
		// AND starts true and OR starts false, so the first counted value decides the start.
		boolean result = and;
		for (Object o : a) {
			ResultValue t = ctx.table(o);
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColCount(); c++) {
					Object v = t.getValue(r, c);
					if (v instanceof ErrorValue) throw new FunctionException(((ErrorValue) v).getErrorCode());
					// Blanks are skipped, and so is text read from references; text given directly
					// goes through toBoolean.
					if (v == null || (t.isReference() && v instanceof String)) continue;
					boolean b = FunctionContext.toBoolean(v);
					any = true;
					result = and ? result && b : result || b;
				}
		}
		// Throws code 2 when no cell counted at all.
		if (!any) throw new FunctionException((byte) 2);
		return Boolean.valueOf(result);
	}

	/**
	 * Compares two single values the way the comparison operators do: numbers before text before
	 * booleans, text without case; a blank cell is 0, "" or FALSE as the other side needs.
	 */
	public static int compare(Object x, Object y) {
		// A blank takes the other side's type; when both are blank, both become 0 and compare
		// equal.
		if (x == null) x = y instanceof String ? "" : y instanceof Boolean ? Boolean.FALSE : Double.valueOf(0);
		if (y == null) y = x instanceof String ? "" : x instanceof Boolean ? Boolean.FALSE : Double.valueOf(0);
		int rx = rank(x), ry = rank(y);
		// Values of different types order by rank alone: numbers, then text, then booleans, then
		// anything else.
		if (rx != ry) return rx < ry ? -1 : 1;
		if (x instanceof Number) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
		if (x instanceof Boolean) return Boolean.compare((Boolean) x, (Boolean) y);
		// Values of the same rank reach here as text or other types and compare by their strings,
		// ignoring case.
		return x.toString().compareToIgnoreCase(y.toString());
	}

	private static int rank(Object o) {
		return o instanceof Number ? 0 : o instanceof String ? 1 : o instanceof Boolean ? 2 : 3;
	}

	/** Tests a value against a criterion such as 5, "&gt;5", "&lt;&gt;a" or "a*". */
	public static boolean matches(Object value, Object criterion) {
		if (!(criterion instanceof String)) {
			// A criterion that is not text needs an equal value, and a blank cell never matches.
			return value != null && compare(value, criterion) == 0;
		}
		String c = (String) criterion;
		String op = "=";
		// The two-char operators are tried before their one-char prefixes, so "<=5" is not read as
		// "<" with "=5".
		for (String o : new String[] {"<=", ">=", "<>", "<", ">", "="}) {
			if (c.startsWith(o)) {
				op = o;
				c = c.substring(o.length());
				break;
			}
		}
		// The rest of the criterion is used as a number when it parses, otherwise as text.
		Object target = TextUtil.parseNumber(c);
		if (target == null) target = c;
		int cmp;
		if (target instanceof String && value instanceof String && (c.indexOf('*') >= 0 || c.indexOf('?') >= 0)) {
			// Wildcards apply only between two texts, matching the whole value without case.
			boolean m = ((String) value).toLowerCase(Locale.ROOT).matches(TextUtil.wildcardToRegex(c.toLowerCase(Locale.ROOT)));
			cmp = m ? 0 : 1;
		} else if (value == null) {
			// A blank meets only an empty target; with an operator other than = or <> it fails,
			// while "<>5" on a blank is true.
			cmp = "".equals(target) ? 0 : 1;
			if (cmp != 0 && !"=".equals(op) && !"<>".equals(op)) return false;
		} else if ((target instanceof String) != (value instanceof String)
				|| (target instanceof Number && !(value instanceof Number))) {
			// a number criterion meets only numbers, a text criterion only texts
			return "<>".equals(op);
		} else {
			cmp = compare(value, target);
		}
		// No operator leaves "=", which reaches the default branch.
		switch (op) {
			case "<": return cmp < 0;
			case "<=": return cmp <= 0;
			case ">": return cmp > 0;
			case ">=": return cmp >= 0;
			case "<>": return cmp != 0;
			default: return cmp == 0;
		}
	}

	private static Object lookup(FunctionContext ctx, Object[] a, boolean vertical) throws FunctionException {
		ResultValue t = ctx.table(a[1]);
		int index = (int) n(a[2]);
		// An absent or blank fourth argument means approximate matching.
		boolean approx = a.length < 4 || a[3] == null || FunctionContext.toBoolean(a[3]);
		int len = vertical ? t.getRowCount() : t.getColCount();
		int width = vertical ? t.getColCount() : t.getRowCount();
		if (index < 1) throw new FunctionException((byte) 2);
		// An index below 1 throws code 2 and one past the table's width throws code 3.
		if (index > width) throw new FunctionException((byte) 3);
		int found = -1;
		for (int i = 0; i < len; i++) {
			Object key = vertical ? t.getValue(i, 0) : t.getValue(0, i);
			int cmp = compare(key, a[0]);
			if (approx) {
				// Approximate mode keeps the last non-blank key at or below the target and stops
				// at the first larger key.
				if (key != null && cmp <= 0) found = i;
				else if (cmp > 0) break;
			} else if (key != null && cmp == 0) {
				found = i;
				break;
			}
		}
		if (found < 0) throw new FunctionException((byte) 6);
		// Reads the found row or column at the 1-based index.
		return vertical ? t.getValue(found, index - 1) : t.getValue(index - 1, found);
	}
}
