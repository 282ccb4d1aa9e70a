package com.tf.thinkdroid.calc.edit.action;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CalcCompoundEdit;
import com.tf.thinkdroid.calc.edit.undo.CommentAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.undo.RememberCurrentSheetEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.AbstractMap;

/**
 * 선택된 셀에 메모를 삽입한다.
 */
public final class InsertCommentAction extends ProgressAction {

    public InsertCommentAction(TFActivity activity, int actId) {
        super(activity, R.id.calc_edit_insert_comment);
    }

    @Override
    protected final void performAction(ActionContext actionContext) {
        CalcEditorActivity thinkdroidActivity = getEditorActivity();

        EditorBookView book3 = thinkdroidActivity.getEditorBookView();
        CalcSheet book2 = book3.getBook2();
        // The build keeps a sheet's comments as texts by cell: the comment is the text of the
        // active cell's entry, one undoable step.
        book3.beginUndoGroup();

        CellRange2 srcRange = book2.getSelection();
        int row = srcRange.getActiveRow();
        int column = srcRange.getActiveColumn();

        CellRange range = null;
        for (CellRange region : book2.getMergedRegions()) {
            if (region.contains(row, column)) {
                range = region;
            }
        }

        // For a merged cell, the comment belongs to the region's first row and column.
        if (range != null) {
            row = range.getFirstRow();
            column = range.getFirstColumn();
        }

        String userName = null;

        AccountManager am = AccountManager.get(getEditorActivity());
        // The author is the first Google account, else the first account of any kind, else "User".
        // Only the part before the first '@' is kept.
        Account[] gmailAccount = am.getAccountsByType("com.google");
        
        if (gmailAccount.length == 0)
            gmailAccount = am.getAccounts();

        if (gmailAccount.length != 0) {
            userName = gmailAccount[0].name.split("@")[0];

        } else {
            userName = "User";
        }

        String contents = "";

        // The comment starts with its author, e.g. "User:\n".
        String tempStr = userName + ":\n";
        contents += tempStr;

        book2.setComment(row, column, contents);
        long cellComment = ((long) row << 16) | column;
        CommentAddRemoveEdit caredit = new CommentAddRemoveEdit(book2,
                new AbstractMap.SimpleEntry<Long, String>(Long.valueOf(cellComment), contents), true);

        // Adding the comment and remembering the current sheet undo as one step.
        CalcCompoundEdit compoundEdit = new CalcCompoundEdit();
        compoundEdit.addEdit(caredit);
        compoundEdit.addEdit(new RememberCurrentSheetEdit(book3));
        compoundEdit.end();

        book3.addEdit(compoundEdit);
        
        book3.commitUndoGroup();

        // The sheet draws the new comment's mark.
        this.firePropertyChange(book2, "cellContent", null, srcRange);
    }
}
