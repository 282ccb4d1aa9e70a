package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.Worksheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditional formats of a sheet, first added first applied.
 */
public class ConditionalRuleList {

	private final List<ConditionalRule> rules = new ArrayList<ConditionalRule>();

	/** The targets (ranges) rules share, by ConditionalRule.targetIndex: null, each rule here has its own range. */
	public List<AutofitTarget> targets;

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

	/** The target of the rule at the index: a copy of its range. */
	public AutofitTarget getTarget(int index) {
		return new AutofitTarget(get(index).range.clone());
	}

	/** Gives the rule at the index the range that holds the target's ranges. */
	public void setTarget(int index, AutofitTarget target) {
		get(index).range.set(target.getBounds());
	}

	/** The rules of the target at the index: the rule at the index. */
	public List<ConditionalRule> getRules(int index) {
		return java.util.Collections.singletonList(get(index));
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
