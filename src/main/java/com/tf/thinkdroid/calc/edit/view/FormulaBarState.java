/*
 * Derives the formula bar's and editing tools' enabled state from the active sheet's validation
 * rules, the activity's read-only flag and the formula edit text. refresh reads the active sheet's
 * rules and protection into the public fields and sets the rules' selection mode. It then calls
 * updateControls, which asks each of the thirteen controls fetched in the constructor to update.
 * The can* checks and isRulesActive read the stored rules, so they reflect the sheet as of the
 * last refresh, while the text and editing checks ask the activity's edit text and formula
 * controller on every call.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditText;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ctrl.EditorCtrlBase;
import com.tf.thinkdroid.calc.edit.ctrl.EditModeAvailableControl;
import com.tf.thinkdroid.calc.edit.ctrl.SheetProtectedControl;
import com.tf.thinkdroid.calc.edit.ctrl.NotReadOnlyControl;
import com.tf.thinkdroid.calc.edit.ctrl.ReadOnlyControl;
import com.tf.thinkdroid.calc.edit.ctrl.ToolbarStateControl;

public final class FormulaBarState
{
  private CalcEditorActivity activity = null;
  /**
   * Filled once in the constructor and never resized; the array order, not the controller ids, is
   * the order in which updateControls calls update.
   */
  private EditorCtrlBase[] controls;
  /**
   * Null until refresh finds a document; every can* check treats null, like disabled rules, as
   * allowing the action.
   */
  public CvValidationRules validationRules = null;
  /** The active sheet's protection as refresh read it (its password, its permissions). */
  public SheetProtection protectionInfo = null;
  
  public FormulaBarState(CalcEditorActivity activity)
  {
    this.activity = activity;
    // Thirteen slots, one per lookup below; each result is cast to its control class, so a
    // controller entry of another type throws ClassCastException here.
    controls = new EditorCtrlBase[13];
    ActionController controlManager = activity.getController();
    controls[0] = ((com.tf.thinkdroid.calc.edit.ctrl.FormatCellsAllowedControl)controlManager.get(20));
    controls[1] = ((com.tf.thinkdroid.calc.edit.ctrl.FormatColumnsAllowedControl)controlManager.get(21));
    controls[2] = ((SheetProtectedControl)controlManager.get(22));
    controls[3] = ((com.tf.thinkdroid.calc.edit.ctrl.DeleteColumnsAllowedControl)controlManager.get(23));
    controls[4] = ((com.tf.thinkdroid.calc.edit.ctrl.DeleteRowsAllowedControl)controlManager.get(24));
    controls[5] = ((com.tf.thinkdroid.calc.edit.ctrl.FormatRowsAllowedControl)controlManager.get(25));
    controls[6] = ((com.tf.thinkdroid.calc.edit.ctrl.InsertColumnsAllowedControl)controlManager.get(26));
    controls[7] = ((EditModeAvailableControl)controlManager.get(27));
    controls[8] = ((NotReadOnlyControl)controlManager.get(28));
    // Slot 9 takes id 30 and slot 10 takes id 29, so these two update out of id order.
    controls[9] = ((com.tf.thinkdroid.calc.edit.ctrl.EditorSheetCheckController)controlManager.get(30));
    controls[10] = ((ReadOnlyControl)controlManager.get(29));
    controls[11] = ((ToolbarStateControl)controlManager.get(31));
    controls[12] = ((com.tf.thinkdroid.calc.edit.ctrl.InsertRowsAllowedControl)controlManager.get(32));
  }
  
  /**
   * Every can* check follows this pattern: only enabled rules are consulted, and isAllowed then
   * decides using the flag value passed in. For example, canDeleteRows with disabled rules returns
   * true without calling isAllowed.
   */
  public final boolean canEditObjects()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(1));
  }
  
  public final boolean canSelectLockedCells()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(1024));
  }
  
  public final boolean canSelectUnlockedCells()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(16384));
  }
  
  public final boolean canFormatRows()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(16));
  }
  
  public final boolean canDeleteColumns()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(256));
  }
  
  public final boolean canInsertColumns()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(32));
  }
  
  public final boolean canFormatCells()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(4));
  }
  
  public final boolean canDeleteRows()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(512));
  }
  
  public final boolean canInsertRows()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(64));
  }
  
  public final boolean canFormatColumns()
  {
    return (validationRules == null) || (!validationRules.isEnabled()) || (validationRules.isAllowed(8));
  }
  
  /**
   * Unlike the can* checks, null rules count as inactive, so isReadOnly skips the locked-cell test
   * before the first refresh.
   */
  public final boolean isRulesActive()
  {
    return validationRules == null ? false : validationRules.isEnabled();
  }
  
  /**
   * Does nothing, not even updating controls, when the activity has no book. With disabled rules
   * the previous selectionMode is left as it was, though both fields are still replaced.
   */
  public final void refresh()
  {
    CalcDocument document = activity.getBook();
    if (document != null)
    {
      CalcSheet sheet = document.getActiveSheet();
      validationRules = sheet.getValidationRules();
      protectionInfo = sheet.getProtection();
      // Both selection permissions allowed gives SELECT_ANY. Only unlocked cells allowed gives
      // SELECT_UNLOCKED when the active cell has a format that is not locked, else SELECT_NONE.
      // Any other mix, including locked allowed but unlocked not, gives SELECT_NONE.
      if (validationRules.isEnabled())
      {
        if ((canSelectLockedCells()) && (canSelectUnlockedCells()))
        {
          validationRules.selectionMode = CvValidationRules.SELECT_ANY;
        }
        else if ((!canSelectLockedCells()) && (canSelectUnlockedCells()))
        {
          // Only the active cell is checked; an active cell with an unlocked format gives
          // SELECT_UNLOCKED even if other selected cells are locked.
          CellRange activeCell = sheet.getSelection().getActiveCellRange();
          int row = activeCell.getRow();
          int column = activeCell.getCol();
          if ((sheet.getCellFormat(row, column) != null) && (!sheet.getCellFormat(row, column).isLocked())) {
            validationRules.selectionMode = CvValidationRules.SELECT_UNLOCKED;
          } else {
            validationRules.selectionMode = CvValidationRules.SELECT_NONE;
          }
        }
        else
        {
          validationRules.selectionMode = CvValidationRules.SELECT_NONE;
        }
      }
      // Runs after the fields and selectionMode are set, so the controls see the new state.
      updateControls();
    }
  }
  
  public final void updateControls()
  {
    // Without a book the controls keep their previous state.
    if (activity.getBook() != null)
    {
      for (int i = 0; i < controls.length; i++) {
        // Every control reads the rules refresh stored here (null until refresh has seen a
        // document) through the screen's bar state.
        controls[i].update();
      }
    }
  }

  /**
   * Whether the cell shown in the formula bar is read only: the document is, or the sheet is
   * protected and the active cell locked.
   */
  public final boolean isReadOnly()
  {
    // The activity-wide read-only flag wins before any sheet lookup, and without active rules no
    // cell is read only.
    if (activity.isReadOnly()) {
      return true;
    }
    CalcDocument document = activity.getBook();
    if (document == null || !isRulesActive()) {
      return false;
    }
    CalcSheet sheet = document.getActiveSheet();
    CellRange active = sheet.getSelection().getActiveCellRange();
    // A cell with no format counts as locked, so with rules enabled an unformatted active cell
    // makes the bar read only.
    return sheet.getCellFormat(active.getRow(), active.getCol()) == null
        || sheet.getCellFormat(active.getRow(), active.getCol()).isLocked();
  }

  public final boolean isEditable()
  {
    return !isReadOnly();
  }

  /** Whether the formula bar is being typed in. */
  public final boolean isEditing()
  {
    // False when the activity has no formula controller yet.
    return activity.getFormulaController() != null && activity.getFormulaController().isEditing();
  }

  /** The text in the formula bar, "" when there is none. */
  private String getText()
  {
    CalcEditText editText = activity.getFormulaEditText();
    return editText == null || editText.getText() == null ? "" : editText.getText().toString();
  }

  public final boolean hasText()
  {
    // Missing edit text and empty text both give false, since getText maps both to an empty
    // string.
    return getText().length() > 0;
  }

  /** Whether the formula bar holds a formula (its text starts with '='). */
  public final boolean isFormula()
  {
    // Only the first character is tested, so a leading space before '=' gives false.
    return getText().startsWith("=");
  }

  /** Whether part of the formula bar's text is selected. */
  public final boolean hasSelection()
  {
    CalcEditText editText = activity.getFormulaEditText();
    // Equal start and end means a caret with nothing selected; having no edit text gives false.
    return editText != null && editText.getSelectionStart() != editText.getSelectionEnd();
  }

  /** Whether what is typed can be entered into the cell, or thrown away. */
  public final boolean canCommit()
  {
    // Cancelling needs only an active edit, but committing also needs the cell to be writable at
    // the moment of the call.
    return isEditing() && !isReadOnly();
  }

  public final boolean canCancel()
  {
    return isEditing();
  }

  /** Whether the selection is one cell. */
  public final boolean isSingleCell()
  {
    CalcDocument document = activity.getBook();
    if (document == null) {
      return false;
    }
    CalcSheet sheet = document.getActiveSheet();
    // Several ranges count as not single even if each is one cell; only the active range is
    // checked for size.
    return sheet.getSelection().getRangeCount() == 1 && sheet.getSelection().getActiveRange().isSingleCell();
  }

  /** Whether the editing tool bar may be used: the cell is not read only. */
  public final boolean isToolbarEnabled()
  {
    // Same test as isEditable; both follow isReadOnly at call time.
    return !isReadOnly();
  }
}
