/*
 * Undo record that swaps a sheet's conditional-formatting rules between two saved lists. undo()
 * removes every rule in afterRules and adds back every rule in beforeRules; redo() does the
 * reverse. afterRules may be null and is then skipped in both directions, but beforeRules is read
 * unconditionally and must not be null. Unlike the single-rule edit, no event is fired here.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;

import java.util.Collections;
import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

public class CFRemoveRulesUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit {
	
	private CalcSheet sheet;
	private List beforeRules;
	private List afterRules;
	
	public CFRemoveRulesUndoEdit(CalcSheet sheet, List beforeRules, List afterRules) {
		this.sheet = sheet;
		this.beforeRules = beforeRules;
		this.afterRules = afterRules;
	}
	
	@Override
	public final void undo() {
		super.undo();
		
		ConditionalRuleList rules = sheet.getConditionalRules();
		// Removing before adding means a rule that appears in both lists is still present after
		// undo; redo() keeps the same order for the same reason.
		if (afterRules != null) {
			for (int i = 0; i < afterRules.size(); i++) {
				ConditionalRule rule = (ConditionalRule)afterRules.get(i);
				rules.remove(rule);
			}
		}
		
		for (int i = 0; i < beforeRules.size(); i++) {
			ConditionalRule rule = (ConditionalRule)beforeRules.get(i);
			rules.add(rule, false);
		}
		// Rules are added with false (one change for the whole batch); the sheet's list applies
		// them in the order they stand, so it is not sorted.
	}
	
	@Override
	public final void redo() {
		super.redo();
		
		ConditionalRuleList rules = sheet.getConditionalRules();
		for (int i = 0; i < beforeRules.size(); i++) {
			ConditionalRule rule = (ConditionalRule)beforeRules.get(i);
			rules.remove(rule);
		}
		if (afterRules != null) {
			for (int i = 0; i < afterRules.size(); i++) {
				ConditionalRule rule = (ConditionalRule)afterRules.get(i);
				rules.add(rule, false);
			}
		}
	}

	@Override
	public final boolean affectsSheet(CalcSheet sheet) {
		return sheet == this.sheet;
	}
}
