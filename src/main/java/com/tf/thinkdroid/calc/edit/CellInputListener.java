/*
 * Listens to the cell edit field's key, focus and text events and runs a cell edit from start to
 * end through CalcInputMethodState. beginCellEdit gathers autocomplete suggestions from the
 * column, resets the input state, picks a mode and lets applyCellContent load the matching text
 * field before calling a state transition. insertReference and insertFunction change the edited
 * text while a formula is being built. endEdit commits on tablet landscape, returns the state to
 * idle and fires an "editEnded" event. selectionBounds holds the span of the last inserted
 * reference and is shared between insertReference and the paths that reset it.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.widget.ArrayAdapter;

import com.tf.spreadsheet.doc.Cell;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.ReferenceSelection;
import com.tf.spreadsheet.doc.SsBookContext;
import com.tf.spreadsheet.doc.SsCellValue;
import com.tf.spreadsheet.doc.CellRefParser;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.thinkdroid.calc.CalcCommand;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.calc.edit.util.CVModifiableEvent;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import java.util.Vector;

public final class CellInputListener implements TextWatcher, OnClickListener, OnFocusChangeListener, OnKeyListener, CalcCommand {

    protected CalcInputMethodState inputState;

    protected CalcEditorActivity activity;
    protected CalcEditText editText;
    /**
     * Start and end offsets, in the edit text, of the last reference inserted by insertReference.
     * A start of -1 means the next reference is inserted at the cursor instead of replacing that
     * span.
     */
    private int[] selectionBounds = new int[2];

    /**
     * True only while insertReference edits the text, so onTextChanged does not reset the bounds
     * of the reference being inserted.
     */
    private boolean insertingReference;

    /**
     * Set by insertFunction on tablet landscape and cleared by CalcInputMethodState.enableInput.
     * While it is set, enterSavedMode places the cursor one before the end of the saved text.
     */
    public boolean suppressEvents = false;

    protected CellInputListener(CalcEditorActivity activity, CalcInputMethodState inputState,
            CalcEditText editText) {
        super();
        this.activity = activity;
        this.inputState = inputState;
        this.editText = editText;
        // Both bounds start at -1, meaning no reference has been inserted yet.
        this.selectionBounds = new int[]{-1, -1};

        editText.setOnKeyListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        activity.runWhenReady(this);
    }

    /**
     * Classify a cell's value.
     * @param cell The cell to classify.
     * @return 2 for a formula cell, 1 for a number or boolean value, 0 otherwise.
     */
    protected static int classifyCell(SsCellValue cell) {
        // A formula cell gives 2 whatever its value. Otherwise a Double such as 3.5 or a Boolean
        // gives 1, and a String, null or any other value gives 0.
        Object value = cell.getValue(null);
        return cell instanceof Cell && ((Cell) cell).isFormula() ? 2 :
            value instanceof String || (!(value instanceof Double) && !(value instanceof Boolean)) ? 0 : 1;
    }

    /**
     * Distribute text to fields based on cell contents, applying mode.
     * @param book The book of the cell.
     * @param cell Referencing cell.
     * @param mode 0, 1 or 2 as returned by classifyCell.
     */
    private void applyCellContent(CalcDocument book, SsCellValue cell, int mode) {
        activity.setDetailsVisible(true);
        {
            // A locked cell gives no text to the editor.
            CalcSheet sheet;
            // Locking only counts while the formula bar is editable. It is read from the format of
            // the active sheet's active cell.
            boolean isLocked = activity.getFormulaBarState().isEditable() &&
                (sheet = activity.getBook().getActiveSheet()).getCellFormat(sheet.getSelection().getActiveRow(),
                        sheet.getSelection().getActiveColumn()).isLocked();

            // Formula mode: pendingText is consumed by startEditing, which from idle takes it as
            // the text to edit. A locked cell leaves it null, so editing starts from "=".
            if (mode == 2) {
                Cell fc = ((Cell) cell);

                if (isLocked) {
                    inputState.pendingText = null;
                } else {
                    int row = fc.getRow();
                    int col = fc.getCol();

                    // The formula is the cell's own text, written with its leading '='.
                    // Without a formula the cell's display text is used.
                    Cell cvCell = fc;
                    if (cvCell.getFormula() != null) {
                        String formulaText =
                            "=" + cvCell.getFormula();
                        inputState.pendingText =
                            formulaText;
                    } else {
                        inputState.pendingText =
                            cell.getText(book);
                    }
                }
                inputState.startEditing(0);

                // The formula edit text is also filled directly, but only for cells that really
                // are formulas.
                if (fc.isFormula()) {
                    String formulaText = "=" + fc.getFormula();
                    activity.getFormulaEditText().setContents(formulaText);
                }
            } else {
                // Mode 0 stores the display text as originalText, and resumeEdit posts it in the
                // suspended state.
                if (mode == 0) {
                    if (isLocked) {
                        inputState.originalText = null;
                    } else {
                        String cellText = cell.getText(book);
                        inputState.originalText = cellText;
                    }
                    inputState.resumeEdit();
                } else if (mode == 1) {
                    if (isLocked) {
                        inputState.setSavedText(null);
                    } else {
                        String cellText;

                        //restore edit state.
                        if (activity.isConfigChanging()) {
                            cellText = activity.getSavedFormulaText();
                        } else {
                            cellText = cell.getText(book);
                        }

                        // A null text leaves the state as it is, still idle after the reset in
                        // beginCellEdit.
                        if (cellText != null) {
                            inputState.setSavedText(cellText);
                            inputState.enterSavedMode();
                        }
                    }
                } else {
                    // Any other mode edits from an empty original text.
                    inputState.originalText = null;
                    inputState.resumeEdit();
                }
            }
        }
    }

    @Override
    public final void onOrientationChanged() {
        activity.stopFormulaSelecting();
    }

    /**
     * Begin a cell edit.
     * @param book Calc book.
     * @param fromKey Whether the text is posted to the editor automatically.
     */
    public final void beginCellEdit(CalcDocument book, int sheetIndex, int row, int col, boolean fromKey) {
        activity.setSheetListVisible(false);

        // Records the target cell in the book view's formula cell holder. insertReference later
        // compares its sheet to decide whether a sheet prefix is needed.
        CellLocation formula = activity.getEditorBookView().getFormulaCellHolder();
        formula.sheetIndex = sheetIndex;
        formula.row = row;
        formula.col = col;
        CalcSheet sheet = book.getSheet(sheetIndex);

        SsCellValue cell = sheet.getCell(row, col);
        activity.beginCellEdit();

        // Autocomplete suggestions from the cells above and below in the same column.
        {
            // Scanning uses the sheet selection's cell, not the row and col arguments. Each
            // direction stops at the first empty cell; hidden rows are skipped without stopping
            // the scan, and duplicates are kept once. Example: "x", "y", "x" above the cell
            // followed by an empty one gives ["x", "y"], nearest first, and texts from below are
            // appended after.
            CellRange2 selection = sheet.getSelection();
            Vector<String> vec = new Vector<String>();
            int r = selection.getRow();
            int c = selection.getColumn();
            for (int i = r - 1; 0 <= i; i--) {
                String txt = sheet.getCellText(i, c);
                if (txt.equals("")) {
                    break;
                }

                if (!vec.contains(txt)
                    && !sheet.isRowHidden(i)) { // 숨겨진 셀 제외.
                    vec.add(txt);
                }
            }

            for (int i = r + 1; i <= sheet.getMaxRow(); i++) {
                String txt = sheet.getCellText(i, c);
                if (txt.equals("")) {
                    break;
                }

                if (!vec.contains(txt)
                    && !sheet.isRowHidden(i)) { // 숨겨진 셀 제외.
                    vec.add(txt);
                }
            }

            String[] arr = new String[vec.size()];
            vec.toArray(arr);
            ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, arr);
            editText.setAdapter(adapter);
        }
        editText.requestFocus();

        inputState.autoStart = fromKey;
        // reset returns a non-idle state to idle with its texts cleared, so applyCellContent below
        // starts from idle.
        inputState.reset();

        //get cell content.
        if (DateFormatUtil.isTablet(activity) && activity.getSavedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Tablet landscape and configuration changes always open in saved mode, whatever the
            // cell holds.
            applyCellContent(book, cell, 1);
            inputState.updateToggle();
        } else if (activity.isConfigChanging()) {
            applyCellContent(book, cell, 1);
            inputState.updateToggle();
        } else {
            // Text already starting with '=' is edited as a formula.
            String cellText = editText.getText().toString();
            // The edit field's current text is checked before the cell: text starting with '='
            // forces formula mode, and otherwise classifyCell decides.
            int mode = (cellText != null && cellText.length() > 0 && cellText.charAt(0) == '=') ? 2 : classifyCell(cell);
            applyCellContent(book, cell, mode);
        }
    }

    public final void insertReference(CellLocation formulaCellHolder, ReferenceSelection referenceSelection) {
        insertingReference = true;

        CalcDocument activeBook = activity.getEditorBookView().getDocument();
        String rangeText;
        // A reference on the edited cell's own sheet is written plain, such as "A1:B3"; one on
        // another sheet gets the sheet reference and '!' in front.
        if (referenceSelection.firstSheet == formulaCellHolder.sheetIndex) {
            rangeText = writeReference((CellRange) referenceSelection);
        } else {
            rangeText = TextUtil.toReference(activeBook.getSheet(referenceSelection.firstSheet)) + "!" + writeReference(referenceSelection);
        }

        // On the first pick since a reset, the reference is inserted at the cursor. Later picks
        // delete the previous reference span and insert in its place. Example: cursor 5 and
        // "A1:B3" give bounds [5,10]; picking "C4" next deletes 5..10 and leaves [5,7].
        int[] range = selectionBounds;

        //init if needed.
        if (range[0] < 0) {
            range[0] = editText.getSelectionStart();
        } else {
            //replace current range.
            try {
                // An exception while deleting is ignored, so the new reference is still inserted.
                if (range[1] > range[0]) {
                    editText.getEditableText().delete(range[0], range[1]);
                }
            } catch (Exception ex) {
            }
        }

        try {
            editText.getEditableText().insert(range[0], rangeText);
        } catch (Exception e) {
            // If insertion fails, the bounds are reset so the next pick starts again at the
            // cursor.
            range[0] = -1;
            insertingReference = false;
            return;
        }

        range[1] = range[0] + rangeText.length();
        insertingReference = false;
    }

    /** Writes a range as a formula reads it: "B2" for one cell, "A1:B3" otherwise (relative). */
    private static String writeReference(CellRange range) {
        // Only the first and last row and column are used, so a single-cell range gives one
        // address.
        String first = CellRefParser.toString(range.getFirstRow(), range.getFirstCol());
        return range.isSingleCell() ? first : first + ":" + CellRefParser.toString(range.getLastRow(), range.getLastCol());
    }

    /**
     * Inserts the call "name()" into the edited text, or restores the snapshot when name is null.
     * @param es Snapshot to restore.
     * @param name Function name to insert.
     */
    public final void insertFunction(EditSnapshot es, CharSequence name) {
        StringBuffer buffer = null;
        int start = 0;

        //ensure focus.
        activity.beginCellEdit();
        editText.requestFocus();
        activity.getCellEditView().setVisibility(View.VISIBLE);
        activity.showCellEditor();

        // The cursor is read after focus is requested and later becomes the cursor handed to
        // beginEdit.
        int selectionStart = editText.getSelectionStart();
        if (name != null) {
            buffer = new StringBuffer(editText.getText());

            StringBuilder insertBuffer = new StringBuilder();
            if (buffer.length() > 0) {
                // Text not starting with '=' is discarded and replaced by a new formula. Example:
                // "abc" with name SUM becomes "=SUM()".
                if (buffer.charAt(0) != '=') {
                    insertBuffer.append('=');
                    buffer.delete(0, buffer.length());
                } else if (selectionStart == 0) {
                    start = buffer.length();
                } else {
                    start = selectionStart;
                }
            } else {
                insertBuffer.append('=');
                start = selectionStart;
            }

            insertBuffer.append(name);
            insertBuffer.append('(');
            insertBuffer.append(')');

            buffer.insert(start, insertBuffer);
            inputState.pendingText = buffer.toString();
            // The cursor lands between the parentheses. Example: "=1+" with cursor 3 and SUM gives
            // "=1+SUM()", with an insert length of 5 and a cursor of 3+5-1 = 7.
            selectionStart = start + insertBuffer.length() - 1;
        } else {
            // Without a name, the snapshot's text is restored unchanged.
            inputState.pendingText = es.text;
        }

        activity.updateFormulaBar();

        // On tablet landscape the result opens in saved mode with suppressEvents set, so
        // enterSavedMode puts the cursor one before the end. Otherwise the snapshot's texts are
        // restored, and beginEdit posts pendingText with the cursor at selectionStart.
        if (DateFormatUtil.isTablet(activity) && activity.getSavedOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            suppressEvents = true;
            inputState.setSavedText(buffer != null ? buffer.toString() : es.text);
            inputState.enterSavedMode();
            inputState.updateToggle();
        } else {
            inputState.originalText = es.originalText;
            inputState.setSavedText(es.savedText);
            int mode = es.mode;
            inputState.beginEdit(selectionStart);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Clearing the whole text during an active edit drops the bounds of the inserted
        // reference.
        if (inputState.isActive() && s.length() == 0) {
            resetSelectionBounds();
        }

        //check if formula begins.
        boolean show = s.toString().startsWith("="); //$NON-NLS-1$
        // The full-screen button is shown only while the text starts with '='.
        activity.setFullScreenButton(show);
    }

    public final void endEdit() {
        activity.setDetailsVisible(false);
        if (!inputState.isIdle()) {
            // On tablet landscape the cell is committed, keeping focus, before the edit is
            // cancelled, unless the back key was pressed or the activity is changing
            // configuration.
            if (DateFormatUtil.isTablet(activity)
                    && activity.getSavedOrientation() == Configuration.ORIENTATION_LANDSCAPE 
                    && !activity.mBackpressed && !activity.isChangingConfigurations()) {
                ActionContext ctx = new ActionContext(2);
                ctx.put("keepFocus", Boolean.TRUE);
                activity.getAction(R.id.action_commit_cell).action(ctx);
            }

            inputState.cancelEdit();
            resetSelectionBounds();

            activity.focusBookView();

            // Listeners get an "editEnded" event. It is recycled only after propertyChange
            // returns.
            CVModifiableEvent ev = CVModifiableEvent.obtain(this, "editEnded", null, null);
            activity.propertyChange(ev);
            ev.recycle();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void resetSelectionBounds() {
        //clear any ranges still visible.
        if (activity != null) {
            // A null activity or view is tolerated, and only the start bound is reset; a start of
            // -1 alone makes insertReference treat the next pick as new.
            EditorBookView view = activity.getEditorBookView();
            if (view != null) {
                view.clearSelectionRange();
            }
        }

        if (selectionBounds != null && selectionBounds.length > 0) {
            selectionBounds[0] = -1;
        }
    }

    public final EditSnapshot captureState() {
        EditSnapshot es = inputState.snapshot();
        // Fills in the cursor that snapshot leaves unset.
        es.cursor = editText.getSelectionStart();
        return es;
    }

    /** Whether a cell edit is open (the input state is not idle). */
    public final boolean isEditing() {
        return !inputState.isIdle();
    }

    /**
     * Retrieve the input state wrapper.
     */
    public final CalcInputMethodState getInputState() {
        return inputState;
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Losing focus stops formula range selection and ends the edit. The formula bar is
        // refreshed in both cases.
        if (!hasFocus) {
            activity.stopFormulaSelecting();
            endEdit();
        }
        activity.updateFormulaBar();
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only Enter key-down is handled and it is always reported as handled; every other key
        // returns false for default processing.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                ActionContext ctx = new ActionContext(2);
                ctx.put("keepFocus", Boolean.TRUE);
                ctx.put("commitMethod", Integer.valueOf(2));
                activity.setFormulaModified(true);
      
                CalcSheet sheet = activity.getBook().getActiveSheet();
                // A copy is kept so the comparison after the commit sees the selection as it was
                // before, even if the sheet changes the same object.
                CellRange2 prevSelection = sheet.getSelection().copy();
                activity.getAction(R.id.action_commit_cell).action(ctx);

                CellRange2 newSelection = sheet.getSelection();
                handled = true;

                // When the commit moved the selection, editing goes on in the new cell. The state
                // becomes its classifyCell value, the formula bar shows its text, and the cell
                // editor stays hidden until validation is checked.
                if (!newSelection.equals(prevSelection)) {
                    int row = newSelection.getRow(); 
                    int col = newSelection.getColumn();
                    SsCellValue value = sheet.getCell(row, col);

                    inputState.setState(classifyCell(value));

                    CalcDocument book = activity.getBook();
                    String cellContents = value.getText(book);

                    activity.formulaEditText.setContents(cellContents);
                    activity.setFormulaModified(false);
                    activity.formulaEditText.setSelection(editText.length());
                    activity.getCellEditView().setVisibility(View.INVISIBLE);
                    inputState.setSavedText(null);

                    CvValidationRules rules = sheet.getValidationRules();
                    // With validation rules enabled, the flags tested by isAllowed can end the
                    // edit instead of reopening the editor, either outright or when the new cell
                    // is locked.
                    if (rules != null && rules.isEnabled()) {
                        if (!rules.isAllowed(16384)) {
                            endEdit();
                            return handled;
                        } else if (rules.isAllowed(1024) &&
                            sheet.getCellFormat(row, col).isLocked() ) {
                            endEdit();
                            return handled;
                        }
                    }

                    // Otherwise the cell editor is reopened with the edit text and the cursor at
                    // its end.
                    activity.getCellEditView().setContents(editText.getText());
                    activity.getCellEditView().setSelection(activity.getCellEditView().length());
                    activity.getCellEditView().setVisibility(View.VISIBLE);
                    activity.showCellEditor();
                }
            }
        }

        return handled;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // While focused, the editor grows with its text up to 4 lines; for example, 6 wrapped
        // lines still show only 4.
        if (editText.hasFocus()) {
            int lineCount = editText.getLineCount();
            lineCount = lineCount >= 4 ? 4 : lineCount;
            editText.setLines(lineCount);
        }

        EditorBookView view = activity.getEditorBookView();
        // Skipped while the view has a chart shape. Formula selection mode is on only when the
        // formula field is focused and a formula is being edited.
        if (!view.hasChartShape()) {
            view.setFormulaSelectionMode(activity.isFormulaFocused() && activity.getEditorBookView().isEditingFormula());

            // Typing in selection mode, other than insertReference's own insert, resets the bounds
            // so the next picked reference goes in at the cursor rather than replacing the earlier
            // one.
            if (!insertingReference && view.isFormulaSelectionMode()) {
                if (!activity.getEditorBookView().isEditingFormula()) {
                    view.setFormulaSelectionMode(true);
                }
                resetSelectionBounds();
            }
            activity.updateFormulaBar();
        }
    }
}
