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
