package com.tf.thinkdroid.calc.edit.undo;

import java.util.List;

/**
 * The target index a delete gave the rules of one target (they joined an equal target), with the
 * target they had before.
 */
public final class RuleIndexUndo {
    final int oldIndex;
    final int newIndex;
    final List rules;

    public RuleIndexUndo(int oldIndex, int newIndex, List rules) {
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
        this.rules = rules;
    }
}
