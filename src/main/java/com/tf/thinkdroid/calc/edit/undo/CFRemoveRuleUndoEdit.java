/*
 * Undo record for deleting one conditional-formatting rule from a sheet. undo() adds the saved
 * rule back to the sheet's rule list and redo() removes that same instance again. Each direction
 * fires a "cellFormat" property change through the notifier, with null old and new values, so
 * listeners repaint formatting. affectsSheet() compares by identity.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ConditionalRule;
import com.tf.thinkdroid.calcchart.EventNotifier;

import java.beans.PropertyChangeEvent;

import javax.swing.undo.AbstractUndoableEdit;

public class CFRemoveRuleUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit {

	private EventNotifier eventNotifier;
	private CalcSheet sheet;
	private ConditionalRule removedRule;

	public CFRemoveRuleUndoEdit(EventNotifier eventNotifier,
			CalcSheet sheet, ConditionalRule removedRule) {
		this.eventNotifier = eventNotifier;
		this.sheet = sheet;
		this.removedRule = removedRule;
	}

	@Override
	public final void undo() {
		super.undo();
		sheet.getConditionalRules().add(removedRule, true);
		PropertyChangeEvent event = new PropertyChangeEvent(sheet, "cellFormat", null, null);
		eventNotifier.fireEvent(event);
	}
	
	@Override
	public final void redo() {
		super.redo();
		sheet.getConditionalRules().remove(removedRule);
		PropertyChangeEvent event = new PropertyChangeEvent(sheet, "cellFormat", null, null);
		eventNotifier.fireEvent(event);
	}

	@Override
	public final boolean affectsSheet(CalcSheet sheet) {
		return sheet == this.sheet;
	}
}
