/*
 * Keeps one sheet's list of added or removed hyperlinks so undo() and redo() can take those links
 * out of the sheet's live hyperlink list or put them back.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.Hyperlink;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Records hyperlinks added to or removed from one sheet. isAdd tells which, so undo() applies the
 * opposite change and redo() repeats the original one.
 */
public class HyperlinkAddRemoveEdit extends AbstractUndoableEdit implements SheetScopedEdit {

    private CalcSheet sheet;
    /**
     * Stored by reference, not copied, and shared by undo() and redo(); each element is cast to
     * Hyperlink.
     */
    private List hlinkList;
    private boolean isAdd;

    public HyperlinkAddRemoveEdit(CalcSheet sheet, List hlinkList, boolean isAdd) {
        this.sheet = sheet;
        this.hlinkList = hlinkList;
        this.isAdd = isAdd;
    }
    
    @Override
    public final void undo() {
        // The superclass throws CannotUndoException when undo is not allowed, so the sheet is left
        // untouched.
        super.undo();

        List<Hyperlink> hlinkMgr = sheet.getHyperlinks();
        if (isAdd) {
            for (int i = 0; i < hlinkList.size(); i++) {
                // List.remove(Object) drops only the first equal entry, so a link that appears
                // twice loses one copy per entry here.
                hlinkMgr.remove((Hyperlink) hlinkList.get(i));
            }
        } else {
            hlinkMgr.addAll(hlinkList);
        }
    }

    @Override
    public final boolean affectsSheet(CalcSheet sheet) {
        // Compares by identity, so an equal but separate sheet object does not match.
        return this.sheet == sheet;
    }

    @Override
    public final void redo() {
        super.redo();

        List<Hyperlink> hlinkMgr = sheet.getHyperlinks();
        if (isAdd) {
            hlinkMgr.addAll(hlinkList);
        } else {
            for (int i = 0; i < hlinkList.size(); i++) {
                hlinkMgr.remove((Hyperlink) hlinkList.get(i));
            }
        }

    }

}
