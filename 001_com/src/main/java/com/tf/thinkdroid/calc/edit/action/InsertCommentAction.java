package com.tf.thinkdroid.calc.edit.action;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.tf.common.font.FontManager;
import com.tf.cvcalc.doc.CalcCell;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CommentContainer;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.RichString;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.DefaultFont;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.FormattingRun;
import com.tf.spreadsheet.filter.ShapeIdUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.CalcCompoundEdit;
import com.tf.thinkdroid.calc.edit.undo.CommentAddRemoveEdit;
import com.tf.thinkdroid.calc.edit.undo.RememberCurrentSheetEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 선택된 셀에 메모를 삽입한다.
 */
public final class InsertCommentAction extends ProgressAction {

    public InsertCommentAction(TFActivity activity, int actId) {
        super(activity, 2131297013);
    }

    @Override
    protected final void performAction(ActionContext actionContext) {
        CalcEditorActivity thinkdroidActivity = getEditorActivity();

        EditorBookView book3 = thinkdroidActivity.getEditorBookView();
        Worksheet book2 = book3.getBook2();
        DrawingUndoManager undoManager = thinkdroidActivity.getDrawingUndoManager();
        // The undo group is opened and the drawing layer attached before the shape is created.
        // They are closed in reverse order at the end.
        book3.beginUndoGroup();
        undoManager.attachToLayer();

        IShape shape = null;
        shape = book2.getCommentContainer().createCommentShape(book2);

        CellRange2 srcRange = book2.getSelection();
        int row = srcRange.getActiveRow();
        int column = srcRange.getActiveColumn();

        CellRange range = null;
        range = book2.getMergedRegions().getRegionAt(row, column);

        // For a merged cell, the comment belongs to the region's first column. Its box is placed
        // by the last column further down.
        if (range != null) column = range.getFirstColumn();

        long cellComment = ShapeIdUtil.toCommentId(book2.getWorkbook(), (int)shape.getShapeID());

        CalcCell cell = null;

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

        cell = new CalcCell(cellComment, row, column, userName, shape);

        RichString str = null;
        String contents = "";

        String tempStr = cell.author + ":\n";

        FontTable table = ((CalcDocument) book2.getWorkbook()).fontTable;
        // A bold copy of font 0 is added to the font table for the author run starting at 0. Every
        // insert adds new font entries.
        CellFont font = (CellFont) ((CellFont) table.get(0)).clone();
        font.setBold(true);
        short tableIndex = (short) table.add(font);
        FormattingRun[] runs = null;
        FormattingRun run = new FormattingRun((short) 0, tableIndex);

        // The plain run starts at the newline. For "User:\n" (length 6), bold covers indices 0 to
        // 4 and plain starts at 5.
        short endIndex2 = (short)(tempStr.length() - 1);
        contents += tempStr;

        table = ((CalcDocument) book2.getWorkbook()).fontTable;
        font = new CellFont(FontManager.getDefaultFontNameForCalc(), DefaultFont.getSize(),
            (byte)0, false, false, (byte)0, false, (byte)0);
        tableIndex = (short) table.add(font);
        FormattingRun run2 = new FormattingRun(endIndex2, tableIndex);
        runs = new FormattingRun[] { run, run2 };

        str = new RichString(contents, runs);

        shape.setClientTextbox(str);

        if (range != null) column = range.getLastColumn();
        shape.setBounds(CalcUtils.toCommentBounds(book3, book3.getDocument().getCellBounds(row, column)));

        book2.getCommentContainer().addComment(cell);

        // The cell flag and the shape's HIDDEN property are both set to follow the activity's
        // comment display setting.
        if (thinkdroidActivity.isCommentVisible()) {
            cell.visible = true;
            ((DefaultShape) shape).setOwnBooleanProperty(IShape.HIDDEN, false);
        } else {
            cell.visible = false;
            ((DefaultShape) shape).setOwnBooleanProperty(IShape.HIDDEN, true);
        }

        CommentContainer commentContainer = (CommentContainer) book2.getCommentContainer();
        CommentAddRemoveEdit caredit = new CommentAddRemoveEdit(commentContainer, cell, true);

        // Adding the comment and remembering the current sheet undo as one step. The drawing edit
        // joins them in the same undo group.
        CalcCompoundEdit compoundEdit = new CalcCompoundEdit();
        compoundEdit.addEdit(caredit);
        compoundEdit.addEdit(new RememberCurrentSheetEdit(book3));
        compoundEdit.end();

        book3.addUndoEdit(compoundEdit);

        book3.addUndoEdit(undoManager.getEdit());
        undoManager.endEdit();
        undoManager.detachFromLayer();
        
        book3.commitUndoGroup();

        this.firePropertyChange(this, "shapeSelectionUpdate", null, null);
        // Opens text editing on the new comment shape after the selection refresh.
        this.firePropertyChange(book2, "shapeTextEditStarted", null, shape);
    }
}
