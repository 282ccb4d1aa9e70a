/*
 * Cuts the current selection and publishes it as a cut event. With no action extras, selected
 * shapes are removed from the sheet inside one drawing undo edit and stored in CopyPasteBuffer.
 * When no shape is selected, the selected cell ranges (only the visible ones under an auto filter
 * with conditions) are stored there instead, and the first range's text goes to the system
 * clipboard. With an extra under "thinkdroid.action.copy.shape", those shapes are removed instead.
 * Each path that passes its checks fires "cut" with the ClipboardData2, then updates the popup and
 * the action bar.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.AutoFilterModel;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CalcSheet;
import com.tf.cvcalc.doc.ShapeControl;
import com.tf.cvcalc.doc.edit.CopyTypeUtil;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ccp.ClipboardData2;
import com.tf.thinkdroid.calc.edit.ccp.CopyPasteBuffer;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.edit.view.FormulaBarState;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

public final class PasteAction extends CalcEditorAction {

    public PasteAction(TFActivity activity, int actionID) {
        super(activity, R.id.calc_edit_cut);
    }

    @Override
    protected final void doIt(ActionContext context) {
        CalcEditorActivity activity = getEditorActivity();
        // While isFormulaEnabled is false, the method returns before anything is read, changed or
        // fired.
        if(false == activity.isFormulaEnabled()) {
            return;
        }
        EditorBookView editorBookView = activity.getEditorBookView();
        CalcDocument wb = editorBookView.getDocument();
        CalcSheet worksheet = editorBookView.getBook2();
        CellRange2 selection = worksheet.getSelection();

        FormulaBarState formulabarState = activity.getFormulaBarState();
        if(formulabarState != null && formulabarState.isEditing()) {
            // check whether the selection overlaps an array formula range
            if(!getEditorActivity().getEditorBookView().getBook2().getArrayRanges(selection.getActiveRange()).isEmpty()) {
                if(!formulabarState.isSingleCell() || activity.getShapeRange() == null) {
                    activity.showToast(activity.getString(R.string.calc_edit_paste_not_allowed_toast));
                    return;
                }
            }
        }

        ClipboardData2 data;

        if (context == null || context.size() == 0) {
            ShapeContainer shapeRange = activity.getShapeRange();
            if(shapeRange != null) {
            	// copy the selected shapes, then remove them from the sheet
            	CalcEditorActivity activity2 = getEditorActivity();

        		activity2.endShapeEdit();

        		EditorBookView bv = activity2.getEditorBookView();
        		CalcDocument document = bv.getDocument();
        		CalcSheet sheet = bv.getBook2();

                DrawingUndoManager du = activity2.getDrawingUndoManager();

                // The clipboard gets its own ShapeRange holding the selected shapes, so later
                // changes to the selection container do not alter it.
                ShapeContainer shapesToCopy = new ShapeRange();
                for (int i = 0, len = shapeRange.size(); i < len; i++) {
                	shapesToCopy.add(shapeRange.get(i));
                }

                data = new ClipboardData2(1, 0);
                data.put(ClipboardData2.KEY_SHAPES, shapesToCopy);
                data.put(ClipboardData2.KEY_BOOK, document);
                data.put(ClipboardData2.KEY_SHEET, sheet);

                // The removals happen between beginEdit and endEdit, grouping them as one drawing
                // edit, and updateState runs after endEdit closes it.
                du.beginEdit();

                ShapeContainer targetShapes = sheet.getShapes();
                for (int i = 0, len = shapesToCopy.size(); i < len; i++) {
                    IShape copy = shapesToCopy.get(i);
                    copy.setSelected(false);
                    targetShapes.remove(copy);

                    // A removed chart shape clears the view's editing chart, as in the extras path
                    // below.
                    if (bv.hasChartShape() && copy instanceof CVHostControlShape) {
                        ShapeControl shapeControl = ((CVHostControlShape)copy).getControl();
                        if (((CVHostControlShape)copy).isChart()) {
                            bv.setCurrentEditingChartShape(null);
                        }
                    }

                }
                firePropertyChange(this, "shapeSelectionUpdate", null, null);
                du.endEdit();
                du.updateState();

                // 클립보드에 복사하는 부분.
                CopyPasteBuffer.current = data;
                activity.getEditorBookView().refreshLayout();
            } else {
                CalcDocument wb2 = getEditorActivity().getEditorBookView().getDocument();
                CalcSheet cvSheet = wb2.getActiveSheet();
                selection = cvSheet.getSelection();

                AutoFilter autofilter = cvSheet.getAutoFilter();
                if (autofilter != null && !autofilter.getConditions().isEmpty()) {
                    // When filter conditions are set, rows hidden by the filter are left out of
                    // the copied ranges.
                    selection = AutoFilterModel.getVisibleRanges(cvSheet, selection);
                }

                CellRange[] copyRgns = selection.getRanges();

                // copyType is derived from the sheet and the ranges, and it goes into the
                // ClipboardData2 together with the ranges.
                int copyType = CopyTypeUtil.getCopyType(cvSheet, copyRgns);

                data = new ClipboardData2(1, copyType);
                data.put(ClipboardData2.KEY_RANGES, copyRgns);

                data.put(ClipboardData2.KEY_BOOK, wb2);
                data.put(ClipboardData2.KEY_SHEET, cvSheet);

                // 클립보드에 복사하는 부분.
                CopyPasteBuffer.current = data;

                CalcEditorActivity activity2 = getEditorActivity();
                CalcSheet worksheet2 = activity2.getEditorBookView().getDocument().getActiveSheet();
                CellRange2 selection2 = worksheet2.getSelection();
                AutoFilter autofilter2 = worksheet2.getAutoFilter();
                if (autofilter2 != null && !autofilter2.getConditions().isEmpty()) {
                    selection2 = AutoFilterModel.getVisibleRanges(worksheet2, selection2);
                }

                CellRange[] cellRanges = selection2.getRanges();
                // Only the first range becomes text, clipped to getLastRow and getLastColumn. For
                // example, rows 0-1 and columns 0-1 holding a, b, c and d give "a\tb\nc\td\n". A
                // hidden cell still gets its tab separator but no text.
                CellRange firstRegion = cellRanges[0];
                int startX = firstRegion.getFirstRow();
                int startY = firstRegion.getFirstCol();
                int endX = Math.min(firstRegion.getLastRow(), worksheet2.getLastRow());
                int endY = Math.min(firstRegion.getLastCol(), worksheet2.getLastColumn());

                StringBuffer copied = new StringBuffer();
                for (int j = startX; j <= endX; j++) {
                    for(int k = startY; k <= endY; k++) {
                        if (!worksheet2.isCellHidden(j, k)) {
                            String copiedText = worksheet2.getCellText(j, k);
                            if (copiedText.compareTo("") != 0) {
                                copied.append(copiedText);
                            }
                        }

                        if (k != endY) {
                            copied.append("\t");
                        }
                    }
                    copied.append("\n");
                }

                activity2.copyTextToClipboard(copied.toString());
            }
        } else {
            // In this path the shapes come from the action's extras rather than the selection, and
            // the data reaches listeners only through the cut event below.
            Object obj = context.getExtra("thinkdroid.action.copy.shape");
            if (!(obj instanceof ShapeContainer)) {
                return;
            }
            ShapeContainer copy = (ShapeContainer) obj;

            ShapeContainer targetShapes = worksheet.getShapes();
            ShapeContainer toPutAgain = new ShapeRange();

            int len = copy.size();
            for (int i=0; i<len; i++) {
                // toPutAgain is built first and becomes the clipboard's shape list once the
                // removal loop has taken each shape off the sheet.
                toPutAgain.add(copy.get(i));
            }

            for (int i=0; i<len; i++) {
                IShape c = toPutAgain.get(i);
                c.setSelected(false);

                targetShapes.remove(c);
                if (editorBookView.hasChartShape() && c instanceof CVHostControlShape) {
                    ShapeControl shapeControl = ((CVHostControlShape)c).getControl();
                    if (((CVHostControlShape)c).isChart()) {
                        editorBookView.setCurrentEditingChartShape(null);
                    }
                }
            }

            firePropertyChange(this, "shapeSelectionUpdate", null, null);

        	data = new ClipboardData2(1, 0);
            data.put(ClipboardData2.KEY_SHAPES, toPutAgain);
            data.put(ClipboardData2.KEY_BOOK, wb);
            data.put(ClipboardData2.KEY_SHEET, worksheet);
        }

        // Listeners receive the ClipboardData2 from whichever path ran, as the new value of the
        // cut event.
        firePropertyChange(this, "cut", null, data);
        // Paste format is turned off in the popup's main list after a cut.
        activity.getSPopupView().getMainList().setEnabled(R.id.calc_edit_paste_format, false);

        activity.updateActionItems();
        com.tf.thinkdroid.spopup.v2.PopupManager editbar = ((com.tf.thinkdroid.calc.edit.EditorPanelController) activity.getViewController()).getSpopupMenu();
        // An expanded edit bar is collapsed once the cut is done.
        if (editbar.isExpanded()) {
            editbar.setExpanded(false);
        }
    }
}
