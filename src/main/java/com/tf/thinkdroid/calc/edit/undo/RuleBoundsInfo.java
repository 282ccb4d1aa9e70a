package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.cvcalc.doc.ConditionalRuleList;
import com.tf.spreadsheet.doc.CellRange;

/**
 * The range a conditional format rule applied to at one time, so an insert or delete undo can give
 * it back.
 */
final class RuleBoundsInfo {
    final ConditionalRule rule;
    final CellRange bounds;

    RuleBoundsInfo(ConditionalRule rule, CellRange bounds) {
        this.rule = rule;
        this.bounds = new CellRange(bounds);
    }

    /** A copy of the rule's range as it is now. */
    static CellRange boundsOf(ConditionalRule rule) {
        return new CellRange(rule.range);
    }

    /** Gives the rule the range; a rule the change took off the sheet's list is put back. */
    static void setBounds(ConditionalRuleList list, ConditionalRule rule, CellRange bounds) {
        rule.range.set(bounds);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == rule) {
                return;
            }
        }
        list.add(rule);
    }
}
