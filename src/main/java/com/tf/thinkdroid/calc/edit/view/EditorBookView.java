/*
 * The editing form of the spreadsheet book view: it plugs editor versions of the selection, sheet,
 * header and tracker views into the base view through its factory overrides, then reacts to the
 * property events that reach it, such as selection and reference dragging, copy and cut markers,
 * autofit, viewer mode and the shape-bounds pass run before saving. Cell entries from drops and
 * formulas are recorded in one undo manager per view, bracketed by beginUndoGroup, addEdit and
 * commitUndoGroup, or dropped with abortUndoGroup on failure. Editing state lives in flags shared
 * by the touch handlers and the owning activity: formula or chart reference selection, autofill,
 * the fill and row or column handles, a pending sheet change and scrollability. The freeze pane
 * tracker is built and removed on the UI thread, posted through the activity's handler when called
 * from elsewhere.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.calc.doc.exception.PivotException;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvcalc.doc.BoundsShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.util.RotationUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.AutofitTarget;
import com.tf.spreadsheet.doc.CellRangeSet;
import com.tf.spreadsheet.doc.ReferenceSelection;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.spreadsheet.doc.util.SpreadsheetUtil;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellLocation;
import com.tf.thinkdroid.calc.edit.action.FilePickAction;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.undo.CalcUndoManager2;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.UndoHost;
import com.tf.thinkdroid.calc.edit.util.EditUtils;
import com.tf.thinkdroid.calc.util.ClipLabels;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.ColHeaderView;
import com.tf.thinkdroid.calc.view.ColumnAutofitter;
import com.tf.thinkdroid.calc.view.RowHeaderView;
import com.tf.thinkdroid.calc.view.SelectionView;
import com.tf.thinkdroid.calc.view.SheetHeaderView;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.calc.view.ShapeRectCalculator;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the UndoHost by handing listener registration to its own undo manager, the same
 * manager that addEdit posts to.
 */
public class EditorBookView extends BookView implements UndoHost {
    
    /**
     * Changed through setAutoFillMode. Turning it off also clears the active pane's selection, and
     * every change forwards a "changeSelectionMode" event.
     */
    boolean autoFillMode = false;

    /**
     * Set to -1 by restoreActiveSheet. When the active sheet is hidden it holds that sheet's
     * index, which is then the start point for the previous-sheet search.
     */
    private int activeSheetIndex;
    /**
     * Non-null only after setCurrentEditingChartShape received null or a shape hosting a
     * ChartModel. hasChartShape, isChartEditing and isChartDataSelectionMode all test it.
     */
    private CVHostControlShape currentChartShape;
    /**
     * When true, onDown asks the activity to focus the book view before the base touch handling.
     */
    private boolean touchEditPending;
    
    /**
     * Written by setViewerMode. canScroll needs it true together with scrollable, and
     * isFormulaSelectable needs it false.
     */
    boolean viewerMode;
    
    /** A resize listener. */
    public SizeChangeListener sizeChangeListener;
    
    /** the freeze pane tracker. */
    public FreezePaneTracker freezePaneTracker;
    
    /**
     * Read by isEditing and isChartDataSelectionMode. Switched on by isEditingFormula and
     * setCurrentEditingChartShape, and switching it off through setFormulaSelectionMode also
     * clears the reference area.
     */
    private boolean formulaSelectionMode;

    /** Set when another sheet is shown, until the next touch starts: the drag under way belongs to the sheet left. */
    private boolean sheetChanging;

    /** Whether the sheet may be scrolled by touch: not while the pen pad lies over it. */
    private boolean scrollable = true;

    /** Whether a handle of a whole-column (left, right) or whole-row (top, bottom) selection is held. */
    public boolean leftHandleSelected;
    public boolean rightHandleSelected;
    public boolean topHandleSelected;
    public boolean bottomHandleSelected;

    /** Whether the fill handle (the selection's corner) is held. */
    private boolean fillHandleSelected;

    /**
     * One manager per view. Edits from applyFormula are wrapped in a begin/commit pair, or
     * discarded with abortUndoGroup when the entry fails.
     */
    protected CalcUndoManager2 undoManager = new CalcUndoManager2();
    
    /** the call location of formula. */
    private CellLocation defaultFormulaCell;
    
    /** the selection margin. */
    protected int selectionMargin = ViewConfiguration.get(getContext()).getScaledEdgeSlop() << 1;


    /**
     * All three constructors differ only in the base constructor they call. Each makes the
     * base-created selection view visible and gives the view an empty formula cell holder, which
     * setDefaultFormulaCellIndex later fills.
     */
    public EditorBookView(final Context context) {
        super(context);
        selectionView.setVisibility(VISIBLE);
        defaultFormulaCell = new CellLocation();
    }


    /**
     * Same steps as the single-argument constructor, for inflation from XML attributes.
     */
    public EditorBookView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        selectionView.setVisibility(VISIBLE);
        defaultFormulaCell = new CellLocation();
    }


    /**
     * Same steps again, with a default style as well.
     */
    public EditorBookView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        selectionView.setVisibility(VISIBLE);
        defaultFormulaCell = new CellLocation();
    }

    
    /**
     * Sets the copy area.
     * 
     * @param range the range
     */
    private void setSelectionCopyArea(CellRange range, CalcSheet copySheetModel) {
        // Only the editor selection view keeps a copy area. The clear paths pass null for both the
        // range and the sheet.
        if (selectionView instanceof EditorSelectionView) {
            EditorSelectionView sv = (EditorSelectionView) selectionView;
            sv.setCopyArea(range, copySheetModel);
        }
    }
    
    
    /**
     * Recursive pass over a group. It stores the group's layout bounds under SHAPE_BOUNDS, and for
     * each child turned sideways it stores the bounds turned by 90 degrees under ROTATED_BOUNDS.
     * Nested groups are walked the same way.
     */
    private static void updateShapeBounds(ShapeRectCalculator layoutModel, IShape target) {
        Rectangle rect = layoutModel.getShapeBounds(target, true);

        target.put(IShape.SHAPE_BOUNDS, rect);

        // The cast needs a GroupShape. Both callers check instanceof GroupShape before calling.
        GroupShape group = ((GroupShape)target);
        final int size = group.getChildCount(); 
        IShape child;
        Rectangle expandedRect;
        
        for(int i=0; i<size; i++) {
            child = group.getChild(i);
            
            // Children that are not sideways get no ROTATED_BOUNDS from this pass.
            if (RotationUtil.isSideways(child.getRotation())) {
                expandedRect = layoutModel.getShapeBounds(child, true);
                rotateRectangle(expandedRect);
                child.put(IShape.ROTATED_BOUNDS, expandedRect);
            }
            
            if (child instanceof GroupShape) {
                updateShapeBounds(layoutModel, child);
            }
        }
    }    
    
    
    /**
     * Enters dropped text into every range of the active sheet's selection as one undoable step.
     * It opens a group, captures the state before, enters the text, captures the state after,
     * posts the edit and commits. Only then is the document marked modified and entries 8 and 9 of
     * the controller updated.
     */
    private void applyFormula(String formulaText) {
        CalcEditorActivity editorController = (CalcEditorActivity)getContext();
        
        CalcSheet sh = super.getBook().getActiveSheet();
        CellRange2 range = sh.getSelection(); 
        beginUndoGroup();
        GeneralCEdit cedit = new GeneralCEdit(editorController, "SubScript", sh, sh.getSelection().copy());
        cedit.capturePreState();
        
        try {
            // The three false flags take the places that applyFormulaToSheet fills with isArray,
            // isMultiple and doUpdateFlag: a plain, single entry with no update flag.
            sh.enterFormula(range, formulaText, false, false, false, null);
        } catch (FormulaException | CircularRefException | PivotException e) {
            e.printStackTrace();
            // A failed entry discards the open compound and ends here, without the post-state
            // capture, addEdit or commit below.
            abortUndoGroup();
            return;
        }
        
        // The post-state has to be captured after the entry succeeds and before the edit is
        // posted, so that undo and redo restore the right contents.
        cedit.capturePostState();
        addEdit(cedit);
        
        // Committing closes the group opened above. Without it the edit stays inside an open
        // compound.
        commitUndoGroup();

        // Reached only after a successful entry. A failed one returns early and leaves the
        // modified flag as it was.
        editorController.setModified(true);
        editorController.getController().get(8).update();
        editorController.getController().get(9).update();
    }
    
    
    /**
     * @param rect
     */
    private static void rotateRectangle(Rectangle rect) {
        // Turns the rectangle a quarter turn about its own centre and writes the result back into
        // the same object. Example: (0,0,100,40) has its centre at (50,20) and becomes left 30,
        // top -30, width 40, height 100.
        RectF rotatedBounds = new RectF(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        Matrix matrix = new Matrix();
        matrix.postRotate(90, rotatedBounds.centerX(), rotatedBounds.centerY());
        matrix.mapRect(rotatedBounds);
        rect.setRect(rotatedBounds.left, rotatedBounds.top, rotatedBounds.width(), rotatedBounds.height());
    }
    
    
    /**
     * @param docIndex
     * @param formulaText
     */
    public final CellRange2 applyFormulaToSheet(int docIndex, String formulaText, boolean isMultiple, boolean doUpdateFlag, boolean isArray) throws FormulaException {
        // Enters the formula into the selection of the sheet at docIndex and autofits the columns
        // of every selected range. Unlike applyFormula it records no undo edit. A FormulaException
        // reaches the caller before any autofit runs.
        CalcSheet sheetModel = book.getSheet(docIndex);
        CellRange2 range = sheetModel.getSelection();
        sheetModel.enterFormula(range, formulaText, isArray, isMultiple, doUpdateFlag, null);
        AutofitTarget target = new AutofitTarget();
        // A multi-area selection adds each area to the target.
        for (int i = 0; i < range.getRangeCount(); i++) {
            target.add(range.getRangeAt(i));
        }
        // Each autofit call forwards an "autofit" event only when the autofitter reports a change.
        autofitColumn(target);
        autofitRange(target, isMultiple);
        // Returns range.copy() instead of the sheet's selection object itself.
        return range.copy();
    }
    
    
    @Override
    protected final SelectionView createSelectionView(final Context c) {
        // The base view builds its selection view here, which is what the casts in
        // getSelectionView and the copy-area code rely on.
        return new EditorSelectionView(this, c);
    }


    @Override
    protected final SheetView createSheetView(final Context context, final int index) {
        // Each of the four panes is an EditorSheetView, as the casts in setShapeTrackerTarget,
        // setEnableDrawTracker and refreshTrackers require.
        return new EditorSheetView(this, context, index);
    }
    
    
    @Override
    public final void handleDragEvent(DragEvent event) {
        
        // Walks the dropped clip items. URIs that look like images are read into binaries and
        // gathered. Other URIs are skipped. Items without a URI are entered as a formula through
        // applyFormula, one undo group per item. The gathered images are inserted together once
        // all items are done.
        CalcEditorActivity controller = (CalcEditorActivity)getContext();
        
        ClipData cd = event.getClipData();
        // A drop with null or empty clip data does nothing.
        if (cd != null && cd.getItemCount() != 0) {
            CharSequence description = cd.getDescription().getLabel();
            // A drop labelled with this application's own clip label is ignored.
            if (description != null && description.equals(ClipLabels.getLabel())) {
                // don't paste something the same application copied
                return;
            }
            
            List<RoBinary> fileNames = new ArrayList<RoBinary>();
            
            for (int i=0; i<cd.getItemCount(); ++i) {
                ClipData.Item item = cd.getItemAt(i);
                
                if (item.getUri() != null) {
                    Uri uri = item.getUri();
                    
                    // The MIME type of the description's first entry is used for every item in the
                    // drop.
                    String mimeType = cd.getDescription().getMimeType(0);
                    String path = uri.getPath();
                    // && binds tighter than ||, so an item is taken when its MIME type is an image
                    // type, or else when its path ends in one of the listed extensions,
                    // upper-casing making the check case-insensitive. Example: "text/plain" with
                    // the path "/a/photo.jpg" is still taken.
                    if (mimeType != null && MediaScanHelper.isImageMimeType(mimeType) || (path != null && path.length() >= 2 && (path.toUpperCase().endsWith(".PNG") || path.toUpperCase().endsWith(".JPG") || path.toUpperCase().endsWith(".JPEG") || path.toUpperCase().endsWith(".GIF")))) {
                        InputStream inputStream = null;
                        RoBinary binary = null;

                        try {
                            // The stream is turned into a binary tied to the document's session,
                            // and the finally block below closes it on both paths.
                            inputStream = controller.getContentResolver().openInputStream(uri);
                            binary = RoBinary.create(inputStream, ActivityContextUtils.getContext(controller.getBook()).getDocumentSession(), null);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A missing or unreadable file ends the whole drop. Images gathered so far are not
                            // inserted, but formulas already entered from earlier items stay.
                            return;
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        
                        // A null binary is left out instead of being inserted.
                        if (binary != null) {
                            fileNames.add(binary);
                        }
                    } else {
                        continue;
                    }
                    
                } else {
                    // HTML is checked before plain text. Its coerced text form is what gets
                    // entered.
                    if (item.getHtmlText() != null) {
                        CharSequence styledText = item.coerceToText(controller);
                        applyFormula(styledText.toString());
                    } else if (item.getText() != null) {
                        applyFormula(item.getText().toString());
                    } else {
                        // An item with no URI, HTML or text only shows a short toast.
                        Toast.makeText(controller, controller.getResources().getString(R.string.calc_edit_drop_not_supported), Toast.LENGTH_SHORT).show();
                    }
                    continue;
                }
            }
            
            // Insertion runs only when at least one image was read, and the editor views are reset
            // after it.
            if (fileNames.size() > 0) {
                FilePickAction fpa = (FilePickAction)controller.getAction(R.id.bv_filepick_action);
                fpa.insertBinaries(fileNames);
                EditUtils.resetEditorViews(controller);
            }
        }
    }


    @Override
    public final void applySheet(CalcSheet model) {
        // Raised before the base switches sheets and cleared by clearSheetChanging when the next
        // touch starts, so a drag begun on the old sheet is not applied to the new one.
        sheetChanging = true;
        super.applySheet(model);
        
        // Redraws the selection for the newly applied sheet.
        selectionView.invalidate();
    }
    

    /**
     * Runs the column autofitter over the target's ranges, taken as ranges of the active sheet.
     * "autofit" is the event that handlePropertyEvent answers, for frozen sheets, with a new
     * layout.
     */
    public final void autofitColumn(AutofitTarget target) {
        
        ColumnAutofitter autofitter = new ColumnAutofitter(book);
        autofitter.autofit(toRangeSet(target));
                
        if (autofitter.changed) {
            forwardEvent(CVMutableEvent.obtain(this, "autofit", null, null));
        }

    }
    
    
    /**
     * @param target
     */
    public final void autofitRange(AutofitTarget target,  boolean adjustForMergedRange) {

        // The same autofit pass as autofitColumn, with the same forward-on-change rule.
        ColumnAutofitter autofitter = new ColumnAutofitter(book);
        autofitter.autofit(toRangeSet(target));
    
        if (autofitter.changed) {
            forwardEvent(CVMutableEvent.obtain(this, "autofit", null, null));
        }
    }
    

    /** The target's ranges as ranges of the active sheet. */
    private CellRangeSet toRangeSet(AutofitTarget target) {
        // The sheet index is always the active sheet's. An empty target gives an empty set.
        CellRangeSet ranges = new CellRangeSet();
        ranges.sheetIndex = book.getActiveSheetIndex();
        for (int i = 0; i < target.getCount(); i++) {
            ranges.add(target.getRange(i));
        }
        return ranges;
    }

    @Override
    public final void addUndoListener(javax.swing.event.UndoableEditListener l) {
        undoManager.addUndoableEditListener(l);
    }


    /**
     * Posts to this view's manager. applyFormula calls it between beginUndoGroup and
     * commitUndoGroup.
     */
    public final void addEdit(javax.swing.undo.UndoableEdit edit) {
        undoManager.postEdit(edit);
    }


    @Override
    public final boolean canScroll() {
        // Touch scrolling needs both viewer mode and the scrollable flag, which is cleared while
        // the pen pad is shown.
        return viewerMode && scrollable;
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean handlePropertyEvent(String eventName, PropertyChangeEvent event) {
        // Stays false unless the base handles the event or the "beforeSave" branch runs. Every
        // other editor branch, copy and cut included, returns false.
        boolean wasValue = false;
        
        // The local variable shadows the field.
        EditorSelectionView selectionView = getSelectionView();
        
        // The freeze pane tracker is refreshed before the base sees the event, whether or not the
        // base handles it.
        if ("movedBy".equals(eventName)) {
            if (freezePaneTracker != null) {
                freezePaneTracker.refreshTarget();
            }
        }
        
        // Editor events are looked at only when the base has not handled the event.
        if (super.handlePropertyEvent(eventName, event)) {
            wasValue = true;
        } else {
            if ("merge".equals(eventName)) {
                // After a merge the selection view takes the sheet's current selection, which may
                // have grown to cover the merged cells.
                selectionView.setRange(activeSheet.getSelection());

                selectionView.invalidate();
                
            } else if ("selectionAdjusting".equals(eventName)) {
                // The payload is a two-element array: the range to bring into view, then the new
                // selection.
                Object[] values = (Object[]) event.getNewValue();
                CellRange visibleRange = (CellRange) values[0];
                
                CellRange2 newSelecionRange = (CellRange2) values[1];
                selectionView.setRange(newSelecionRange);
                selectionView.invalidate();

                // The margin is twice the scaled edge slop. With a slop of 12 px, for example, the
                // first cell is kept 24 px from the edge both ways.
                int maxOffset = selectionMargin;
                // The sheet's selection is updated before the scroll, so the model and the view
                // agree while dragging.
                activeSheet.setSelection(newSelecionRange);
                ensureCellVisible(visibleRange.getFirstRow(), visibleRange.getFirstCol(), maxOffset, maxOffset, true);
                
            } else if ("viewInvalidate".equals(eventName)) {
                // The payload is the view to redraw.
                View targetView = (View)event.getNewValue();
                targetView.invalidate();
                
            } else if ("shapeTextEditStarted".equals(eventName)) {
                CalcEditorActivity controller = (CalcEditorActivity)getContext();
                controller.startShapeEdit((IShape)event.getNewValue());
                
            } else if ("autofit".equals(eventName) || "sizeChanged".equals(eventName)) {
                // Only frozen sheets are rebuilt. Calling applySheet here also raises
                // sheetChanging, just as a real sheet switch does.
                if (super.getActiveSheet().isFreezePanes()) {
                    computeVisibleBounds();
                    applySheet(super.getActiveSheet());
                    requestLayout();
                    selectionView.invalidate();
                    refreshLayout();
                }
            } else if ("copy".equals(eventName) || "cut".equals(eventName)) {
                // Only the first copied range is marked. Null or empty ranges clear the mark,
                // while null clipboard data leaves it unchanged and the view is still redrawn.
                ClipboardData2 clipboardData = (ClipboardData2)event.getNewValue();

                if (clipboardData != null) {
                    CellRange[] cellRanges = clipboardData.getRanges();

                    if ((cellRanges != null) && (cellRanges.length > 0)){
                        CellRange cellRange = cellRanges[0];
                        setSelectionCopyArea(cellRange, clipboardData.getSheet());
                        
                    } else {
                        setSelectionCopyArea(null, null);
                    }
                }
                
                selectionView.invalidate();
                wasValue = false;
                
            } else if ("clearCopy".equals(eventName)) {
                setSelectionCopyArea(null, null);
                selectionView.invalidate();

            } else if ("beforeSave".equals(eventName)) {
                // First moves off a hidden active sheet. Then, for each sheet that has shapes, it
                // stores cell-anchored rotated bounds on rotated top-level shapes and refreshes
                // group bounds.
                restoreActiveSheet();
                
                CalcDocument document = this.book;
                ShapeRectCalculator layoutModel = null;
                int numOfSheets = document.getSheetCount();
                 
                for (int sheetIdx = 0; sheetIdx < numOfSheets; sheetIdx++) {
                    CalcSheet sheetModel = document.getSheet(sheetIdx);
                    ShapeContainer shapeContainer = sheetModel.getShapeContainer();
                    
                    int childantCount = shapeContainer.getShapeCount();
                    
                    if (childantCount > 0) {
                        // The calculator is made for the first sheet with shapes and reused for
                        // later ones, so it is never null inside the loop. Sheets without shapes
                        // never touch it.
                        layoutModel = updateLayoutModel(layoutModel, sheetModel, 1f);
                        
                        for (int i = 0; i < childantCount; i++) {
                            IShape target = shapeContainer.getShape(i);
                            double angle = target.getRotation(); 
                            
                            if (angle != 0) {
                                // normalize the angle into [0, 360)
                                while (angle < 0) {
                                    angle += 360;
                                }
                                while (angle >= 360) {
                                    angle -= 360;
                                }
                                
                                // Top-level shapes store cell-based BoundsShape values, while
                                // group children store plain Rectangles through updateShapeBounds.
                                Rectangle rect = layoutModel.getShapeBounds(target, true);
                                if (RotationUtil.isSideways(angle)) {
                                    rotateRectangle(rect);
                                }
                                
                                BoundsShape bound = layoutModel.toCellBounds(rect, true);
                                target.put(IShape.ROTATED_BOUNDS, bound);
                            }
                            // Groups get their child bounds updated whatever their own angle is.
                            if (target instanceof GroupShape) {
                                updateShapeBounds(layoutModel, target);
                            }
                        }
                    }
                }
                                
                wasValue = true;
            } else if ("formulaSelection".equals(eventName) || "chartDataSelection".equals(eventName)) {
                // Only the ReferenceSelection in the second slot is used here.
                Object[] values = (Object[])event.getNewValue();
                ReferenceSelection rs = (ReferenceSelection)values[1];
                selectionView.setSelectedArea(rs);
                selectionView.invalidate();

            } else if ("formulaSelectionAdjusting".equals(eventName) || "chartDataSelectionAdjusting".equals(eventName)) {
                // The same two-slot payload as "selectionAdjusting". The cell selection is also
                // made visible and the view scrolled with the same margin.
                Object[] values = (Object[])event.getNewValue();
                CellRange visibleRange = (CellRange)values[0];
                
                ReferenceSelection rs = (ReferenceSelection)values[1];
                selectionView.setSelectedArea(rs);
                
                int maxOffset = selectionMargin;
                selectionView.invalidate();
                fireCellSelectionVisibility(true);
                ensureCellVisible(visibleRange.getFirstRow(), visibleRange.getFirstCol(), maxOffset, maxOffset, true);
            } else if ("viewerMode".equals(eventName)) {
                // Leaving viewer mode shows the cell selection only when no shape range is
                // selected and the page is not focused.
                Boolean isViewerMode = (Boolean) event.getNewValue();
                if (isViewerMode) {
                    // hide
                    setCellSelectionVisible(false);
                } else {
                    // show
                    CalcEditorActivity controller = (CalcEditorActivity) getContext();
                    if (controller.getShapeRange() == null && !controller.focusedPage) {
                        setCellSelectionVisible(true);
                    }
                }
            } else if ("sheetListModified".equals(eventName)) {
                // The first selected shape of the active sheet is announced again as
                // "shapeSelection", and the cell selection stays visible only when no shape is
                // selected.
                CalcSheet sheetModel = super.getActiveSheet();
                boolean selection = false;

                ShapeContainer shapeContainer = sheetModel.getShapeContainer();

                int size = shapeContainer.getShapeCount();
                IShape target;

                for (int i = 0; i < size; i++) {
                    target = shapeContainer.getShape(i);
                    if (target.isSelected()) {
                        selection = true;
                        BuildFlags.log("Calc Shape " + "EditorBookView fireShapeSelectionEventOfSheet SHEET_SHAPE_SELECTION_CHANGED");
                        CVMutableEvent topNotifyEvent = CVMutableEvent.obtain(this, "shapeSelection", null, target);
                        forwardEvent(topNotifyEvent);
                        // The pooled event is recycled once it has been forwarded, and the loop
                        // stops at the first selected shape.
                        topNotifyEvent.recycle();
                        
                        break;
                    }
                }
                fireCellSelectionVisibility(!selection);
            }
        }
        
        return wasValue;
    }


    @Override
    protected final ColHeaderView createColHeader(final Context context, final int axisIndex) {
        return new EditorColHeaderView(this, context, axisIndex);
    }


    @Override
    protected final SheetHeaderView createSheetHeader(final Context context) {
        return new EditorSheetHeaderView(context, this);
    }


    @Override
    public final void refreshTrackers() {
        // The freeze tracker is refreshed only when the bottom-right pane shows a sheet with
        // frozen panes and a tracker exists.
        super.refreshTrackers();
        EditorSheetView sheetView = (EditorSheetView) bottomRightSheet;
        if ((sheetView != null) && sheetView.getSheet() != null && (sheetView.getSheet()).isFreezePanes()) {
            if (freezePaneTracker != null) {
                freezePaneTracker.refreshTarget();
            }
        }
    }


    @Override
    public final void removeUndoListener(javax.swing.event.UndoableEditListener l) {
        undoManager.removeUndoableEditListener(l);
    }


    @Override
    protected final RowHeaderView createRowHeader(final Context context, final int frameCount) {
        return new EditorRowHeaderView(this, context, frameCount);
    }


    /** {@inheritDoc} */
    @Override
    protected final void refreshCellSelection() {
        // Applies the current viewer mode again, which clears the shape tracker targets and
        // forwards "viewerMode". It then hides the copy, cut and paste items.
        setViewerMode(viewerMode);
        
        CalcEditorActivity controller = (CalcEditorActivity) getContext();

        ActionBarManager manager = controller.getActionbarManager();
        if (manager != null) {
            manager.setItemVisibility(R.id.copy, View.GONE);
            manager.setItemVisibility(R.id.cut, View.GONE);
            manager.setItemVisibility(R.id.paste, View.GONE);
        }        
    }
   
    
    public final CalcDocument getDocument() {
        return super.getBook();
    }
    
    
    /**
     * Returns the active sheet, not the document. headerTapped reads it through this getter.
     */
    public final CalcSheet getBook2() {
        return super.getActiveSheet();
    }
    
    
    public final CalcUndoManager2 getUndoManager() {
        return undoManager;
    }


    /**
     * Opens a compound of edits. It pairs with commitUndoGroup, or with abortUndoGroup when the
     * edit fails.
     */
    public final void beginUndoGroup() {
        undoManager.beginUpdate();
    }

    public final void commitUndoGroup() {
        undoManager.endUpdate();
    }
    
    /**
     * Throws away the open compound instead of committing it, as applyFormula does when an entry
     * fails.
     */
    public final void abortUndoGroup() {
        undoManager.discardCompound();
    }
    
    /**
     * The cast holds because createSelectionView builds an EditorSelectionView.
     */
    public final EditorSelectionView getSelectionView() {
        return (EditorSelectionView) selectionView;
    }


    public final FreezePaneTracker getFreezePaneTracker() {
        return freezePaneTracker;
    }


    /**
     * Does nothing when a tracker already exists. Off the UI thread the tracker is built later
     * through the handler, so the field can still be null right after this returns.
     */
    public final void showFreezePanes() {
        if (freezePaneTracker == null) {
            final CalcEditorActivity controller = (CalcEditorActivity) getContext();
            final Runnable r = new Runnable() {
                @Override
                public final void run() {
                    FreezePaneTracker paneTracker = new FreezePaneTracker(getContext());
                    paneTracker.init();
                    freezePaneTracker = paneTracker;
                    freezePaneTracker.addToOverlay();

                    // set ShapeContainer of the sheet to it
                    ShapeContainer container = (ShapeContainer) ((EditorSheetView) getActiveSheetView()).getShapeTracker().getTarget();
                    if (container != null) {
                        freezePaneTracker.setShapeTarget(container);
                    }
                }
            };
            if (controller.isUiThread()) {
                r.run();
            } else {
                controller.getHandler().post(r);
            }
        }
    }


    /**
     * Does nothing when there is no tracker. Otherwise the tracker is removed on the UI thread.
     */
    public final void hideFreezePanes() {
        if (freezePaneTracker != null) {
            final CalcEditorActivity controller = (CalcEditorActivity) getContext();
            final Runnable r = new Runnable() {
                @Override
                public final void run() {
                    // Checked again because a posted run may come after the tracker was already
                    // removed.
                    if (freezePaneTracker != null) {
                        freezePaneTracker.removeFromOverlay();
                        freezePaneTracker = null;
                    }
                }
            };
            if (controller.isUiThread()) {
                r.run();
            } else {
                controller.getHandler().post(r);
            }
        }
    }


    public final boolean isFormulaSelectionMode() {
        return formulaSelectionMode;
    }


    public final void clearSelectionRange() {
        // Removes the reference area drawn for a formula or chart. setFormulaSelectionMode(false)
        // calls this.
        if ((selectionView != null) && (selectionView instanceof EditorSelectionView)) {
            ((EditorSelectionView) selectionView).setSelectedArea(null);
        }
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        // A pending touch edit moves focus to the book view before the base handles the touch.
        if (touchEditPending) {
            ((CalcEditorActivity)getContext()).focusBookView();
        }
        return super.onDown(e);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // While the page is focused and the pen pad is drawing, generic motion events (hover,
        // mouse) are consumed so the sheet does not react to them.
        CalcEditorActivity controller = (CalcEditorActivity) getContext();
        if (controller.focusedPage) {
            CalcAttachableScribblePad scribbleView = (CalcAttachableScribblePad)controller.findViewById(R.id.scribble_view);
            
            if (scribbleView.isDrawingMode()) {
                return true;
            }
        }
        return super.onGenericMotionEvent(event);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onLayout(final boolean changed, 
            final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);

    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Outside viewer mode the base handler is not called at all, so the sheet does not scroll.
        return ((CalcEditorActivity) getContext()).isViewerMode() && super.onScroll(e1, e2, distanceX, distanceY);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // When the page is focused, the pen pad restores its action after a delay once the size
        // has changed.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
        }
        
        CalcEditorActivity cntr = (CalcEditorActivity)getContext();
        if (cntr.focusedPage) {
            CalcAttachableScribblePad scribbleView = (CalcAttachableScribblePad) cntr.findViewById(R.id.scribble_view);
            if (scribbleView != null) {
                scribbleView.restoreActionAfterDelay();
            }
        }
    }


    /** @return whether editing formula or not */
    public final boolean isEditingFormula() {
        // True only when the formula field exists, is enabled and visible, and its text starts
        // with '='. Examples: "=SUM(" gives true; "SUM" or "" give false. On true it also switches
        // formula selection mode on, and it never switches it off.
        boolean isEditingFormula = false;
        CalcEditorActivity controller = (CalcEditorActivity) getContext();
        EditText formulaEditText = controller.getFormulaEditText();

        if ((formulaEditText != null) && formulaEditText.isEnabled() && (formulaEditText.getVisibility() == VISIBLE)) {
            String formulaText = null;

            if (formulaEditText.getText() != null) {
                formulaText = formulaEditText.getText().toString();
            }

            if (formulaText != null && (formulaText.length() > 0) && SpreadsheetUtil.isSameChar(formulaText.charAt(0), '=')) {
                // The mode is set on the activity's editor book view, not necessarily on this
                // instance.
                controller.getEditorBookView().setFormulaSelectionMode(true);
                isEditingFormula = true;
            }
        }

        return isEditingFormula;
    }
    
    
    public final boolean hasChartShape() {
        return (currentChartShape != null);
    }
    
    
    public final CVHostControlShape getCurrentChartShape() {
        return currentChartShape;
    }
    
    
    /**
     * Returns the holder itself, the same object that setDefaultFormulaCellIndex writes into.
     */
    public final CellLocation getFormulaCellHolder() {
        return defaultFormulaCell;
    }


    /** @param autoFill the autoFill to set */
    public void setAutoFillMode(boolean autoFill) {
        // Turning autofill off also drops the active pane's selection. The new mode is forwarded
        // in every case.
        autoFillMode = autoFill;
        if (autoFillMode == false) {
            ((EditorSheetView)getActiveSheetView()).selection = null;
        }
        this.forwardEvent(CVMutableEvent.obtain(this, "changeSelectionMode", null, autoFillMode));
    }
    
    
    /**
     * @param newChartShape the chart shape being edited, or null
     */
    public void setCurrentEditingChartShape(CVHostControlShape newChartShape) {
        // Three cases. A shape hosting a ChartModel is stored and reference selection is turned
        // on. Null clears the chart and turns reference selection off. Any other shape leaves the
        // stored chart as it was but still turns reference selection off.
        if (newChartShape != null && newChartShape.getHostedObject() != null && newChartShape.getHostedObject() instanceof ChartModel) {
            currentChartShape = newChartShape;
            setFormulaSelectionMode(true);
        } else {
            if (newChartShape == null) {
                currentChartShape = newChartShape;
            }
            setFormulaSelectionMode(false);
        }
    }
    
    
    /** @param defaultFormulaCellIndex the default formula cell index to set */
    public void setDefaultFormulaCellIndex(int defaultFormulaCellIndex) {
        // Only the sheet index of the holder changes.
        this.defaultFormulaCell.sheetIndex = defaultFormulaCellIndex;
    }


    public void setEnableDrawTracker(boolean b) {
        // Applies the same flag to the tracker view of each of the four panes. Each pane's tracker
        // view has to be a CalcEditorTrackerView.
        CalcEditorTrackerView trackerView = (CalcEditorTrackerView) ((EditorSheetView) topLeftSheet).getTrackerView();
        trackerView.setEnableDrawTracker(b);
        trackerView = (CalcEditorTrackerView) ((EditorSheetView) topRightSheet).getTrackerView();
        trackerView.setEnableDrawTracker(b);
        trackerView = (CalcEditorTrackerView) ((EditorSheetView) bottomLeftSheet).getTrackerView();
        trackerView.setEnableDrawTracker(b);
        trackerView = (CalcEditorTrackerView) ((EditorSheetView) bottomRightSheet).getTrackerView();
        trackerView.setEnableDrawTracker(b);        
    }

    /**
     * @param value the formulaSelectionMode to set
     */
    public void setFormulaSelectionMode(boolean value) {
        // Turning the mode off clears the reference area; turning it on leaves the area as it is.
        formulaSelectionMode = value;
        if (value == false) {
            clearSelectionRange();
        }
    }


    @Override
    public void setFreezePanes(boolean freeze) {
        // The base is updated first. Because the tracker may be built later on the UI thread,
        // refreshLayout can run before it exists.
        super.setFreezePanes(freeze);
        if (freeze) {
            showFreezePanes();
        } else {
            hideFreezePanes();
        }
        refreshLayout();
    }


    public void setOnSizeChangeListener(SizeChangeListener l) {
        sizeChangeListener = l;
    }

    /** {@inheritDoc} */
    @Override
    public void setShapeTrackerTarget(ShapeContainer container) {
        // Every pane's tracker is set silently. setViewerMode passes null, which drops all four
        // targets.
        ShapeEditTracker topLeftTracker = ((EditorSheetView) topLeftSheet).getShapeTracker();
        ShapeEditTracker topRightTracker = ((EditorSheetView) topRightSheet).getShapeTracker();
        ShapeEditTracker bottomLeftTracker = ((EditorSheetView) bottomLeftSheet).getShapeTracker();
        ShapeEditTracker bottomRightTracker = ((EditorSheetView) bottomRightSheet).getShapeTracker();
        
        topLeftTracker.setTargetSilently(container);
        topRightTracker.setTargetSilently(container);
        bottomLeftTracker.setTargetSilently(container);
        bottomRightTracker.setTargetSilently(container);
        
        // The freeze tracker follows the container only when rows or columns are frozen.
        if ((layoutModel.rowsFrozen || layoutModel.columnsFrozen) && freezePaneTracker != null) {
            freezePaneTracker.setShapeTarget(container);
        }
        
    }
    
    
    public void setViewerMode(boolean flag) {
        // Besides storing the flag, it drops the shape tracker targets and forwards "viewerMode",
        // which handlePropertyEvent uses to hide or show the cell selection.
        this.viewerMode = flag;

        setShapeTrackerTarget(null);

        forwardEvent(CVMutableEvent.obtain(this, "viewerMode", null, flag));
    }
    

    @Override
    public final void restoreActiveSheet() {
        // Reset first, so the field stays -1 when the active sheet is visible.
        activeSheetIndex = -1;

        // A hidden active sheet is replaced by the next sheet the show-hidden preference allows,
        // or by the previous one when nothing follows. Example: with sheets 0 to 2 and sheet 2
        // hidden, there is no next sheet, so the search goes back from 2.
        if (activeSheet.isHidden()) {
            int currentSheetIndex = activeSheet.getIndex();
            activeSheetIndex = currentSheetIndex;
            currentSheetIndex = book.getNextSheetIndex(currentSheetIndex, CalcPreferences.isShowHiddenSheets(getContext()));
            
            if( currentSheetIndex < 0 ) {
                currentSheetIndex = book.getPreviousSheetIndex(activeSheetIndex, CalcPreferences.isShowHiddenSheets(getContext()));
            }
            setSheetIndex(currentSheetIndex);
        }
    }


    public final boolean isAutoFillMode() {
        return autoFillMode;
    }


    /**
     * Computes the visible bounds of the sheet area.
     */
    @Override
    protected final void computeVisibleBounds() {
        // The visible area is the view size minus the row header width, the column header height
        // and, when shown, the sheet header height. Example: 1080 by 1920, with headers of 80, 60
        // and 100, gives 1000 by 1760, always anchored at 0,0.
        int layoutHeight = getHeight();
        int layoutWidth = getWidth();
        
        int rowHeaderWidth = rowHeader.getWidth();
        int colHeaderHeight = colHeader.getHeight();
        
        Rectangle visibleRect = this.visibleBounds;
        
        final CalcEditorActivity controller = (CalcEditorActivity)getContext();
        
        View sheetHeader = controller.findViewById(R.id.sheetheader);
        int sheetheaderHeight = sheetHeader.getVisibility() == VISIBLE 
                                ? sheetHeader.getHeight()
                                : 0;

        visibleRect.x = 0;
        visibleRect.y = 0;
        // Get the sizes of each block.
        visibleRect.width = layoutWidth - rowHeaderWidth;
        visibleRect.height = layoutHeight - colHeaderHeight - sheetheaderHeight;
    }
    
    
    public final void scrollToActiveCell() {
        // Scrolls the bottom-right pane when the activity's shape edit bounds run past the right
        // or bottom edge of the visible area. The bounds are centred, or aligned to their left or
        // top edge when larger than the area.
        computeVisibleBounds();
        
        boolean shouldRefresh = false;
        ShapeRectCalculator layoutModel = this.layoutModel;
        Rect targetBounds = ((CalcEditorActivity)getContext()).getShapeEditBounds();
        int rightBottomX = layoutModel.scrollX[1];
        int rightBottomY = layoutModel.scrollY[1];

        // Horizontal
        if (targetBounds.right > visibleBounds.width) {
            // Example: a visible width of 1000 and bounds from 900 to 1100 give a margin of 400,
            // so the offset grows by 500. Bounds 1200 wide give a margin of -100, and the offset
            // grows by the left edge alone.
            int margin = (visibleBounds.width - targetBounds.width()) / 2;
            
            if (margin < 0) {
                rightBottomX += targetBounds.left;
            } else {
                rightBottomX += targetBounds.left - margin;
            }
            
            shouldRefresh = true;
        }
        
        // Vertical
        if (targetBounds.bottom > visibleBounds.height) {
            int margin = (visibleBounds.height - targetBounds.height()) / 2;
            
            if (margin < 0) {
                rightBottomY += targetBounds.top;
            } else {
                rightBottomY += targetBounds.top - margin;
            }

            shouldRefresh = true;
        }
        
        if (shouldRefresh) {
            // Both offsets start from slot 1 of the scroll arrays and are smooth-scrolled together
            // only if either axis changed.
            layoutModel.smoothScrollTo(bottomRightSheet, rightBottomX, rightBottomY);
        }
        
    }
    
    
    public final boolean isTouchEditPending() {
        return touchEditPending;
    }

    @Override
    public final boolean isSelectionMode() {
        // Always true in the editor.
        return true;
    }

    @Override
    public final boolean isShowDialog() {
         // Dialogs are allowed only outside viewer mode.
         return !((CalcEditorActivity) getContext()).isViewerMode();
    }

    /** Whether the book is not ready to be drawn and touched: no document or sheet shown yet. */
    public final boolean isBusy() {
        return !initialized || book == null || activeSheet == null;
    }

    public final boolean isFillHandleSelected() {
        return fillHandleSelected;
    }

    /**
     * Set and cleared by the touch code that holds the selection's corner.
     */
    public final void setFillHandleSelected(boolean selected) {
        fillHandleSelected = selected;
    }

    /** Whether the cells touched give a chart its data (the chart being edited), not a formula its reference. */
    public final boolean isChartDataSelectionMode() {
        return formulaSelectionMode && currentChartShape != null;
    }

    /** Whether a chart is being edited. */
    public final boolean isChartEditing() {
        return currentChartShape != null;
    }

    /** Whether a touch on the cells may put a reference into the formula being typed. */
    public final boolean isFormulaSelectable() {
        // isEditingFormula is not called in viewer mode, so viewer mode never switches formula
        // selection on through it.
        return !viewerMode && isEditingFormula();
    }

    public final boolean isScrollable() {
        return scrollable;
    }

    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** The view that shows the reference picked for a formula or a chart's data: the selection view. */
    public final EditorSelectionView getReferenceView() {
        return getSelectionView();
    }

    /**
     * A tap on the header of a row (row) or column: selects it whole, or, when the selection holds
     * it whole already, opens the context menu of the selected rows or columns (insert, delete,
     * hide...).
     */
    final void headerTapped(int index, boolean row, MotionEvent event) {
        // The first tap selects the whole row or column. A later tap on a row or column that the
        // whole-row or whole-column selection already holds opens the menu instead. The menu gets
        // the tap position, the index, and whether any selected row or column is hidden.
        CalcSheet sheet = getBook2();
        CellRange range = sheet.getSelection().getActiveRange();
        // Example: with B2:D4 selected, a tap on a row header finds no whole rows, so that row is
        // selected across all columns.
        if (row ? !range.isEntireRow(sheet) || !range.containsRow(index) : !range.isEntireColumn(sheet) || !range.containsColumn(index)) {
            // Arguments run first row, first column, last row, last column. A row becomes (index,
            // 0, index, maxColumn); a column becomes (0, index, maxRow, index).
            sheet.getSelection().setRange(row ? index : 0, row ? 0 : index, row ? index : sheet.getMaxRow(), row ? sheet.getMaxColumn() : index);
            ((CalcEditorActivity) getContext()).selectRange(sheet.getSelection(), false);
            return;
        }
        boolean hidden = false;
        // The scan stops at the first hidden row or column it finds.
        for (int i = row ? range.getFirstRow() : range.getFirstCol(); i <= (row ? range.getLastRow() : range.getLastCol()) && !hidden; i++) {
            hidden = row ? sheet.isRowHidden(i) : sheet.isColumnHidden(i);
        }
        com.tf.thinkdroid.common.app.ActionContext context = new com.tf.thinkdroid.common.app.ActionContext();
        context.put("hidden", Boolean.valueOf(hidden));
        context.put("pressedX", Integer.valueOf((int) event.getX()));
        context.put("pressedY", Integer.valueOf((int) event.getY()));
        context.put(row ? "row" : "col", Integer.valueOf(index));
        ((com.tf.thinkdroid.calc.edit.EditorPanelController) ((CalcEditorActivity) getContext()).getViewController())
                .getEditorDialog().showMenu(row ? 4 : 8, context);
    }

    /** The pane's position among the four panes: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    public final int indexOf(EditorSheetView sheetView) {
        return getSheetIndex(sheetView);
    }

    /** Lays the freeze pane tracker over the panes when the sheet shown is frozen. */
    public final void attachFreezePaneTracker() {
        // Nothing happens without an active sheet or when that sheet is not frozen.
        if (activeSheet != null && activeSheet.isFrozen()) {
            showFreezePanes();
        }
    }

    public final void detachFreezePaneTracker() {
        // Removes the tracker whatever the sheet's freeze state is.
        hideFreezePanes();
    }

    /** Lays the panes out for the sheet's frozen rows and columns and lays the freeze pane tracker over them. */
    public final void applyFreezePanes() {
        // The layout is rebuilt before the tracker is attached, so the tracker is laid over the
        // new panes.
        refreshLayout();
        attachFreezePaneTracker();
    }

    public final boolean isSheetChanging() {
        return sheetChanging;
    }

    /** A new touch starts on the sheet shown. */
    final void clearSheetChanging() {
        sheetChanging = false;
    }

    /** Places the open shape text editor over its shape again (after the view's size changed). */
    public final void updateShapeEditor() {
        CalcShapeEditTextView editView = ((CalcEditorActivity) getContext()).getShapeEditView();
        // Does nothing when no shape text editor is open.
        if (editView != null) {
            editView.updateBounds();
        }
    }

    /** Whether a cell is being edited: its text typed in the formula bar or a reference picked for it. */
    public final boolean isEditing() {
        CalcEditorActivity controller = (CalcEditorActivity) getContext();
        // Either reference selection is on, or the formula controller exists and reports that it
        // is editing.
        return formulaSelectionMode
                || (controller.getFormulaController() != null && controller.getFormulaController().isEditing());
    }

    /** The action bar's items are shown again for the current state (enabled, shown). */
    public final void invalidateActions() {
        ActionBarManager manager = ((CalcEditorActivity) getContext()).getActionbarManager();
        if (manager != null) {
            // Does nothing when the activity has no action bar manager.
            manager.refresh();
        }
    }
}
