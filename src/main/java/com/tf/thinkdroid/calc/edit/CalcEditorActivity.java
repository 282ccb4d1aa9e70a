/*
 * Runs the spreadsheet editing screen on top of the viewer activity. It builds the formula bar,
 * the in-cell editor, the keypad and the action bar items, registers the editing actions under
 * their menu ids, and routes keys, touches and document events to them. Changes arrive as named
 * property events in dispatchEvent, which marks the document modified, refreshes the formula bar
 * and action states, and queues follow-up work on a background handler started in onPostCreate. A
 * cell edit runs beginCellEdit, then startCellEditor, then a commit through the commit-cell action
 * and the editEnded event. Shared flags such as viewerMode, configChanging, selectionAdjusting and
 * overlayAppended decide which of these paths run.
 */
package com.tf.thinkdroid.calc.edit;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tf.common.font.FontManager;
import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.edit.action.AccountingFormatAction;
import com.tf.thinkdroid.calc.edit.action.SheetProtectAction;
import com.tf.thinkdroid.calc.edit.action.AutoFilterAction;
import com.tf.thinkdroid.calc.edit.action.AutoFitColumnAction;
import com.tf.thinkdroid.calc.edit.action.AutoFitColumnAction2;
import com.tf.thinkdroid.calc.edit.action.AutoFitDialogAction;
import com.tf.thinkdroid.calc.edit.action.AutoFitRowAction;
import com.tf.thinkdroid.calc.edit.action.AutoSumAction;
import com.tf.thinkdroid.calc.edit.action.BorderAction;
import com.tf.thinkdroid.calc.edit.action.CancelEditAction;
import com.tf.thinkdroid.calc.edit.action.CellMenuAction;
import com.tf.thinkdroid.calc.edit.action.CellStyleAction;
import com.tf.thinkdroid.calc.edit.action.ChartAxisAction;
import com.tf.thinkdroid.calc.edit.action.ChartAxisOptionAction;
import com.tf.thinkdroid.calc.edit.action.ChartAxisTitleAction;
import com.tf.thinkdroid.calc.edit.action.ChartDataAction;
import com.tf.thinkdroid.calc.edit.action.ChartDataLabelAction;
import com.tf.thinkdroid.calc.edit.action.ChartDeleteAction;
import com.tf.thinkdroid.calc.edit.action.ChartPropertiesAction;
import com.tf.thinkdroid.calc.edit.action.ChartElementAction;
import com.tf.thinkdroid.calc.edit.action.ChartErrorBarAction;
import com.tf.thinkdroid.calc.edit.action.ChartFormatAction;
import com.tf.thinkdroid.calc.edit.action.ChartGridOptionAction;
import com.tf.thinkdroid.calc.edit.action.ChartGridlineAction;
import com.tf.thinkdroid.calc.edit.action.ChartInsertAction;
import com.tf.thinkdroid.calc.edit.action.ChartLabelAction;
import com.tf.thinkdroid.calc.edit.action.ChartLegendAction;
import com.tf.thinkdroid.calc.edit.action.ChartLegendPositionAction;
import com.tf.thinkdroid.calc.edit.action.ChartMenuAction;
import com.tf.thinkdroid.calc.edit.action.ChartMoveAction;
import com.tf.thinkdroid.calc.edit.action.ChartPlotAreaAction;
import com.tf.thinkdroid.calc.edit.action.FillSeriesAction;
import com.tf.thinkdroid.calc.edit.action.ChartStyleAction;
import com.tf.thinkdroid.calc.edit.action.ChartSwapAction;
import com.tf.thinkdroid.calc.edit.action.ChartTitleAction;
import com.tf.thinkdroid.calc.edit.action.ChartTitlePositionAction;
import com.tf.thinkdroid.calc.edit.action.ChartTrendlineAction;
import com.tf.thinkdroid.calc.edit.action.ChartTypeAction;
import com.tf.thinkdroid.calc.edit.action.ClearContentsAction;
import com.tf.thinkdroid.calc.edit.action.ClearFilterAction;
import com.tf.thinkdroid.calc.edit.action.ResizeAction;
import com.tf.thinkdroid.calc.edit.action.ToggleCommentsAction;
import com.tf.thinkdroid.calc.edit.action.CellInputAction;
import com.tf.thinkdroid.calc.edit.action.ContextMenuAction;
import com.tf.thinkdroid.calc.edit.action.CopyAction;
import com.tf.thinkdroid.calc.edit.action.CurrencyFormatAction;
import com.tf.thinkdroid.calc.edit.action.PasteAction;
import com.tf.thinkdroid.calc.edit.action.DataInputAction;
import com.tf.thinkdroid.calc.edit.action.DataMenuAction;
import com.tf.thinkdroid.calc.edit.action.DeleteSheetAction2;
import com.tf.thinkdroid.calc.edit.action.DateFormatAction;
import com.tf.thinkdroid.calc.edit.action.DecimalFormatAction;
import com.tf.thinkdroid.calc.edit.action.DeleteCellsAction;
import com.tf.thinkdroid.calc.edit.action.DeleteColumnsAction;
import com.tf.thinkdroid.calc.edit.action.DeleteRowsAction;
import com.tf.thinkdroid.calc.edit.action.DocumentInfoAction;
import com.tf.thinkdroid.calc.edit.action.EditModeAction;
import com.tf.thinkdroid.calc.edit.action.ExitChartEditAction;
import com.tf.thinkdroid.calc.edit.action.FillColorAction;
import com.tf.thinkdroid.calc.edit.action.DeleteSheetAction;
import com.tf.thinkdroid.calc.edit.action.CopySheetAction;
import com.tf.thinkdroid.calc.edit.action.FilterMenuAction;
import com.tf.thinkdroid.calc.edit.action.FontColorAction;
import com.tf.thinkdroid.calc.edit.action.FontMenuAction;
import com.tf.thinkdroid.calc.edit.action.FontStyleAction;
import com.tf.thinkdroid.calc.edit.action.FormatCellsAction;
import com.tf.thinkdroid.calc.edit.action.FormatPainterAction;
import com.tf.thinkdroid.calc.edit.action.FormulaAuditAction;
import com.tf.thinkdroid.calc.edit.action.FractionFormatAction;
import com.tf.thinkdroid.calc.edit.action.FreeDrawAction;
import com.tf.thinkdroid.calc.edit.action.FreezePanesAction;
import com.tf.thinkdroid.calc.edit.action.GeneralFormatAction;
import com.tf.thinkdroid.calc.edit.action.GoToAction;
import com.tf.thinkdroid.calc.edit.action.GridModeAction;
import com.tf.thinkdroid.calc.edit.action.HideColumnsAction;
import com.tf.thinkdroid.calc.edit.action.HideRowsAction;
import com.tf.thinkdroid.calc.edit.action.HorizontalAlignAction;
import com.tf.thinkdroid.calc.edit.action.InsertHyperlinkAction;
import com.tf.thinkdroid.calc.edit.action.ImageExportAction;
import com.tf.thinkdroid.calc.edit.action.InsertCellsAction;
import com.tf.thinkdroid.calc.edit.action.InsertColumnsAction;
import com.tf.thinkdroid.calc.edit.action.InsertCommentAction;
import com.tf.thinkdroid.calc.edit.action.InsertFunctionAction;
import com.tf.thinkdroid.calc.edit.action.InsertImageAction;
import com.tf.thinkdroid.calc.edit.action.InsertMenuAction;
import com.tf.thinkdroid.calc.edit.action.InsertRowsAction;
import com.tf.thinkdroid.calc.edit.action.InsertRowsAction2;
import com.tf.thinkdroid.calc.edit.action.InsertDeleteChoiceAction;
import com.tf.thinkdroid.calc.edit.action.LineColorAction;
import com.tf.thinkdroid.calc.edit.action.LineStyleAction;
import com.tf.thinkdroid.calc.edit.action.LineStyleMenuAction;
import com.tf.thinkdroid.calc.edit.action.MergeCellsAction2;
import com.tf.thinkdroid.calc.edit.action.MoveSelectionAction;
import com.tf.thinkdroid.calc.edit.action.NumberFormatAction;
import com.tf.thinkdroid.calc.edit.action.PasteAllAction;
import com.tf.thinkdroid.calc.edit.action.ClearFormatsAction;
import com.tf.thinkdroid.calc.edit.action.CopyFormatAction;
import com.tf.thinkdroid.calc.edit.action.PasteFormatsAction;
import com.tf.thinkdroid.calc.edit.action.IndentAction;
import com.tf.thinkdroid.calc.edit.action.ShapeTextEditAction2;
import com.tf.thinkdroid.calc.edit.action.PenToolbarAction;
import com.tf.thinkdroid.calc.edit.action.PercentFormatAction;
import com.tf.thinkdroid.calc.edit.action.PictureCropAction;
import com.tf.thinkdroid.calc.edit.action.RotateLeftAction;
import com.tf.thinkdroid.calc.edit.action.RotateRightAction;
import com.tf.thinkdroid.calc.edit.action.FlipHorizontalAction;
import com.tf.thinkdroid.calc.edit.action.FlipVerticalAction;
import com.tf.thinkdroid.calc.edit.action.DistributeHorizontalAction;
import com.tf.thinkdroid.calc.edit.action.DistributeVerticalAction;
import com.tf.thinkdroid.calc.edit.action.GalleryImportAction;
import com.tf.thinkdroid.calc.edit.action.CommentAction;
import com.tf.thinkdroid.calc.edit.action.ShareSelectionAction;
import com.tf.thinkdroid.calc.edit.action.DuplicateShapesAction;
import com.tf.thinkdroid.calc.edit.action.CopyViewShapesAction;
import com.tf.thinkdroid.calc.edit.action.ProtectionMenuAction;
import com.tf.thinkdroid.calc.edit.action.ProtectionOptionAction;
import com.tf.thinkdroid.calc.edit.action.RedoAction;
import com.tf.thinkdroid.calc.edit.action.ReplaceAction;
import com.tf.thinkdroid.calc.edit.action.ResizeAction;
import com.tf.thinkdroid.calc.edit.action.ScientificFormatAction;
import com.tf.thinkdroid.calc.edit.action.SelectAllAction;
import com.tf.thinkdroid.calc.edit.action.SelectMenuAction;
import com.tf.thinkdroid.calc.edit.action.SelectionModeAction;
import com.tf.thinkdroid.calc.edit.action.WrapperAction;
import com.tf.thinkdroid.calc.edit.action.ShapeAlignAction;
import com.tf.thinkdroid.calc.edit.action.ShapeArrangeAction;
import com.tf.thinkdroid.calc.edit.action.ShapeBringForwardAction;
import com.tf.thinkdroid.calc.edit.action.ShapeBringToFrontAction;
import com.tf.thinkdroid.calc.edit.action.ShapeDeleteAction;
import com.tf.thinkdroid.calc.edit.action.ShapeFillAction;
import com.tf.thinkdroid.calc.edit.action.InsertChartAction;
import com.tf.thinkdroid.calc.edit.action.ShapeGroupAction;
import com.tf.thinkdroid.calc.edit.action.InsertHyperlinkAction;
import com.tf.thinkdroid.calc.edit.action.ShapeLineAction;
import com.tf.thinkdroid.calc.edit.action.ShapeSendBackwardAction;
import com.tf.thinkdroid.calc.edit.action.ShapeSendToBackAction;
import com.tf.thinkdroid.calc.edit.action.InsertShapeAction;
import com.tf.thinkdroid.calc.edit.action.ShapeTextEditAction;
import com.tf.thinkdroid.calc.edit.action.SheetDirectionAction;
import com.tf.thinkdroid.calc.edit.action.SheetMenuAction;
import com.tf.thinkdroid.calc.edit.action.SheetTabAction;
import com.tf.thinkdroid.calc.edit.action.SortCellsAction;
import com.tf.thinkdroid.calc.edit.action.ShapeVisibilityDialogAction;
import com.tf.thinkdroid.calc.edit.action.SideSyncSave;
import com.tf.thinkdroid.calc.edit.action.SelectSheetAction;
import com.tf.thinkdroid.calc.edit.action.SortAction;
import com.tf.thinkdroid.calc.edit.action.SheetSelectAction;
import com.tf.thinkdroid.calc.edit.action.TableStyleAction;
import com.tf.thinkdroid.calc.edit.action.TextFormatAction;
import com.tf.thinkdroid.calc.edit.action.TextOrientationAction;
import com.tf.thinkdroid.calc.edit.action.TimeFormatAction;
import com.tf.thinkdroid.calc.edit.action.ToolbarPanelAction;
import com.tf.thinkdroid.calc.edit.action.ToolbarToggleAction;
import com.tf.thinkdroid.calc.edit.action.UndoAction;
import com.tf.thinkdroid.calc.edit.action.UnhideColumnsAction;
import com.tf.thinkdroid.calc.edit.action.UnhideRowsAction;
import com.tf.thinkdroid.calc.edit.action.VerticalAlignAction;
import com.tf.thinkdroid.calc.edit.action.WrapTextAction;
import com.tf.thinkdroid.calc.edit.tab.EditorTabContainer;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.undo.AutoFilterItemEdit;
import com.tf.thinkdroid.calc.edit.undo.CalcUndoManager;
import com.tf.thinkdroid.calc.edit.undo.DrawingUndoHelper;
import com.tf.thinkdroid.calc.edit.util.CVModifiableEvent;
import com.tf.thinkdroid.calc.edit.view.CalcAttachableScribblePad;
import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;
import com.tf.thinkdroid.calc.edit.view.CalcSheetOverlayerLayout;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.EditorSelectionView;
import com.tf.thinkdroid.calc.edit.view.EditorSheetView;
import com.tf.thinkdroid.calc.view.SurfaceBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.util.SaveNotifier;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.drawing.view.crop.CropView;
import com.tf.thinkdroid.spopup.v2.item.support.LabeledIcon;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.undo.UndoManager;

/**
 * The activity is also the callback of the book's drawing surface (registered in initWidgets), the
 * touch listener of the symbol bar's scroll view, a listener for shape selection, and the host
 * that hands its panel popup out through getSPopupManagerV2.
 */
public class CalcEditorActivity
  extends CalcViewerActivity
  implements SurfaceHolder.Callback, View.OnTouchListener, com.tf.thinkdroid.calcchart.ShapeSelectionListener, com.tf.thinkdroid.common.spopup.v2.SPopupHost
{
  /**
   * Stays -1 until onCreate parses the last entry of the calc_font_sizes string array as an
   * integer, stores it here and passes it to EditorPanelController.setLayoutVersion.
   */
  public static int layoutVersion = -1;
  /**
   * The formula bar's text field, bound in initWidgets. It shows the active cell's edit text while
   * no edit is active and holds the typed text during an edit.
   */
  protected CalcEditText formulaEditText;
  /**
   * The editor drawn over the sheet cell. It is VISIBLE while a cell is edited and set INVISIBLE
   * when the edit ends, the selection moves or a commit reopens it on another cell.
   */
  protected CellEditTextView cellEditView;
  /**
   * onCreate sets it false, and so do enterEditMode and exitViewerMode. updateCellEditorBounds,
   * showZoomToast, onKeyDown, initActionBarExtras and toggleFullScreen each take another path
   * while it is true.
   */
  protected boolean viewerMode;
  /**
   * Written in onBookLoaded from the final viewerMode, cleared by exitViewerMode, and carried
   * through the saved instance state.
   */
  protected boolean prevViewerMode;
  /**
   * The undo support that currently listens on undoHost. Only setUndoSupport replaces it, so the
   * listener registered on the host and this field name the same object.
   */
  public com.tf.thinkdroid.calc.edit.undo.UndoSupport undoManager;
  /**
   * Built in initWidgets around the input state and the formula field. It begins and ends cell
   * edits, inserts references picked on the sheet, and resets the picked bounds.
   */
  protected CellInputListener formulaController;
  /**
   * Its isIdle, isActive and isFormulaMode answers gate most edit paths. It stays null until
   * initWidgets, which also sets it to state -1. commitCellEdit sets it to -1 again after loading
   * a moved cell.
   */
  protected CalcInputMethodState cellEditorController;
  public CellEditHelper cellEditSupport;
  /**
   * beginCellEdit sets it true once the editor and edit mode are shown.
   */
  protected boolean cellEditStarted;
  /**
   * The layout over the sheet that holds the cell editors, which initWidgets inflates into it.
   * updateOverlayer posts work only while it has a visible child.
   */
  protected CalcSheetOverlayerLayout sheetOverlayer;
  ViewGroup symbolBar;
  /**
   * focusView clears it when focus leaves the sheet view for anything but an idle or active edit.
   */
  public boolean cellFocusPending;
  /**
   * True while a scribble pad is attached over the sheet (viewAppendSheetOverlayer). While set,
   * updateFormulaBar empties and disables the formula field, and a released back key first closes
   * a showing popup.
   */
  public boolean overlayAppended;
  HorizontalScrollView symbolScrollView;
  View detailsView;
  /**
   * Height of the content view, recorded by onKeyboardOpen when the soft keyboard appears.
   */
  int lastContentHeight;
  /**
   * Set by setFullScreenButton together with the expand button's image.
   */
  boolean fullScreenFlag;
  /**
   * While true, a cellContent event leaves focus where it is instead of moving it back to the book
   * view. setKeepCellEditor sets it.
   */
  private boolean keepCellEditor;
  /**
   * Bound in onPostCreate to the looper of the bgWorker HandlerThread, and quit in releaseContext.
   * dispatchEvent posts follow-up work for content changes to it, so it is null before
   * onPostCreate.
   */
  private Handler bgHandler;
  /**
   * onSheetChanged sets it true when the sheet type is not 2 and the document is neither view-only
   * nor read-only. It is saved and restored with the instance state.
   */
  private boolean sheetProtected;
  /**
   * The last toast text from showContextMessage. onResume shows it again, the instance state keeps
   * it, and clearContextMessage drops it.
   */
  private String lastContextMessage;
  /**
   * Made anew on each activeBook event for a document that is not view-only. getUndoManager
   * returns it.
   */
  private com.tf.thinkdroid.calc.edit.undo.UndoSupport calcUndoManager;
  /**
   * The book view the current undo support is registered on. Only the activeBook branch of
   * dispatchEvent changes it.
   */
  private com.tf.thinkdroid.calc.edit.undo.UndoHost undoHost;
  /**
   * getDrawingUndoManager returns this helper, or a fresh DrawingUndoHelper while it is null.
   */
  private DrawingUndoHelper drawingUndoHelper;
  /**
   * finishLoading acts only while it is true and clears it first. updateActionItems does nothing
   * while it is set.
   */
  private boolean loading;
  /**
   * The text editor placed over a shape. isShapeEditing reports whether it is VISIBLE.
   */
  CalcShapeEditTextView shapeEditView;
  /**
   * Made in onCreate. Both clipboard methods reach the system clipboard service through its
   * context.
   */
  private ClipboardHelper clipboardHelper;
  /**
   * Created on first use by getFormulaBarState. Its isRulesActive answer decides whether locked or
   * hidden cells block the formula bar, the filter items and the protect action's mode.
   */
  private com.tf.thinkdroid.calc.edit.view.FormulaBarState formulaBarState;
  /**
   * focusView clears it together with cellFocusPending; setKeepEditorFocus sets it from outside.
   */
  boolean keepEditorFocus;
  /**
   * Created on first use by getSheetActionState and then kept.
   */
  private SheetActionState sheetActionState;
  /**
   * getProtectionLabel stores here whether the tested ranges are locked.
   */
  private boolean selectionLocked = false;
  /**
   * Buffer reused by showContextMessage for getLocationInWindow. Index 1 receives the formula
   * field's y position in the window.
   */
  private int[] cellLocation = { 0, 0 };
  /**
   * commitCellEdit sets it before the commit action runs and clears it once a moved cell's text is
   * loaded. setCommitInProgress sets it from elsewhere.
   */
  private boolean commitInProgress = false;
  /**
   * True only inside onConfigurationChanged. While set, onSelectionChanged is skipped, and
   * updateFormulaText leaves the in-cell editor's text alone.
   */
  private boolean configChanging = false;
  /**
   * The active cell's edit text, captured when the configuration changes.
   */
  private String savedFormulaText = "";
  /**
   * The formula field's selection end at the last configuration change. It is -1 when none was
   * taken, and resetSavedSelectionEnd puts it back to -1.
   */
  private int savedSelectionEnd = -1;
  /**
   * True between the selectionAdjusting and selectionAdjusted events. Meanwhile onSelectionChanged
   * posts no full refresh, and selectionAdjusted then runs a single forced refresh.
   */
  private boolean selectionAdjusting = false;
  /**
   * Lets onBookLoaded post SideSyncStarter at most once per activity instance.
   */
  public boolean sideSyncPosted = false;
  
  /**
   * Brings the selection-dependent parts of the screen up to date for the cell at row and column.
   * Listeners get a cellSelection event, the formula text and buttons are recomputed, and numbered
   * controller states refresh. In an editable document the panel is also told about the cell, with
   * force passed through unchanged. In a read-only document the edit items are disabled instead.
   * The action bar is refreshed last.
   */
  private void updateCellSelection(int row, int column, boolean force)
  {
    SelectionChangeDispatcher.dispatch(this);
    updateFormulaText(row, column);
    updateFormulaBar();
    stateController.getState(16).update();
    stateController.getState(10).update();
    stateController.getState(17).update();
    stateController.getState(33).update();
    // A read-only document skips the panel update and the editing states below, but still reaches
    // the action bar refresh at the end.
    if (isReadOnly())
    {
      hideEditActionItems();
    }
    else
    {
      ((EditorPanelController)viewController).onCellSelected(row, column, force);
      // Without an active sheet the method returns here, which skips the final action bar refresh
      // as well.
      if (((EditorBookView)super.getBookView()).getActiveSheet() == null) {
        return;
      }
      stateController.getState(14).update();
      stateController.getState(15).update();
      // The bar is computed again after the panel and the two numbered states have been updated,
      // and then the bar state is reread from the active cell.
      updateFormulaBar();
      formulaBarState.refresh();
    }
    getActionbarManager().refresh();
  }
  
  /**
   * Feeds a key typed on the sheet into both the in-cell editor and the formula field, after
   * moving both carets to the end, so the key is appended to the cell being edited. Nothing is
   * typed while the input state is idle. The selection's primary cell is then scrolled into view,
   * except while a shape's text is edited. Any exception is swallowed, so key handling goes on.
   */
  private void forwardKeyToEditor(KeyEvent event)
  {
    try
    {
      EditText text = formulaEditText;
      if ((text != null) && (cellEditView != null) && (cellEditorController != null) && (!cellEditorController.isIdle()))
      {
        // The formula field takes focus before the key goes out, and both views get the same
        // event, so their texts stay equal.
        text.requestFocus();
        cellEditView.setSelection(cellEditView.getText().length());
        text.setSelection(text.getText().length());
        cellEditView.dispatchKeyEvent(event);
        text.dispatchKeyEvent(event);
      }
      if ((EditorBookView)super.getBookView() != null)
      {
        CalcSheet sheet = ((EditorBookView)super.getBookView()).getActiveSheet();
        // Scrolling is skipped while the shape text editor is VISIBLE.
        if ((sheet != null) && (shapeEditView != null) && (shapeEditView.getVisibility() != View.VISIBLE))
        {
          CellRange2 selection = sheet.getSelection();
          if (selection != null) {
            ((EditorBookView)super.getBookView()).scrollToCell(selection.getRow(), selection.getColumn(), false);
          }
        }
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * An enabled view is drawn fully opaque and a disabled one at 45% opacity. A null view is
   * ignored, so callers may pass findViewById results for views that a layout lacks.
   */
  public static void setViewEnabled(View v, boolean isEnabled)
  {
    if (v != null)
    {
      v.setEnabled(isEnabled);
      v.setAlpha(isEnabled ? 1.0F : 0.45F);
    }
  }
  
  /**
   * Works like setViewEnabled and also replaces the content description, which ButtonHintListener
   * shows on a long press. A null description leaves the button with no hint.
   */
  private static void setViewEnabledWithDescription(View v, boolean isEnabled, String description)
  {
    if (v != null)
    {
      v.setEnabled(isEnabled);
      v.setAlpha(isEnabled ? 1.0F : 0.45F);
      v.setContentDescription(description);
    }
  }
  
  /**
   * Static package-level entry points to private methods, so other classes in this package can
   * reach them through an activity reference.
   */
  static void runCommitCellEdit(CalcEditorActivity activity, int commitMethod)
  {
    activity.commitCellEdit(commitMethod);
  }
  
  static void runUpdateCellSelection(CalcEditorActivity activity, int row, int column, boolean force)
  {
    activity.updateCellSelection(row, column, force);
  }
  
  static void runHandleShapeSelection(CalcEditorActivity activity, com.tf.drawing.ShapeContainer shapeList)
  {
    activity.handleShapeSelection(shapeList);
  }
  
  static void runSetEditMode(CalcEditorActivity activity, boolean isEditing)
  {
    activity.setEditMode(isEditing);
  }
  
  /**
   * Moves the host's listener registration from the current support to recorder, so the host
   * notifies the new support in place of the old one. Passing the same recorder again changes
   * nothing. undoHost must be set before the call, because both calls go through it.
   */
  private void setUndoSupport(com.tf.thinkdroid.calc.edit.undo.UndoSupport recorder)
  {
    if (undoManager != recorder)
    {
      undoHost.removeUndoListener(undoManager);
      undoManager = recorder;
      undoHost.addUndoListener(recorder);
    }
  }
  
  static void runCommitEditAction(CalcEditorActivity activity, int commitMethod)
  {
    activity.commitEditAction(commitMethod);
  }
  
  /**
   * Switches the screen to editing. It clears viewerMode, shows the edit toolbar, makes a new
   * EditModeHandler, and deselects the shapes of the current shape range. It also closes the popup
   * and the finder and tells the book view it has left viewer mode.
   */
  private void enterEditMode()
  {
    viewerMode = false;
    setEditToolbarVisible(true);
    // A new handler is made on every call, and the previous one is dropped.
    editModeHandler = new EditModeHandler(this);
    if (shapeRange != null) {
      com.tf.thinkdroid.calc.util.CalcImageUtil.setAllShapesSelected(shapeRange, false);
    }
    if (((EditorPanelController)viewController).getSpopupMenu().isShowing()) {
      ((EditorPanelController)viewController).getSpopupMenu().dismiss();
    }
    ((EditorBookView)super.getBookView()).setViewerMode(false);
    if (((EditorPanelController)viewController).isFinderVisible()) {
      ((EditorPanelController)viewController).setFinderVisible(false);
    }
  }
  
  /**
   * A forced refresh of everything that depends on the active cell, through refreshFormulaBar.
   */
  private void refreshCellSelectionState()
  {
    refreshFormulaBar(true);
  }
  
  static void runRefreshCellSelectionState(CalcEditorActivity activity)
  {
    activity.refreshCellSelectionState();
  }
  
  /**
   * Forgets a selection drag left unfinished, so the refresh that follows is not held back
   * (onCellSelectionChanged posts none while selectionAdjusting is set).
   */
  final void resetState()
  {
    selectionAdjusting = false;
  }
  
  /** The finder's keyword was cleared: the search starts over. */
  final void onFinderClear()
  {
    if (searchHelper != null) {
      searchHelper.reset();
    }
  }
  
  /**
   * Makes the given ranges the active sheet's selection, tells the views as the viewer's header
   * does ("selction"), and with scroll brings the active cell into view.
   */
  public final void selectRange(CellRange2 selection, boolean scroll)
  {
    // The book's active sheet is used, not the book view's. With no book, no sheet or a null
    // selection, nothing happens.
    CalcSheet sheet = book == null ? null : book.getActiveSheet();
    if ((sheet == null) || (selection == null)) {
      return;
    }
    // This is an identity check, so a range object the sheet already holds is not set again. The
    // event below fires either way, so the views still redraw.
    if (sheet.getSelection() != selection) {
      sheet.setSelection(selection);
    }
    propertyChange(com.tf.thinkdroid.calcchart.util.CVMutableEvent.obtain(sheet, "selction", null, sheet.getSelection()));
    // The scroll target is the selection's active cell, which can differ from the first cell of
    // the range.
    if (scroll) {
      ((EditorBookView)super.getBookView()).scrollToCell(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn(), true);
    }
  }
  
  /** The part of the window the soft keyboard and the system bars leave visible. */
  public final Rect getVisibleContentRect()
  {
    // getWindowVisibleDisplayFrame fills the rect in window coordinates, and a new Rect is
    // returned on each call.
    Rect rect = new Rect();
    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    return rect;
  }
  
  /** The panel's popup as the cell editor reports its text rect to it. */
  public final ShownPopup getShownPopup()
  {
    // Each call wraps the same panel popup in a new holder.
    return new ShownPopup(((EditorPanelController)viewController).getSpopupMenu());
  }
  
  /**
   * The shown popup of the panel. When the text being edited moves (phones), a showing popup is
   * shown again at the text's left, below the text, so it does not cover it.
   */
  public static final class ShownPopup
  {
    private final com.tf.thinkdroid.spopup.v2.PopupManager popup;
    
    ShownPopup(com.tf.thinkdroid.spopup.v2.PopupManager popup)
    {
      this.popup = popup;
    }
    
    public final ShownPopup getStateManager()
    {
      return this;
    }
    
    public final void onTextEditViewRectChange(int left, int top, int right, int bottom)
    {
      // Only a popup that is showing and floating is moved; an anchored or hidden one stays where
      // it is.
      if ((popup == null) || (!popup.isShowing()) || (!popup.isFloating())) {
        return;
      }
      // The current id's item list is reused and the expanded state kept. An id with no list
      // leaves the popup where it was.
      int id = popup.getCurrentId();
      com.tf.thinkdroid.spopup.v2.PopupItemList list = popup.getItems(id);
      if (list != null) {
        popup.show(list, id, left, bottom, popup.isExpanded());
      }
    }
  }
  
  /** The editor's views by tag: findByTag(tag) is the view of the window that carries that tag. */
  public final ViewRegistry getViewRegistry()
  {
    // A new registry is made per call, and its lookups search the whole decor view of the window.
    return new ViewRegistry(this);
  }
  
  public static final class ViewRegistry
  {
    private final CalcEditorActivity activity;
    
    ViewRegistry(CalcEditorActivity activity)
    {
      this.activity = activity;
    }
    
    public final TaggedView findByTag(int tag)
    {
      // The tag is boxed as an Integer, and findViewWithTag compares with equals, so only views
      // tagged with an Integer of that value match; a String tag "5" does not match 5.
      return new TaggedView(activity.getWindow().getDecorView().findViewWithTag(Integer.valueOf(tag)));
    }
  }
  
  /** A tagged view (none when the window has no view with that tag). */
  public static final class TaggedView
  {
    private final View view;
    
    TaggedView(View view)
    {
      this.view = view;
    }
    
    /** Back to its plain state: neither pressed, selected nor activated. */
    public final void reset()
    {
      if (view != null)
      {
        view.setPressed(false);
        view.setSelected(false);
        view.setActivated(false);
      }
    }
  }
  
  /** The largest font size a cell takes (points); the popup's larger-font button stops there. */
  public static final int MAX_FONT_SIZE = 409;
  
  /** While set, the sheet headers take no touch (a drag on the sheet is under way). */
  public boolean touchLocked;
  
  /** Whether the text in the formula bar differs from the cell's (Enter sets it, a reload clears it). */
  private boolean formulaModified;
  
  /** Whether the cell editor's suggestion list may show (while a cell is edited). */
  private boolean dropdownVisible;
  
  /**
   * Created on first use by getEditingController and kept for the life of the activity, so its
   * context menu is shared by every caller.
   */
  private EditingController editingController;
  
  public final void refreshView()
  {
    getViewController().refresh();
  }
  
  public final void setFormulaText(String text)
  {
    getFormulaEditText().setContents(text);
  }
  
  public final void prepareCellEdit()
  {
    beginCellEdit();
  }
  
  /** The formula bar's state is read again from the active cell. */
  public final void resetFormulaState()
  {
    if (formulaBarState != null) {
      formulaBarState.refresh();
    }
  }
  
  public final void setDropdownVisible(boolean visible)
  {
    dropdownVisible = visible;
  }
  
  public final boolean isDropdownVisible()
  {
    return dropdownVisible;
  }
  
  public final void setFormulaModified(boolean modified)
  {
    formulaModified = modified;
  }
  
  public final boolean isFormulaModified()
  {
    return formulaModified;
  }
  
  /** Ends what is being edited: the cell editor and the shape text editor. */
  public final void finishEditing()
  {
    // The cell editor is finished only once initWidgets has built the formula controller. Both the
    // cell edit and the shape text edit can be ended in one call.
    if (formulaController != null) {
      finishCellEdit();
    }
    if (isShapeEditing()) {
      endShapeEdit();
    }
  }
  
  /** The look (fill and line) of the first shape selected before is given to the new shape. */
  public final void applyLastShapeStyle(IShape shape)
  {
    // The new shape copies the format objects of the first shape in the current range. A null
    // shape, or a missing or empty range, leaves it unchanged. Only the formats present on that
    // first shape are copied, so a source shape without a fill leaves the new shape's fill as it
    // was.
    com.tf.drawing.ShapeContainer range = getShapeRange();
    if ((shape == null) || (range == null) || (range.getShapeCount() == 0)) {
      return;
    }
    IShape last = range.getShape(0);
    if (last.getFillFormat() != null) {
      shape.setFillFormat(last.getFillFormat());
    }
    if (last.getLineFormat() != null) {
      shape.setLineFormat(last.getLineFormat());
    }
  }
  
  /** Opens the text editor on the shape (the shape edit of the editor). */
  public final void startShapeTextEdit(IShape shape)
  {
    startShapeEdit(shape);
  }
  
  /** The title of the merge command (R.id.calc_edit_merge_cells) in the menus. */
  public final String getFormulaLabel()
  {
    return getString(R.string.calc_edit_merge_cells_0689);
  }
  
  /** The text the popup shows on the merge command (R.id.calc_edit_merge_cells). */
  public final String getIndentText()
  {
    return getFormulaLabel();
  }
  
  /** No promotion screen in this editor. */
  public final boolean isPromoMode()
  {
    return false;
  }
  
  /** The book view moved, zoomed or changed sheet: the cell editor and the overlays follow it. */
  public final void onBookViewChanged()
  {
    // The bounds update is skipped until initWidgets has bound the cell editor; the overlay update
    // runs in either case.
    if (cellEditView != null) {
      updateCellEditorBounds();
    }
    updateOverlayer();
  }
  
  /** A DRM-protected document asks for the edit to start: the document opens for editing. */
  public final void openDrmEditDialog()
  {
    // Edit permission counts as granted when the context lacks the key. A missing context leaves
    // the mode unchanged.
    com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(book);
    if ((context != null) && (context.getBoolean("drm_edit_permission", true))) {
      exitViewerMode();
    }
  }
  
  /** The edit bar: the panel's popup and its items. */
  public final EditBar getEditbar()
  {
    return new EditBar(this);
  }
  
  public static final class EditBar
  {
    private final CalcEditorActivity activity;
    
    EditBar(CalcEditorActivity activity)
    {
      this.activity = activity;
    }
    
    /**
     * Goes through the panel's setTabFlag with the item id, the same call the editor uses for the
     * paste-format, clear-filter and data-input items.
     */
    public final void setItemEnabled(int id, boolean enabled)
    {
      ((EditorPanelController)activity.getViewController()).setTabFlag(id, enabled);
    }
    
    public final boolean isExpanded()
    {
      return ((EditorPanelController)activity.getViewController()).getSpopupMenu().isExpanded();
    }
    
    public final void collapse()
    {
      ((EditorPanelController)activity.getViewController()).getSpopupMenu().setExpanded(false);
    }
  }
  
  /**
   * What a touch on the cells asks of the editor: perform(kind, extras) opens the context menu of
   * that kind (2 a tap on the selection, 32 a press on a range; extras pressedX/pressedY),
   * reset() closes it.
   */
  public final EditingController getEditingController()
  {
    // Lazy creation, so the context menu object is built only when a touch first asks for it.
    if (editingController == null) {
      editingController = new EditingController(this);
    }
    return editingController;
  }
  
  public static final class EditingController
  {
    private final com.tf.thinkdroid.calc.edit.view.CalcEditorContextMenu menu;
    
    EditingController(CalcEditorActivity activity)
    {
      // One context menu is built per controller, and every perform and reset call reuses it.
      menu = new com.tf.thinkdroid.calc.edit.view.CalcEditorContextMenu(activity);
    }
    
    public final void perform(int kind, com.tf.thinkdroid.common.app.ActionContext extras)
    {
      menu.showMenu(kind, extras);
    }
    
    public final void reset()
    {
      menu.dismiss();
    }
  }
  
  /** Tells the editor's listeners that the active cell changed (the new value is the selection). */
  static final class SelectionChangeDispatcher
  {
    /**
     * Nothing is fired before the property support or an active sheet exists. The old value is
     * passed as null, and the new value is the sheet's live selection object.
     */
    static void dispatch(CalcEditorActivity activity)
    {
      CalcSheet sheet = activity.book == null ? null : activity.book.getActiveSheet();
      if ((activity.propertySupport != null) && (sheet != null)) {
        activity.propertySupport.firePropertyChange("cellSelection", null, sheet.getSelection());
      }
    }
  }
  
  /**
   * In a read-only document, disables save (R.id.MI_SAVE) and the items registered for the cell,
   * format-cells, data-input, grid-mode, filter and data menus.
   */
  private void hideEditActionItems()
  {
    mActionbarManager.setItemEnabled(R.id.MI_SAVE, false);
    mActionbarManager.setItemEnabled(R.id.calc_edit_cell_menu, false);
    mActionbarManager.setItemEnabled(R.id.calc_edit_format_cells, false);
    mActionbarManager.setItemEnabled(R.id.calc_edit_data_input, false);
    mActionbarManager.setItemEnabled(R.id.calc_edit_grid_mode, false);
    mActionbarManager.setItemEnabled(R.id.calc_edit_format_tab, false);
    mActionbarManager.setItemEnabled(R.id.calc_edit_data_menu, false);
    mActionbarManager.refresh();
  }
  
  private void syncSheetSelections()
  {
    com.tf.cvcalc.doc.CalcDocument doc = getBook();
    for (int i = 0; i < doc.getSheetCount(); i++) {
      // each sheet keeps its own selection (the build's sheets hold it)
    }
  }
  
  /**
   * The update goes through runOnUiThread, so it runs at once when called on the UI thread and is
   * posted from other threads. An overlay with no visible child gets no update.
   */
  final void updateOverlayer()
  {
    if ((sheetOverlayer != null) && (sheetOverlayer.hasVisibleChild())) {
      runOnUiThread(new CalcEditorActivity$28(this, this));
    }
  }
  
  /**
   * Writes the edit text of row and column into the formula bar unless the input state is active,
   * so a selection change cannot overwrite text being typed. A hidden active cell on a sheet whose
   * bar state reports active rules shows an empty bar. Otherwise the in-cell editor takes the same
   * text when it is VISIBLE and no configuration change is in progress.
   */
  private void updateFormulaText(int row, int column)
  {
    if ((formulaEditText != null) && (!cellEditorController.isActive()))
    {
      com.tf.thinkdroid.calc.edit.view.FormulaBarState barState = getFormulaBarState();
      CalcSheet sheet = book.getActiveSheet();
      if ((barState.isRulesActive()) && (sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn()).isHidden()))
      {
        formulaEditText.setContents("");
      }
      else
      {
        String formula = com.tf.thinkdroid.calc.util.CellTextUtils.getEditText(book.getActiveSheet(), row, column);
        formulaEditText.setContents(formula);
        if ((!configChanging) && (cellEditView.getVisibility() == View.VISIBLE)) {
          cellEditView.setContents(formula);
        }
      }
    }
  }
  
  /**
   * Hands the list to a runnable through runOnUiThread, which runs it at once on the UI thread and
   * posts it from any other thread.
   */
  private void postShapeSelection(com.tf.drawing.ShapeContainer shapeList)
  {
    runOnUiThread(new CalcEditorActivity$11(this, shapeList));
  }
  
  /**
   * For a non-empty list, refreshes the numbered states tied to shapes and, on wide layouts, the
   * action bar. Then it disables the edit items in a read-only document, or hands the list to the
   * panel. Only the first entry is examined: a null entry falls back to a cell refresh. A null or
   * empty list does nothing.
   */
  private void handleShapeSelection(com.tf.drawing.ShapeContainer shapeList)
  {
    if ((shapeList != null) && (shapeList.size() != 0))
    {
      IShape shape = shapeList.get(0);
      stateController.getState(16).update();
      stateController.getState(17).update();
      stateController.getState(18).update();
      stateController.getState(19).update();
      stateController.getState(35).update();
      stateController.getState(36).update();
      stateController.getState(10).update();
      // Only wide layouts refresh the action bar at this point.
      if (com.tf.base.DeviceFeatures.isWideLayout(this)) {
        getActionbarManager().refresh();
      }
      if (isReadOnly())
      {
        hideEditActionItems();
      }
      else if (shape != null)
      {
        ((EditorPanelController)viewController).setShapes(shapeList);
      }
      else
      {
        // A null first entry refreshes for the first cell of the active range instead, with force
        // set.
        CellRange targetCell = book.getActiveSheet().getSelection().getActiveRange();
        updateCellSelection(targetCell.getFirstRow(), targetCell.getFirstColumn(), true);
      }
    }
  }
  
  /**
   * Sends a recalced event for the book view's active sheet through propertyChange and recycles it
   * right after. In dispatchEvent, a recalced event lets the search helper refresh its results.
   */
  static void fireRecalced(CalcEditorActivity activity)
  {
    CVMutableEvent event = CVMutableEvent.obtain(activity.getEditorBookView().getActiveSheet(), "recalced", null, null);
    activity.propertyChange(event);
    event.recycle();
  }
  
  /**
   * Commits the cell being edited through the commit action (R.id.action_commit_cell, CellInputAction). If
   * that moved the active cell, the cell editor is reopened on the new cell so typing can continue
   * there.
   */
  private void commitCellEdit(int commitMethod)
  {
    // keepFocus asks the commit action to keep editing focus. commitMethod records how the commit
    // was triggered: 1 and 2 for the right and down arrows, or the raw key code for left and up.
    com.tf.thinkdroid.common.app.ActionContext extra = new com.tf.thinkdroid.common.app.ActionContext(2);
    extra.put("keepFocus", Boolean.TRUE);
    extra.put("commitMethod", Integer.valueOf(commitMethod));
    commitInProgress = true;
    CalcSheet sheet = getBook().getActiveSheet();
    // The copy keeps the selection from before the commit, so the comparison below still sees it
    // whatever the commit does to the live object.
    CellRange2 oldTargetCell = sheet.getSelection().copy();
    getAction(R.id.action_commit_cell).action(extra);
    CellRange2 info = sheet.getSelection();
    // Only a moved cursor reopens the editor. A commit that leaves the selection in place ends
    // here, with the editor as the action left it.
    if (!info.equals(oldTargetCell))
    {
      int row = info.getRow();
      int col = info.getColumn();
      Cell cell = sheet.getCell(row, col);
      // The input state is set from the new cell's kind while its edit text is loaded and the
      // caret moved to the end. It is then reset to -1, and the in-cell editor is hidden before
      // the protection checks.
      cellEditorController.setState(CellInputListener.classifyCell(cell));
      formulaEditText.setText(cell.getEditText(getBook()));
      commitInProgress = false;
      formulaEditText.setSelection(formulaEditText.length());
      cellEditView.setVisibility(View.INVISIBLE);
      cellEditorController.setState(-1);
      // Under active protection the edit ends instead of reopening in two cases: permission 16384
      // is not allowed, or permission 1024 is allowed and the new cell is locked.
      SheetProtection protection = sheet.getProtection();
      if ((protection != null) && (protection.isEnabled()))
      {
        if (!protection.isAllowed(16384))
        {
          finishCellEdit();
          return;
        }
        if ((protection.isAllowed(1024)) && (sheet.getCellFormat(row, col).isLocked()))
        {
          finishCellEdit();
          return;
        }
      }
      // The in-cell editor copies the formula field's text and moves its caret to the end, so both
      // views start the new cell's edit with the same text.
      cellEditView.setText(formulaEditText.getText());
      cellEditView.setSelection(cellEditView.length());
      cellEditView.setVisibility(View.VISIBLE);
      showCellEditor();
    }
  }
  
  static void runRefreshFormulaBar(CalcEditorActivity activity)
  {
    activity.refreshFormulaBar(true);
  }
  
  /**
   * Builds the same action data as commitCellEdit but calls fireSelectionChanged directly. It is used
   * when the formula field has no focus, and no editor is reopened here.
   */
  private void commitEditAction(int commitMethod)
  {
    com.tf.thinkdroid.common.app.ActionContext actionData = new com.tf.thinkdroid.common.app.ActionContext(2);
    actionData.put("keepFocus", Boolean.TRUE);
    actionData.put("commitMethod", Integer.valueOf(commitMethod));
    ((CellInputAction)getAction(R.id.action_commit_cell)).fireSelectionChanged(actionData);
  }
  
  /**
   * Also toggles freeze panes (R.id.calc_edit_freeze_panes) and comment visibility (R.id.calc_action_hide_all_comments) in the action bar.
   */
  private void setFormulaBarEnabled(boolean isEnabled)
  {
    // The function button, formula button and field are switched together, along with the optional
    // direction and secondary buttons. Any open panel popup is closed whichever way the bar is
    // switched.
    setViewEnabled(findViewById(R.id.calc_edit_view_function_button), isEnabled);
    setViewEnabled(findViewById(R.id.calc_edit_view_formula_button), isEnabled);
    setViewEnabled(findViewById(R.id.calc_edit_view_formula_edit_text), isEnabled);
    View button = findViewById(R.id.calc_edit_view_direction_button);
    if (button != null) {
      setViewEnabled(button, isEnabled);
    }
    View button2 = findViewById(R.id.calc_edit_view_secondary_button);
    if (button2 != null) {
      setViewEnabled(button2, isEnabled);
    }
    ((EditorPanelController)viewController).dismissPopup();
    mActionbarManager.setItemEnabled(R.id.calc_edit_freeze_panes, isEnabled);
    mActionbarManager.setItemEnabled(R.id.calc_action_hide_all_comments, isEnabled);
  }
  
  /**
   * Does nothing until a document with a loaded book exists. Otherwise it runs updateCellSelection
   * on the first cell of the active range. The data and format events pass false, and the
   * selection paths pass true.
   */
  final void refreshFormulaBar(boolean force)
  {
    if ((getBook() != null) && (getBook().getBook() != null))
    {
      CalcSheet sheet = getBook().getActiveSheet();
      if (sheet != null)
      {
        CellRange targetCell = sheet.getSelection().getActiveRange();
        updateCellSelection(targetCell.getFirstRow(), targetCell.getFirstColumn(), force);
      }
    }
  }
  
  /**
   * Called with true when a cell edit begins and with false when a cell or shape edit ends. It
   * refreshes two numbered states and closes a showing popup when an edit starts. It disables the
   * open, search, calc_action_replace, zoom, toolbar toggle, freeze panes, direction and comments
   * items while the edit lasts.
   */
  final void setEditMode(boolean isEditing)
  {
    stateController.getState(37).update();
    stateController.getState(40).update();
    if ((isEditing) && (((EditorPanelController)viewController).getSpopupMenu().isShowing())) {
      ((EditorPanelController)viewController).getSpopupMenu().dismiss();
    }
    boolean isVisible = !isEditing;
    mActionbarManager.setItemEnabled(R.id.calc_action_open, isVisible);
    mActionbarManager.setItemEnabled(R.id.calc_menu_search, isVisible);
    mActionbarManager.setItemEnabled(R.id.calc_action_replace, isVisible);
    mActionbarManager.setItemEnabled(R.id.calc_action_zoom, isVisible);
    mActionbarManager.setItemEnabled(R.id.calc_edit_toolbar_toggle, isVisible);
    mActionbarManager.setItemEnabled(R.id.calc_edit_freeze_panes, isVisible);
    mActionbarManager.setItemEnabled(R.id.calc_edit_sheet_direction, isVisible);
    mActionbarManager.setItemEnabled(R.id.calc_action_hide_all_comments, isVisible);
    // The print item exists only when printSupported was set before setupActionBarItems, so it is
    // toggled only in that case.
    if (printSupported) {
      mActionbarManager.setItemEnabled(R.id.calc_action_activity_result, isVisible);
    }
    // The formula bar buttons are recomputed last, after the popup and item states have changed.
    updateFormulaBar();
  }
  
  /**
   * Shows or hides the formula bar, sheet tabs and edit-only action items together. Item
   * R.id.MID_TYPE_EDIT (EditModeAction) is shown exactly when the others are hidden.
   */
  private void setFormulaBarVisible(boolean isVisible)
  {
    View formulaBar = findViewById(R.id.calc_edit_view_formula_bar);
    if (isVisible)
    {
      // The formula bar and the finder are not shown together: an open finder keeps the bar GONE
      // even when the bar is requested.
      if (((EditorPanelController)viewController).isFinderVisible()) {
        formulaBar.setVisibility(View.GONE);
      } else {
        formulaBar.setVisibility(View.VISIBLE);
      }
      ((EditorPanelController)viewController).getTabWidget().setVisibility(View.VISIBLE);
      
      mActionbarManager.setItemVisibility(R.id.calc_edit_sheet_direction, View.VISIBLE);
      mActionbarManager.setItemVisibility(R.id.calc_menu_search, View.VISIBLE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_freeze_panes, View.VISIBLE);
      
      mActionbarManager.setItemVisibility(R.id.calc_edit_undo, View.VISIBLE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_redo, View.VISIBLE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_insert_panel, View.VISIBLE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_format_panel, View.VISIBLE);
      
      mActionbarManager.setItemVisibility(R.id.MID_TYPE_EDIT, View.GONE);
      
      mActionbarManager.setItemVisibility(R.id.MI_SAVE, View.VISIBLE);
    }
    else
    {
      formulaBar.setVisibility(View.GONE);
      EditorTabWidget tabWidget = ((EditorPanelController)viewController).getTabWidget();
      if (tabWidget != null)
      {
        // Hiding the tabs also ends a tab rename in progress and closes their menus, so nothing
        // stays open over hidden tabs.
        tabWidget.setVisibility(View.GONE);
        tabWidget.stopEditing();
        tabWidget.dismissMenus();
      }
      // Only the hiding branch touches this item; setEditMode(false) and updateActionItems enable
      // it again.
      mActionbarManager.setItemEnabled(R.id.calc_edit_toolbar_toggle, false);
      mActionbarManager.setItemVisibility(R.id.calc_edit_sheet_direction, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_menu_search, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_freeze_panes, View.GONE);
      
      mActionbarManager.setItemVisibility(R.id.calc_edit_undo, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_redo, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_insert_panel, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_format_panel, View.GONE);
      
      mActionbarManager.setItemVisibility(R.id.MID_TYPE_EDIT, View.VISIBLE);
      
      mActionbarManager.setItemVisibility(R.id.MI_SAVE, View.GONE);
    }
    mActionbarManager.refresh();
  }
  
  @Override
  protected final com.tf.thinkdroid.calc.SearchHelper createSearchHelper()
  {
    // The editor's helper is also bound to the finder view in initWidgets and replaced by a fresh
    // one in startSearch.
    return new EditorSearchHelper(this);
  }
  
  @Override
  public final void onLayoutReady()
  {
    // On devices that are not tablets, undo, redo and the save items are hidden from the action
    // bar. The search, calc_action_replace, zoom, preferences and fit-width items are enabled on
    // all devices.
    super.onLayoutReady();
    ((EditorPanelController)viewController).onLayoutReady();
    if (!com.tf.base.DeviceFeatures.isTablet((Context)this))
    {
      mActionbarManager.setItemVisibility(R.id.calc_edit_undo, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_redo, View.GONE);
      mActionbarManager.setItemVisibility(R.id.MI_SAVE, View.GONE);
      mActionbarManager.setItemVisibility(R.id.BT_SAVE, View.GONE);
      mActionbarManager.setItemVisibility(R.id.MI_SAVEAS, View.GONE);
    }
    mActionbarManager.setItemEnabled(R.id.calc_menu_search, true);
    mActionbarManager.setItemEnabled(R.id.calc_action_replace, true);
    mActionbarManager.setItemEnabled(R.id.calc_action_zoom, true);
    mActionbarManager.setItemEnabled(R.id.calc_action_preferences, true);
    mActionbarManager.setItemEnabled(R.id.calc_action_zoom_fit_width, true);
    mActionbarManager.refresh();
  }
  
  /**
   * The scribble pad, when present, redraws with the new settings. If the tab container's
   * show-hidden-sheets state differs from the preference, a showHiddenSheets event is sent, and
   * dispatchEvent then passes the preference to the tab container.
   */
  protected final void onPreferencesChanged()
  {
    View scribblePad = findViewById(R.id.calc_edit_view_scribble_pad);
    if (scribblePad != null) {
      ((CalcAttachableScribblePad)scribblePad).refresh();
    }
    if (((EditorPanelController)viewController).getTabContainer().isShowingHiddenSheets() != CalcPreferences.isShowHiddenSheets(this))
    {
      CVMutableEvent pe = CVMutableEvent.obtain(book, "showHiddenSheets", null, Boolean.valueOf(CalcPreferences.isShowHiddenSheets(this)));
      propertyChange(pe);
      pe.recycle();
    }
  }
  
  /**
   * The direction button's image and description, and the direction item's title, switch with the
   * active sheet's direction. Example: a right-to-left sheet gets the left-to-right description.
   * After that the overlay margins are recomputed, the sheet list closes, and the tabs and action
   * bar refresh. dispatchEvent calls this for activeSheet events too.
   */
  public final void onSheetDirectionChanged()
  {
    ImageButton toggle = (ImageButton)findViewById(R.id.calc_edit_view_direction_button);
    if (toggle != null)
    {
      if (getBook().getActiveSheet().isRightToLeft())
      {
        String title = getResources().getString(R.string.calc_edit_select_shapes_title);
        getActionbarManager().setItemTitle(R.id.calc_edit_sheet_direction, title);
        toggle.setImageResource(R.drawable.calc_edit_toggle_image);
        toggle.setContentDescription(getString(R.string.calc_edit_left_to_right_description));
      }
      else
      {
        String title = getResources().getString(R.string.calc_edit_sheet_direction_label);
        getActionbarManager().setItemTitle(R.id.calc_edit_sheet_direction, title);
        toggle.setImageResource(R.drawable.calc_edit_toggle_image_0045);
        toggle.setContentDescription(getString(R.string.calc_edit_right_to_left_description));
      }
      LabeledIcon.show(toggle, toggle.getDrawable(), toggle.getContentDescription());
      toggle.invalidate();
    }
    sheetOverlayer.updateMargins(this);
    setSheetListVisible(false);
    ((EditorPanelController)viewController).refreshTabs();
    ((EditorPanelController)viewController).updateActionBar();
  }
  
  @Override
  protected final void registerOptionalActions()
  {
    // The print action needs API 19 (KITKAT), the same level at which setupActionBarItems adds its
    // item.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      putAction(R.id.calc_action_print, new com.tf.thinkdroid.calc.action.CalcPrintAction(this, R.id.calc_action_print));
    }
  }
  
  @Override
  public final void initEventListeners()
  {
    // After the base listeners are in place, the screen enters edit mode unconditionally.
    super.initEventListeners();
    boolean wasViewerMode = viewerMode;
    enterEditMode();
  }
  
  /**
   * Debug builds mark the start and end in MeasureLog. In between, the tabs are rebuilt, the
   * editor is cleared, and a runnable is posted to the activity's handler to run after this method
   * returns.
   */
  @Override
  public final void initFirstView()
  {
    if (com.tf.base.BuildFlags.isDebug()) {
      com.tf.base.measure.MeasureLog.mark("INIT_OPEN", CalcEditorActivity.class.getName() + ".initFirstViewWithModel-start");
    }
    super.initFirstView();
    syncSheetSelections();
    ((EditorPanelController)viewController).refreshTabs();
    ((EditorPanelController)viewController).clearEditor();
    getHandler().post(new CalcEditorActivity$24(this, this));
    if (com.tf.base.BuildFlags.isDebug()) {
      com.tf.base.measure.MeasureLog.mark("INIT_OPEN", CalcEditorActivity.class.getName() + ".initFirstViewWithModel-end");
    }
  }
  
  /**
   * Remembers the content area's height while the keyboard is up and collapses the panels.
   * BookViewLayoutListener calls it when the keyboard appears.
   */
  @Override
  public final void onKeyboardOpen()
  {
    lastContentHeight = findViewById(R.id.calc_edit_view_content).getHeight();
    ((EditorPanelController)viewController).collapsePanels();
  }
  
  @Override
  public final void onKeyboardClose()
  {
    int currentHeight = findViewById(R.id.calc_edit_view_content).getHeight();
    if (((cellEditorController != null) && (cellEditorController.isIdle())) || (lastContentHeight > currentHeight)) {}
  }
  
  /**
   * drm_file counts as false when the key is missing, and a missing context means no restriction.
   */
  @Override
  protected final boolean isDrmRestrictedCheck()
  {
    com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(getBook());
    return context != null ? context.getBoolean("drm_file", false) : false;
  }
  
  /**
   * Built once with a single DocumentLoadListener; later calls return the same loader.
   */
  @Override
  public final com.tf.common.framework.documentloader.DocumentLoader getLoader()
  {
    if (documentLoader == null)
    {
      List listeners = new ArrayList<>();
      listeners.add(new com.tf.thinkdroid.calc.DocumentLoadListener(this));
      documentLoader = new CalcEditorLoader(this, listeners);
    }
    return documentLoader;
  }
  
  /**
   * Acts only when the index really is the book's active sheet. If the selection view's range
   * differs from the sheet's active range, a selction event makes the views show the sheet's own
   * selection. A matching range sends nothing.
   */
  @Override
  public final void onActiveSheetChanged(int sheetIndex)
  {
    super.onActiveSheetChanged(sheetIndex);
    if ((book != null) && (book.getActiveSheetIndex() == sheetIndex))
    {
      EditorBookView bookView = (EditorBookView)super.getBookView();
      CalcSheet sheet = book.getActiveSheet();
      EditorSelectionView selectionView = bookView == null ? null : bookView.getSelectionView();
      if ((selectionView != null) && (sheet != null))
      {
        CellRange2 info = sheet.getSelection();
        CellRange targetCell = info == null ? null : info.getActiveRange();
        CellRange selectedRange = selectionView.getRange();
        if ((targetCell != null) && ((selectedRange == null) || (!selectedRange.equals(targetCell))))
        {
          CVMutableEvent pe = CVMutableEvent.obtain(sheet, "selction", null, info);
          propertyChange(pe);
          pe.recycle();
        }
      }
    }
  }
  
  /**
   * Handles a pick in the list built by showFilterList. Item 0 sorts ascending and item 1
   * descending, and both then select every value. Item 2 selects all values, and any later item
   * filters by one value. Only those last two cases are wrapped in an undo group here. Example:
   * index 3 picks values[0], the first value after the three fixed entries.
   */
  @Override
  protected final void onFilterItemSelected(int index, long itemID)
  {
    if (itemID == 0L)
    {
      sortAscending();
      selectAllFilterValues();
    }
    else if (itemID == 1L)
    {
      sortDescending();
      selectAllFilterValues();
    }
    else
    {
      EditorBookView bookView = (EditorBookView)super.getBookView();
      // currentSelection is the filter that showFilterList stored, so this path depends on that
      // call having run first.
      com.tf.cvcalc.doc.AutoFilterModel filterTarget = currentSelection.model;
      CalcSheet sheet = filterTarget.getSheet();
      CellRange range = filterTarget.getRange();
      CellRange2 selection = new CellRange2(com.tf.spreadsheet.doc.util.TextUtil.toReference(sheet), range);
      bookView.beginUndoGroup();
      // The edit captures the rows from the range's first row to its last, before and after the
      // change, so the whole filter change is added as one undoable edit.
      AutoFilterItemEdit edit = new AutoFilterItemEdit(this, sheet, selection, range.getFirstRow(), range.getLastRow(), null);
      edit.capturePreState();
      if (itemID == 2L) {
        selectAllFilterValues();
      } else {
        filterByValue(currentSelection.getFilterData().values[(index - 3)]);
      }
      edit.capturePostState();
      bookView.addEdit(edit);
      bookView.commitUndoGroup();
    }
    // Whatever was picked, the list closes and the clear-filter item and views are refreshed.
    setSheetListVisible(false);
    updateClearFilterItem();
    com.tf.thinkdroid.calc.edit.util.EditorUiUtils.invalidateViews(this);
  }
  
  /**
   * The update runs on the UI thread, directly when already there and through runOnUiThread
   * otherwise, so background callers may use it.
   */
  @Override
  public final void setActionItemEnabled(int actionID, boolean isEnabled)
  {
    Runnable r = new CalcEditorActivity$14(this, actionID, isEnabled);
    if (isUiThread()) {
      r.run();
    } else {
      runOnUiThread(r);
    }
  }
  
  /**
   * Focus moving to any view other than the sheet view, or to the sheet view while the input state
   * is neither active nor idle, drops the pending cell focus and the keep-focus flag. Exceptions
   * are ignored, including a null input state before initWidgets.
   */
  @Override
  protected final void focusView(View v)
  {
    try
    {
      if ((!(v instanceof EditorSheetView)) || ((!cellEditorController.isActive()) && (!cellEditorController.isIdle())))
      {
        cellFocusPending = false;
        keepEditorFocus = false;
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * A cell edit still open when the sheet becomes active either switches to picking references
   * from this sheet (when the formula field is focused and the view allows picking) or is
   * committed with keepFocus false. Then the freeze and filter item titles follow the sheet's
   * frozen state and whether it has an auto filter.
   */
  protected final void onSheetActivated(CalcSheet sheet)
  {
    if ((cellEditorController != null) && (!cellEditorController.isIdle()))
    {
      EditorBookView bookView = (EditorBookView)super.getBookView();
      if ((!bookView.isFormulaSelectionMode()) && (isFormulaFocused()) && (bookView.isFormulaSelectable())) {
        ((EditorBookView)super.getBookView()).setFormulaSelectionMode(true);
      }
      if (!bookView.isFormulaSelectionMode())
      {
        com.tf.thinkdroid.common.app.ActionContext actionData = new com.tf.thinkdroid.common.app.ActionContext(2);
        actionData.put("keepFocus", Boolean.FALSE);
        getAction(R.id.action_commit_cell).action(actionData);
      }
    }
    mActionbarManager.setItemTitle(R.id.calc_edit_freeze_panes, getResources().getString(sheet.isFrozen() ? R.string.calc_edit_unfreeze_panes_title : R.string.calc_edit_freeze_panes_label));
    mActionbarManager.setItemTitle(R.id.calc_edit_auto_filter, getResources().getString(sheet.getAutoFilter() == null ? R.string.calc_edit_auto_filter_06fa : R.string.calc_edit_add_filter_title));
    
    com.tf.thinkdroid.calc.edit.view.FormulaBarState barState = getFormulaBarState();
    // The bar state is reread first, so isRulesActive below reflects the newly active sheet.
    barState.refresh();
    boolean isProtected = barState.isRulesActive();
    String title = isProtected ? getString(R.string.calc_edit_unprotect_sheet_title) : getString(R.string.calc_edit_protect_sheet_label);
    ((EditorPanelController)viewController).setTabData(R.id.menu_protectsheet, title);
    
    // The sheet protection action's mode is 2 for a protected sheet and 0 otherwise, matching its
    // label.
    SheetProtectAction action = (SheetProtectAction)getAction(R.id.menu_protectsheet);
    if (action != null) {
      action.mode = (isProtected ? 2 : 0);
    }
  }
  
  /**
   * The action bar title becomes the file name. For any loaded document the editor leaves viewer
   * mode; for a saved file that is neither new nor temporary, SideSyncStarter is also posted once.
   * prevViewerMode then records the resulting mode, and two numbered states refresh.
   */
  @Override
  public final void onBookLoaded(com.tf.cvcalc.doc.CalcDocument document)
  {
    super.onBookLoaded(document);
    if (document != null)
    {
      com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(document);
      if ((context != null) && (context.getFileName() != null)) {
        getActionbarManager().setTitle(context.getFileName());
      }
      if ((context != null) && (!context.getBoolean("drm_edit_permission", true))) {
        exitViewerMode();
      }
      if ((context != null) && (!context.isNewDocument()) && (!context.isTemporary()))
      {
        exitViewerMode();
        if (!sideSyncPosted)
        {
          getHandler().post(new SideSyncStarter(this));
          sideSyncPosted = true;
        }
      }
      else
      {
        exitViewerMode();
      }
    }
    prevViewerMode = viewerMode;
    stateController.getState(13).update();
    stateController.getState(38).update();
  }
  
  /**
   * Does nothing while a shape's text is already being edited or when the document has no context.
   * An unmodified document gets its save items enabled first. The editor is then opened on the
   * shape through a handler post, after the current event finishes.
   */
  public final void startShapeEdit(IShape shape)
  {
    if (!isShapeEditing())
    {
      com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(book);
      if (context != null)
      {
        if (!context.isModified())
        {
          setActionItemEnabled(R.id.MI_SAVE, true);
          setActionItemEnabled(R.id.BT_SAVE, true);
        }
        getHandler().post(new CalcEditorActivity$26(this, shape));
      }
    }
  }
  
  /**
   * Fills the shared sheet list with three fixed entries followed by the filter's values, places
   * it near the tapped point and shows it. If the list is already showing it is closed instead, so
   * a second tap toggles it. The filter is kept in currentSelection for onFilterItemSelected.
   */
  @Override
  public final void showFilterList(IShape shape, com.tf.cvcalc.doc.AutoFilter filter, int x, int y, int offset)
  {
    currentSelection = filter;
    com.tf.cvcalc.doc.FilterData items = filter.getFilterData();
    List entries = new ArrayList<>();
    Resources resources = getResources();
    entries.add(resources.getString(R.string.calc_edit_show_comments_entry));
    entries.add(resources.getString(R.string.calc_edit_show_comment_indicators_entry));
    entries.add(resources.getString(R.string.calc_edit_show_all));
    Object[] values = items.values;
    for (int i = 0; i < values.length; i++) {
      entries.add(values[i].toString());
    }
    ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries);
    sheetListView.setAdapter(adapter);
    // The list starts 200dp left of x, shifted right by offset and never left of 0. Example at
    // density 2: x 600 and offset 20 give 600 - (400 - 20) = 220px.
    int listX = Math.max(0, x - ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0F, resources.getDisplayMetrics()) - offset));
    int viewBottom = (int)((EditorBookView)super.getBookView()).getY() + ((EditorBookView)super.getBookView()).getHeight();
    // threshold is 230dp. When y plus threshold passes the book view's bottom, y moves up by the
    // threshold and by the height of the shape's rows.
    int threshold = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230.0F, resources.getDisplayMetrics());
    if (y + threshold > viewBottom)
    {
      Rect focus = new Rect();
      com.tf.thinkdroid.calc.view.ShapeRectCalculator rowMetrics = ((EditorBookView)super.getBookView()).getLayoutModel();
      com.tf.cvcalc.doc.ShapeBounds anchor = ((com.tf.cvcalc.doc.BoundsShape)shape.getBounds()).getShapeBounds();
      int firstRow = anchor.firstRow;
      int lastRow = anchor.lastRow;
      int rowHeight = rowMetrics.getRowHeight(firstRow, false);
      // The anchor's row offsets are counted in 256ths of the row height. Example: an offset of
      // 128 on a 40px row adds 128*40>>8 = 20px.
      focus.top = rowMetrics.getRowTop(firstRow) + (anchor.firstRowOffset * rowHeight >> 8);
      int lastRowTop = rowMetrics.getRowTop(lastRow);
      focus.bottom = (anchor.lastRowOffset * rowHeight >> 8) + lastRowTop;
      int focusHeight = focus.bottom - focus.top;
      int maxVisibleRowHeight = ((EditorBookView)super.getBookView()).getResources().getDimensionPixelSize(R.dimen.calc_edit_max_visible_row_height);
      // A shape taller than the maximum visible row height counts only that height, so it moves
      // the list up by at most that amount.
      if (focusHeight > maxVisibleRowHeight) {
        focus.top = focus.bottom - maxVisibleRowHeight;
      }
      y = y - threshold - focus.height();
    }
    // On right-to-left sheets x is mirrored inside the book view, leaving out the row header:
    // listX becomes view width - header width - (listX + list width).
    if (getBook().getActiveSheet().isRightToLeft())
    {
      syncViewZoom();
      int listWidth = sheetListView.getWidth();
      listX = ((EditorBookView)super.getBookView()).getWidth() - ((EditorBookView)super.getBookView()).getRowHeaderWidth() - (listX + listWidth);
    }
    if (isSheetListShown())
    {
      setSheetListVisible(false);
    }
    else
    {
      // The screen position adds the sheet header's size, the formula bar height and the tab
      // height. listY is then pulled back so the list ends at viewBottom - threshold, and it is
      // clamped at 0.
      int controllerWidth = bookView.getSheetHeader().getWidth();
      int controllerHeight = bookView.getSheetHeader().getHeight();
      int left = controllerWidth + listX;
      Rect visibleArea = new Rect();
      getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleArea);
      int top = controllerHeight + y + findViewById(R.id.calc_edit_view_formula_bar).getHeight();
      int listY = ((EditorPanelController)viewController).getTabHeight() + top;
      if (listY + threshold > viewBottom) {
        listY = viewBottom - threshold;
      }
      int clampedY = listY < 0 ? 0 : listY;
      sheetListView.setX(left);
      sheetListView.setY(clampedY);
      setSheetListVisible(true);
    }
  }
  
  /**
   * Opens the cell editor on targetCell once the editor views, panel, book view and book exist.
   * beginCellEdit prepares the bar, the panels collapse, the formula controller starts, an open
   * finder closes, and a runnable follows 200 ms later on the book view. isHilite is passed
   * through to the controller. Exceptions are swallowed.
   */
  public final void startEditing(CellRange2 targetCell, boolean isHilite)
  {
    if ((cellEditView != null) && ((EditorPanelController)viewController != null) && ((EditorBookView)super.getBookView() != null) && (book != null)) {
      try
      {
        if (beginCellEdit())
        {
          ((EditorPanelController)viewController).collapsePanels();
          startCellEditor(targetCell, isHilite);
          if (((EditorPanelController)viewController).isFinderVisible()) {
            ((EditorPanelController)viewController).setFinderVisible(false);
          }
          ((EditorBookView)super.getBookView()).postDelayed(new CalcEditorActivity$16(this), 200L);
        }
      }
      catch (Exception ex) {}
    }
  }
  
  /**
   * Saves through the action registered under MI_SAVE, with the given context.
   */
  protected final void performSave(com.tf.thinkdroid.common.app.ActionContext actionData)
  {
    performAction(R.id.MI_SAVE, actionData);
  }
  
  @Override
  protected final void onTargetEvent(String prop, PropertyChangeEvent evt)
  {
    // Only action_cxtmenu carrying a ContextMenuRequest is forwarded, to ContextMenuAction
    // (R.id.menu_key_cxtmenu).
    if ("action_cxtmenu".equals(prop))
    {
      Object newValue = evt.getNewValue();
      if ((newValue instanceof com.tf.thinkdroid.calc.edit.view.ContextMenuRequest))
      {
        com.tf.thinkdroid.common.app.ActionContext extra = new com.tf.thinkdroid.common.app.ActionContext(2);
        extra.put("thinkdroid.action.cxtmenu", newValue);
        performAction(R.id.menu_key_cxtmenu, extra);
      }
    }
  }
  
  /**
   * No items are added here; setupActionBarItems adds the bar items to the action bar manager
   * instead.
   */
  @Override
  public final boolean setupOptionsMenu(Menu menu)
  {
    return true;
  }
  
  public final boolean isConfigChanging()
  {
    return configChanging;
  }
  
  public final CalcEditText getFormulaEditText()
  {
    return formulaEditText;
  }
  
  /**
   * Recomputes the formula bar buttons from three facts. A locked active cell under active rules
   * turns everything off. Selected shapes or an attached overlay empty the field and turn off the
   * function, formula, direction and secondary buttons. Whether the field has focus decides edit,
   * cancel and enter. A NullPointerException from a missing view or sheet is logged, not thrown.
   */
  public final void updateFormulaBar()
  {
    try
    {
      boolean enterEnabled = false;
      if (book != null)
      {
        com.tf.thinkdroid.calc.edit.view.FormulaBarState barState = getFormulaBarState();
        CalcSheet sheet = book.getActiveSheet();
        boolean editEnabled;
        boolean toolbarVisible;
        boolean formulaEnabled;
        boolean functionEnabled;
        boolean cancelEnabled;
        boolean editButtonEnabled;
        // A locked active cell while the bar state reports active rules turns off every button and
        // hides the edit toolbar.
        if ((barState != null) && (barState.isRulesActive()) && (sheet != null) && (sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn()).isLocked()))
        {
          editEnabled = false;
          editButtonEnabled = false;
          cancelEnabled = false;
          toolbarVisible = false;
          functionEnabled = false;
          formulaEnabled = false;
        }
        else
        {
          editEnabled = true;
          editButtonEnabled = true;
          cancelEnabled = true;
          toolbarVisible = true;
          functionEnabled = true;
          formulaEnabled = true;
        }
        boolean secondaryEnabled;
        boolean directionEnabled;
        // Selected shapes or an attached overlay unfocus and empty the field, so no cell text is
        // shown beside the shapes.
        if (((shapeRange != null) && (shapeRange.size() > 0)) || (overlayAppended))
        {
          if (formulaEditText != null)
          {
            if (formulaEditText.hasFocus()) {
              formulaEditText.clearFocus();
            }
            if (formulaEditText.length() > 0)
            {
              formulaEditText.setContents("");
              formulaEditText.invalidate();
            }
          }
          secondaryEnabled = false;
          directionEnabled = false;
          functionEnabled = false;
          formulaEnabled = false;
        }
        else
        {
          secondaryEnabled = true;
          directionEnabled = true;
        }
        // With focus and non-empty text, function stays on only when the text starts with '=', the
        // formula button takes enterEnabled's initial false, and enter follows editEnabled.
        // Example: with =A1 typed in an unlocked cell, function and enter are on and formula is
        // off.
        if ((formulaEditText != null) && (formulaEditText.hasFocus()))
        {
          if ((formulaEditText.getText() != null) && (formulaEditText.length() != 0))
          {
            String formulaText = formulaEditText.getText().subSequence(0, formulaEditText.length()).toString();
            if ((formulaText != null) && (formulaText.length() > 0)) {
              functionEnabled = formulaText.charAt(0) != '=' ? false : functionEnabled;
            } else {
              enterEnabled = formulaEnabled;
            }
            formulaEnabled = enterEnabled;
            enterEnabled = editEnabled;
          }
          else if (((EditorBookView)super.getBookView() != null) && (((EditorBookView)super.getBookView()).isFormulaSelectionMode()))
          {
            ((EditorBookView)super.getBookView()).setFormulaSelectionMode(false);
            if (formulaController != null) {
              formulaController.resetSelectionBounds();
            }
            propertyChange(CVMutableEvent.obtain((EditorBookView)super.getBookView(), "viewInvalidate", null, ((EditorBookView)super.getBookView()).getSelectionView()));
            cancelEnabled = false;
            enterEnabled = editEnabled;
          }
          else
          {
            cancelEnabled = false;
            enterEnabled = editEnabled;
          }
        }
        else
        {
          // Without focus the edit and cancel buttons go off, and enter keeps its initial false.
          editButtonEnabled = false;
          cancelEnabled = false;
        }
        // The toolbar is hidden only in the locked-cell case, and setEditToolbarVisible may still
        // hide it on devices that are not tablets.
        setEditToolbarVisible(toolbarVisible);
        setViewEnabled(findViewById(R.id.calc_edit_view_formula_button), formulaEnabled);
        setViewEnabled(findViewById(R.id.calc_edit_view_function_button), functionEnabled);
        setViewEnabledWithDescription(findViewById(R.id.calc_edit_view_cancel_button), cancelEnabled, cancelEnabled ? getString(R.string.calc_edit_cancel_description) : null);
        setViewEnabled(findViewById(R.id.calc_edit_view_edit_button), editButtonEnabled);
        setViewEnabled(findViewById(R.id.calc_edit_view_enter_button), enterEnabled);
        setViewEnabled(findViewById(R.id.calc_edit_view_direction_button), directionEnabled);
        setViewEnabled(findViewById(R.id.calc_edit_view_secondary_button), secondaryEnabled);
      }
    }
    catch (NullPointerException e)
    {
      com.tf.thinkdroid.calc.util.CalcLogger.error("update Formula bar failed !", e);
    }
  }
  
  /**
   * A non-null shape range refreshes through handleShapeSelection, which does nothing for an empty
   * range. With no range, a forced cell refresh runs. Most content and sheet events call this so
   * the screen matches what is selected.
   */
  public final void refreshShapeOrCell()
  {
    com.tf.drawing.ShapeContainer shapeList = getShapeRange();
    if (shapeList != null) {
      handleShapeSelection(shapeList);
    } else {
      refreshFormulaBar(true);
    }
  }
  
  public final Handler getBgHandler()
  {
    return bgHandler;
  }
  
  /**
   * Synchronized, so only the first caller finds loading true and does the work. loading is
   * cleared before updateActionItems, which does nothing while it is set. The caller then enables
   * the formula field, hides the progress indicator, and for a read-only document disables the
   * edit items.
   */
  public final synchronized void finishLoading()
  {
    if (loading)
    {
      loading = false;
      stateController.getState(7).update();
      if (formulaEditText != null) {
        formulaEditText.setEnabled(true);
      }
      setProgressBarIndeterminateVisibility(false);
      updateActionItems();
      refreshFormulaBar(true);
      if (isReadOnly()) {
        hideEditActionItems();
      }
    }
  }
  
  public final void refreshActionBar()
  {
    stateController.getState(10).update();
    getActionbarManager().refresh();
  }
  
  public final boolean isLoading()
  {
    return loading;
  }
  
  /**
   * Only a pending copy with a nonzero state is dropped. The clearCopy event then disables paste
   * (R.id.calc_edit_paste) in onPropertyEvent.
   */
  public final void clearCopyBuffer()
  {
    if ((com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer.hasData()) && (com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer.current.state != 0))
    {
      com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer.current = null;
      CVMutableEvent event = CVMutableEvent.obtain(this, "clearCopy", null, null);
      propertyChange(event);
      event.recycle();
    }
  }
  
  /**
   * Prepares the screen for a cell edit and returns false only when the document has no context.
   * 131072 is ViewGroup.FOCUS_BEFORE_DESCENDANTS, letting the bar's children take focus; editEnded
   * later applies FOCUS_BLOCK_DESCENDANTS. An exception part-way is swallowed and still returns
   * true.
   */
  public final boolean beginCellEdit()
  {
    try
    {
      setFormulaBarFocusability(131072);
      com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(book);
      if (context == null) {
        return false;
      }
      // An unmodified document gets its save items enabled as soon as an edit begins; editEnded
      // disables them again if nothing changed.
      if (!context.isModified())
      {
        setActionItemEnabled(R.id.MI_SAVE, true);
        setActionItemEnabled(R.id.BT_SAVE, true);
      }
      cellEditView.setVisibility(View.VISIBLE);
      setEditMode(true);
      showCellEditor();
      cellEditStarted = true;
      // Undo, redo and paste format stay disabled while a cell edit is open.
      getActionbarManager().setItemEnabled(R.id.calc_edit_undo, false);
      getActionbarManager().setItemEnabled(R.id.calc_edit_redo, false);
      ((EditorPanelController)viewController).setTabFlag(R.id.calc_edit_paste_format, false);
    }
    catch (Exception e) {}
    return true;
  }
  
  /**
   * The overlay is updated before the editor takes its layout from the activity, and the editor is
   * shown last.
   */
  public final void showCellEditor()
  {
    updateOverlayer();
    cellEditView.updateLayout(this);
    cellEditView.setVisibility(View.VISIBLE);
  }
  
  /**
   * When hasFlag(1) holds, ends the formula controller's edit and refreshes the selection. If the
   * edit was open and the cell it edited lies on a sheet other than the active one, the book view
   * returns to that sheet and a sheetListModified event rebuilds the tabs.
   */
  public final void finishCellEdit()
  {
    if (hasFlag(1))
    {
      // Read before endEdit, so it tells whether an edit was open at the time of the call.
      boolean wasEditing = !cellEditorController.isIdle();
      formulaController.endEdit();
      refreshShapeOrCell();
      EditorBookView editorBookView = (EditorBookView)super.getBookView();
      CellLocation origin = editorBookView.getFormulaCellHolder();
      if ((book != null) && (origin.sheetIndex != book.getActiveSheetIndex()) && (wasEditing))
      {
        editorBookView.setSheetIndex(origin.sheetIndex);
        CVModifiableEvent me = CVModifiableEvent.obtain(editorBookView.getBook(), "sheetListModified", null, null);
        propertyChange(me);
        me.recycle();
      }
    }
  }
  
  public final com.tf.thinkdroid.calc.edit.undo.UndoSupport getUndoSupport()
  {
    return undoManager;
  }
  
  /**
   * Returns the kept helper, or a new one while none is kept; the new helper is not stored in the
   * field.
   */
  public final DrawingUndoManager getDrawingUndoManager()
  {
    return drawingUndoHelper == null ? new DrawingUndoHelper(this) : drawingUndoHelper;
  }
  
  public final EditorBookView getEditorBookView()
  {
    return (EditorBookView)super.getBookView();
  }
  
  public final EditorBookView getEditorView()
  {
    return (EditorBookView)super.getBookView();
  }
  
  /**
   * The refresh is posted to the activity's handler, so it runs after the current event.
   */
  public final void postRefresh()
  {
    getHandler().post(new CalcEditorActivity$22(this));
  }
  
  /**
   * Merges the default calc font (only when it is a system font), the system fonts and the user
   * font families into a set, so each name appears once. The names come back sorted by
   * Arrays.sort's natural String order, which is case-sensitive, so "Zeta" sorts before "arial".
   */
  public final String[] getFontNames()
  {
    HashSet fontNames = new HashSet<>();
    String defaultFontName = FontManager.getDefaultFontNameForCalc();
    if (FontManager.isSystemFont(defaultFontName)) {
      fontNames.add(defaultFontName);
    }
    String[] systemFonts = com.tf.thinkdroid.common.text.FontList.getSystemFontNames();
    for (String systemFont : systemFonts) {
      fontNames.add(systemFont);
    }
    for (String customFont : FontManager.getSortedAvailableUserFontFamilyNames()) {
      fontNames.add(customFont);
    }
    String[] fontNameArray = new String[fontNames.size()];
    fontNames.toArray(fontNameArray);
    Arrays.sort(fontNameArray);
    return fontNameArray;
  }
  
  /**
   * Collects the book's number format codes in table order and drops repeats with a linear
   * contains check. With no book the array is empty.
   */
  public final String[] getFormatNames()
  {
    ArrayList formatNames = new ArrayList<>();
    com.tf.cvcalc.doc.CalcDocument doc = getBook();
    if (doc != null)
    {
      com.tf.spreadsheet.doc.format.FormatTable fmtTable = doc.numberFormats;
      int fmtCount = fmtTable.getFormats().size();
      for (int i = 0; i < fmtCount; i++)
      {
        String formatName = fmtTable.getFormats().get(i).formatCode;
        if (!formatNames.contains(formatName)) {
          formatNames.add(formatName);
        }
      }
    }
    return (String[])formatNames.toArray(new String[formatNames.size()]);
  }
  
  /**
   * A new Rect copied from the shape editor's current layout edges, in its parent's coordinates.
   */
  public final Rect getShapeEditBounds()
  {
    CalcShapeEditTextView editView = shapeEditView;
    return new Rect(editView.getLeft(), editView.getTop(), editView.getRight(), editView.getBottom());
  }
  
  public final boolean isShapeEditing()
  {
    return (shapeEditView != null) && (shapeEditView.getVisibility() == View.VISIBLE);
  }
  
  /**
   * Closes the shape text editor. When its text changed, the store is wrapped in a drawing-undo
   * text edit: the helper attaches and begins before endEdit, then ends, flushes and detaches
   * after it, so the text change is recorded as one step. Views and selection refresh, and edit
   * mode ends.
   */
  public final void endShapeEdit()
  {
    if (isShapeEditing())
    {
      boolean isTextDirty = shapeEditView.isTextChanged();
      DrawingUndoHelper undoHelper = (DrawingUndoHelper)getDrawingUndoManager();
      if (isTextDirty) {
        // it follows the sheet's shapes while the text is written to the shape
        undoHelper.attachToLayer();
        undoHelper.beginTextEdit();
      }
      // The view is hidden before endEdit, so isShapeEditing already reports false while the text
      // is being stored.
      shapeEditView.setVisibility(View.INVISIBLE);
      shapeEditView.endEdit();
      if (isTextDirty)
      {
        undoHelper.endTextEdit();
        undoHelper.flush();
        undoHelper.detach(false);
      }
      com.tf.thinkdroid.calc.edit.util.EditorUiUtils.invalidateViews(this);
      refreshShapeOrCell();
      setEditMode(false);
    }
  }
  
  /**
   * In edit mode, updates the overlay and re-lays out the cell editor when it is visible or
   * active, between actionStart and actionEnd events. A visible shape editor is repositioned
   * through a handler post. In viewer mode nothing is done.
   */
  public final void updateCellEditorBounds()
  {
    if (!viewerMode)
    {
      updateOverlayer();
      if ((cellEditView != null) && ((cellEditView.getVisibility() == View.VISIBLE) || (cellEditorController.isActive())))
      {
        propertyChange(CVMutableEvent.obtain(this, "actionStart", null, null));
        try
        {
          runOnUiThread(new CalcEditorActivity$29(this, this));
        }
        catch (Exception e)
        {
          com.tf.thinkdroid.calc.util.CalcLogger.error("Calc cell editor bound update failed !", e);
        }
        finally
        {
          // actionEnd is sent in finally, so listeners get the pair even when scheduling the
          // update throws.
          propertyChange(CVMutableEvent.obtain(this, "actionEnd", null, null));
        }
      }
      CalcShapeEditTextView shapeEditTextView = shapeEditView;
      if ((shapeEditTextView != null) && (shapeEditTextView.getVisibility() == View.VISIBLE)) {
        getHandler().post(new CalcEditorActivity$27(this, shapeEditTextView));
      }
    }
  }
  
  /**
   * The density of the default display, for example 1.0 at 160 dpi and 2.0 at 320 dpi.
   */
  public final float getDisplayDensity()
  {
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.density;
  }
  
  /**
   * Example: a 1200px sheet area with a 24px bottom margin gives 1176px. The measured height is 0
   * until the area has been measured.
   */
  public final int getEditorHeight()
  {
    return findViewById(R.id.calc_edit_view_sheet_area).getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.calc_edit_editor_bottom_margin);
  }
  
  public final CellEditTextView getCellEditView()
  {
    return cellEditView;
  }
  
  /**
   * Also stores the controller in stateController, which the numbered getState calls throughout
   * the activity use.
   */
  @Override
  protected final com.tf.thinkdroid.calc.ctrl.ActionController createController()
  {
    return stateController = new com.tf.thinkdroid.calc.edit.ctrl.EditorActionStateController(this);
  }
  
  @Override
  public final com.tf.thinkdroid.calc.ViewController createViewController()
  {
    return new EditorPanelController(this);
  }
  
  /**
   * The manager made for the last activeBook event; it is null before that event and for view-only
   * documents.
   */
  @Override
  public final UndoManager getUndoManager()
  {
    return (UndoManager)calcUndoManager;
  }
  
  public final int getSavedSelectionEnd()
  {
    return savedSelectionEnd;
  }
  
  public final CalcSheetOverlayerLayout getSheetOverlayer()
  {
    return sheetOverlayer;
  }
  
  /**
   * Quitting the looper ends the bgWorker thread; work posted to bgHandler afterwards is not run.
   */
  @Override
  public final void releaseContext()
  {
    if (bgHandler != null) {
      bgHandler.getLooper().quit();
    }
    super.releaseContext();
  }
  
  public final boolean isViewerMode()
  {
    return viewerMode;
  }
  
  /** Whether the document is edited: the editor is not in its viewer mode. */
  @Override
  public boolean isEditMode()
  {
    return !viewerMode;
  }
  
  public final boolean isSheetProtected()
  {
    return sheetProtected;
  }
  
  /**
   * Acts only in viewer mode: it clears prevViewerMode and enters edit mode.
   */
  public final void exitViewerMode()
  {
    if (viewerMode)
    {
      prevViewerMode = false;
      enterEditMode();
    }
  }
  
  public final CellInputListener getFormulaController()
  {
    return formulaController;
  }
  
  /**
   * Decides whether the selection counts as locked. If permission 1024 is allowed and the
   * selection holds a locked cell, or 16384 is allowed and it holds an unlocked cell, the whole
   * sheet range is tested instead. The result is stored in selectionLocked and chooses the label.
   */
  public final String getProtectionLabel()
  {
    com.tf.cvcalc.doc.CalcSheet sheet = ((EditorBookView)super.getBookView()).getActiveSheet();
    CellRange2 info = sheet.getSelection().copy();
    com.tf.cvcalc.doc.SheetProtection settings = sheet.getProtection();
    if (((settings.isAllowed(1024)) && (sheet.hasLockedCell(info.getRanges()))) || ((settings.isAllowed(16384)) && (sheet.hasUnlockedCell(info.getRanges())))) {
      info.setRange(0, 0, sheet.getMaxRow(), sheet.getMaxColumn());
    }
    CellRange[] ranges = info.getRanges();
    selectionLocked = sheet.isLocked(ranges);
    return selectionLocked ? getString(R.string.calc_edit_cell_locked_label) : getString(R.string.calc_edit_merge_cells_0689);
  }
  
  public final boolean isFormulaEnabled()
  {
    return (formulaEditText != null) && (formulaEditText.isEnabled());
  }
  
  public final boolean isFormulaFocused()
  {
    return (isFormulaEnabled()) && (formulaEditText.hasFocus());
  }
  
  /**
   * Focus goes back to the book view, and the panel switches to tab 8.
   */
  public final void hideFinder()
  {
    focusBookView();
    ((EditorPanelController)viewController).setActiveTab(8);
  }
  
  /**
   * ToastManager.cancelAll removes any toast on screen, and with the message dropped onResume
   * shows none.
   */
  public final void clearContextMessage()
  {
    lastContextMessage = null;
    com.tf.thinkdroid.common.widget.ToastManager.cancelAll();
  }
  
  public final String getSavedFormulaText()
  {
    return savedFormulaText;
  }
  
  /**
   * In edit mode the zoom is shown as a percentage toast placed below the action bar, formula bar
   * and tab bar plus 30px, with one gravity for right-to-left sheets and another otherwise.
   * Example: zoom 1.25 shows 125%, or %125 when the locale language is ar or iw. Viewer mode uses
   * the base toast.
   */
  @Override
  public final void showZoomToast(float zoom)
  {
    if (!viewerMode)
    {
      int gravity = (getBook() != null) && (getBook().getActiveSheet() != null) && (getBook().getActiveSheet().isRightToLeft()) ? 51 : 53;
      int actionBarHeight = getActionBar().getHeight();
      int barsHeight = findViewById(R.id.calc_edit_view_formula_bar).getHeight() + actionBarHeight;
      int yOffset = ((EditorPanelController)viewController).getTabWidget().getTabBarHeight() + barsHeight + 30;
      showToastAt((!LocaleUtil.getLocale().getLanguage().equals("ar")) && (!LocaleUtil.getLocale().getLanguage().equals("iw")) ? (int)(zoom * 100.0F) + "%" : "%" + (int)(zoom * 100.0F), 200, gravity, 10, yOffset);
    }
    else
    {
      super.showZoomToast(zoom);
    }
  }
  
  /**
   * Skipped during a configuration change. An open finder hides its keyboard and gives focus to
   * the book view. Unless an edit is active, the bar takes the new cell's text, which is empty for
   * a hidden cell under active rules. Unless a drag is under way, a forced refresh is posted to
   * the UI thread.
   */
  @Override
  protected final void onSelectionChanged(int row, int column)
  {
    if (!configChanging)
    {
      if (((EditorPanelController)viewController).isFinderVisible())
      {
        FinderView finder = (FinderView)findViewById(R.id.calc_edit_view_finder_view);
        ((InputMethodManager)finder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(finder.getWindowToken(), 0);
        focusBookView();
      }
      if ((formulaEditText != null) && (!cellEditorController.isActive()))
      {
        com.tf.thinkdroid.calc.edit.view.FormulaBarState barState = getFormulaBarState();
        CalcSheet sheet = book.getActiveSheet();
        if ((barState.isRulesActive()) && (sheet.getCellFormat(sheet.getSelection().getActiveRow(), sheet.getSelection().getActiveColumn()).isHidden()))
        {
          formulaEditText.setContents("");
        }
        else
        {
          String formula = com.tf.thinkdroid.calc.util.CellTextUtils.getEditText(book.getActiveSheet(), row, column);
          formulaEditText.setContents(formula);
          if (cellEditView.getVisibility() == View.VISIBLE) {
            cellEditView.setContents(formula);
          }
        }
      }
      if (!selectionAdjusting) {
        runOnUiThread(new CalcEditorActivity$13(this, row, column, true));
      }
    }
  }
  
  /**
   * After the base handling and onSheetActivated, sheetProtected is recomputed. A sheet of type 2
   * disables the formula bar, closes a showing popup and makes an announcement; other sheets
   * enable the bar. A pending copy or cut from this sheet is sent again so the views learn of it.
   */
  @Override
  public final void onSheetChanged(CalcSheet sheet)
  {
    super.onSheetChanged(sheet);
    onSheetActivated(sheet);
    sheetProtected = (sheet.getSheetType() != 2) && (!isViewOnly()) && (!isReadOnly());
    if (sheet.getSheetType() == 2)
    {
      setFormulaBarEnabled(false);
      if (((EditorPanelController)viewController).getSpopupMenu().isShowing()) {
        ((EditorPanelController)viewController).dismissSpopup();
      }
      announce(getString(R.string.calc_edit_view_mode_announcement), false);
    }
    else
    {
      setFormulaBarEnabled(true);
    }
    com.tf.thinkdroid.calc.edit.ccp.ClipboardData2 copyRange = com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer.current;
    if ((copyRange != null) && (sheet == copyRange.getSheet()))
    {
      // operation 1 is sent as a cut event, and any other value as a copy event.
      CVMutableEvent pe = CVMutableEvent.obtain(sheet, copyRange.operation == 1 ? "cut" : "copy", null, copyRange);
      propertyChange(pe);
      pe.recycle();
    }
    refreshShapeOrCell();
  }
  
  /**
   * Moves the shape 40px right and 40px down in view coordinates, then converts back to a cell
   * anchor, so the distance in cells depends on the zoom.
   */
  public final void offsetShape(IShape shape)
  {
    EditorBookView bookView = getEditorBookView();
    android.graphics.RectF shapeRect = bookView.getViewRectF((com.tf.cvcalc.doc.BoundsShape)shape.getBounds());
    shapeRect.offset(40, 40);
    shape.setBounds(bookView.convertToCellRect(shapeRect));
  }
  
  /**
   * A null or empty list does nothing. Otherwise scrolling of the book view is turned off, and the
   * shapes are analyzed for the panel before they are handed to the UI thread.
   */
  @Override
  public final void onShapesSelected(com.tf.drawing.ShapeList shapeList)
  {
    if ((shapeList != null) && (shapeList.size() > 0))
    {
      if (((EditorBookView)super.getBookView()).isScrollable()) {
        ((EditorBookView)super.getBookView()).setScrollable(false);
      }
      EditorPanelController.analyzeShapes(shapeList, getBook());
      postShapeSelection(shapeList);
    }
  }
  
  /**
   * View-only documents start no edit. The formula controller edits the primary cell of targetCell
   * on the book view's active sheet, and the data-input and grid-mode items are flagged on.
   */
  public final void startCellEditor(CellRange2 targetCell, boolean isHilite)
  {
    if (!isViewOnly())
    {
      com.tf.cvcalc.doc.CalcDocument calcBook = ((EditorBookView)super.getBookView()).getBook();
      formulaController.beginCellEdit(calcBook, calcBook.getActiveSheetIndex(), targetCell.getRow(), targetCell.getColumn(), isHilite);
      refreshActionBar();
      ((EditorPanelController)viewController).setTabFlag(R.id.calc_edit_data_input, true);
      ((EditorPanelController)viewController).setTabFlag(R.id.calc_edit_grid_mode, true);
    }
  }
  
  /**
   * The message goes into the number format item's data through setTabData, not into the formula
   * field.
   */
  public final void showFormulaBarMessage(String message)
  {
    ((EditorPanelController)viewController).setTabData(R.id.calc_edit_number_format, message);
  }
  
  /**
   * Central handler for named events after the base class has seen them. Names are compared
   * exactly, the first matching branch runs, and an unknown name does nothing here. Content
   * branches mark the document modified and refresh what depends on the change. Several branches
   * post follow-up work to bgHandler, so they rely on onPostCreate having run.
   */
  @Override
  public final void dispatchEvent(String prop, PropertyChangeEvent evt)
  {
    super.dispatchEvent(prop, evt);
    // A new selection hides the in-cell editor and refreshes the action items. An expanded or
    // floating popup switches to tab 4, unless the grid-mode item is active, checked and in mode
    // 0. Then the bar is recomputed and the search helper follows.
    if ("selction".equals(prop))
    {
      if ((cellEditView != null) && (cellEditView.getVisibility() == View.VISIBLE))
      {
        cellEditView.setVisibility(View.INVISIBLE);
        updateActionItems();
      }
      EditorPanelController controller = (EditorPanelController)this.viewController;
      if (controller != null)
      {
        com.tf.thinkdroid.spopup.v2.PopupManager spopupManager = controller.getSpopupMenu();
        if ((spopupManager != null) && (spopupManager.isShowing()) && ((spopupManager.isExpanded()) || (spopupManager.isFloating())))
        {
          com.tf.thinkdroid.spopup.v2.SPopupState state = new com.tf.thinkdroid.spopup.v2.SPopupState(controller.getSpopupMenu());
          // An expanded or floating popup is switched to mode 4. The exception is when the
          // grid-mode item (R.id.calc_edit_grid_mode) is active, checked and in mode 0.
          if ((!state.isActive()) || (!state.isChecked(R.id.calc_edit_grid_mode).booleanValue()) || (state.getMode(R.id.calc_edit_grid_mode) != 0)) {
            controller.setActiveTab(4);
          }
        }
      }
      updateFormulaBar();
      if (searchHelper != null) {
        ((EditorSearchHelper)searchHelper).refresh();
      }
    }
    else if ("activeBook".equals(prop))
    {
      // A new book: focus returns to the book view. Missing write permission disables save, and
      // missing edit permission disables tab editing and refreshes the bar.
      focusBookView();
      com.tf.cvcalc.doc.CalcDocument newBook = (com.tf.cvcalc.doc.CalcDocument)evt.getNewValue();
      com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(newBook);
      if (context != null)
      {
        if (!context.getBoolean("drm_write_permission", true)) {
          getActionbarManager().setItemEnabled(R.id.MI_SAVE, false);
        }
        if (!context.getBoolean("drm_edit_permission", true))
        {
          ((EditorTabContainer)findViewById(R.id.calc_edit_view_tab_container)).disableEditing();
          refreshActionBar();
        }
        if (context.getBoolean("drm_file", false))
        {
          com.tf.thinkdroid.common.drm.DrmManager drm = com.tf.thinkdroid.common.drm.DrmManager.getInstance();
          if (drm != null)
          {
            Log.d("Thinkdroid", "Decrease Open count");
            com.tf.common.drm.DrmFile drmFile = drm.openFile(context.getFilePath());
            Log.d("Thinkdroid", "CalcEditorActivity.onActiveBook() - createDRMFile(" + context.getFilePath() + ");");
            try
            {
              com.tf.common.drm.DrmConstraint constraint = drmFile.constraint;
            }
            catch (Exception ex)
            {
              Log.e("Calcdroid", "Failed to decrease open count !", ex);
            }
          }
        }
      }
      // The document keeps its own properties and each sheet its own selection: nothing to register.
      // View-only documents get no undo manager.
      if (!isViewOnly())
      {
        calcUndoManager = new CalcUndoManager();
        EditorBookView editorBookView = (EditorBookView)super.getBookView();
        com.tf.thinkdroid.calc.edit.undo.UndoHost host = undoHost;
        // The undo listener moves only when the host changes: the old host drops the old support,
        // the book view becomes the host, and setUndoSupport registers the new manager.
        if (host != editorBookView)
        {
          if (host != null) {
            host.removeUndoListener(undoManager);
          }
          undoHost = editorBookView;
          if ((EditorBookView)super.getBookView() == editorBookView) {
            setUndoSupport(calcUndoManager);
          } else {
            setUndoSupport(new CalcUndoManager());
          }
        }
      }
      // A forced refresh of the active cell's state follows, whether or not the document is
      // editable.
      refreshCellSelectionState();
    }
    else if ("activeSheet".equals(prop))
    {
      // Outside formula mode, the default formula cell moves to the new active sheet; then the
      // direction-dependent controls follow the sheet.
      if ((cellEditorController != null) && (!cellEditorController.isFormulaMode()) && ((EditorBookView)super.getBookView() != null) && (book != null)) {
        ((EditorBookView)super.getBookView()).setDefaultFormulaCellIndex(book.getActiveSheetIndex());
      }
      onSheetDirectionChanged();
    }
    else if ("cellContent".equals(prop))
    {
      // A content edit redraws the views and marks the document modified, and focus returns to the
      // sheet unless keepCellEditor is set. If the edited range equals the current selection, its
      // text is shown in the bar.
      com.tf.thinkdroid.calc.edit.util.EditorUiUtils.invalidateViews(this);
      setModified(true);
      if (!keepCellEditor) {
        focusBookView();
      }
      CellRange2 targetCell = (CellRange2)evt.getNewValue();
      if (getBook().getActiveSheet().getSelection().equals(targetCell)) {
        updateFormulaText(targetCell.getRow(), targetCell.getColumn());
      }
      // A null range only sends focus back to the book view, and no background work is queued.
      if (targetCell == null)
      {
        focusBookView();
      }
      else
      {
        // Recalculation for the cell is queued on the background thread. The shift, copy-paste and
        // cut-paste branches queue theirs the same way.
        bgHandler.post(new CalcEditorActivity$17(this, targetCell));
        }
    }
    else if (("sizeChanged".equals(prop)) || ("merge".equals(prop)))
    {
      // Size and merge changes redraw and mark the document modified; a merge also drops a pending
      // copy.
      com.tf.thinkdroid.calc.edit.util.EditorUiUtils.invalidateViews(this);
      setModified(true);
      if ("merge".equals(prop)) {
        clearCopyBuffer();
      }
    }
    else if ("cellData".equals(prop))
    {
      // Data and format changes drop a pending copy and refresh the bar without force.
      setModified(true);
      clearCopyBuffer();
      refreshFormulaBar(false);
    }
    else if ("cellFormat".equals(prop))
    {
      // The new value may be a Boolean saying whether the format change counts as a modification;
      // null or any other value counts as modified.
      setModified((evt.getNewValue() != null) && ((evt.getNewValue() instanceof Boolean)) ? ((Boolean)evt.getNewValue()).booleanValue() : true);
      clearCopyBuffer();
      refreshFormulaBar(false);
    }
    else if (("autofit".equals(prop)) || ("sheetName".equals(prop)) || ("sheetVisibility".equals(prop)) || ("miscModified".equals(prop)) || ("sheetListModified".equals(prop)))
    {
      // These structural events mark the document modified and need no redraw here.
      setModified(true);
      // the sheet tabs follow sheets added, removed or hidden
      if ("sheetListModified".equals(prop)) {
        ((EditorPanelController)viewController).getTabContainer().resetTabs(getBook());
      }
    }
    else if ("cellDataShifted".equals(prop))
    {
      // Shifts, copy-pastes and cut-pastes mark the document modified, post follow-up work for the
      // affected ranges to the background thread, and refresh the selection at once, without
      // waiting for that work.
      setModified(true);
      com.tf.cvcalc.doc.CalcSheet source = (com.tf.cvcalc.doc.CalcSheet)evt.getSource();
      CellRange shiftInfo = (CellRange)evt.getNewValue();
      bgHandler.post(new CalcEditorActivity$20(this, shiftInfo, source));
      refreshShapeOrCell();
    }
    else if ("cellDataCopyPasted".equals(prop))
    {
      setModified(true);
      CellRange[] targetRanges = (CellRange[])evt.getNewValue();
      com.tf.cvcalc.doc.CalcSheet sheet = ((EditorBookView)super.getBookView()).getActiveSheet();
      bgHandler.post(new CalcEditorActivity$19(this, sheet, targetRanges));
      refreshShapeOrCell();
    }
    else if ("cellDataCutPasted".equals(prop))
    {
      setModified(true);
      CellRange cutPasteInfo = (CellRange)evt.getNewValue();
      bgHandler.post(new CalcEditorActivity$18(this, cutPasteInfo));
      refreshShapeOrCell();
    }
    else if ("bookPostprocessed".equals(prop))
    {
      // Sets the book's Active property. shapeBounds events mark the document modified only once
      // this is true, so bound changes made before the book is post-processed do not.
      if ((book != null) && (book.getProperties() != null)) {
        book.getProperties().setBoolean("Active", true);
      }
    }
    else if ("hiddenAttributeChanged".equals(prop))
    {
      // Marks the document modified and posts follow-up work for the range carried in the event.
      setModified(true);
      CellRange2 cursor = (CellRange2)evt.getNewValue();
      bgHandler.post(new CalcEditorActivity$21(this, cursor));
    }
    else if ("saved".equals(prop))
    {
      // The follow-up to a save runs 300 ms later on the activity's handler.
      getHandler().postDelayed(new CalcEditorActivity$30(this), 300L);
    }
    else if ("savedThumbnails".equals(prop))
    {
      SaveNotifier.onThumbnailsSaved(this);
    }
    else if (("copy".equals(prop)) || ("cut".equals(prop)))
    {
      // The copied or cut range becomes the shared paste buffer and paste is enabled; clearCopy
      // disables paste again.
      com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer.current = (com.tf.thinkdroid.calc.edit.ccp.ClipboardData2)evt.getNewValue();
      getActionbarManager().setItemEnabled(R.id.calc_edit_paste, true);
    }
    else if (("paste".equals(prop)) || ("formatPasted".equals(prop)))
    {
      refreshShapeOrCell();
    }
    else if ("clearCopy".equals(prop))
    {
      getActionbarManager().setItemEnabled(R.id.calc_edit_paste, false);
    }
    else if ("editStarted".equals(prop))
    {
      // An edit started elsewhere opens the editor on the event's range with isHilite true, while
      // the edit button passes false.
      startEditing((CellRange2)evt.getNewValue(), true);
    }
    else if ("editEnded".equals(prop))
    {
      // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so the bar's children can no longer take
      // focus. Reference picking stops, the in-cell editor hides and edit mode ends. An unmodified
      // document loses its save items again, and the picked bounds reset.
      setFormulaBarFocusability(393216);
      updateActionItems();
      com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(getBook());
      if (context.getBoolean("drm_edit_permission", true)) {
        updateActionItems();
      }
      ((EditorBookView)super.getBookView()).setFormulaSelectionMode(false);
      cellEditView.setVisibility(View.INVISIBLE);
      setEditMode(false);
      if (!context.isModified())
      {
        setActionItemEnabled(R.id.MI_SAVE, false);
        setActionItemEnabled(R.id.BT_SAVE, false);
      }
      formulaController.resetSelectionBounds();
    }
    else if (("formulaSelection".equals(prop)) || ("formulaSelectionAdjusting".equals(prop)))
    {
      // The new value is an Object[] whose element 1 is the selected CellRange. No other element is
      // read.
      CellRange ref = (CellRange)((Object[])evt.getNewValue())[1];
      // The reference goes into the formula of the cell held by the book view, which
      // finishCellEdit shows can lie on another sheet than the active one.
      formulaController.insertReference(((EditorBookView)super.getBookView()).getFormulaCellHolder(), (com.tf.spreadsheet.doc.ReferenceSelection)ref);
    }
    else if ("selectionAdjusting".equals(prop))
    {
      selectionAdjusting = true;
    }
    else if ("selectionAdjusted".equals(prop))
    {
      // End of a drag: one forced refresh stands in for the ones skipped while selectionAdjusting
      // was set.
      selectionAdjusting = false;
      refreshCellSelectionState();
    }
    else if ("hideAllComments".equals(prop))
    {
      if (((Boolean)evt.getNewValue()).booleanValue()) {
        getActionbarManager().setItemTitle(R.id.calc_action_hide_all_comments, getResources().getString(R.string.calc_edit_hide_all_comments_label_0637));
      } else {
        getActionbarManager().setItemTitle(R.id.calc_action_hide_all_comments, getResources().getString(R.string.calc_edit_hide_all_comments_label));
      }
    }
    else if ("protectionPermission".equals(prop))
    {
      // The bar state is reread first, because the cell text and buttons below depend on
      // isRulesActive. Views then redraw, the document is marked modified, and the active cell's
      // text and buttons are refreshed.
      formulaBarState.refresh();
      com.tf.thinkdroid.calc.edit.util.EditorUiUtils.invalidateViews(this);
      setModified(true);
      getActionbarManager().refresh();
      CellRange2 cursor = getBook().getActiveSheet().getSelection();
      updateFormulaText(cursor.getRow(), cursor.getColumn());
      updateFormulaBar();
    }
    else if ("shapeSelection".equals(prop))
    {
      // Selecting a shape ends a cell edit whose formula field had focus. The buttons are
      // recomputed unless shape selection changes are blocked.
      if (isFormulaFocused()) {
        formulaController.endEdit();
      }
      if (!shapeSelectionIgnored) {
        updateFormulaBar();
      }
    }
    else if ("shapeSelectionUpdate".equals(prop))
    {
      // the selection's kinds and format, which the popup and menus show, are those of the shapes selected now
      if (shapeRange != null) {
        EditorPanelController.analyzeShapes(shapeRange, getBook());
      }
      postShapeSelection(getShapeRange());
      updateFormulaBar();
      com.tf.thinkdroid.spopup.v2.PopupManager spopupManager = ((EditorPanelController)this.viewController).getSpopupMenu();
      // As for a new cell selection, an expanded or floating popup switches to tab 4 under the
      // same grid-mode exception. Updates that come from InsertShapeAction, ShapeArrangeAction or
      // InsertChartAction leave the popup as it is.
      if ((spopupManager.isShowing()) && ((spopupManager.isExpanded()) || (spopupManager.isFloating())) && ((evt.getNewValue() == null) || ((!(evt.getNewValue() instanceof InsertShapeAction)) && (!(evt.getNewValue() instanceof ShapeArrangeAction)) && (!(evt.getNewValue() instanceof InsertChartAction)))))
      {
        com.tf.thinkdroid.spopup.v2.SPopupState state = new com.tf.thinkdroid.spopup.v2.SPopupState(((EditorPanelController)this.viewController).getSpopupMenu());
        if ((!state.isActive()) || (!state.isChecked(R.id.calc_edit_grid_mode).booleanValue()) || (state.getMode(R.id.calc_edit_grid_mode) != 0)) {
          ((EditorPanelController)this.viewController).setActiveTab(4);
        }
      }
    }
    else if ("shapeListChanged".equals(prop))
    {
      // A shape was added, removed or replaced: views redraw and the document is marked modified.
      // While selection events are blocked, the tracker is kept in step here: a selected old shape
      // leaves the selection and a selected new one joins it. Adding a shape where none was
      // deactivates the sheet tracker. Removing the chart being edited clears the current editing
      // chart.
      com.tf.thinkdroid.calc.edit.util.EditorUiUtils.invalidateViews(this);
      setModified(true);
      IShape oldShape = (IShape)evt.getOldValue();
      IShape newShape = (IShape)evt.getNewValue();
      if ((shapeSelectionIgnored) && (evt.getOldValue() != evt.getNewValue()))
      {
        if ((oldShape != null) && (oldShape.isSelected()))
        {
          updateShapeSelection(oldShape, false);
          if (shapeRange != null) {
            ((EditorBookView)super.getBookView()).setShapeTrackerTarget(shapeRange.getRange(0, shapeRange.size()));
          }
        }
        if ((newShape != null) && (newShape.isSelected()))
        {
          updateShapeSelection(newShape, true);
          ((EditorBookView)super.getBookView()).setShapeTrackerTarget(shapeRange.getRange(0, shapeRange.size()));
        }
      }
      if ((oldShape == null) && (newShape != null)) {
        ((EditorBookView)super.getBookView()).getActiveSheetView().getTracker().active = false;
      }
      Object linkedObject = evt.getOldValue();
      if ((linkedObject != null) && ((linkedObject instanceof CVHostControlShape)) && (((EditorBookView)super.getBookView()).isChartEditing()))
      {
        Object controlData = ((CVHostControlShape)linkedObject).getHostedObject();
        if ((controlData != null) && (((CVHostControlShape)linkedObject).isChart())) {
          ((EditorBookView)super.getBookView()).setCurrentEditingChartShape(null);
        }
      }
    }
    else if ("shapeProperties".equals(prop))
    {
      setModified(true);
      if ((shapeRange != null) && (shapeRange.size() > 0))
      {
        EditorPanelController.analyzeShapes(shapeRange, getBook());
        postShapeSelection(getShapeRange());
      }
    }
    else if ("shapeBounds".equals(prop))
    {
      // Bounds changes count as edits only after bookPostprocessed has set Active to true; a
      // missing or non-Boolean value counts as false.
      Object active = ((EditorBookView)super.getBookView()).getBook().getProperties().get("Active");
      if ((active instanceof Boolean) ? ((Boolean)active).booleanValue() : false) {
        setModified(true);
      }
    }
    else if (("shapeRotation".equals(prop)) || ("shapeFlipChanged".equals(prop)))
    {
      setModified(true);
    }
    else if ("blockShapeSelectionChange".equals(prop))
    {
      // While true, shapeSelection events skip the bar refresh, and shapeListChanged updates the
      // selection itself.
      shapeSelectionIgnored = ((Boolean)evt.getNewValue()).booleanValue();
    }
    else if ("viewAppendSheetOverlayer".equals(prop))
    {
      // An overlay joined or left the sheet. Attaching the scribble pad stops scrolling, hides the
      // new-sheet tab, subscribes the pad and the free-draw action to events, deselects the shapes
      // on each sheet, closes the popup and finder, then attaches the pad. Detaching turns
      // scrolling and the tab back on, unsubscribes both, resets free drawing and detaches the
      // pad. The crop view disables undo and redo when attached and redraws when removed.
      Object source = evt.getSource();
      boolean appended = ((Boolean)evt.getNewValue()).booleanValue();
      updateOverlayer();
      if ((source instanceof CalcAttachableScribblePad))
      {
        CalcAttachableScribblePad pad = (CalcAttachableScribblePad)source;
        FreeDrawAction freeDrawAction = (FreeDrawAction)getAction(R.id.calc_edit_free_draw);
        if (appended)
        {
          overlayAppended = true;
          EditorBookView bookView = (EditorBookView)super.getBookView();
          if (bookView.isScrollable()) {
            bookView.setScrollable(false);
          }
          ((EditorPanelController)this.viewController).getTabWidget().setDrawNewTab(false);
          propertySupport.addPropertyChangeListener(pad);
          propertySupport.addPropertyChangeListener(freeDrawAction);
          com.tf.cvcalc.doc.CalcDocument doc = getBook();
          int sheetCount = doc.getSheetCount();
          setShapeRange(null);
          // Shape selection events are blocked while the loop deselects, so shapeSelection events
          // raised by it skip their bar refresh.
          shapeSelectionIgnored = true;
          for (int i = 0; i < sheetCount; i++)
          {
            com.tf.drawing.ShapeContainer shapes = doc.getSheet(i).getShapes();
            if (shapes.size() != 0) {
              com.tf.thinkdroid.calc.util.CalcImageUtil.setAllShapesSelected(shapes, false);
            }
          }
          shapeSelectionIgnored = false;
          if (((EditorPanelController)this.viewController).getSpopupMenu().isShowing()) {
            ((EditorPanelController)this.viewController).getSpopupMenu().dismiss();
          }
          updateFormulaBar();
          if (((EditorPanelController)this.viewController).isFinderVisible()) {
            ((EditorPanelController)this.viewController).setFinderVisible(false);
          }
          pad.setAttached(true);
        }
        else
        {
          overlayAppended = false;
          if (!((EditorBookView)super.getBookView()).isScrollable()) {
            ((EditorBookView)super.getBookView()).setScrollable(true);
          }
          ((EditorPanelController)this.viewController).getTabWidget().setDrawNewTab(true);
          propertySupport.removePropertyChangeListener(pad);
          propertySupport.removePropertyChangeListener(freeDrawAction);
          freeDrawAction.reset();
          updateFormulaBar();
          pad.setAttached(false);
        }
      }
      else if ((source instanceof CropView))
      {
        if (appended)
        {
          mActionbarManager.setItemEnabled(R.id.calc_edit_undo, false);
          mActionbarManager.setItemEnabled(R.id.calc_edit_redo, false);
        }
        else
        {
          com.tf.thinkdroid.calc.edit.util.EditorUiUtils.invalidateViews(this);
        }
      }
    }
    else if (("viewCurrentSheetRightToLeft".equals(prop)) || ("activeSheet".equals(prop)))
    {
      onSheetDirectionChanged();
    }
    else if ("showHiddenSheets".equals(prop))
    {
      ((EditorPanelController)this.viewController).getTabContainer().setShowHiddenSheets(CalcPreferences.isShowHiddenSheets(this));
    }
    else if ("commentAddRemove".equals(prop))
    {
      // Adding or removing a comment closes a showing popup and raises shapeSelectionUpdate, so
      // the shape analysis and popup are recomputed as after a shape change.
      if (((EditorPanelController)this.viewController).getSpopupMenu().isShowing()) {
        ((EditorPanelController)this.viewController).dismissSpopup();
      }
      notifyEvent(CVMutableEvent.obtain(this, "shapeSelectionUpdate", null, null));
    }
    else if (("recalced".equals(prop)) && (searchHelper != null))
    {
      ((EditorSearchHelper)searchHelper).refresh();
    }
  }
  
  /**
   * The sort runs through a SortTask started with execute, with ascending as its only argument.
   */
  protected final void sortFilterColumn(boolean ascending)
  {
    new SortTask(this, this).execute(new Boolean[] { Boolean.valueOf(ascending) });
  }
  
  /**
   * Saves a share image of the sheet to a file and puts its file Uri on the clipboard; when no
   * file could be saved, the clipboard is left as it was.
   */
  public final void copySheetImageToClipboard()
  {
    ClipboardHelper helper = clipboardHelper;
    ClipboardManager clipMan = (ClipboardManager)helper.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    File file = com.tf.thinkdroid.calc.util.CalcImageUtil.saveShareImage((CalcViewerActivity)helper.activity, true);
    if (file != null) {
      clipMan.setPrimaryClip(ClipData.newUri(helper.activity.getContentResolver(), com.tf.thinkdroid.calc.util.ClipLabels.getLabel(), Uri.fromFile(file)));
    }
  }
  
  /**
   * A missing controller, before initWidgets, counts as idle.
   */
  public final boolean isCellEditorIdle()
  {
    return (cellEditorController == null) || (cellEditorController.isIdle());
  }
  
  public final EditorPanelController getEditorViewController()
  {
    return (EditorPanelController)viewController;
  }
  
  /**
   * Stores a copy of the active sheet's selection on its sheet view, so later changes to the live
   * selection do not alter the snapshot.
   */
  public final void saveSelectionSnapshot()
  {
    EditorSheetView sheetView = (EditorSheetView)((EditorBookView)super.getBookView()).getActiveSheetView();
    sheetView.savedSelection = sheetView.getSheet().getSelection().copy();
  }
  
  public final com.tf.thinkdroid.calc.edit.view.FormulaBarState getFormulaBarState()
  {
    if (formulaBarState == null) {
      formulaBarState = new com.tf.thinkdroid.calc.edit.view.FormulaBarState(this);
    }
    return formulaBarState;
  }
  
  public final SheetActionState getSheetActionState()
  {
    if (sheetActionState == null) {
      sheetActionState = new SheetActionState(this);
    }
    return sheetActionState;
  }
  
  /**
   * The clear-filter item is enabled only when the rules are not active and the sheet's auto
   * filter has at least one non-null column entry. Example: a filter over 5 columns with criteria
   * on column 2 only enables it; a sheet without a filter disables it.
   */
  public final void updateClearFilterItem()
  {
    boolean hasCriteria = false;
    if (getFormulaBarState().isRulesActive())
    {
      ((EditorPanelController)viewController).setTabFlag(R.id.calc_edit_clear_filter, false);
    }
    else
    {
      com.tf.cvcalc.doc.AutoFilter filter = getBook().getActiveSheet().getAutoFilter();
      if (filter != null) {
        for (int i = 0; i < filter.getColumnCount(); i++) {
          if (filter.getColumn(i) != null) {
            hasCriteria = true;
          }
        }
      }
      ((EditorPanelController)viewController).setTabFlag(R.id.calc_edit_clear_filter, hasCriteria);
    }
  }
  
  /**
   * Same thread handling as setActionItemEnabled: runs at once on the UI thread, otherwise through
   * runOnUiThread.
   */
  public final void refreshActionStatesOnUi()
  {
    Runnable r = new CalcEditorActivity$15(this);
    if (isUiThread()) {
      r.run();
    } else {
      runOnUiThread(r);
    }
  }
  
  /**
   * Under active rules the filter item is disabled. Otherwise it is enabled with a label that
   * depends on whether the sheet has an auto filter. The clear-filter item is updated in both
   * cases.
   */
  public final void updateAutoFilterItems()
  {
    com.tf.thinkdroid.calc.edit.view.FormulaBarState barState = getFormulaBarState();
    if ((barState != null) && (barState.isRulesActive()))
    {
      ((EditorPanelController)viewController).setTabFlag(R.id.calc_edit_auto_filter, false);
    }
    else
    {
      ((EditorPanelController)viewController).setTabFlag(R.id.calc_edit_auto_filter, true);
      String label = getBook().getActiveSheet().getAutoFilter() == null ? getResources().getString(R.string.calc_edit_auto_filter_06fa) : getResources().getString(R.string.calc_edit_add_filter_title);
      ((EditorPanelController)viewController).setTabData(R.id.calc_edit_auto_filter, label);
    }
    updateClearFilterItem();
  }
  
  @Override
  public final int getSaveAsActionId()
  {
    return R.id.MI_SAVEAS;
  }
  
  public final int getSaveActionId()
  {
    return R.id.MI_SAVE;
  }
  
  public final int getSaveToActionId()
  {
    return R.id.calc_edit_save_0252;
  }
  
  /** The editor's save commands write the book through the spreadsheet's save delegator. */
  @Override
  public final com.tf.common.framework.commonaction.CommonActionDelegator getSaveDelegator()
  {
    return new CalcAndroidSaveActionDelegator();
  }
  
  /**
   * Each choice pairs a filter id with its extension, 252 with .xls and 254 with .xlsx;
   * getDefaultSaveFilterId maps its listed cases to one of these two ids.
   */
  @Override
  public final SaveAsRadioItem[] getSaveAsItems()
  {
    return new SaveAsRadioItem[] {
      new SaveAsRadioItem(252, R.string.calc_edit_save_as_xls, ".xls"), 
      new SaveAsRadioItem(254, R.string.calc_edit_save_as_xlsx, ".xlsx") };
  }
  
  /**
   * Picks the filter for Save from the book's int FilterID property, with 254 when it is absent.
   * 251 becomes 252; 253, 255, 262 and 263 fall back to 254; any other saved id is used as it is.
   * Example: saved 252 gives 252, and saved 262 gives 254.
   */
  public final int getDefaultSaveFilterId()
  {
    int filterId = 254;
    int savedFilterId = book.getProperties().getInt("int FilterID", 254);
    switch (savedFilterId)
    {
    case 251: 
      filterId = 252;
      break;
    case 253: 
    case 255: 
    case 262: 
    case 263: 
      break;
    default: 
      filterId = savedFilterId;
    }
    return filterId;
  }
  
  public final boolean isBackupEnabled()
  {
    return CalcPreferences.isMakeBackup(this);
  }
  
  /**
   * Maps the autosave preference to milliseconds, from autosave_2min at 120000 up to
   * autosave_60min at 3600000. Any other value, autosave_none included, gives 60000, so
   * isAutoSaveEnabled must be checked on its own.
   */
  @Override
  public final int getAutoSaveInterval()
  {
    String time = CalcPreferences.getAutosaveInterval(this);
    int timeInMillis = 60000;
    if (time.equals("autosave_2min")) {
      timeInMillis = 120000;
    } else if (time.equals("autosave_5min")) {
      timeInMillis = 300000;
    } else if (time.equals("autosave_10min")) {
      timeInMillis = 600000;
    } else if (time.equals("autosave_20min")) {
      timeInMillis = 1200000;
    } else if (time.equals("autosave_30min")) {
      timeInMillis = 1800000;
    } else if (time.equals("autosave_60min")) {
      timeInMillis = 3600000;
    }
    return timeInMillis;
  }
  
  public final boolean isAutoSaveEnabled()
  {
    return !CalcPreferences.getAutosaveInterval(this).equals("autosave_none");
  }
  
  public final CalcShapeEditTextView getShapeEditView()
  {
    return shapeEditView;
  }
  
  /**
   * Shows the message at the formula field's window y plus a quarter of its height, and remembers
   * it for onResume. Example: a field at y 200 with height 80 puts the toast at 220. Without a
   * formula field nothing is shown or kept.
   */
  public final void showContextMessage(String message)
  {
    if (formulaEditText != null)
    {
      formulaEditText.getLocationInWindow(cellLocation);
      showToastAt(message, 1, 48, 0, cellLocation[1] + formulaEditText.getHeight() / 4);
      lastContextMessage = message;
    }
  }
  
  /**
   * Delivers a color picker result to the action registered under id. The item's data then becomes
   * 56 when the intent's automatic extra is true, and otherwise the selected value the action left
   * in the context. An unknown id does nothing.
   */
  @Override
  public void changeColor(int id, int resultCode, Intent intent)
  {
    com.tf.thinkdroid.common.app.ActionEventUtils action = getAction(id);
    if (action != null)
    {
      com.tf.thinkdroid.common.app.ActionContext actionData = new com.tf.thinkdroid.common.app.ActionContext(2);
      com.tf.thinkdroid.common.app.ActionEventUtils.setExtraIntent(actionData, intent);
      com.tf.thinkdroid.common.app.ActionEventUtils.setExtraResultCode(actionData, resultCode);
      action.action(actionData);
      boolean autoColor = (intent != null) && (intent.getBooleanExtra("automatic", false));
      if (autoColor) {
        ((EditorPanelController)viewController).setTabData(action.getActionID(), Integer.valueOf(56));
      } else {
        ((EditorPanelController)viewController).setTabData(action.getActionID(), com.tf.thinkdroid.common.app.ActionEventUtils.getExtraSelected(actionData));
      }
    }
  }
  
  @Override
  protected com.tf.thinkdroid.common.app.StateUpdater createStateUpdater()
  {
    return new EditorStateUpdater(this);
  }
  
  /**
   * The text is wrapped in a SpannableStringBuilder and passed through SpanUtils.clean before it
   * becomes the clipboard text.
   */
  public final void copyTextToClipboard(String value)
  {
    ClipboardManager clipMan = (ClipboardManager)clipboardHelper.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    SpannableStringBuilder builder = new SpannableStringBuilder(value);
    com.tf.thinkdroid.common.util.SpanUtils.clean(builder);
    clipMan.setText(builder);
  }
  
  public final boolean isEditable()
  {
    return true;
  }
  
  /**
   * Arrow keys are taken here, before the view hierarchy sees them, so they commit the edit and
   * move even while a text field has focus. A focused formula field goes through
   * commitCellEdit, which reopens the editor on the next cell; otherwise the commit action's
   * fireSelectionChanged is used.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    try
    {
      // The back flag is recorded on every key down and read on the matching key up.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        mBackpressed = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
      }
      // With an overlay attached, releasing back closes a showing popup and consumes the key; with
      // no popup showing, the key goes on to the base class.
      if ((event.getAction() == KeyEvent.ACTION_UP) && (overlayAppended) && (mBackpressed))
      {
        com.tf.thinkdroid.spopup.v2.PopupManager spopupManager = (com.tf.thinkdroid.spopup.v2.PopupManager)getSPopupManagerV2();
        if (spopupManager.isShowing())
        {
          spopupManager.dismiss();
          return true;
        }
      }
      else
      {
        // The right arrow commits with method 1 and the down arrow with 2, and the event is
        // consumed in both cases.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT))
        {
          if (isFormulaFocused()) {
            commitCellEdit(1);
          } else {
            commitEditAction(1);
          }
          return true;
        }
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN))
        {
          if (isFormulaFocused()) {
            commitCellEdit(2);
          } else {
            commitEditAction(2);
          }
          return true;
        }
        // KEYCODE_DPAD_LEFT and KEYCODE_DPAD_UP on key down: the key is the commit method.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)))
        {
          if (isFormulaFocused()) {
            commitCellEdit(event.getKeyCode());
          } else {
            commitEditAction(event.getKeyCode());
          }
          return true;
        }
      }
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
    // Keys not taken above, and keys whose handling hit a NullPointerException, go to the base
    // dispatch.
    return super.dispatchKeyEvent(event);
  }
  
  /**
   * Debug builds show a dialog with the time since startTime in seconds. Example: 2350 ms shows
   * 2.35 second.
   */
  @Override
  public final void onAllLoaded()
  {
    if (com.tf.base.BuildFlags.isDebug())
    {
      long elapsed = System.currentTimeMillis() - startTime;
      com.tf.base.BuildFlags.log("CalcEditorActivity.allLoaded() :: " + elapsed);
      String message = "Elapsed time : " + elapsed / 1000.0F + " second.";
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(message);
      builder.create().show();
    }
    super.onAllLoaded();
  }
  
  public final void resetSavedSelectionEnd(int unused)
  {
    savedSelectionEnd = -1;
  }
  
  public final void setKeepEditorFocus(boolean keep)
  {
    keepEditorFocus = keep;
  }
  
  /**
   * Adds undo, redo and the insert and format panel items, plus one more item when
   * dropboxSupported and dropbox_Logged_In are both set. In viewer mode the four edit items start
   * hidden.
   */
  @Override
  protected final void initActionBarExtras()
  {
    Resources res = getResources();
    mActionbarManager.addItem(Integer.valueOf(R.id.calc_edit_undo), res.getString(R.string.calc_edit_undo_label), res.getDrawable(R.drawable.calc_edit_undo_icon), true);
    mActionbarManager.addItem(Integer.valueOf(R.id.calc_edit_redo), res.getString(R.string.calc_edit_redo_label), res.getDrawable(R.drawable.calc_edit_redo_icon), true);
    mActionbarManager.addItem(Integer.valueOf(R.id.calc_edit_insert_panel), res.getString(R.string.gallery_button_replace_description), res.getDrawable(R.drawable.calc_edit_toolbar_panel_icon), true);
    mActionbarManager.addItem(Integer.valueOf(R.id.calc_edit_format_panel), res.getString(R.string.calc_edit_format_panel_label), res.getDrawable(R.drawable.calc_edit_toolbar_panel_02f8_icon), true);
    if ((dropboxSupported) && (dropbox_Logged_In)) {
      mActionbarManager.addItem(Integer.valueOf(R.id.calc_edit_editor_001a), res.getString(R.string.calc_edit_editor_001a_label), res.getDrawable(R.drawable.calc_edit_editor_001a_icon), true);
    }
    if (viewerMode)
    {
      mActionbarManager.setItemVisibility(R.id.calc_edit_undo, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_redo, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_insert_panel, View.GONE);
      mActionbarManager.setItemVisibility(R.id.calc_edit_format_panel, View.GONE);
    }
  }
  
  /**
   * Maps a line style item id to the resource shown on the line style menu; an unknown id gets the
   * same resource as style 0.
   */
  public final void setLineStyleIcon(int styleID)
  {
    int iconResID = styleID == R.id.calc_edit_line_style_0 ? R.string.calc_edit_no_border_label
      : styleID == R.id.calc_edit_line_style_1 ? R.drawable.calc_edit_editor_drawable_03a1
      : styleID == R.id.calc_edit_line_style_2 ? R.drawable.calc_edit_editor_drawable_03a2
      : styleID == R.id.calc_edit_line_style_3 ? R.drawable.calc_edit_editor_drawable_039e
      : styleID == R.id.calc_edit_line_style_10 ? R.drawable.calc_edit_editor_drawable_039d
      : styleID == R.id.calc_edit_line_style_17 ? R.drawable.calc_edit_editor_drawable_039c
      : styleID == R.id.calc_edit_line_style_25 ? R.drawable.calc_edit_editor_drawable_0397
      : styleID == R.id.calc_edit_line_style_33 ? R.drawable.calc_edit_editor_drawable_039f
      : styleID == R.id.calc_edit_line_style_42 ? R.drawable.calc_edit_editor_drawable_03a0
      : styleID == R.id.calc_edit_line_style_49 ? R.drawable.calc_edit_editor_drawable_0398
      : styleID == R.id.calc_edit_line_style_50 ? R.drawable.calc_edit_editor_drawable_039b
      : styleID == R.id.calc_edit_line_style_57 ? R.drawable.calc_edit_editor_drawable_0399
      : styleID == R.id.calc_edit_line_style_58 ? R.drawable.calc_edit_editor_drawable_039a : styleID == R.id.calc_edit_line_style_66 ? R.drawable.calc_edit_editor_drawable_03a3 : R.string.calc_edit_no_border_label;
    ((EditorPanelController)viewController).setTabData(R.id.calc_edit_line_style_menu, Integer.valueOf(iconResID));
  }
  
  /**
   * Stores the flag and swaps the expand button's image and description; in full screen the
   * description is the cancel text.
   */
  public final void setFullScreenButton(boolean fullScreenFlag)
  {
    this.fullScreenFlag = fullScreenFlag;
    ImageButton fullScreenButton = (ImageButton)findViewById(R.id.calc_edit_view_expand_button);
    if (fullScreenFlag)
    {
      fullScreenButton.setImageResource(R.drawable.calc_edit_full_screen_button_image);
      fullScreenButton.setContentDescription(getString(R.string.calc_edit_cancel_description));
    }
    else
    {
      fullScreenButton.setImageResource(R.drawable.calc_edit_full_screen_button_image_00b8);
      fullScreenButton.setContentDescription(getString(R.string.calc_edit_full_screen_description));
    }
  }
  
  /**
   * Closes the pen toolbar, when its view is present, before the activity finishes.
   */
  @Override
  public void finish()
  {
    if (findViewById(R.id.calc_edit_view_pen_toolbar) != null) {
      ((PenToolbarAction)getAction(R.id.calc_edit_pen_toolbar)).close();
    }
    super.finish();
  }
  
  /**
   * Unknown ids fall back to the label of the general format (R.id.calc_edit_general_format).
   */
  public final String getNumberFormatLabel(int formatID)
  {
    Resources res = getResources();
    return formatID == R.id.calc_edit_general_format ? res.getString(R.string.calc_edit_general)
      : formatID == R.id.calc_edit_decimal_format ? res.getString(R.string.calc_edit_number)
      : formatID == R.id.calc_edit_currency_format ? res.getString(R.string.calc_edit_currency)
      : formatID == R.id.calc_edit_accounting_format ? res.getString(R.string.calc_edit_accounting)
      : formatID == R.id.calc_edit_date_format ? res.getString(R.string.calc_edit_date)
      : formatID == R.id.calc_edit_time_format ? res.getString(R.string.calc_edit_time)
      : formatID == R.id.calc_edit_percent_format ? res.getString(R.string.calc_edit_percentage)
      : formatID == R.id.calc_edit_fraction_format ? res.getString(R.string.calc_edit_fraction)
      : formatID == R.id.calc_edit_scientific_format ? res.getString(R.string.calc_edit_scientific)
      : formatID == R.id.calc_edit_text_format ? res.getString(R.string.calc_edit_text) : res.getString(R.string.calc_edit_general);
  }
  
  /**
   * Registers the editor's actions by menu id on top of the viewer's. putAction ties an action to
   * the id that getAction, performAction, the buttons and the key shortcuts look up. A few menu
   * actions are only constructed with stateController here and are not put under an id.
   */
  @Override
  public final void registerActions()
  {
    super.registerActions();
    
    putAction(R.id.calc_edit_format_panel, new ToolbarPanelAction(this, R.id.calc_edit_format_panel, stateController));
    putAction(R.id.calc_edit_insert_panel, new ToolbarPanelAction(this, R.id.calc_edit_insert_panel, stateController));
    putAction(R.id.calc_action_format_cell, new ToolbarPanelAction(this, R.id.calc_action_format_cell, stateController));
    new InsertMenuAction(this, R.id.calc_action_open, stateController);
    new CellMenuAction(this, R.id.calc_edit_cell_menu, stateController);
    new FormatCellsAction(this, R.id.calc_edit_format_cells, stateController);
    new DataInputAction(this, R.id.calc_edit_data_input, stateController);
    new GridModeAction(this, R.id.calc_edit_grid_mode, stateController);
    new FilterMenuAction(this, R.id.calc_edit_format_tab, stateController);
    new ChartMenuAction(this, R.id.show_menu_chart_single, stateController);
    new DataMenuAction(this, R.id.calc_edit_data_menu, stateController);
    new SelectMenuAction(this, R.id.calc_edit_select_menu, stateController);
    putAction(R.id.calc_action_save_as, new WrapperAction(this, R.id.calc_action_save_as, R.string.write_send_save_and_send, stateController));
    if (dropboxSupported) {
      putAction(R.id.calc_edit_editor_001a, new com.tf.thinkdroid.common.action.DropboxUploadAction(this, R.id.calc_edit_editor_001a));
    }
    putAction(R.id.calc_action_replace, new GoToAction(this, R.id.calc_action_replace));
    putAction(R.id.calc_edit_export, new com.tf.thinkdroid.calc.edit.action.SaveAction(this, R.id.calc_edit_export, R.string.calc_edit_export_label, stateController));
    putAction(R.id.calc_edit_document_info, new DocumentInfoAction(this, R.id.calc_edit_document_info));
    putAction(R.id.MI_SAVEAS, new SaveAction(this, R.id.MI_SAVEAS, stateController));
    putAction(R.id.MI_SAVE, new SaveAction(this, R.id.MI_SAVE, stateController));
    putAction(R.id.BT_SAVE, new SaveAction(this, R.id.BT_SAVE, stateController));
    putAction(R.id.calc_edit_save_0252, new SaveAction(this, R.id.calc_edit_save_0252, stateController));
    putAction(R.id.calc_edit_freeze_panes, new FreezePanesAction(this, R.id.calc_edit_freeze_panes));
    putAction(R.id.calc_edit_replace, new ReplaceAction(this, R.id.calc_edit_replace));
    putAction(R.id.calc_edit_sheet_direction, new SheetDirectionAction(this, R.id.calc_edit_sheet_direction));
    putAction(R.id.calc_edit_toolbar_toggle, new ToolbarToggleAction(this, R.id.calc_edit_toolbar_toggle));
    putAction(R.id.menu_key_cxtmenu, new ContextMenuAction(this, R.id.menu_key_cxtmenu));
    putAction(R.id.menu_selection, new SelectionModeAction(this, R.id.menu_selection));
    putAction(R.id.calc_action_settings, new com.tf.thinkdroid.calc.action.SettingsAction(this, R.id.calc_action_settings));
    putAction(R.id.calc_edit_insert_cells, new AutoFitDialogAction(this, R.id.calc_edit_insert_cells));
    putAction(R.id.SHEET_INSERT_ROWS, new InsertRowsAction2(this, R.id.SHEET_INSERT_ROWS));
    putAction(R.id.calc_edit_insert_columns, new AutoFitColumnAction(this, R.id.calc_edit_insert_columns));
    putAction(R.id.calc_edit_delete_cells, new InsertDeleteChoiceAction(this, R.id.calc_edit_delete_cells));
    putAction(R.id.calc_edit_delete_rows, new InsertRowsAction(this, R.id.calc_edit_delete_rows));
    putAction(R.id.calc_edit_delete_columns, new InsertColumnsAction(this, R.id.calc_edit_delete_columns));
    putAction(R.id.calc_edit_undo, new UndoAction(this, R.id.calc_edit_undo, stateController));
    putAction(R.id.calc_edit_redo, new RedoAction(this, R.id.calc_edit_redo, stateController));
    putAction(R.id.calc_edit_select_menu, new SelectAllAction(this, R.id.calc_edit_select_menu, stateController));
    putAction(R.id.calc_edit_copy, new CopyAction(this, R.id.calc_edit_copy));
    putAction(R.id.calc_edit_cut, new PasteAction(this, R.id.calc_edit_cut));
    putAction(R.id.calc_edit_paste, new PasteAllAction(this, R.id.calc_edit_paste));
    putAction(R.id.calc_edit_clear_contents, new ClearContentsAction(this, R.id.calc_edit_clear_contents, stateController));
    putAction(R.id.calc_edit_clear_formats, new ClearFormatsAction(this, R.id.calc_edit_clear_formats, false, stateController));
    putAction(R.id.calc_edit_clear_all, new ClearFormatsAction(this, R.id.calc_edit_clear_all, true, stateController));
    putAction(R.id.calc_edit_copy_format, new CopyFormatAction(this, R.id.calc_edit_copy_format));
    putAction(R.id.calc_edit_paste_format, new PasteFormatsAction(this, R.id.calc_edit_paste_format));
    putAction(R.id.calc_edit_hide_rows, new HideRowsAction(this, R.id.calc_edit_hide_rows));
    putAction(R.id.calc_edit_hide_columns, new HideColumnsAction(this, R.id.calc_edit_hide_columns));
    putAction(R.id.calc_edit_unhide_rows, new UnhideRowsAction(this, R.id.calc_edit_unhide_rows));
    putAction(R.id.calc_edit_unhide_columns, new UnhideColumnsAction(this, R.id.calc_edit_unhide_columns));
    putAction(R.id.calc_edit_insert_sheet, new SheetSelectAction(this, R.id.calc_edit_insert_sheet, R.string.calc_edit_insert_label));
    putAction(R.id.calc_edit_copy_sheet, new CopySheetAction(this, R.id.calc_edit_copy_sheet, R.string.calc_edit_copy_sheet_label));
    putAction(R.id.calc_edit_delete_sheet, new DeleteSheetAction(this, R.id.calc_edit_delete_sheet, R.string.calc_edit_delete_label));
    putAction(R.id.calc_edit_hide_sheet, new DeleteSheetAction2(this, R.id.calc_edit_hide_sheet, R.string.calc_edit_hide_sheet_label));
    putAction(R.id.calc_edit_unhide_sheet, new SelectSheetAction(this, R.id.calc_edit_unhide_sheet, R.string.calc_edit_unhide_sheet_label));
    putAction(R.id.calc_edit_auto_sum, new AutoSumAction(this, R.id.calc_edit_auto_sum));
    putAction(R.id.calc_edit_insert_function, new InsertFunctionAction(this, R.id.calc_edit_insert_function));
    putAction(R.id.action_commit_cell, new CellInputAction(this, R.id.action_commit_cell));
    putAction(R.id.calc_edit_cancel_edit, new CancelEditAction(this, R.id.calc_edit_cancel_edit));
    putAction(R.id.calc_action_move, new MoveSelectionAction(this, R.id.calc_action_move));
    putAction(R.id.SHEET_INSERT_LINKED_PICTURE_GALLERY_IMPORT, new GalleryImportAction(this, R.id.SHEET_INSERT_LINKED_PICTURE_GALLERY_IMPORT));
    putAction(R.id.calc_edit_shape_arrange, new ShapeArrangeAction(this, R.id.calc_edit_shape_arrange));
    putAction(R.id.calc_edit_shape_style, new InsertShapeAction(this, R.id.calc_edit_shape_style));
    putAction(R.id.calc_edit_insert_text_box, new ShapeTextEditAction2(this, R.id.calc_edit_insert_text_box, stateController));
    putAction(R.id.calc_edit_shape_insert, new InsertHyperlinkAction(this, R.id.calc_edit_shape_insert));
    putAction(R.id.calc_edit_edit_comment, new CommentAction(this, R.id.calc_edit_edit_comment, false));
    putAction(R.id.calc_edit_delete_comment, new CommentAction(this, R.id.calc_edit_delete_comment, true));
    putAction(R.id.calc_edit_shape_fill, new ShapeFillAction(this, R.id.calc_edit_shape_fill));
    putAction(R.id.calc_edit_free_draw, new FreeDrawAction(this, R.id.calc_edit_free_draw));
    putAction(R.id.calc_edit_shape_delete, new ShapeDeleteAction(this, R.id.calc_edit_shape_delete));
    new SheetMenuAction(this, R.id.calc_edit_sheet_menu, stateController);
    putAction(R.id.calc_edit_sort_a_to_z, new SortCellsAction(this, R.id.calc_edit_sort_a_to_z, true, true, stateController));
    putAction(R.id.calc_edit_sort_z_to_a, new SortCellsAction(this, R.id.calc_edit_sort_z_to_a, true, false, stateController));
    putAction(R.id.calc_edit_sort_left_to_right_a_to_z, new SortCellsAction(this, R.id.calc_edit_sort_left_to_right_a_to_z, false, true, stateController));
    putAction(R.id.calc_edit_sort_left_to_right_z_to_a, new SortCellsAction(this, R.id.calc_edit_sort_left_to_right_z_to_a, false, false, stateController));
    putAction(R.id.calc_edit_number_format, new NumberFormatAction(this, R.id.calc_edit_number_format, R.string.calc_edit_number_format_label, stateController));
    putAction(R.id.calc_edit_general_format, new GeneralFormatAction(this, R.id.calc_edit_general_format));
    putAction(R.id.calc_edit_decimal_format, new DecimalFormatAction(this, R.id.calc_edit_decimal_format));
    putAction(R.id.calc_edit_currency_format, new CurrencyFormatAction(this, R.id.calc_edit_currency_format));
    putAction(R.id.calc_edit_accounting_format, new AccountingFormatAction(this, R.id.calc_edit_accounting_format));
    putAction(R.id.calc_edit_date_format, new DateFormatAction(this, R.id.calc_edit_date_format));
    putAction(R.id.calc_edit_time_format, new TimeFormatAction(this, R.id.calc_edit_time_format));
    putAction(R.id.calc_edit_percent_format, new PercentFormatAction(this, R.id.calc_edit_percent_format));
    putAction(R.id.calc_edit_fraction_format, new FractionFormatAction(this, R.id.calc_edit_fraction_format));
    putAction(R.id.calc_edit_scientific_format, new ScientificFormatAction(this, R.id.calc_edit_scientific_format));
    putAction(R.id.calc_edit_text_format, new TextFormatAction(this, R.id.calc_edit_text_format));
    putAction(R.id.calc_edit_font_name, new FontStyleAction(this, R.id.calc_edit_font_name, 8, stateController));
    putAction(R.id.calc_edit_font_size, new FontStyleAction(this, R.id.calc_edit_font_size, 0, stateController));
    putAction(R.id.calc_edit_font_grow, new FontStyleAction(this, R.id.calc_edit_font_grow, 6, stateController));
    putAction(R.id.calc_edit_font_shrink, new FontStyleAction(this, R.id.calc_edit_font_shrink, 7, stateController));
    putAction(R.id.calc_edit_font_color, new FontStyleAction(this, R.id.calc_edit_font_color, 1, stateController));
    putAction(R.id.calc_edit_bold, new FontStyleAction(this, R.id.calc_edit_bold, 2, stateController));
    putAction(R.id.calc_edit_italic, new FontStyleAction(this, R.id.calc_edit_italic, 3, stateController));
    putAction(R.id.calc_edit_superscript, new FontStyleAction(this, R.id.calc_edit_superscript, 4, stateController));
    putAction(R.id.calc_edit_subscript, new FontStyleAction(this, R.id.calc_edit_subscript, 5, stateController));
    putAction(R.id.calc_edit_underline, new FontStyleAction(this, R.id.calc_edit_underline, 10, stateController));
    putAction(R.id.calc_edit_strikethrough, new FontStyleAction(this, R.id.calc_edit_strikethrough, 9, stateController));
    new FontMenuAction(this, R.id.calc_edit_font_menu, stateController);
    // Border actions receive their border kind as the second argument instead of an item id.
    putAction(R.id.calc_edit_border, new BorderAction(this, 0, stateController));
    putAction(R.id.calc_edit_border_02a9, new BorderAction(this, 1, stateController));
    putAction(R.id.calc_edit_border_02aa, new BorderAction(this, 2, stateController));
    putAction(R.id.calc_edit_border_02ab, new BorderAction(this, 3, stateController));
    putAction(R.id.calc_edit_border_02ac, new BorderAction(this, 6, stateController));
    putAction(R.id.calc_edit_border_02ad, new BorderAction(this, 9, stateController));
    putAction(R.id.calc_edit_border_02ae, new BorderAction(this, 10, stateController));
    putAction(R.id.calc_edit_border_02af, new BorderAction(this, 12, stateController));
    putAction(R.id.calc_edit_align_left, new HorizontalAlignAction(this, R.id.calc_edit_align_left, 1, stateController));
    putAction(R.id.calc_edit_align_center, new HorizontalAlignAction(this, R.id.calc_edit_align_center, 2, stateController));
    putAction(R.id.calc_edit_align_right, new HorizontalAlignAction(this, R.id.calc_edit_align_right, 3, stateController));
    putAction(R.id.calc_edit_align_top, new VerticalAlignAction(this, R.id.calc_edit_align_top, 0, stateController));
    putAction(R.id.calc_edit_align_middle, new VerticalAlignAction(this, R.id.calc_edit_align_middle, 1, stateController));
    putAction(R.id.calc_edit_align_bottom, new VerticalAlignAction(this, R.id.calc_edit_align_bottom, 2, stateController));
    putAction(R.id.calc_edit_wrap_text, new WrapTextAction(this, R.id.calc_edit_wrap_text, stateController));
    // The same indent action class serves the menu with 0 and the decrease and increase items with
    // -1 and +1.
    putAction(R.id.calc_edit_indent, new IndentAction(this, R.id.calc_edit_indent, 0, stateController));
    putAction(R.id.calc_edit_indent_decrease, new IndentAction(this, R.id.calc_edit_indent_decrease, -1, stateController));
    putAction(R.id.calc_edit_indent_increase, new IndentAction(this, R.id.calc_edit_indent_increase, 1, stateController));
    putAction(R.id.calc_edit_fill_color_menu, new FillColorAction(this, R.id.calc_edit_fill_color_menu, (byte)0));
    putAction(R.id.calc_edit_merge_cells, new MergeCellsAction2(this, R.id.calc_edit_merge_cells, stateController));
    putAction(R.id.calc_edit_table_style, new TableStyleAction(this, R.id.calc_edit_table_style));
    putAction(R.id.calc_edit_cell_style, new CellStyleAction(this, R.id.calc_edit_cell_style));
    putAction(R.id.calc_edit_auto_fit_row, new AutoFitRowAction(this, R.id.calc_edit_auto_fit_row));
    putAction(R.id.calc_edit_auto_fit_column, new AutoFitColumnAction2(this, R.id.calc_edit_auto_fit_column));
    putAction(R.id.calc_action_scroll, new com.tf.thinkdroid.calc.action.ScrollAction(this, R.id.calc_action_scroll));
    putAction(R.id.calc_edit_shape_fill_color, new ShapeFillAction(this, R.id.calc_edit_shape_fill_color));
    putAction(R.id.calc_edit_shape_line_color, new ShapeLineAction(this, R.id.calc_edit_shape_line_color));
    // The three text orientation actions share id R.id.calc_edit_text_orientation and differ by their byte argument.
    // Font color (R.id.calc_edit_font_color_0) and fill color (R.id.calc_edit_fill_color) work the same way.
    putAction(R.id.calc_edit_text_orientation, new TextOrientationAction(this, R.id.calc_edit_text_orientation, (byte)0));
    putAction(R.id.calc_edit_text_orientation_02ce, new TextOrientationAction(this, R.id.calc_edit_text_orientation, (byte)1));
    putAction(R.id.calc_edit_text_orientation_02cf, new TextOrientationAction(this, R.id.calc_edit_text_orientation, (byte)2));
    putAction(R.id.calc_edit_font_color_0_02d2, new FontColorAction(this, R.id.calc_edit_font_color_0, 0));
    putAction(R.id.calc_edit_font_color_1, new FontColorAction(this, R.id.calc_edit_font_color_0, 1));
    putAction(R.id.calc_edit_font_color_2, new FontColorAction(this, R.id.calc_edit_font_color_0, 2));
    putAction(R.id.calc_edit_font_color_3, new FontColorAction(this, R.id.calc_edit_font_color_0, 3));
    putAction(R.id.calc_edit_font_color_4, new FontColorAction(this, R.id.calc_edit_font_color_0, 4));
    putAction(R.id.calc_edit_font_color_5, new FontColorAction(this, R.id.calc_edit_font_color_0, 5));
    putAction(R.id.calc_edit_font_color_6, new FontColorAction(this, R.id.calc_edit_font_color_0, 6));
    putAction(R.id.calc_edit_font_color_7, new FontColorAction(this, R.id.calc_edit_font_color_0, 7));
    putAction(R.id.calc_edit_fill_color_02db, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)0));
    putAction(R.id.calc_edit_fill_color_02dc, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)1));
    putAction(R.id.calc_edit_fill_color_02dd, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)2));
    putAction(R.id.calc_edit_fill_color_02de, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)3));
    putAction(R.id.calc_edit_fill_color_02df, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)4));
    putAction(R.id.calc_edit_fill_color_02e0, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)5));
    putAction(R.id.calc_edit_fill_color_02e1, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)6));
    putAction(R.id.calc_edit_fill_color_02e2, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)7));
    putAction(R.id.calc_edit_fill_color_02e3, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)8));
    putAction(R.id.calc_edit_fill_color_02e4, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)9));
    putAction(R.id.calc_edit_fill_color_02e5, new FillColorAction(this, R.id.calc_edit_fill_color, (byte)10));
    putAction(R.id.calc_edit_group_shapes, new ShapeGroupAction(this, R.id.calc_edit_group_shapes, stateController));
    putAction(R.id.calc_edit_ungroup_shapes, new ShapeGroupAction(this, R.id.calc_edit_ungroup_shapes, stateController));
    putAction(R.id.calc_edit_pen_toolbar, new PenToolbarAction(this, R.id.calc_edit_pen_toolbar));
    putAction(R.id.calc_edit_duplicate_shapes, new DuplicateShapesAction(this, R.id.calc_edit_duplicate_shapes));
    putAction(R.id.calc_edit_delete_shapes, new CopyViewShapesAction(this, R.id.calc_edit_delete_shapes));
    putAction(R.id.calc_edit_format_painter, new FormatPainterAction(this, R.id.calc_edit_format_painter));
    putAction(R.id.shape_text, new ShapeTextEditAction(this, R.id.shape_text));
    putAction(R.id.calc_edit_insert_image, new InsertImageAction(this, R.id.calc_edit_insert_image));
    putAction(R.id.calc_edit_insert_image_033b, new InsertImageAction(this, R.id.calc_edit_insert_image_033b));
    putAction(R.id.calc_edit_bring_forward, new ShapeBringForwardAction(this, R.id.calc_edit_bring_forward));
    putAction(R.id.calc_edit_send_backward, new ShapeSendBackwardAction(this, R.id.calc_edit_send_backward));
    putAction(R.id.calc_edit_bring_to_front, new ShapeBringToFrontAction(this, R.id.calc_edit_bring_to_front));
    putAction(2131297047, new ShapeSendToBackAction(this, 2131297047));
    putAction(R.id.MI_SHAPE_CROP, new PictureCropAction(this, R.id.MI_SHAPE_CROP));
    putAction(R.id.calc_edit_rotate_left, new RotateLeftAction(this, R.id.calc_edit_rotate_left));
    putAction(R.id.calc_edit_rotate_right, new RotateRightAction(this, R.id.calc_edit_rotate_right));
    putAction(R.id.calc_edit_flip_horizontal, new FlipHorizontalAction(this, R.id.calc_edit_flip_horizontal));
    putAction(R.id.calc_edit_flip_vertical, new FlipVerticalAction(this, R.id.calc_edit_flip_vertical));
    putAction(R.id.calc_edit_chart_title_position_031e, new ChartTitlePositionAction(this, R.id.calc_edit_chart_title_position_031e, stateController));
    putAction(R.id.calc_edit_chart_legend_position_031f, new ChartLegendPositionAction(this, R.id.calc_edit_chart_legend_position_031f, stateController));
    putAction(R.id.calc_edit_chart_data_label_0320, new ChartDataLabelAction(this, R.id.calc_edit_chart_data_label_0320, stateController));
    putAction(R.id.calc_edit_chart_axis_option_0321, new ChartAxisOptionAction(this, R.id.calc_edit_chart_axis_option_0321, stateController));
    putAction(R.id.calc_edit_chart_grid_option_0322, new ChartGridOptionAction(this, R.id.calc_edit_chart_grid_option_0322, stateController));
    putAction(R.id.calc_edit_chart_plot_area_0323, new ChartPlotAreaAction(this, R.id.calc_edit_chart_plot_area_0323, stateController));
    putAction(R.id.calc_edit_chart_trendline_0325, new ChartTrendlineAction(this, R.id.calc_edit_chart_trendline_0325, stateController));
    putAction(R.id.calc_edit_chart_error_bar_0326, new ChartErrorBarAction(this, R.id.calc_edit_chart_error_bar_0326, stateController));
    // the arrange tabs' align and distribute rows, of shapes and of charts
    for (int kind = 0; kind < 6; kind++) {
      // The six align ids are consecutive from each left id, and the offset is the kind. Example:
      // calc_edit_shape_align_left + 2 is registered with kind 2.
      putAction(R.id.calc_edit_shape_align_left + kind, new ShapeAlignAction(this, R.id.calc_edit_shape_align_left + kind, kind));
      putAction(R.id.calc_edit_chart_align_left + kind, new ShapeAlignAction(this, R.id.calc_edit_chart_align_left + kind, kind));
    }
    putAction(R.id.calc_edit_distribute_horizontally, new DistributeHorizontalAction(this, R.id.calc_edit_distribute_horizontally, stateController));
    putAction(R.id.calc_edit_distribute_vertically, new DistributeVerticalAction(this, R.id.calc_edit_distribute_vertically, stateController));
    putAction(R.id.calc_edit_chart_distribute_horizontally, new DistributeHorizontalAction(this, R.id.calc_edit_chart_distribute_horizontally, stateController));
    putAction(R.id.calc_edit_chart_distribute_vertically, new DistributeVerticalAction(this, R.id.calc_edit_chart_distribute_vertically, stateController));
    putAction(R.id.action_commit_cell, new CellInputAction(this, R.id.action_commit_cell));
    putAction(R.id.calc_edit_insert_function, new InsertFunctionAction(this, R.id.calc_edit_insert_function));
    putAction(R.id.calc_edit_tab_copy_sheet, new SortAction(this, R.id.calc_edit_tab_copy_sheet));
    putAction(R.id.calc_edit_tab_delete_sheet, new SortAction(this, R.id.calc_edit_tab_delete_sheet));
    putAction(R.id.calc_edit_tab_insert_sheet, new SortAction(this, R.id.calc_edit_tab_insert_sheet));
    putAction(R.id.calc_edit_tab_hide_sheet, new SortAction(this, R.id.calc_edit_tab_hide_sheet));
    putAction(R.id.calc_edit_tab_unhide_sheet, new SortAction(this, R.id.calc_edit_tab_unhide_sheet));
    putAction(R.id.calc_edit_fill_series, new FillSeriesAction(this, R.id.calc_edit_fill_series, R.string.calc_edit_fill_series_label));
    putAction(R.id.show_action_insert_chart, new InsertChartAction(this, R.id.show_action_insert_chart, stateController));
    putAction(R.id.show_action_calc_chart_edit, new ChartTypeAction(this, R.id.show_action_calc_chart_edit));
    putAction(R.id.show_action_calc_chart_insert, new ChartStyleAction(this, R.id.show_action_calc_chart_insert));
    putAction(R.id.calc_edit_chart_layout, new ChartTitleAction(this, R.id.calc_edit_chart_layout));
    // the chart tab's options: the legend's place, the border, the data labels, the axes and gridlines
    for (int id = R.id.calc_edit_legend_none; id <= R.id.calc_edit_legend_top; id++) {
      // Relies on the legend ids being consecutive resource values from calc_edit_legend_none to
      // calc_edit_legend_top; each id gets its own action.
      putAction(id, new ChartLegendAction(this, id));
    }
    putAction(R.id.calc_edit_chart_show_border, new ChartElementAction(this, R.id.calc_edit_chart_show_border));
    for (int id = R.id.calc_edit_data_label_series_name; id <= R.id.calc_edit_data_label_percentage; id++) {
      // The data label ids are likewise taken as a consecutive run, from series name to
      // percentage.
      putAction(id, new ChartLabelAction(this, id));
    }
    putAction(R.id.calc_edit_chart_horizontal_axis, new ChartAxisAction(this, R.id.calc_edit_chart_horizontal_axis));
    putAction(R.id.calc_edit_chart_vertical_axis, new ChartAxisAction(this, R.id.calc_edit_chart_vertical_axis));
    // the axis title boxes' text (R.id.horizontal_axis_title, R.id.vertical_axis_title)
    putAction(R.id.horizontal_axis_title, new ChartAxisTitleAction(this, R.id.horizontal_axis_title));
    putAction(R.id.vertical_axis_title, new ChartAxisTitleAction(this, R.id.vertical_axis_title));
    for (int id = R.id.calc_edit_horizontal_major_gridlines; id <= R.id.calc_edit_vertical_minor_gridlines; id++) {
      // The gridline ids run consecutively from horizontal major to vertical minor, one action per
      // id.
      putAction(id, new ChartGridlineAction(this, id));
    }
    putAction(R.id.calc_edit_chart_data, new ChartDataAction(this, R.id.calc_edit_chart_data));
    putAction(R.id.calc_edit_chart_swap, new ChartSwapAction(this, R.id.calc_edit_chart_swap));
    putAction(R.id.calc_edit_chart_edit, new ChartPropertiesAction(this, R.id.calc_edit_chart_edit));
    putAction(R.id.calc_edit_exit_chart_edit, new ExitChartEditAction(this, R.id.calc_edit_exit_chart_edit));
    putAction(R.id.calc_edit_chart_move, new ChartMoveAction(this, R.id.calc_edit_chart_move));
    putAction(R.id.calc_edit_chart_delete, new ChartDeleteAction(this, R.id.calc_edit_chart_delete));
    new LineStyleMenuAction(this, R.id.calc_edit_line_style_menu, stateController);
    putAction(R.id.calc_edit_line_color, new LineColorAction(this, R.id.calc_edit_line_color, stateController));
    putAction(R.id.calc_edit_line_style_0, new LineStyleAction(this, R.id.calc_edit_line_style_0, 0));
    putAction(R.id.calc_edit_line_style_1, new LineStyleAction(this, R.id.calc_edit_line_style_1, 1));
    putAction(R.id.calc_edit_line_style_2, new LineStyleAction(this, R.id.calc_edit_line_style_2, 2));
    putAction(R.id.calc_edit_line_style_3, new LineStyleAction(this, R.id.calc_edit_line_style_3, 3));
    putAction(R.id.calc_edit_line_style_10, new LineStyleAction(this, R.id.calc_edit_line_style_10, 10));
    putAction(R.id.calc_edit_line_style_17, new LineStyleAction(this, R.id.calc_edit_line_style_17, 17));
    putAction(R.id.calc_edit_line_style_25, new LineStyleAction(this, R.id.calc_edit_line_style_25, 25));
    putAction(R.id.calc_edit_line_style_33, new LineStyleAction(this, R.id.calc_edit_line_style_33, 33));
    putAction(R.id.calc_edit_line_style_42, new LineStyleAction(this, R.id.calc_edit_line_style_42, 42));
    putAction(R.id.calc_edit_line_style_49, new LineStyleAction(this, R.id.calc_edit_line_style_49, 49));
    putAction(R.id.calc_edit_line_style_50, new LineStyleAction(this, R.id.calc_edit_line_style_50, 50));
    putAction(R.id.calc_edit_line_style_57, new LineStyleAction(this, R.id.calc_edit_line_style_57, 57));
    putAction(R.id.calc_edit_line_style_58, new LineStyleAction(this, R.id.calc_edit_line_style_58, 58));
    putAction(R.id.calc_edit_line_style_66, new LineStyleAction(this, R.id.calc_edit_line_style_66, 66));
    // The sheet protection action starts in mode 2 for a protected sheet and 0 otherwise, the
    // same values onSheetActivated sets.
    int mode = getFormulaBarState().isRulesActive() ? 2 : 0;
    putAction(R.id.menu_protectsheet, new SheetProtectAction(this, R.id.menu_protectsheet, mode));
    putAction(R.id.calc_edit_formula_audit, new FormulaAuditAction(this, R.id.calc_edit_formula_audit));
    putAction(R.id.calc_edit_auto_filter, new AutoFilterAction(this, R.id.calc_edit_auto_filter));
    putAction(R.id.calc_edit_clear_filter, new ClearFilterAction(this, R.id.calc_edit_clear_filter));
    new ProtectionMenuAction(this, R.id.calc_edit_protection_menu, stateController);
    // Each protection option carries its permission bit, 16384 or 32768, as the third argument.
    putAction(R.id.calc_edit_protection_option_16384, new ProtectionOptionAction(this, R.id.calc_edit_protection_option_16384, 16384, stateController));
    putAction(R.id.calc_edit_protection_option_32768, new ProtectionOptionAction(this, R.id.calc_edit_protection_option_32768, 32768, stateController));
    // A single ResizeAction class serves both items: true for row height, false for column width.
    putAction(R.id.calc_edit_row_height, new ResizeAction(this, R.id.calc_edit_row_height, true));
    putAction(R.id.calc_edit_column_width, new ResizeAction(this, R.id.calc_edit_column_width, false));
    putAction(R.id.calc_edit_insert_comment, new InsertCommentAction(this, R.id.calc_edit_insert_comment));
    putAction(R.id.calc_edit_show_comments, new ShapeVisibilityDialogAction(this, R.id.calc_edit_show_comments));
    putAction(R.id.calc_action_hide_all_comments, new ToggleCommentsAction(this, R.id.calc_action_hide_all_comments));
    // The share kinds are 0 for cells, 1 for the sheet and 2 for shapes.
    putAction(R.id.calc_share_cells, new ShareSelectionAction(this, R.id.calc_share_cells, 0));
    putAction(R.id.calc_share_sheet, new ShareSelectionAction(this, R.id.calc_share_sheet, 1));
    putAction(R.id.calc_share_shapes, new ShareSelectionAction(this, R.id.calc_share_shapes, 2));
    putAction(R.id.calc_action_preferences, new com.tf.thinkdroid.calc.action.PreferencesAction(this, R.id.calc_action_preferences));
    putAction(R.id.calc_edit_sheet_tab, new SheetTabAction(this, R.id.calc_edit_sheet_tab));
    putAction(R.id.calc_edit_chart_insert, new ChartInsertAction(this, R.id.calc_edit_chart_insert));
    putAction(R.id.calc_edit_chart_format, new ChartFormatAction(this, R.id.calc_edit_chart_format));
    putAction(R.id.calc_edit_hyperlink, new InsertHyperlinkAction(this, R.id.calc_edit_hyperlink));
    putAction(R.id.calc_edit_image_export, new ImageExportAction(this, R.id.calc_edit_image_export));
    putAction(R.id.calc_edit_image_export_0350, new ImageExportAction(this, R.id.calc_edit_image_export_0350));
    putAction(R.id.MID_TYPE_EDIT, new EditModeAction(this, R.id.MID_TYPE_EDIT, stateController));
  }
  
  /**
   * GONE, unlike INVISIBLE, frees the view's space in the layout.
   */
  public final void setDetailsVisible(boolean show)
  {
    if (show) {
      detailsView.setVisibility(View.VISIBLE);
    } else {
      detailsView.setVisibility(View.GONE);
    }
  }
  
  @Override
  public com.tf.thinkdroid.common.spopup.v2.SPopupManagerV2 getSPopupManagerV2()
  {
    return ((EditorPanelController)viewController).getSpopupMenu();
  }
  
  public int getSPopupUIType()
  {
    return -1;
  }
  
  /**
   * An unmodified, saved document reports its own file path. A new or modified one gets a path
   * from SideSyncSave. Returns null without a document.
   */
  @Override
  public String getSideSyncDocPath()
  {
    com.tf.common.api.Document document = getCallback();
    String path;
    if (document != null)
    {
      com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(document);
      boolean modified = context.isModified();
      boolean isNew = context.isNewDocument();
      path = (!modified) && (!isNew) ? context.getFilePath() : new SideSyncSave(this, 0, 0).saveForSideSync(context);
    }
    else
    {
      path = null;
    }
    return path;
  }
  
  /**
   * Only an unmodified document that is not new gets the base class's thumbnail; any other returns
   * null.
   */
  @Override
  public Bitmap getThumbnail(int width, int height)
  {
    com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(getBook());
    return (!context.isModified()) && (!context.isNewDocument()) ? super.getThumbnail(width, height) : null;
  }
  
  /**
   * Skipped while loading, for view-only documents, and while the in-cell editor is VISIBLE.
   * Otherwise numbered states refresh, and when hasFlag(1) holds the viewing, protection, filter,
   * direction and settings items are enabled. Print items also depend on the API level and a
   * device mode check. The selection and action bar refresh last.
   */
  @Override
  public final void updateActionItems()
  {
    if ((!loading) && (!isViewOnly()) && ((cellEditView == null) || (cellEditView.getVisibility() != View.VISIBLE)))
    {
      stateController.getState(10).update();
      stateController.getState(13).update();
      stateController.getState(5).update();
      stateController.getState(6).update();
      if (hasFlag(1))
      {
        stateController.getState(0).update();
        ((EditorPanelController)viewController).dismissPopup();
        // Freeze panes and the comments item stay disabled on a sheet of type 2, the same type
        // that onSheetChanged treats as view-only.
        boolean enableExceptReadOnlySheet = getBook().getActiveSheet().getSheetType() != 2;
        mActionbarManager.setItemEnabled(R.id.calc_menu_search, true);
        mActionbarManager.setItemEnabled(R.id.calc_action_replace, true);
        mActionbarManager.setItemEnabled(R.id.calc_action_zoom, true);
        mActionbarManager.setItemEnabled(R.id.calc_edit_toolbar_toggle, true);
        mActionbarManager.setItemEnabled(R.id.calc_edit_freeze_panes, enableExceptReadOnlySheet);
        mActionbarManager.setItemEnabled(R.id.calc_action_hide_all_comments, enableExceptReadOnlySheet);
        mActionbarManager.setItemEnabled(R.id.menu_protectsheet, true);
        mActionbarManager.setItemEnabled(R.id.calc_edit_auto_filter, true);
        mActionbarManager.setItemEnabled(R.id.calc_edit_sheet_direction, true);
        mActionbarManager.setItemEnabled(R.id.MID_TYPE_EDIT, true);
        ((EditorPanelController)viewController).dismissPopup();
        if ((printSupported) && (!SamsungUtils.isKnoxMode(this))) {
          mActionbarManager.setItemEnabled(R.id.calc_action_activity_result, true);
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (!SamsungUtils.isKnoxMode(this))) {
          mActionbarManager.setItemEnabled(R.id.calc_action_print, true);
        }
        mActionbarManager.setItemEnabled(R.id.calc_action_preferences, true);
        mActionbarManager.setItemEnabled(R.id.calc_action_format_cell, true);
        mActionbarManager.setItemEnabled(R.id.calc_action_zoom_fit_width, true);
      }
      refreshShapeOrCell();
      mActionbarManager.refresh();
    }
  }
  
  /**
   * The value is one of the ViewGroup descendant focusability constants. A missing bar view, or
   * one that is not a ViewGroup, is ignored.
   */
  public final void setFormulaBarFocusability(int focusability)
  {
    View v = findViewById(R.id.calc_edit_view_formula_bar);
    if ((v != null) && ((v instanceof ViewGroup))) {
      ((ViewGroup)v).setDescendantFocusability(focusability);
    }
  }
  
  /**
   * 0 and 8 are View.VISIBLE and View.GONE. The toolbar becomes VISIBLE only when it is requested
   * on a tablet; on other devices it stays GONE even for true.
   */
  protected final void setEditToolbarVisible(boolean visible)
  {
    int visibility = 8;
    int requested = visible ? 0 : 8;
    if ((requested != 0) || (com.tf.base.DeviceFeatures.isTablet((Context)this))) {
      visibility = requested;
    }
    if (editToolbar != null) {
      editToolbar.setVisibility(visibility);
    }
  }
  
  /**
   * Only hides the keyboard, using the surface view's window token, and only when open is false
   * and the input method is active; open true does nothing here.
   */
  @Override
  public void hanldeSoftKeyboard(boolean open)
  {
    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    if ((!open) && (inputManager.isActive())) {
      inputManager.hideSoftInputFromWindow(surfaceView.getWindowToken(), 0);
    }
  }
  
  public final void setTabFocusability(int focusability)
  {
    ViewGroup v = (EditorTabContainer)findViewById(R.id.calc_edit_view_tab_container);
    if ((v != null) && ((v instanceof ViewGroup))) {
      v.setDescendantFocusability(focusability);
    }
  }
  
  /**
   * Only documents with both edit and write permission change state. On the UI thread the update
   * runs at once; from another thread it is posted 100 ms later, so the flag and the save items
   * change after that delay.
   */
  public final void setModified(boolean modified)
  {
    com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(getBook());
    if ((context.getBoolean("drm_edit_permission", true)) && (context.getBoolean("drm_write_permission", true))) {
      if (isUiThread()) {
        new ModifiedStateUpdater(this, modified).run();
      } else {
        getHandler().postDelayed(new ModifiedStateUpdater(this, modified), 100L);
      }
    }
  }
  
  public final void setKeepCellEditor(boolean keepCellEditor)
  {
    this.keepCellEditor = keepCellEditor;
  }
  
  public final void setCommitInProgress(boolean inProgress)
  {
    commitInProgress = inProgress;
  }
  
  /**
   * Picks the layout from viewerMode at the time of the call. The viewing branch hides the bar and
   * items, locks the full-screener, uses list navigation and moves to the last sheet. The editing
   * branch restores the system UI, the bar, the items and standard navigation. With showMessage a
   * toast names the mode now shown.
   */
  public final void toggleFullScreen(boolean showMessage)
  {
    boolean wasViewerMode = viewerMode;
    getActionbarManager().setItemVisibility(R.id.calc_edit_toolbar_toggle, View.GONE);
    String text;
    if (wasViewerMode)
    {
      if (((EditorPanelController)viewController).getSpopupMenu().isShowing()) {
        ((EditorPanelController)viewController).getSpopupMenu().dismiss();
      }
      setFormulaBarVisible(false);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      fullScreener.setLocked(true);
      getActionbarManager().setItemsVisible(false);
      getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
      getActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO);
      getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.calc_edit_editor_drawable_000b));
      if (((EditorPanelController)viewController).isFinderVisible()) {
        ((EditorPanelController)viewController).setFinderVisible(false);
      }
      if (book != null)
      {
        // Moves to the last sheet, count - 1 (index 2 of 3), then syncs the sheet navigation with
        // it.
        book.setActiveSheetIndex(book.getSheetCount() - 1);
        syncSheetNavigation();
      }
      text = getResources().getString(R.string.write_mode_viewer);
    }
    else
    {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      setFormulaBarVisible(true);
      getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.calc_edit_editor_drawable_0006));
      getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      fullScreener.setLocked(false);
      getActionbarManager().setItemsVisible(true);
      getActionbarManager().updateLayout();
      text = getResources().getString(R.string.write_mode_editor);
    }
    if (showMessage) {
      Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    mActionbarManager.refresh();
  }
  
  /** The search command, Ctrl+F and the search key show the find bar, its keyword field taking the keys. */
  @Override
  public boolean onSearchRequested()
  {
    ((EditorPanelController)getViewController()).updateFinderVisibility(true, true);
    ((EditorSearchHelper)searchHelper).setActive(true);
    return true;
  }
  
  /**
   * A null or empty keyword does nothing. Otherwise the finder is shown with the keyword, a fresh
   * search helper bound to it replaces the old one, and onNext jumps to the first match. Focus
   * moves into the keyword field after the current event.
   */
  @Override
  protected final void startSearch()
  {
    if ((searchKeyword != null) && (!searchKeyword.isEmpty()))
    {
      EditorPanelController controller = (EditorPanelController)getViewController();
      controller.findFinderView();
      FinderView finder = controller.getFinderView();
      controller.setFinderVisible(true);
      finder.setFindKeywordText(searchKeyword);
      searchHelper = createSearchHelper();
      ((EditorSearchHelper)searchHelper).setFinderView(finder);
      ((EditorSearchHelper)searchHelper).setActive(true);
      searchHelper.onKeywordChange(searchKeyword);
      searchHelper.onNext();
      if (finder != null)
      {
        getHandler().post(new FinderFocusRunnable(this, finder));
      }
    }
  }
  
  /**
   * Each press closes one open thing, checked in this order: finder, cell edit, shape text edit,
   * chart edit, popup, pen toolbar. A pinned popup consumes the press without closing. Only when
   * none of them is open does the base class handle back.
   */
  @Override
  public void onBackPressed()
  {
    if (((EditorPanelController)viewController).isFinderVisible())
    {
      ((EditorPanelController)viewController).setFinderVisible(false);
    }
    else if ((cellEditorController != null) && (!cellEditorController.isIdle()))
    {
      if (formulaController != null) {
        finishCellEdit();
      }
    }
    else if (isShapeEditing())
    {
      endShapeEdit();
    }
    else if (((EditorBookView)super.getBookView()).isChartEditing())
    {
      ((EditorPanelController)viewController).getChartEditor().close();
      getAction(R.id.calc_edit_exit_chart_edit).action(null);
    }
    else if (((EditorPanelController)viewController).getSpopupMenu().isShowing())
    {
      if (!((EditorPanelController)viewController).getSpopupMenu().isPinned()) {
        ((EditorPanelController)viewController).getSpopupMenu().dismiss();
      }
    }
    else if (findViewById(R.id.calc_edit_view_pen_toolbar) != null)
    {
      ((PenToolbarAction)getAction(R.id.calc_edit_pen_toolbar)).close();
    }
    else
    {
      super.onBackPressed();
    }
  }
  
  /**
   * The sheet list closes. While configChanging is set, the active cell's text and the field's
   * selection end are saved and the base class relays out. On an orientation change the popup
   * resets, a focused edit is restarted on the cursor cell, and then focus drops and editEnded is
   * sent. Free-draw state is restored last.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    setSheetListVisible(false);
    // lastOrientation is updated before the base call, so the comparison uses the previous
    // orientation.
    boolean isOrientationChanged = lastOrientation != newConfig.orientation;
    lastOrientation = newConfig.orientation;
    super.onConfigurationChanged(newConfig);
    configChanging = true;
    if ((formulaEditText != null) && (formulaEditText.getText() != null))
    {
      CalcSheet sheet = book.getActiveSheet();
      savedFormulaText = com.tf.thinkdroid.calc.util.CellTextUtils.getEditText(sheet, sheet.getSelection().getRow(), sheet.getSelection().getColumn());
      savedSelectionEnd = formulaEditText.getSelectionEnd();
    }
    if (isOrientationChanged)
    {
      ((EditorPanelController)viewController).resetPopup();
      if ((isFormulaFocused()) && (bookView != null) && (bookView.getActiveSheet() != null))
      {
        CellRange2 cursor = bookView.getActiveSheet().getSelection();
        if (cursor != null) {
          startCellEditor(cursor, true);
        }
      }
    }
    refreshShapeOrCell();
    if ((isOrientationChanged) && (formulaEditText != null))
    {
      formulaEditText.clearFocus();
      propertyChange(CVMutableEvent.obtain(this, "editEnded", null, ((EditorBookView)super.getBookView()).getActiveSheet().getSelection()));
    }
    configChanging = false;
    // Free-draw state for action R.id.calc_edit_free_draw (FreeDrawAction) is restored after everything else.
    com.tf.thinkdroid.common.freedraw.FreeDrawState.restore(this, R.id.calc_edit_free_draw);
  }
  
  /**
   * Sets up the screen with calc_editor_main, passing the negated newfile extra as the third
   * argument. The formula bar starts GONE. The layout version, clipboard helper and comment policy
   * are set, viewerMode is cleared, and the orientation is recorded before a layout listener is
   * added to the decor view.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    com.tf.base.BuildFlags.log("CalcEditorActivity.onCreate() start.. - " + (System.currentTimeMillis() - startTime));
    onCreate(savedInstanceState, R.layout.calc_editor_main, !getIntent().getBooleanExtra("newfile", false));
    findViewById(R.id.calc_edit_view_formula_bar).setVisibility(View.GONE);
    // toggleFullScreen adds and clears this flag.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    String[] versionInfo = getResources().getStringArray(R.array.calc_font_sizes);
    // Integer.parseInt throws NumberFormatException if the last entry of calc_font_sizes is not a
    // number.
    EditorPanelController.setLayoutVersion(layoutVersion = Integer.parseInt(versionInfo[(versionInfo.length - 1)]));
    clipboardHelper = new ClipboardHelper(this);
    // Comment policy "2" starts with every comment hidden, matching the title setupActionBarItems
    // picks for the same policy.
    setHideAllComments(CalcPreferences.getCommentPolicy(this).equals("2"));
    com.tf.base.BuildFlags.log("CalcEditorActivity.onCreate() end.. - " + (System.currentTimeMillis() - startTime));
    viewerMode = false;
    lastOrientation = getResources().getConfiguration().orientation;
    getWindow().getDecorView().addOnLayoutChangeListener(new CalcEditorActivity$1(this));
  }
  
  @Override
  public Dialog onCreateDialog(int id)
  {
    return super.onCreateDialog(id);
  }
  
  /**
   * Keyboard shortcuts for the editor. All keys are swallowed while keyInputEnabled is false.
   * Viewer mode and a missing book view hand keys to the base class, and a canHandleKey(1) refusal
   * returns false. Shortcuts apply only when no shape text is edited and the finder exists without
   * focus. Exceptions fall through to the base class.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    try
    {
      if (!keyInputEnabled) {
        return true;
      }
      if ((viewerMode) || (bookView == null)) {
        return super.onKeyDown(keyCode, event);
      }
      if (!canHandleKey(1)) {
        return handled;
      }
      if ((!isShapeEditing()) && (findViewById(R.id.calc_edit_view_finder_view) != null) && (!findViewById(R.id.calc_edit_view_finder_view).hasFocus())) {
        if ((event.isCtrlPressed()) && (!event.isShiftPressed()) && (!event.isAltPressed()))
        {
          // Ctrl-only keys: each runs the action registered under that id in registerActions, and
          // Ctrl+W finishes the activity.
          switch (keyCode)
          {
          case KeyEvent.KEYCODE_0: 
            performAction(R.id.calc_edit_hide_columns, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_1: 
            // Ctrl+1 shows the panel briefly to refresh it, hides it, then opens the format-cells
            // item.
            EditorPanelController controller = (EditorPanelController)this.viewController;
            if (controller != null)
            {
              controller.setPanelVisible(true);
              refreshShapeOrCell();
              controller.setPanelVisible(false);
              controller.showMenuItem(R.id.calc_edit_format_cells);
            }
            return true;
          case KeyEvent.KEYCODE_9: 
            performAction(R.id.calc_edit_hide_rows, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_B: 
            performAction(R.id.calc_edit_bold, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_C: 
            performAction(R.id.calc_edit_copy, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_E: 
            performAction(R.id.calc_edit_align_center, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_F: 
            performAction(R.id.calc_menu_search, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_G: 
            performAction(R.id.calc_action_replace, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_H: 
            performAction(R.id.calc_edit_replace, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_I: 
            performAction(R.id.calc_edit_italic, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_L: 
            performAction(R.id.calc_edit_align_left, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_P: 
            performAction(R.id.calc_action_activity_result, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_R: 
            performAction(R.id.calc_edit_align_right, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_S: 
            // Save gets an empty ActionContext, while the other shortcuts pass null.
            performAction(R.id.BT_SAVE, new com.tf.thinkdroid.common.app.ActionContext());
            return true;
          case KeyEvent.KEYCODE_U: 
            performAction(R.id.calc_edit_underline, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_V: 
            performAction(R.id.calc_edit_paste, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_W: 
            finish();
            return true;
          case KeyEvent.KEYCODE_X: 
            performAction(R.id.calc_edit_cut, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_Y: 
            performAction(R.id.calc_edit_redo, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_Z: 
            performAction(R.id.calc_edit_undo, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_EQUALS: 
            performAction(R.id.calc_edit_subscript, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          }
        }
        else if ((event.isCtrlPressed()) && (event.isShiftPressed()) && (!event.isAltPressed()))
        {
          // Ctrl+Shift chords: 9 unhides rows, comma shrinks and period grows the font, grave sets
          // the general format, and equals sets superscript.
          switch (keyCode)
          {
          case KeyEvent.KEYCODE_9: 
            performAction(R.id.calc_edit_unhide_rows, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_COMMA: 
            performAction(R.id.calc_edit_font_shrink, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_PERIOD: 
            performAction(R.id.calc_edit_font_grow, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_GRAVE: 
            performAction(R.id.calc_edit_general_format, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          case KeyEvent.KEYCODE_EQUALS: 
            performAction(R.id.calc_edit_superscript, (com.tf.thinkdroid.common.app.ActionContext)null);
            return true;
          }
        }
        else if ((!event.isCtrlPressed()) && (event.isShiftPressed()) && (!event.isAltPressed()))
        {
          switch (keyCode)
          {
          case KeyEvent.KEYCODE_ENTER: 
            // Shift+Enter moves the cursor up through the move action, where Enter moves it down.
            com.tf.thinkdroid.common.app.ActionContext moveUp = new com.tf.thinkdroid.common.app.ActionContext(1);
            moveUp.put("moveKeyCode", Integer.valueOf(KeyEvent.KEYCODE_DPAD_UP));
            performAction(R.id.calc_action_move, moveUp);
            return true;
          }
        }
        else
        {
          // Keys reaching this branch, when they are printable, a modifier or space, go into the
          // cell editor and are consumed.
          if ((event.isPrintingKey()) || (KeyEvent.isModifierKey(keyCode)) || (keyCode == KeyEvent.KEYCODE_SPACE))
          {
            forwardKeyToEditor(event);
            return true;
          }
          if ((!event.isCtrlPressed()) && (!event.isShiftPressed()) && (!event.isAltPressed())) {
            switch (keyCode)
            {
            case KeyEvent.KEYCODE_DPAD_CENTER: 
              // Center commits only on the first press, not on auto-repeat, and only while the
              // formula field is enabled; otherwise it returns false without the base call.
              if ((isFormulaEnabled()) && (event.getRepeatCount() <= 0))
              {
                performAction(R.id.action_commit_cell, (com.tf.thinkdroid.common.app.ActionContext)null);
                handled = true;
              }
              return handled;
            case KeyEvent.KEYCODE_ENTER: 
              com.tf.thinkdroid.common.app.ActionContext moveDown = new com.tf.thinkdroid.common.app.ActionContext(1);
              moveDown.put("moveKeyCode", Integer.valueOf(KeyEvent.KEYCODE_DPAD_DOWN));
              performAction(R.id.calc_action_move, moveDown);
              return true;
            // Delete is forwarded to the editor only below API 11 (HONEYCOMB); then it reaches the
            // base class after the switch.
            case KeyEvent.KEYCODE_DEL: 
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                forwardKeyToEditor(event);
              }
              break;
            // Page up, page down and home scroll only while the sheet view has focus, and the key
            // code is passed to the scroll action.
            case KeyEvent.KEYCODE_PAGE_UP: 
            case KeyEvent.KEYCODE_PAGE_DOWN: 
            case KeyEvent.KEYCODE_MOVE_HOME: 
              if ((getBookView().getActiveSheetView() != null) && (getBookView().getActiveSheetView().hasFocus()))
              {
                com.tf.thinkdroid.common.app.ActionContext scrollData = new com.tf.thinkdroid.common.app.ActionContext(4);
                scrollData.put("scrollKeyCode", Integer.valueOf(keyCode));
                performAction(R.id.calc_action_scroll, scrollData);
                handled = true;
              }
              return handled;
            // Consumed without any action.
            case KeyEvent.KEYCODE_WINDOW: 
              return true;
            }
          }
        }
      }
    }
    catch (NullPointerException e) {}
    catch (Exception e) {}
    handled = super.onKeyDown(keyCode, event);
    return handled;
  }
  
  /**
   * Releasing any key except key code 238 while references are being picked resets the picked
   * bounds.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if ((keyCode != 238) && (((EditorBookView)super.getBookView()).isFormulaSelectionMode())) {
      formulaController.resetSelectionBounds();
    }
    return super.onKeyUp(keyCode, event);
  }
  
  /**
   * The popup closes before the menu opens. focusedPage records whether the menu opened, a shown
   * pen toolbar is told the same, and onPanelClosed clears the flag.
   */
  @Override
  public boolean onMenuOpened(int featureId, Menu menu)
  {
    ((EditorPanelController)viewController).dismissSpopup();
    boolean opened = super.onMenuOpened(featureId, menu);
    focusedPage = opened;
    if (findViewById(R.id.calc_edit_view_pen_toolbar) != null) {
      ((PenToolbarAction)getAction(R.id.calc_edit_pen_toolbar)).onMenuOpened(opened);
    }
    return opened;
  }
  
  /**
   * The home button finishes the activity; other items go to the base class.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled;
    if (item.getItemId() == android.R.id.home)
    {
      finish();
      handled = true;
    }
    else
    {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }
  
  /**
   * Closes the finder's popup, cancels toasts, and hides the keyboard if a sheet rename field
   * still has focus.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    FinderView finder = ((EditorPanelController)viewController).getFinderView();
    if ((finder != null) && (finder.getPopupWindow().isShowing())) {
      finder.getPopupWindow().dismiss();
    }
    com.tf.thinkdroid.common.widget.ToastManager.cancelAll();
    if (((EditorPanelController)viewController != null) && (((EditorPanelController)viewController).getTabContainer() != null) && (((EditorPanelController)viewController).getTabContainer().getTabWidget() != null))
    {
      EditText text = ((EditorTabWidget)((EditorPanelController)viewController).getTabContainer().getTabWidget()).getRenameEditText();
      if ((text != null) && (text.getVisibility() == View.VISIBLE) && (text.hasFocus())) {
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text.getWindowToken(), 0);
      }
    }
  }
  
  /**
   * Starts the bgWorker HandlerThread and binds bgHandler to its looper; until then, events that
   * post to bgHandler cannot be handled.
   */
  @Override
  public void onPostCreate(Bundle savedInstanceState)
  {
    super.onPostCreate(savedInstanceState);
    HandlerThread thread = new HandlerThread("bgWorker");
    thread.start();
    bgHandler = new Handler(thread.getLooper());
    com.tf.base.BuildFlags.log("CalcEditorActivity.onPoseCreate() end.. - " + (System.currentTimeMillis() - startTime));
  }
  
  /**
   * The orientation and calc_action_save_as items appear only for a file that is neither new nor
   * temporary; the second also needs send permission. The upload item's state is posted to the
   * handler using the same test.
   */
  @Override
  public boolean onPrepareOptionsMenu(com.tf.thinkdroid.common.widget.ActionBarManager menu)
  {
    com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(getBook());
    if (context != null)
    {
      menu.setItemVisible(R.id.calc_action_orientation, (!context.isNewDocument()) && (!context.isTemporary()));
      menu.setItemVisible(R.id.calc_action_save_as, (!context.isNewDocument()) && (!context.isTemporary()) && (context.getBoolean("drm_send_permission", true)));
      if (dropboxSupported)
      {
        boolean canUpload = (!context.isNewDocument()) && (!context.isTemporary()) && (context.getBoolean("drm_send_permission", true));
        getHandler().post(new CalcEditorActivity$9(this, menu, canUpload));
      }
    }
    return true;
  }
  
  /**
   * Applied only when a book view exists and no error was shown. The editor enters edit mode, and
   * sheetProtected, the modified flag and the last context message come back from the bundle.
   */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    if (((EditorBookView)super.getBookView() != null) && (!errorShown))
    {
      prevViewerMode = savedInstanceState.getBoolean("prevViewerMode");
      savedInstanceState.getBoolean("viewerMode");
      enterEditMode();
      sheetProtected = savedInstanceState.getBoolean("sheetProtected");
      setModified(savedInstanceState.getBoolean("docModified"));
      lastContextMessage = savedInstanceState.getString("lastContextMessage");
      mActionbarManager.refresh();
    }
  }
  
  /**
   * Brings back what the pause removed: the last context message, the keyboard for a focused
   * formula field or finder, the layout for the current mode without a toast, and an attached
   * scribble pad.
   */
  @Override
  public void onResume()
  {
    super.onResume();
    if (lastContextMessage != null) {
      showContextMessage(lastContextMessage);
    }
    if (isFormulaFocused()) {
      com.tf.thinkdroid.common.util.SoftInputUtils.showSoftInputSafely((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE), formulaEditText, 0, null);
    }
    FinderView finder = ((EditorPanelController)viewController).getFinderView();
    if ((finder != null) && (finder.isShown()) && (finder.isFocusRequested())) {
      finder.showKeyboard();
    }
    toggleFullScreen(false);
    if (overlayAppended) {
      ((CalcAttachableScribblePad)findViewById(R.id.calc_edit_view_scribble_pad)).resume();
    }
  }
  
  /**
   * docModified is saved only when the document has a context; otherwise Bundle.getBoolean reads
   * it back as false.
   */
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean("viewerMode", viewerMode);
    outState.putBoolean("prevViewerMode", prevViewerMode);
    outState.putBoolean("sheetProtected", sheetProtected);
    com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(getBook());
    if (context != null) {
      outState.putBoolean("docModified", context.isModified());
    }
    outState.putString("lastContextMessage", lastContextMessage);
  }
  
  /**
   * Returns false, so the scroll view still receives and handles the touch.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    Display defaultDisplay = getWindowManager().getDefaultDisplay();
    Point point = new Point();
    defaultDisplay.getSize(point);
    int screenWidth = point.x;
    int barWidth = ((LinearLayout)findViewById(R.id.calc_edit_view_symbol_bar)).getWidth() + 30 + 30;
    boolean overflows = barWidth > screenWidth;
    int maxScroll = barWidth - screenWidth;
    if ((overflows) && (symbolScrollView.getScrollX() > 0)) {
      symbolScrollView.getScrollX();
    }
    if ((overflows) && (symbolScrollView.getScrollX() < maxScroll)) {
      symbolScrollView.getScrollX();
    }
    return false;
  }
  
  /**
   * Takes the book view from the surface view and watches global layouts to track the soft
   * keyboard through BookViewLayoutListener.
   */
  @Override
  protected final void bindViews()
  {
    surfaceView = (SurfaceBookView)findViewById(R.id.cv_surface_view);
    bookView = surfaceView.getBookView();
    surfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new BookViewLayoutListener(this));
  }
  
  /**
   * Builds the widgets in order. The cell editors inflate into the overlay, and the formula bar
   * and keypad into their groups. Then the base widgets, the finder, the field, the buttons, the
   * symbol bar and the input controllers follow. From API 17 (JELLY_BEAN_MR1), the keypad and bar
   * are kept left-to-right. The shape editor is bound last.
   */
  @Override
  public final void initWidgets()
  {
    surfaceView = (SurfaceBookView)findViewById(R.id.cv_surface_view);
    surfaceView.getHolder().addCallback(this);
    sheetOverlayer = (CalcSheetOverlayerLayout)findViewById(R.id.calc_edit_view_sheet_overlayer);
    getLayoutInflater().inflate(R.layout.calc_editor_cell_editors, sheetOverlayer, true);
    updateCellEditorBounds();
    ViewGroup editorGroup = (ViewGroup)findViewById(R.id.calc_edit_view_editor_group);
    getLayoutInflater().inflate(R.layout.calc_editor_formula_bar, editorGroup, true);
    ViewGroup keypadGroup = (ViewGroup)findViewById(R.id.calc_edit_view_keypad_group);
    getLayoutInflater().inflate(R.layout.calc_editor_keypad, keypadGroup);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      keypadGroup.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
    super.initWidgets();
    FinderView finder = (FinderView)findViewById(R.id.calc_edit_view_finder_view);
    if (finder != null)
    {
      finder.setMessageLayoutVisibility(View.GONE);
      finder.setFindOnly(false);
      finder.setDisableExtractUI(false);
      bookView.setFinder(finder);
      searchHelper = createSearchHelper();
      ((EditorSearchHelper)searchHelper).setFinderView(finder);
    }
    formulaEditText = (CalcEditText)findViewById(R.id.calc_edit_view_formula_edit_text);
    formulaEditText.setInputType(InputType.TYPE_CLASS_TEXT);
    cellEditView = (CellEditTextView)findViewById(R.id.calc_edit_view_cell_edit_view);
    View cancelButton = findViewById(R.id.calc_edit_view_cancel_button);
    View enterButton = findViewById(R.id.calc_edit_view_enter_button);
    View editButton = findViewById(R.id.calc_edit_view_edit_button);
    // Cancel, enter and edit start disabled; updateFormulaBar enables them once the field gains
    // focus.
    setViewEnabledWithDescription(cancelButton, false, null);
    setViewEnabled(enterButton, false);
    setViewEnabled(editButton, false);
    ImageButton directionButton = (ImageButton)findViewById(R.id.calc_edit_view_direction_button);
    View secondaryButton = findViewById(R.id.calc_edit_view_secondary_button);
    // Cancel and enter run their registered actions directly as click listeners, and a long press
    // on a bar button shows its description.
    cancelButton.setOnClickListener(getAction(R.id.calc_edit_cancel_edit));
    cancelButton.setOnLongClickListener(new ButtonHintListener(this));
    enterButton.setOnClickListener(getAction(R.id.action_commit_cell));
    enterButton.setOnLongClickListener(new ButtonHintListener(this));
    editButton.setOnClickListener(new EditButtonClickListener(this));
    editButton.setOnLongClickListener(new ButtonHintListener(this));
    EditorTextWatcher keypad = EditorTextWatcher.create(this, formulaEditText, cellEditView);
    KeyboardView keyboardView = (KeyboardView)findViewById(R.id.calc_edit_view_keyboard_view);
    symbolBar = (ViewGroup)findViewById(R.id.calc_edit_view_symbol_bar);
    symbolBar.setVisibility(View.VISIBLE);
    View formulaBar = findViewById(R.id.calc_edit_view_formula_bar);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      formulaBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }
    ImageButton expandButton = (ImageButton)findViewById(R.id.calc_edit_view_expand_button);
    expandButton.setImageResource(R.drawable.calc_edit_full_screen_button_image_00b8);
    Button symbolButton1 = (Button)findViewById(R.id.calc_edit_view_symbol_button1);
    Button symbolButton2 = (Button)findViewById(R.id.calc_edit_view_symbol_button2);
    Button symbolButton3 = (Button)findViewById(R.id.calc_edit_view_symbol_button3);
    Button symbolButton4 = (Button)findViewById(R.id.calc_edit_view_symbol_button4);
    Button symbolButton5 = (Button)findViewById(R.id.calc_edit_view_symbol_button5);
    Button symbolButton6 = (Button)findViewById(R.id.calc_edit_view_symbol_button6);
    Button symbolButton7 = (Button)findViewById(R.id.calc_edit_view_symbol_button7);
    Button symbolButton8 = (Button)findViewById(R.id.calc_edit_view_symbol_button8);
    Button symbolButton9 = (Button)findViewById(R.id.calc_edit_view_symbol_button9);
    Button symbolButton10 = (Button)findViewById(R.id.calc_edit_view_symbol_button10);
    Button symbolButton11 = (Button)findViewById(R.id.calc_edit_view_symbol_button11);
    Button symbolButton12 = (Button)findViewById(R.id.calc_edit_view_symbol_button12);
    Button symbolButton13 = (Button)findViewById(R.id.calc_edit_view_symbol_button13);
    Button symbolButton14 = (Button)findViewById(R.id.calc_edit_view_symbol_button14);
    Button symbolButton15 = (Button)findViewById(R.id.calc_edit_view_symbol_button15);
    Button symbolButton16 = (Button)findViewById(R.id.calc_edit_view_symbol_button16);
    Button symbolButton17 = (Button)findViewById(R.id.calc_edit_view_symbol_button17);
    Button symbolButton18 = (Button)findViewById(R.id.calc_edit_view_symbol_button18);
    Button symbolButton19 = (Button)findViewById(R.id.calc_edit_view_symbol_button19);
    Button symbolButton20 = (Button)findViewById(R.id.calc_edit_view_symbol_button20);
    Button symbolButton21 = (Button)findViewById(R.id.calc_edit_view_symbol_button21);
    Button symbolButton22 = (Button)findViewById(R.id.calc_edit_view_symbol_button22);
    // One click listener serves the direction, secondary and expand buttons and all 22 symbol
    // buttons.
    KeypadClickListener clickHandler = new KeypadClickListener(this);
    if (directionButton != null)
    {
      directionButton.setOnClickListener(clickHandler);
      directionButton.setOnLongClickListener(new ButtonHintListener(this));
      // The direction button offers the opposite of the active sheet's direction, as
      // onSheetDirectionChanged does later.
      if (getBook().getActiveSheet().isRightToLeft()) {
        directionButton.setImageResource(R.drawable.calc_edit_toggle_image);
      } else {
        directionButton.setImageResource(R.drawable.calc_edit_toggle_image_0045);
      }
      LabeledIcon.show(directionButton, directionButton.getDrawable(), getString(getBook().getActiveSheet().isRightToLeft() ? R.string.calc_edit_left_to_right_description : R.string.calc_edit_right_to_left_description));
      directionButton.invalidate();
    }
    if (secondaryButton != null)
    {
      secondaryButton.setOnClickListener(clickHandler);
      secondaryButton.setOnLongClickListener(new ButtonHintListener(this));
    }
    expandButton.setOnClickListener(clickHandler);
    expandButton.setOnLongClickListener(new ButtonHintListener(this));
    symbolButton1.setOnClickListener(clickHandler);
    symbolButton2.setOnClickListener(clickHandler);
    symbolButton3.setOnClickListener(clickHandler);
    symbolButton4.setOnClickListener(clickHandler);
    symbolButton5.setOnClickListener(clickHandler);
    symbolButton6.setOnClickListener(clickHandler);
    symbolButton7.setOnClickListener(clickHandler);
    symbolButton8.setOnClickListener(clickHandler);
    symbolButton9.setOnClickListener(clickHandler);
    symbolButton10.setOnClickListener(clickHandler);
    symbolButton11.setOnClickListener(clickHandler);
    symbolButton12.setOnClickListener(clickHandler);
    symbolButton13.setOnClickListener(clickHandler);
    symbolButton14.setOnClickListener(clickHandler);
    symbolButton15.setOnClickListener(clickHandler);
    symbolButton16.setOnClickListener(clickHandler);
    symbolButton17.setOnClickListener(clickHandler);
    symbolButton18.setOnClickListener(clickHandler);
    symbolButton19.setOnClickListener(clickHandler);
    symbolButton20.setOnClickListener(clickHandler);
    symbolButton21.setOnClickListener(clickHandler);
    symbolButton22.setOnClickListener(clickHandler);
    ImageButton functionButton = (ImageButton)findViewById(R.id.calc_edit_view_function_button);
    CalcEditText text = formulaEditText;
    detailsView = findViewById(R.id.calc_edit_view_details_view);
    symbolScrollView = (HorizontalScrollView)findViewById(R.id.calc_edit_view_symbol_scroll_view);
    symbolScrollView.setOnTouchListener(this);
    // The input state needs the bar, field and keypad group, and the formula controller needs the
    // input state, hence this order.
    cellEditorController = new CalcInputMethodState(this, formulaBar, text, keypadGroup);
    formulaController = new CellInputListener(this, cellEditorController, text);
    // Replaces the input type set earlier with multi-line text, capitalized words and
    // auto-complete.
    formulaEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
    functionButton.setOnClickListener(new CalcEditorActivity$4(this));
    functionButton.setOnLongClickListener(new ButtonHintListener(this));
    LabeledIcon.show(functionButton, functionButton.getDrawable(), functionButton.getContentDescription());
    View formulaButton = findViewById(R.id.calc_edit_view_formula_button);
    if (formulaButton != null)
    {
      formulaButton.setOnClickListener(new CalcEditorActivity$6(this));
      formulaButton.setOnLongClickListener(new ButtonHintListener(this));
    }
    cellEditorController.setState(-1);
    shapeEditView = (CalcShapeEditTextView)findViewById(R.id.calc_edit_view_shape_edit_view);
    // A sheet opened frozen gets its frozen panes applied once the views exist.
    if (((EditorBookView)super.getBookView()).getActiveSheet().isFrozen()) {
      ((EditorBookView)super.getBookView()).applyFreezePanes();
    }
  }
  
  /**
   * When the surface resizes during shape text editing on an unfrozen sheet, the book view
   * repositions the shape editor.
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    if ((isShapeEditing()) && (!getBook().getActiveSheet().isFrozen()))
    {
      EditorBookView bookView = (EditorBookView)super.getBookView();
      getSelectedShape();
      bookView.updateShapeEditor();
    }
  }
  
  @Override
  public void surfaceCreated(SurfaceHolder holder) {}
  
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {}
  
  /**
   * Reapplies the active sheet to the book view; showFilterList calls this before mirroring the
   * list on right-to-left sheets.
   */
  @Override
  public final void syncViewZoom()
  {
    EditorBookView bookView = (EditorBookView)super.getBookView();
    bookView.applySheet(bookView.getActiveSheet());
  }
  
  public void updateSPopup() {}
  
  /**
   * The bar is refreshed here only below API 11 (HONEYCOMB).
   */
  protected final void onOptionsMenuChanged()
  {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
      mActionbarManager.refresh();
    }
  }
  
  /**
   * Adds the action bar items in display order. An online file also gets the online save and
   * save-as wording. The comments item starts with the title matching the comment policy, and the
   * print items depend on printSupported and API 19.
   */
  @Override
  protected final void setupActionBarItems()
  {
    Resources res = getResources();
    mActionbarManager.addItem(R.id.MI_SAVE, res.getString(R.string.calc_edit_save_label), res.getDrawable(R.drawable.calc_edit_send_via_icon), true);
    if (getIntent().getBooleanExtra("isOnlineFile", false))
    {
      mActionbarManager.addItem(R.id.MI_SAVE, res.getString(R.string.calc_edit_online_save_label), null, true);
      mActionbarManager.addItem(R.id.MI_SAVEAS, res.getString(R.string.calc_edit_online_save_as_label), null, true);
    }
    else
    {
      mActionbarManager.addItem(R.id.MI_SAVEAS, res.getString(R.string.save_as_title), res.getDrawable(R.drawable.calc_edit_send_via_icon), true);
    }
    mActionbarManager.addItem(R.id.calc_action_save_as, res.getString(R.string.share_title), res.getDrawable(R.drawable.calc_edit_save_as_icon), true);
    if (dropboxSupported) {
      mActionbarManager.addItem(R.id.calc_edit_editor_001a, res.getString(R.string.calc_edit_editor_001a_label), null, true);
    }
    mActionbarManager.addItem(R.id.calc_action_orientation, res.getString(R.string.calc_edit_orientation_label), res.getDrawable(R.drawable.calc_edit_orientation_icon), true);
    mActionbarManager.addItem(R.id.calc_menu_search, res.getString(R.string.calc_edit_search_label), res.getDrawable(R.drawable.calc_edit_calc_menu_search_icon), true);
    mActionbarManager.addItem(R.id.calc_action_replace, res.getString(R.string.calc_edit_go_to_label), res.getDrawable(R.drawable.calc_edit_replace_icon), true);
    mActionbarManager.addItem(R.id.calc_action_zoom, res.getString(R.string.calc_zoom), res.getDrawable(R.drawable.calc_edit_zoom_icon), true);
    mActionbarManager.addItem(R.id.calc_edit_toolbar_toggle, res.getString(R.string.calc_edit_toolbar_toggle_label), res.getDrawable(R.drawable.calc_edit_toolbar_toggle_icon), true);
    mActionbarManager.addItem(R.id.calc_edit_toolbar_toggle, res.getString(R.string.calc_edit_toolbar_toggle_label), res.getDrawable(R.drawable.calc_edit_toolbar_toggle_icon), true);
    mActionbarManager.addItem(R.id.calc_edit_freeze_panes, res.getString(R.string.calc_edit_freeze_panes_label), res.getDrawable(R.drawable.calc_edit_freeze_panes_icon), true);
    if (CalcPreferences.getCommentPolicy(this).equals("2")) {
      mActionbarManager.addItem(R.id.calc_action_hide_all_comments, res.getString(R.string.calc_edit_hide_all_comments_label_0637), res.getDrawable(R.drawable.calc_edit_hide_all_comments_icon), true);
    } else {
      mActionbarManager.addItem(R.id.calc_action_hide_all_comments, res.getString(R.string.calc_edit_hide_all_comments_label), res.getDrawable(R.drawable.calc_edit_hide_all_comments_icon), true);
    }
    mActionbarManager.addItem(R.id.calc_edit_sheet_direction, res.getString(R.string.calc_edit_sheet_direction_label), res.getDrawable(R.drawable.calc_edit_sheet_direction_icon), true);
    if (printSupported) {
      mActionbarManager.addItem(R.id.calc_action_activity_result, res.getString(R.string.calc_edit_print_label), res.getDrawable(R.drawable.calc_edit_activity_result_icon), true);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      mActionbarManager.addItem(R.id.calc_action_print, res.getString(R.string.calc_edit_print_label), res.getDrawable(R.drawable.calc_edit_activity_result_icon), true);
    }
    mActionbarManager.addItem(R.id.calc_action_preferences, res.getString(R.string.calc_edit_settings_label), res.getDrawable(R.drawable.calc_edit_settings_icon), true);
    mActionbarManager.addItem(R.id.calc_action_format_cell, res.getString(R.string.calc_edit_format_cell_label), null, true);
    mActionbarManager.addItem(R.id.calc_action_zoom_fit_width, res.getString(R.string.calc_edit_zoom_fit_width_label), res.getDrawable(R.drawable.actionbar_ic_save_calc), true);
  }

  /** Whether typed keys reach the editor; onKeyDown swallows every key while it is false. */
  boolean keyInputEnabled = true;
  
  /** Keeps the context the clipboard and the sheet snapshots are reached through. */
  static final class ClipboardHelper
  {
    final Context activity;
    
    ClipboardHelper(Context activity)
    {
      this.activity = activity;
    }
  }
  
  /**
   * Follows the book view's layout passes: the soft keyboard is taken to be shown when the visible
   * frame is more than 100px shorter than the root view, and the editor is told when that changes.
   */
  static final class BookViewLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener
  {
    private final CalcEditorActivity activity;
    
    BookViewLayoutListener(CalcEditorActivity activity)
    {
      this.activity = activity;
    }
    
    /**
     * Example: a 1920px root with a visible frame from 0 to 1100 leaves 820 > 100, so the keyboard
     * counts as shown. The editor is called only when this state flips.
     */
    @Override
    public void onGlobalLayout()
    {
      View view = activity.surfaceView;
      if (view == null) {
        return;
      }
      Rect r = new Rect();
      view.getWindowVisibleDisplayFrame(r);
      boolean shown = view.getRootView().getHeight() - (r.bottom - r.top) > 100;
      if (shown != activity.keyboardShown)
      {
        activity.keyboardShown = shown;
        if (shown) {
          activity.onKeyboardOpen();
        } else {
          activity.onKeyboardClose();
        }
      }
    }
  }
  
  /** A long press on a formula bar button shows what the button does (its content description). */
  static final class ButtonHintListener implements View.OnLongClickListener
  {
    private final CalcEditorActivity activity;
    
    ButtonHintListener(CalcEditorActivity activity)
    {
      this.activity = activity;
    }
    
    /**
     * With no description the long press is not consumed, so other long-click handling still runs.
     */
    @Override
    public boolean onLongClick(View v)
    {
      CharSequence hint = v.getContentDescription();
      if (hint == null) {
        return false;
      }
      activity.showToast(hint.toString());
      return true;
    }
  }

  /** The editor's popup (the format and shape panels), kept by the panel controller. */
  public final com.tf.thinkdroid.calc.edit.view.CalcEditorSPopupFacade getSPopupView()
  {
    return ((EditorPanelController)viewController).getSPopupFacade();
  }

  /** Whether the document was opened to be viewed only (its context says so). */
  public final boolean isViewOnly()
  {
    com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(getBook());
    return (context != null) && (context.isViewOnly());
  }

  /**
   * Records whether the document differs from its file: the document's context keeps the flag, the
   * save items are enabled while there is something to save, and the action bar is redrawn.
   */
  static final class ModifiedStateUpdater implements Runnable
  {
    private final CalcEditorActivity activity;
    private final boolean modified;
    
    ModifiedStateUpdater(CalcEditorActivity activity, boolean modified)
    {
      this.activity = activity;
      this.modified = modified;
    }
    
    /**
     * Without a context nothing changes. Otherwise the flag is stored, and MI_SAVE and BT_SAVE are
     * enabled exactly while the document is modified.
     */
    @Override
    public void run()
    {
      com.tf.common.framework.context.ActivityContextUtils context = com.tf.common.framework.context.ActivityContextUtils.of(activity.getBook());
      if (context == null) {
        return;
      }
      context.setModified(modified);
      activity.setActionItemEnabled(R.id.MI_SAVE, modified);
      activity.setActionItemEnabled(R.id.BT_SAVE, modified);
      if (activity.getActionbarManager() != null) {
        activity.getActionbarManager().refresh();
      }
    }
  }

  /** Moves the formula field's caret one character to the left (1) or to the right (2). */
  public final void shiftLeft(int direction)
  {
    // Example: a caret at 0 with direction 1 gives -1, clamped to 0; at the end with direction 2
    // it stays at the length. Any direction other than 1 moves right.
    int position = formulaEditText.getSelectionStart() + (direction == 1 ? -1 : 1);
    formulaEditText.setSelection(Math.max(0, Math.min(position, formulaEditText.length())));
  }
  
  /**
   * Makes the cell to the left (1) or to the right (2) of the active cell the selected one and
   * shows it. Nothing moves past the sheet's first or last column.
   */
  public final void moveCellCursor(int direction)
  {
    CalcSheet sheet = getBook().getActiveSheet();
    CellRange2 selection = sheet.getSelection();
    int row = selection.getActiveRow();
    // Example: active column 0 with direction 1 gives -1, and nothing happens. Any direction other
    // than 1 moves right. The selection shrinks to that one cell, and a selction event lets the
    // views redraw.
    int column = selection.getActiveColumn() + (direction == 1 ? -1 : 1);
    if ((column < 0) || (column > getBook().getMaxColumn())) {
      return;
    }
    sheet.setSelection(new CellRange2(row, column, row, column));
    getEditorBookView().showCell(row, column);
    CVMutableEvent pe = CVMutableEvent.obtain(sheet, "selction", null, sheet.getSelection());
    propertyChange(pe);
    pe.recycle();
  }

  /** Whether the key being handled was pressed as a back key (set when a key goes down). */
  boolean mBackpressed;
  
  /** The orientation the screen had when it was made or at the last configuration change. */
  private int lastOrientation = -1;
  
  /**
   * Whether the device offers uploading to its online storage, whether an account is logged in
   * there, and whether its own print service is there. This build has none of them; the items are
   * offered when they are set.
   */
  protected boolean dropboxSupported;
  protected boolean dropbox_Logged_In;
  protected boolean printSupported;

  /** The formula bar's edit button opens the cell editor on the active cell, unless it is open. */
  static final class EditButtonClickListener implements View.OnClickListener
  {
    private final CalcEditorActivity activity;
    
    EditButtonClickListener(CalcEditorActivity activity)
    {
      this.activity = activity;
    }
    
    /**
     * Opens the editor with isHilite false and only when the input state is idle, so a second tap
     * during an edit does nothing.
     */
    @Override
    public void onClick(View view)
    {
      CalcSheet sheet = activity.getBook() == null ? null : activity.getBook().getActiveSheet();
      if ((sheet != null) && (activity.isCellEditorIdle())) {
        activity.startEditing(sheet.getSelection(), false);
      }
    }
  }

  /** The handler made when the editor last entered edit mode. */
  private EditModeHandler editModeHandler;

  /**
   * Tells a connected SideSync that this editor shows a saved document it may ask about (the
   * document state broadcast, enabled).
   */
  static final class SideSyncStarter implements Runnable
  {
    private final CalcEditorActivity activity;
    
    SideSyncStarter(CalcEditorActivity activity)
    {
      this.activity = activity;
    }
    
    @Override
    public void run()
    {
      com.tf.thinkdroid.common.util.IntentUtils.setSideSyncEnabled(activity, 1);
    }
  }

  /** Puts the focus into the finder's keyword field and opens the soft keyboard for it. */
  static final class FinderFocusRunnable implements Runnable
  {
    private final CalcEditorActivity activity;
    private final FinderView finder;
    
    FinderFocusRunnable(CalcEditorActivity activity, FinderView finder)
    {
      this.activity = activity;
      this.finder = finder;
    }
    
    @Override
    public void run()
    {
      // A finder without a keyword field is left as it is.
      View field = finder.getFindEditText();
      if (field != null)
      {
        field.requestFocus();
        com.tf.thinkdroid.common.util.SoftInputUtils.showSoftInputSafely((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE), field, 0, null);
      }
    }
  }

  /** The editor's edit toolbar, when its layout has one (setEditToolbarVisible shows and hides it). */
  View editToolbar;

  /** Whether a menu has the focus; touches on the sheet are not taken meanwhile. */
  public boolean focusedPage;
  
  /**
   * Clears the flag set by onMenuOpened before the base handling runs.
   */
  @Override
  public void onPanelClosed(int featureId, Menu menu)
  {
    focusedPage = false;
    super.onPanelClosed(featureId, menu);
  }
  
  /** Ends picking formula references on the sheet: the book view leaves that mode, the picked bounds are reset. */
  public final void stopFormulaSelecting()
  {
    EditorBookView bookView = getEditorBookView();
    if ((bookView != null) && (bookView.isFormulaSelectionMode())) {
      bookView.setFormulaSelectionMode(false);
    }
    if (formulaController != null) {
      formulaController.resetSelectionBounds();
    }
  }
  
  /** The input state of the cell editor. */
  public final CalcInputMethodState getInputController()
  {
    return cellEditorController;
  }
  
  public final void setSheetProtected(boolean sheetProtected)
  {
    this.sheetProtected = sheetProtected;
  }

  /** Whether the first view has been laid out once (full-screen mode is turned off then). */
  boolean initialLayoutDone;
  
  /** Shows the editor's first screen: the formula bar and the sheet tabs with the edit items. */
  public final void showInitialView()
  {
    setFormulaBarVisible(true);
  }

  /** The editor's controls (the screen's action controller, made by createController). */
  protected com.tf.thinkdroid.calc.edit.ctrl.EditorActionStateController stateController;
}
