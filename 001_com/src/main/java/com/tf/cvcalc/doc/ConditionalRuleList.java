package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Worksheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditional formats of a sheet, first added first applied.
 */
public class ConditionalRuleList {

	private final List<ConditionalRule> rules = new ArrayList<ConditionalRule>();

	public void add(ConditionalRule rule) {
		add(rule, true);
	}

	/** Adds a rule; notify is kept for the callers that batch their changes. */
	public void add(ConditionalRule rule, boolean notify) {
		rules.add(rule);
	}

	public boolean remove(ConditionalRule rule) {
		return rules.remove(rule);
	}

	public int size() {
		return rules.size();
	}

	public ConditionalRule get(int index) {
		return rules.get(index);
	}

	/** Returns the first rule that applies to the cell, or null. */
	public ConditionalRule findRule(Worksheet sheet, int row, int col) {
		for (ConditionalRule r : rules) {
			if (r.matches(sheet, row, col)) {
				return r;
			}
		}
		return null;
	}
}
