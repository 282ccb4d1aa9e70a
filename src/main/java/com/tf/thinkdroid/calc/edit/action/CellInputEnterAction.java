/*
 * Commits the formula bar's text to the sheet when the enter command runs. If the bar is not
 * focused, it instead clears the bar and focuses it for new input. In the focused case, the
 * formula is applied inside one undo group and a CellInputChangeEdit is recorded. Formula and
 * circular-reference errors are reported as toasts, and listeners are then told the changed range.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.calc.doc.exception.PivotException;
import com.tf.calc.doc.util.Messages;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellLocation;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An action class for the formula bar's enter command. 
 * 
 */
public final class CellInputEnterAction extends CalcEditorAction {

    /**
     * Constructor
     */
    public CellInputEnterAction(TFActivity activity, int id) {
        // Registers under R.id.formula_enter, whatever id is passed.
        super(activity, R.id.formula_enter);
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        CalcEditorActivity activity = getEditorActivity();
        EditText formulaEditText = activity.getFormulaEditText();
        
        // Stays null unless an apply below returns, so listeners can receive null as the changed
        // range.
        CellRange2 changed = null;

        // If the input value is empty, just return. 
        if (formulaEditText.getText().toString().equals("")) {
            return;
        }
        // Forces multi line EditText to be single line.
        if (formulaEditText.getLineCount() > 1) {
            formulaEditText.setLines(1);
        }

        // The formula selection is committed before the focus check decides which branch runs.
        activity.stopFormulaSelecting();
                
        // Only a focused formula bar commits. The else branch only runs with non-empty text,
        // because the empty case has already returned.
        if (activity.isFormulaFocused()) {
            EditorBookView editorView = activity.getEditorBookView();
            CellLocation editingCellHolder = editorView.getFormulaCellHolder();
            CalcSheet sheet = editorView.getBook2();
            EditorBookView bookView = activity.getEditorBookView();
            CellRange2 selection = sheet.getSelection();
            
            // The change edit runs before the undo group opens. It is added as an undo listener
            // only after a successful apply.
            CellInputChangeEdit ccEdit = new CellInputChangeEdit(activity, sheet, selection.getRow(), selection.getColumn(), selection, false, false);
            ccEdit.capturePostState();
            
            // Every path after this point, including the error return, commits this group, so
            // begin and commit stay paired.
            bookView.beginUndoGroup();
            
            try {
                changed = editorView.applyFormulaToSheet(editingCellHolder.row, "", false, false, false);
                ccEdit.capturePreState();
                bookView.addEdit(ccEdit);
            } catch (FormulaException fae) {
                String msg = Messages.getString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY");
                // The exception message picks the toast: the array-part message gives the specific
                // text, and any other formula error gives the generic one.
                boolean isExpected = msg != null && msg.equals(fae.getMessage()); 
                activity.showToast(activity.getString(isExpected? R.string.cannot_modify_part_of_array : R.string.error_formula));
                CalcLogger.error("formula exception", fae);
                // Returning here skips the edit dialog and the cellContent event.
                bookView.commitUndoGroup();
                return;
            } catch (CircularRefException cre) {
                activity.showToast(activity.getString(R.string.circular_reference));
                CalcLogger.error("circular reference", cre);
                try {
                    // After the circular-reference toast, the same apply is repeated with its last
                    // flag set to true. A failure there is only logged, and the group still
                    // commits.
                    changed = editorView.applyFormulaToSheet(editingCellHolder.row, "", false, false, true);
                    ccEdit.capturePreState();
                    bookView.addEdit(ccEdit);
                } catch (Throwable t) {
                    CalcLogger.error("exception on force input", t);
                }
            } catch (PivotException e) {
                // nothing to do
            }
            
            // Also reached after a PivotException, which records no edit and leaves changed null.
            bookView.commitUndoGroup();
            
            showEditDialog();
            firePropertyChange(sheet, "cellContent", null, changed);
        } else {
            activity.getEditorBookView().setFormulaSelectionMode(false);
            // Clears the bar and re-enables the validate button, so a new entry starts from empty
            // text with focus in the bar.
            formulaEditText.setText("");
            CalcEditorActivity.setViewEnabled(
                    (ImageButton) activity.findViewById(R.id.formula_validate), true);
            formulaEditText.requestFocus();
        }
    }
}
