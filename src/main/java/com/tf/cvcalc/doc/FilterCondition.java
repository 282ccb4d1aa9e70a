package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.func.FunctionRegistry;

import java.util.HashSet;
import java.util.Set;

/**
 * The condition an auto-filter column puts on its cells: a list of shown texts, or up to two
 * criteria (such as "&gt;5", "a*") joined by and/or.
 */
public class FilterCondition {

	private Set<String> values;
	private boolean blanks;
	private Object criterion1;
	private Object criterion2;
	private boolean and;
	private Top10Filter top10;

	/** The criterion that passes the cells that are not blank. */
	public static final String NON_BLANK = "<>";

	/** The comparisons a criterion starts with, by their operator codes (1 to 6). */
	private static final String[] OPERATORS = {"", "<", "=", "<=", ">", "<>", ">="};

	/** Shows the rows whose cell shows one of the texts (and blank cells when blanks is true). */
	public static FilterCondition values(boolean blanks, String... texts) {
		FilterCondition c = new FilterCondition();
		c.values = new HashSet<String>();
		for (String t : texts) {
			c.values.add(t.toLowerCase());
		}
		c.blanks = blanks;
		return c;
	}

	/** Shows the rows whose cell meets the criterion (a value or a text such as "&gt;=10"). */
	public static FilterCondition criteria(Object criterion1, boolean and, Object criterion2) {
		FilterCondition c = new FilterCondition();
		c.criterion1 = criterion1;
		c.and = and;
		c.criterion2 = criterion2;
		return c;
	}

	/** Shows the rows whose number is among the largest or smallest of the column. */
	public static FilterCondition top10(Top10Filter top10) {
		FilterCondition c = new FilterCondition();
		c.top10 = top10;
		return c;
	}

	/** The top-10 condition, or null. */
	public Top10Filter getTop10() {
		return top10;
	}

	/**
	 * The operator code of a criterion: 1 less, 2 equal, 3 less or equal, 4 greater, 5 not equal,
	 * 6 greater or equal; a criterion without an operator (a value) is equal.
	 */
	public static int getOperator(Object criterion) {
		String s = String.valueOf(criterion);
		int code = 2;
		int length = 0;
		for (int i = 1; i < OPERATORS.length; i++) {
			if (criterion instanceof String && s.startsWith(OPERATORS[i]) && OPERATORS[i].length() > length) {
				code = i;
				length = OPERATORS[i].length();
			}
		}
		return code;
	}

	/** The value a criterion compares with, as text (without its operator). */
	public static String getOperand(Object criterion) {
		if (criterion instanceof Number) {
			return com.tf.spreadsheet.doc.util.TextUtil.toGeneralText(((Number) criterion).doubleValue());
		}
		String s = String.valueOf(criterion);
		int code = getOperator(criterion);
		return s.startsWith(OPERATORS[code]) ? s.substring(OPERATORS[code].length()) : s;
	}

	/** The shown texts that pass (lower case), or null for a criteria condition. */
	public Set<String> getValues() {
		return values;
	}

	public boolean isBlanks() {
		return blanks;
	}

	public Object getCriterion1() {
		return criterion1;
	}

	public Object getCriterion2() {
		return criterion2;
	}

	public boolean isAnd() {
		return and;
	}

	/** Whether a cell with the value, shown as the text, passes. */
	public boolean matches(Object value, String shownText) {
		if (top10 != null) {
			return top10.matches(value);
		}
		if (values != null) {
			if (value == null || shownText.isEmpty()) {
				return blanks;
			}
			return values.contains(shownText.toLowerCase());
		}
		boolean m1 = FunctionRegistry.matches(value, criterion1);
		if (criterion2 == null) {
			return m1;
		}
		boolean m2 = FunctionRegistry.matches(value, criterion2);
		return and ? m1 && m2 : m1 || m2;
	}
}
