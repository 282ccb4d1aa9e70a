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

	private static final int R = FunctionSignature.REFERENCE;
	private static final int V = FunctionSignature.VALUE;

	private static final Map<String, FunctionInfo> FUNCTIONS = new HashMap<String, FunctionInfo>();

	private FunctionRegistry() {
	}

	/** Fills the library (once). */
	public static synchronized void load() {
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
			return num(l.isEmpty() ? 0 : p);
		});
		add("AVERAGE", 1, 255, sig(R), (ctx, a) -> {
			List<Double> l = numbers(ctx, a);
			if (l.isEmpty()) throw new FunctionException((byte) 1);
			double s = 0;
			for (Double d : l) s += d;
			return num(s / l.size());
		});
		add("MIN", 1, 255, sig(R), (ctx, a) -> {
			List<Double> l = numbers(ctx, a);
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
			if (l.isEmpty()) throw new FunctionException((byte) 5);
			double[] v = new double[l.size()];
			for (int i = 0; i < v.length; i++) v[i] = l.get(i);
			Arrays.sort(v);
			int n = v.length;
			return num(n % 2 == 1 ? v[n / 2] : (v[n / 2 - 1] + v[n / 2]) / 2);
		});
		add("COUNT", 1, 255, sig(R), (ctx, a) -> {
			int n = 0;
			for (Object o : a) {
				ResultValue t = ctx.table(o);
				for (int r = 0; r < t.getRowCount(); r++)
					for (int c = 0; c < t.getColCount(); c++) {
						Object v = t.getValue(r, c);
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
			ResultValue s = a.length > 2 ? ctx.table(a[2]) : t;
			double sum = 0;
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColCount(); c++)
					if (matches(t.getValue(r, c), a[1]) && r < s.getRowCount() && c < s.getColCount()) {
						Object v = s.getValue(r, c);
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
			return num(x - y * Math.floor(x / y));
		});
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
		add("NA", 0, 0, sig(V), (ctx, a) -> new ErrorValue((byte) 6));
		add("ISERROR", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] instanceof ErrorValue));
		add("ISNA", 1, 1, sig(V), (ctx, a) -> Boolean.valueOf(a[0] instanceof ErrorValue
				&& ((ErrorValue) a[0]).getErrorCode() == 6));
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
		add("TRIM", 1, 1, sig(V), (ctx, a) -> FunctionContext.toText(a[0]).trim().replaceAll(" +", " "));
		add("LEFT", 1, 2, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]);
			int k = a.length > 1 ? (int) n(a[1]) : 1;
			if (k < 0) throw new FunctionException((byte) 2);
			return s.substring(0, Math.min(k, s.length()));
		});
		add("RIGHT", 1, 2, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]);
			int k = a.length > 1 ? (int) n(a[1]) : 1;
			if (k < 0) throw new FunctionException((byte) 2);
			return s.substring(Math.max(0, s.length() - k));
		});
		add("MID", 3, 3, sig(V), (ctx, a) -> {
			String s = FunctionContext.toText(a[0]);
			int start = (int) n(a[1]);
			int k = (int) n(a[2]);
			if (start < 1 || k < 0) throw new FunctionException((byte) 2);
			if (start > s.length()) return "";
			return s.substring(start - 1, Math.min(s.length(), start - 1 + k));
		});
		// lookup
		add("INDEX", 2, 3, sig(R, V), (ctx, a) -> {
			ResultValue t = ctx.table(a[0]);
			int r = (int) n(a[1]);
			int c = a.length > 2 ? (int) n(a[2]) : 1;
			if (t.getRowCount() == 1 && a.length == 2) {
				c = r;
				r = 1;
			}
			if (r < 1 || c < 1 || r > t.getRowCount() || c > t.getColCount()) throw new FunctionException((byte) 3);
			return t.getValue(r - 1, c - 1);
		});
		add("MATCH", 2, 3, sig(V, R, V), (ctx, a) -> {
			ResultValue t = ctx.table(a[1]);
			int type = a.length > 2 ? (int) n(a[2]) : 1;
			int len = Math.max(t.getRowCount(), t.getColCount());
			int found = -1;
			for (int i = 0; i < len; i++) {
				Object v = t.getRowCount() > 1 ? t.getValue(i, 0) : t.getValue(0, i);
				int cmp = compare(v, a[0]);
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
		add("VLOOKUP", 3, 4, sig(V, R, V, V), (ctx, a) -> lookup(ctx, a, true));
		add("HLOOKUP", 3, 4, sig(V, R, V, V), (ctx, a) -> lookup(ctx, a, false));
		// dates (serial numbers from 1899-12-30)
		add("DATE", 3, 3, sig(V), (ctx, a) -> num(TextUtil.toSerial((int) n(a[0]), (int) n(a[1]), (int) n(a[2]))));
		add("YEAR", 1, 1, sig(V), (ctx, a) -> num(TextUtil.fromSerial(n(a[0])).getYear()));
		add("MONTH", 1, 1, sig(V), (ctx, a) -> num(TextUtil.fromSerial(n(a[0])).getMonthValue()));
		add("DAY", 1, 1, sig(V), (ctx, a) -> num(TextUtil.fromSerial(n(a[0])).getDayOfMonth()));
	}

	/** Finds a function by its name (the id is not used by this library), or null. */
	public static FunctionInfo find(int id, String name) {
		load();
		return name == null ? null : FUNCTIONS.get(name.toUpperCase(Locale.ROOT));
	}

	private static void add(String name, int min, int max, FunctionSignature s, FunctionInfo.Impl impl) {
		FUNCTIONS.put(name, new FunctionInfo(name, min, max, s, impl));
	}

	private static FunctionSignature sig(int... types) {
		return new FunctionSignature(types);
	}

	private static Double num(double d) throws FunctionException {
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
		ctx.collectNumbers(a, l);
		return l;
	}

	public static Double power(double x, double y) throws FunctionException {
		if (x == 0 && y < 0) {
			throw new FunctionException((byte) 1);
		}
		return num(Math.pow(x, y));
	}

	private static double round(double d, int digits, RoundingMode mode) {
		return new BigDecimal(Double.toString(d)).setScale(digits, mode).doubleValue();
	}

	private static Object logical(FunctionContext ctx, Object[] a, boolean and) throws FunctionException {
		boolean any = false;
		boolean result = and;
		for (Object o : a) {
			ResultValue t = ctx.table(o);
			for (int r = 0; r < t.getRowCount(); r++)
				for (int c = 0; c < t.getColCount(); c++) {
					Object v = t.getValue(r, c);
					if (v instanceof ErrorValue) throw new FunctionException(((ErrorValue) v).getErrorCode());
					if (v == null || (t.isReference() && v instanceof String)) continue;
					boolean b = FunctionContext.toBoolean(v);
					any = true;
					result = and ? result && b : result || b;
				}
		}
		if (!any) throw new FunctionException((byte) 2);
		return Boolean.valueOf(result);
	}

	/**
	 * Compares two single values the way the comparison operators do: numbers before text before
	 * booleans, text without case; a blank cell is 0, "" or FALSE as the other side needs.
	 */
	public static int compare(Object x, Object y) {
		if (x == null) x = y instanceof String ? "" : y instanceof Boolean ? Boolean.FALSE : Double.valueOf(0);
		if (y == null) y = x instanceof String ? "" : x instanceof Boolean ? Boolean.FALSE : Double.valueOf(0);
		int rx = rank(x), ry = rank(y);
		if (rx != ry) return rx < ry ? -1 : 1;
		if (x instanceof Number) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
		if (x instanceof Boolean) return Boolean.compare((Boolean) x, (Boolean) y);
		return x.toString().compareToIgnoreCase(y.toString());
	}

	private static int rank(Object o) {
		return o instanceof Number ? 0 : o instanceof String ? 1 : o instanceof Boolean ? 2 : 3;
	}

	/** Tests a value against a criterion such as 5, "&gt;5", "&lt;&gt;a" or "a*". */
	public static boolean matches(Object value, Object criterion) {
		if (!(criterion instanceof String)) {
			return value != null && compare(value, criterion) == 0;
		}
		String c = (String) criterion;
		String op = "=";
		for (String o : new String[] {"<=", ">=", "<>", "<", ">", "="}) {
			if (c.startsWith(o)) {
				op = o;
				c = c.substring(o.length());
				break;
			}
		}
		Object target = TextUtil.parseNumber(c);
		if (target == null) target = c;
		int cmp;
		if (target instanceof String && value instanceof String && (c.indexOf('*') >= 0 || c.indexOf('?') >= 0)) {
			boolean m = ((String) value).toLowerCase(Locale.ROOT).matches(TextUtil.wildcardToRegex(c.toLowerCase(Locale.ROOT)));
			cmp = m ? 0 : 1;
		} else if (value == null) {
			cmp = "".equals(target) ? 0 : 1;
			if (cmp != 0 && !"=".equals(op) && !"<>".equals(op)) return false;
		} else if ((target instanceof String) != (value instanceof String)) {
			return "<>".equals(op);
		} else {
			cmp = compare(value, target);
		}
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
		boolean approx = a.length < 4 || a[3] == null || FunctionContext.toBoolean(a[3]);
		int len = vertical ? t.getRowCount() : t.getColCount();
		int width = vertical ? t.getColCount() : t.getRowCount();
		if (index < 1) throw new FunctionException((byte) 2);
		if (index > width) throw new FunctionException((byte) 3);
		int found = -1;
		for (int i = 0; i < len; i++) {
			Object key = vertical ? t.getValue(i, 0) : t.getValue(0, i);
			int cmp = compare(key, a[0]);
			if (approx) {
				if (key != null && cmp <= 0) found = i;
				else if (cmp > 0) break;
			} else if (key != null && cmp == 0) {
				found = i;
				break;
			}
		}
		if (found < 0) throw new FunctionException((byte) 6);
		return vertical ? t.getValue(found, index - 1) : t.getValue(index - 1, found);
	}
}
